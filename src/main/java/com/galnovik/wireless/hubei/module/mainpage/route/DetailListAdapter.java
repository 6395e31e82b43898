/*
 * Shows the list of route steps on the route detail screen, one row per LineItem. Each row shows
 * the item's time bucket and content. If the item has virtual POIs, the row uses a picture layout
 * with the first POI's image, and otherwise a text-only layout. Tapping a row finds the first
 * POI's hotel, scenic area or shop record in the owning activity's database and opens the matching
 * detail screen, or shows a toast if the record is gone.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import android.content.Intent;
import android.text.TextUtils;
import android.tour.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VirturalPoi;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;

import java.util.ArrayList;

class   DetailListAdapter extends BaseAdapter {
	private ReTourDetailActivity mActivity;
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter reads the
	 * same list object the caller holds.
	 */
	private ArrayList<LineItem> dataList = new ArrayList<LineItem>();
	private LayoutInflater mInflater;
	private MyQuery mQuery;
	private ImageLoader mImageLoader;

	public DetailListAdapter(ReTourDetailActivity activity,ArrayList<LineItem> dataList) {
		this.mActivity = activity;
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(this.mActivity);
		// One MyQuery serves every row: getView points it at the row being bound through recycle
		// before any id lookup.
		mQuery = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LineItem data = dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xianlu_info_list_item,parent, false);
		}		
		// Must come before the id calls below; without it they would find views in whichever view
		// the query last pointed at.
		mQuery.recycle(convertView);
		// The content text is written to both layouts below, and only one of them is shown: the
		// picture layout "lll" when there is at least one POI, the plain text view when there are
		// none.
		if(data.getVirturalPois().size()>0){
			mQuery.id(R.id.lll).visibility(View.VISIBLE);
			mQuery.id(R.id.textView2).visibility(View.GONE);
		}else{
			mQuery.id(R.id.lll).visibility(View.GONE);
			mQuery.id(R.id.textView2).visibility(View.VISIBLE);
		}
		mQuery.id(R.id.time_text).text(data.getTime_bucket());
		mQuery.id(R.id.item_img_text).text(data.getContent());
		mQuery.id(R.id.textView2).text(data.getContent());
		// The image is requested only when the first POI has a non-empty URL; with no POI or an
		// empty URL, null is passed and the default picture is used.
		if(data.getVirturalPois().size() > 0 && !TextUtils.isEmpty(data.getVirturalPois().get(0).getFirstImageUrl())) {
			mImageLoader.setImageView(mQuery.id(R.id.item_img), data.getVirturalPois().get(0).getFirstImageUrl(), R.drawable.default_pic);
		}
		else {
			mImageLoader.setImageView(mQuery.id(R.id.item_img), null, R.drawable.default_pic);
		}
		 // A new listener is set on every bind, capturing this position's final item, so a
		 // recycled row opens the item it now shows.
		 mQuery.id(R.id.item).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data.getVirturalPois().size()>0){
					VirturalPoi v1=data.getVirturalPois().get(0);
					// The first POI's type picks the lookup: "hotel", "scenic" or "shop". Any
					// other type, or an item with no POIs, makes the tap do nothing.
					if("hotel".equals(v1.getType())){
						Hotel hotel=mActivity.mDB.getHotelById(v1.getId());
						if(hotel!=null){
							mActivity.startActivity(new Intent(mActivity, HotelDetailsActivity.class).putExtra("Hotel", hotel));
						}else{
							mActivity.MakeToast("该酒店数据已清除！");
						}
						
					}else if("scenic".equals(v1.getType())){
						SceneArea sceneArea=mActivity.mDB.getSceneAreaById(v1.getId());
						if(sceneArea!=null){
							mActivity.startActivity(new Intent(mActivity,	ScenicDetailsActivity.class).putExtra("Scenic", sceneArea));
						}else{
							mActivity.MakeToast("该景区数据已清除！");
						}						
					}else if("shop".equals(v1.getType())){
						Shop shop=mActivity.mDB.getShopById(v1.getId());
						if(shop!=null){
							mActivity.startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("Shop", shop));
						}else{
							mActivity.MakeToast("该商铺数据已清除！");
						}						
					}
				}				
			}
		});
		return convertView;
	}
}
