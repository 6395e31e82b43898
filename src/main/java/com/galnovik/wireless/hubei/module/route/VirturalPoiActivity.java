/*
 * Lists the virtual POIs carried by a LineItem passed in the intent under "lineItem", in a
 * PullToRefreshListView with pulling turned off. Tapping a row reads its type ("hotel", "scenic"
 * or "shop"), loads the full record from the local database by id, and opens the matching detail
 * screen, or shows a toast when no record is found. The adapter reads virturalPoiList directly, so
 * the rows always reflect the list taken from the LineItem.
 */
package com.galnovik.wireless.hubei.module.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VirturalPoi;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VirturalPoiActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Created in onCreate on this activity and used by initTitle and the image loader.
	 */
	private  MyQuery mQ;
	private ImageLoader mImageLoader;
	private PullToRefreshListView poiList;
	private List<VirturalPoi> virturalPoiList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_virturalpoi_list);
		
		mQ = new MyQuery(this);
		mImageLoader = new ImageLoader(mQ);
		
		initTitle();
		
		initView();
	}

	private void initTitle() {
		mQ.id(R.id.NavigateTitle).text("商家列表");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(this);
	}

	private void initView() {
		LineItem ll=(LineItem) getIntent().getSerializableExtra("lineItem");
		virturalPoiList = new ArrayList<VirturalPoi>();
		// The LineItem and its POI list must both be non-null, since size() is called on the list
		// at once.
		virturalPoiList = ll.getVirturalPois();
		Log.v("num", virturalPoiList.size()+"");
		poiList = (PullToRefreshListView) findViewById(R.id.virturalpoi_List);
		// Pulling is turned off because the list is static and there is nothing to reload.
		poiList.setPullToRefreshEnabled(false);
		poiList.setAdapter(new RouteListViewAdapter());
		
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are shifted by one: tapping position 3 opens virturalPoiList.get(2). A
				// type other than the three checked, including null, makes the tap do nothing, as
				// the constant is on the left of equals.
				if("hotel".equals(virturalPoiList.get(position - 1).getType())){
					// A null result means the record is no longer in the local database, and a
					// toast is shown instead of opening details.
					Hotel hotel = mDB.getHotelById(virturalPoiList.get(position - 1).getId());
					if(hotel != null){
						startActivity(new Intent(VirturalPoiActivity.this,HotelDetailsActivity.class).putExtra("Hotel", hotel));
					}else{
						MakeToast("该酒店数据已清除！");
					}
				}else if("scenic".equals(virturalPoiList.get(position - 1).getType())){
					SceneArea sceneArea = mDB.getSceneAreaById(virturalPoiList.get(position - 1).getId());
					if(sceneArea != null){
						startActivity(new Intent(VirturalPoiActivity.this,ScenicDetailsActivity.class).putExtra("Scenic", sceneArea));
					}else{
						MakeToast("该景区数据已清除！");
					}
				}else if("shop".equals(virturalPoiList.get(position - 1).getType())){
					Shop shop =  mDB.getShopById(virturalPoiList.get(position - 1).getId());
					if(shop != null){
						startActivity(new Intent(VirturalPoiActivity.this,ShopDetailsActivity.class).putExtra("Shop", shop));
					}else{
						MakeToast("该商铺数据已清除！");
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Navigateleft:
			finish();
			break;
		}
	}


	class RouteListViewAdapter extends BaseAdapter{

		/**
		 * A separate MyQuery for rows, so row lookups do not move the activity's mQ selection.
		 */
		private MyQuery innderMQ;
		
		public RouteListViewAdapter(){
			innderMQ = new MyQuery(VirturalPoiActivity.this);
		}
		@Override
		public int getCount() {
			return virturalPoiList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return virturalPoiList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is the row position itself.
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {
			VirturalPoi virturalPoi = virturalPoiList.get(arg0);
			
			// Reuses a recycled row view when one is given and only inflates when none is.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.virturalpoi_listitem, null);
			}
			// Retargets innderMQ to this row before the id lookup, so the image lands in this
			// row's view.
			innderMQ.recycle(convertView);
			
			ImageView imageview = (ImageView) convertView.findViewById(R.id.poi_image);
			TextView poiname = (TextView) convertView.findViewById(R.id.poiname);
			
			// An empty or null URL is replaced by null, with icon_zhijiao given as the fallback
			// image in both branches.
			if(!TextUtils.isEmpty(virturalPoi.getFirstImageUrl())){
				mImageLoader.setImageView(innderMQ.id(R.id.poi_image), virturalPoi.getFirstImageUrl(),R.drawable.icon_zhijiao);
			}else{
				mImageLoader.setImageView(innderMQ.id(R.id.poi_image), null, R.drawable.icon_zhijiao);
			}
			Log.v("imageUrl", virturalPoi.getFirstImageUrl()+"|"+arg0);
			poiname.setText(virturalPoi.getName());
			
			return convertView;
		}
	}
	
}
