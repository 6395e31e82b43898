/*
 * Shows a paged list of shops from the activity's local database (activity.mDB), filtered by city
 * id, shop type and keyword, with a grid of type filters and a distance sort. onCreateView loads
 * the types on a background thread, then handler message 0 builds the grid, styles the tabs and
 * runs the first search. doSearch queues SearchRunnable on the activity's single-thread executor;
 * it fetches page 1, sets each shop's distance and posts message 2, which replaces dataList. A
 * pull from the end posts message 1, which appends the next page in onLoading. The fields type,
 * key and typeIndex are set on the UI thread and read by each later search.
 */
package com.galnovik.wireless.hubei.module.mainpage.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.tour.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("ValidFragment")
public class ShopFragment extends Fragment implements View.OnClickListener,ISearchListener{
	private PullToRefreshListView mListView;
	private MyListAdapter mListAdapter;
	private JYShoppingActivity activity;
	private String city = "";
	
	/**
	 * Bound to each list row in MyListAdapter.getView and passed to mImageLoader, while mQ stays
	 * bound to the fragment's root view.
	 */
	private MyQuery mQuery;
	private MyQuery mQ;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * 0 selects the first tab and 1 the distance tab, whose sort order follows isOpenedDis.
	 */
	private int currentIndex = 0;
	private boolean isOpenedSort = false;
	private boolean isOpenedDis = false;
	private boolean isOpenedType = false;
	private LinearLayout llType;
	private boolean isFirstLogin = true;
	
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Shop> dataList = new ArrayList<Shop>();
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	
	/**
	 * Messages are handled on the Looper of the thread that constructs the fragment: 0 means types
	 * are loaded, 1 means load the next page, and 2 carries the page-1 result of a search.
	 */
	private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		super.handleMessage(msg);
    		switch(msg.what){
    		case 0:
    			initTypeView(types);//设置类型可查看区
    			setTabView();
				doSearch();
    			break;
    		case 1:
    			onLoading();
    			break;
    		case 2:
    			if(msg.obj != null){
    				dataList.clear();
    				dataList.addAll((ArrayList<Shop>)msg.obj);
    				mListAdapter.notifyDataSetChanged();
    				((ListView)mListView.getRefreshableView()).setSelection(0);
    			}
    			// The first search shows no dialog (see doSearch), so its completion calls
    			// setDismissDialog instead of dismissDialog.
    			if(isFirst){
					isFirst = false;
					activity.setDismissDialog();
				}else{
					activity.dismissDialog();
				}
    			break;
    		}
    	}
    };
    
    /**
     * 0 is the "全部" cell; any n above 0 selects types.get(n-1), matching the grid's cell index
     * r*3+column.
     */
    private int typeIndex = 0;
	private String type = "";
	private String key = "";
	
	/**
	 * Searches queued on the same single-thread executor run one after another, so results arrive
	 * in the order requested.
	 */
	public void doSearch(){
		if(!isFirst){
			activity.showDialog("");
		}
		activity.getSingleThreadLoop().execute(mSearchRunnable);
	}
	
	public static ShopFragment newInstance(JYShoppingActivity activity) {
		ShopFragment fragment = new ShopFragment(activity);
		return fragment;
    }
	
	public ShopFragment(JYShoppingActivity activity) {  
		this.activity = activity;
		mQuery = new MyQuery(activity);
		mQ = new MyQuery(activity);
		mImageLoader = new ImageLoader(mQuery);
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View localView = inflater.inflate(R.layout.shop_fragment, container,false);
		mQ.recycle(localView);
		
		(mQ.id(R.id.rl_tab2)).visibility(View.GONE);
		(mQ.id(R.id.rl_tab5)).visibility(View.GONE);
		
		(mQ.id(R.id.rl_tab1)).clicked(this);
		(mQ.id(R.id.rl_tab3)).clicked(this);
		(mQ.id(R.id.rl_tab4)).clicked(this);
		
		(mQ.id(R.id.btn_reset)).clicked(this);
		(mQ.id(R.id.btn_ok)).clicked(this);
		(mQ.id(R.id.rl_city)).clicked(this);
		
		mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);
		llType = (LinearLayout) localView.findViewById(R.id.ll_layout_leixing);
		
		mListAdapter = new MyListAdapter(dataList);
		// Only pulling past the end is enabled, and that loads more rows; there is no pull-down
		// refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setAdapter(mListAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is loaded one second later, on the handler's thread, by message 1
				// calling onLoading.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				// Item positions here are one ahead of dataList, so position 1 opens
				// dataList.get(0).
				intent.putExtra("Shop", (Serializable)dataList.get(position-1));
				intent.putExtra("type", 1);
				intent.setClass(activity, ShopDetailsActivity.class);
				startActivity(intent);
			}
		});
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Replaces types off the UI thread; message 0 then reads it on the handler's
				// thread to build the grid.
				types = activity.mDB.getTypes(DBConst.TYPE_SHOP_GW);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		
		(mQ.id(R.id.layout_status4)).clicked(new View.OnClickListener() {
			// Gives the filter panel a click listener that does nothing, so taps on the panel's
			// empty area are used up there.
			@Override
			public void onClick(View view) {
			}
		});
		
		return localView;
	}
	
	/**
	 * Lays the type cells out three per row, with one extra "全部" cell at index 0 ahead of names.
	 * For 7 types, count is 8; 8%3 is 2, so there are 8/3+1 = 3 rows and 9 cells, and the ninth is
	 * left blank.
	 */
	private void initTypeView(ArrayList<Type> names){
		if(names != null){
			// count/3 is already integer division, so the floor calls leave the value unchanged.
			int count = names.size() + 1;
			int row = 0;
			if(count%3 == 0){
				row = (int)Math.floor(count/3);//返回小于等于count/3 的最大整数
			}else{
				row = (int)Math.floor(count/3) + 1;
			}
			for(int r=0; r<row; r++){
				LinearLayout rowAreaLayout = new LinearLayout(activity);
				LinearLayout.LayoutParams layoutParams = 
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								(int)getResources().getDimension(R.dimen.scenic_spot_height));
				layoutParams.setMargins(0, 6, 0, 0);
				
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for(int lines = 0; lines<3; lines++){
					TextView areaTextView = new TextView(activity);
					LinearLayout.LayoutParams textParams = 
							new LinearLayout.LayoutParams(
									0, 
									(int) getResources().getDimension(R.dimen.scenic_spot_height),
									1);
					// The left and right columns get an 8-pixel gap toward the middle, and the
					// middle column gets 4 on each side, so the gaps between cells stay even.
					if(lines == 1){
						textParams.setMargins(4, 0, 4, 0);
					}else if(lines == 0){
						textParams.setMargins(0, 0, 8, 0);
					}else{
						textParams.setMargins(8, 0, 0, 0);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					areaTextView.setLayoutParams(textParams);
					// Only real cells get text and this fragment as click listener; onClick then
					// tells them apart by their text.
					if(r*3 + lines < count){
						if(r == 0 && lines == 0){
							areaTextView.setText("全部");
						}else{
							areaTextView.setText(names.get(r*3+lines-1).getName());
						}
						areaTextView.setOnClickListener(this);
					}else{
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
					// Blank trailing cells are INVISIBLE rather than GONE, so they keep their
					// width and the last row's columns line up with the rows above.
					if(r*3+lines+1 > count){
						areaTextView.setVisibility(View.INVISIBLE);
					}
				}
				llType.addView(rowAreaLayout);
			}
		}
	}
	
	/**
	 * Resets every cell to the normal style, then highlights the cell whose grid index equals
	 * typeIndex and sets type from it. If no cell matches, type is left as it was.
	 */
	private void setTypeStatus(){
		int count = llType.getChildCount();
		if(count>0){
			for(int r=0; r<count; r++){
				LinearLayout childLayout = (LinearLayout) llType.getChildAt(r);
				for(int j=0; j<childLayout.getChildCount(); j++){
					TextView childTextView = (TextView) childLayout.getChildAt(j);
					childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					Lg.e(getClass().getName(), "statusTypeIndex:　"+typeIndex+" (r*3+j)="+(r*3+j));
					if(typeIndex == r*3+j){
						Lg.e(getClass().getName(), "===========setTypeStatus textName:"
										+childTextView.getText().toString());
						childTextView.setTextColor(getResources()
								.getColor(R.color.white));
						childTextView.setBackgroundResource(R.drawable.dialog_item_selector);
						if(typeIndex == 0){
							type = "";
						}else{
							type = types.get(typeIndex-1).getId();
						}
					}
				}
			}
		}else{
			// With no grid built, the filter falls back to the same empty type as "全部".
			type = "";
		}
	}

	private boolean isFirst = true;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_tab1:
			// Tapping the tab that is already selected only flips isOpenedSort; switching to it
			// from the distance tab restyles the tabs and searches again.
			if(currentIndex == 0){
				if(isOpenedSort){
					isOpenedSort = false;
				}else{
					isOpenedSort = true;
				}
			}else{
				currentIndex = 0;
				isOpenedSort = true;
				setTabView();
				doSearch();
			}
			break;
		case R.id.rl_tab3:
			// Each tap on the distance tab flips between ascending and descending order;
			// setTabView sorts the loaded rows in memory without querying again.
			if(currentIndex == 1){
				if(isOpenedDis){
					(mQ.id(R.id.layout_status3)).visibility(View.GONE);
					isOpenedDis = false;
				}else{
					(mQ.id(R.id.layout_status3)).visibility(View.VISIBLE);
					isOpenedDis = true;
				}
			}else{
				currentIndex = 1;
				isOpenedDis = true;
			}
			setTabView();
			break;
		case R.id.rl_tab4:
			if(isOpenedType){
				(mQ.id(R.id.layout_status4)).visibility(View.GONE);
				isOpenedType = false;
			}else{
				(mQ.id(R.id.layout_status4)).visibility(View.VISIBLE);
				isOpenedType = true;
			}
			(mQ.id(R.id.tab4_text)).textColorId(R.color.head_bg_color);
			(mQ.id(R.id.iv_sx)).background(R.drawable.icon_shaixuan);
			break;
		case R.id.rl_city:
			// The result comes back in onActivityResult, which checks the result code 1003 and not
			// this request code.
			this.startActivityForResult(new Intent(activity, CityActivity.class), 1002);
			break;
		case R.id.btn_reset:
			(mQ.id(R.id.btn_reset)).background(R.drawable.dialog_item_selector);
			(mQ.id(R.id.btn_ok)).background(R.drawable.dialog_button_normal);
			// Reset restores the city to KApplication.city and the type to "全部", but nothing is
			// searched until btn_ok is pressed.
			activity.cityId = activity.mDB.getCityByName(KApplication.city).getId();
			(mQ.id(R.id.tv_city)).text(KApplication.city);
			typeIndex = 0;
			setTypeStatus();
			break;
		case R.id.btn_ok:
			// Searches with the current cityId, type and key, then closes the filter panel.
			doSearch();
			isOpenedType = false;
			(mQ.id(R.id.btn_reset)).background(R.drawable.dialog_button_normal);
			(mQ.id(R.id.btn_ok)).background(R.drawable.dialog_item_selector);
			(mQ.id(R.id.layout_status4)).visibility(View.INVISIBLE);
			break;
		default:
			if(v instanceof TextView){
				String name = ((TextView)v).getText().toString();
				if(!TextUtils.isEmpty(name)){
					// "全部" must match the text set in initTypeView, since cells are identified by
					// their text.
					if(name.equals("全部")){
						if(typeIndex == 0){
							return;
						}
						typeIndex = 0;
						setTypeStatus();
						return;
					}
					// If two types share a name, the first match wins; setTypeStatus runs only
					// when the selection actually changes.
					for(int i=0; i<types.size(); i++){
						if(name.equals(types.get(i).getName())){
							if(typeIndex != i+1){
								typeIndex = i+1;
								setTypeStatus();
							}
							return;
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Restores every tab, indicator line, panel and sort icon to its default look, then styles the
	 * tab given by currentIndex.
	 */
	private void setTabView(){
		(mQ.id(R.id.tab1_text)).textColorId(R.color.menu_first_nor);
		(mQ.id(R.id.tab2_text)).textColorId(R.color.menu_first_nor);
		(mQ.id(R.id.tab3_text)).textColorId(R.color.menu_first_nor);
		(mQ.id(R.id.tab4_text)).textColorId(R.color.menu_first_nor);
		(mQ.id(R.id.tab5_text)).textColorId(R.color.menu_first_nor);
		(mQ.id(R.id.tab1_line)).visibility(View.GONE);
		(mQ.id(R.id.tab2_line)).visibility(View.GONE);
		(mQ.id(R.id.tab3_line)).visibility(View.GONE);
		(mQ.id(R.id.tab4_line)).visibility(View.GONE);
		(mQ.id(R.id.tab5_line)).visibility(View.GONE);
		(mQ.id(R.id.layout_status1)).visibility(View.GONE);
		(mQ.id(R.id.layout_status2)).visibility(View.GONE);
		(mQ.id(R.id.layout_status3)).visibility(View.GONE);
		(mQ.id(R.id.layout_status4)).visibility(View.GONE);
		(mQ.id(R.id.layout_status5)).visibility(View.GONE);
		(mQ.id(R.id.iv_grade)).background(R.drawable.icon_sort_normal);
		(mQ.id(R.id.iv_price)).background(R.drawable.icon_sort_normal);
		(mQ.id(R.id.iv_distance)).background(R.drawable.icon_sort_normal);
		(mQ.id(R.id.iv_sx)).background(R.drawable.icon_shaixuan_normal);
		
		switch(currentIndex){
		case 0:
			(mQ.id(R.id.tab1_text)).textColorId(R.color.head_bg_color);
			(mQ.id(R.id.tab1_line)).visibility(View.VISIBLE);
			if(isFirstLogin){
				isFirstLogin = false;
			}
			break;
		case 1:
			(mQ.id(R.id.tab3_text)).textColorId(R.color.head_bg_color);
			(mQ.id(R.id.tab3_line)).visibility(View.VISIBLE);
			
			if(isOpenedDis){
				(mQ.id(R.id.iv_distance)).background(R.drawable.icon_sort_add);
				
				// Both comparators return 0 on equal distances, and Collections.sort is stable, so
				// equal rows keep their previous order.
				ComparatorDistanceAdd comparator = new ComparatorDistanceAdd();
				Collections.sort(dataList, comparator);
				mListAdapter.notifyDataSetChanged();
			}else{
				(mQ.id(R.id.iv_distance)).background(R.drawable.icon_sort_del);
				
				ComparatorDistanceDel comparator = new ComparatorDistanceDel();
				Collections.sort(dataList, comparator);
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			(mQ.id(R.id.tab4_text)).textColorId(R.color.head_bg_color);
			(mQ.id(R.id.tab4_line)).visibility(View.VISIBLE);
			(mQ.id(R.id.layout_status4)).visibility(View.VISIBLE);
			(mQ.id(R.id.iv_sx)).background(R.drawable.icon_shaixuan);
			break;
		}
	}
	
	class ComparatorDistanceAdd implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			Shop park1 = (Shop) object1;
			Shop park2 = (Shop) object2;
	
			// Orders shops by ascending distance, so the nearest comes first.
			return park1.getDistance() > park2.getDistance() ? 1 : (park1.getDistance() < park2.getDistance() ? -1 : 0);
		}
	}
	
	class ComparatorDistanceDel implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			Shop park1 = (Shop) object1;
			Shop park2 = (Shop) object2;
	
			// The reverse of ComparatorDistanceAdd, so the farthest shop comes first.
			return park1.getDistance() > park2.getDistance() ? -1 : (park1.getDistance() < park2.getDistance() ? 1 : 0);
		}
	}
	
	@Override
	public void onKeySearch(String key) {
		// A new keyword starts a fresh page-1 search, and later pages also use it.
		this.key = key;
		doSearch();
	}
	
	@Override
    public void onLoading(){
    	ArrayList<Shop> foodList = new ArrayList<Shop>();
    	// Treats pages as 8 rows each: 16 loaded rows ask for page 3, and 13 ask for page 2.
    	foodList = activity.mDB.getShop(activity.cityId, DBConst.SHOP_TYPE_GW, type, key, dataList.size()/8+1);
    	int ignoreIndex = dataList.size()%8;
		// ignoreIndex is how many rows of the requested page are already shown. With 16 rows it is
		// 0, so an empty page 3 means the end. With 13 rows it is 5, so a page 2 of exactly 5 rows
		// adds nothing new.
		if(foodList == null || foodList.size() == ignoreIndex){
			activity.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
			return;
		}
    	
		// Distances are measured from KApplication.baiduCurrentCoordinate at load time and stored
		// on each Shop, so sorting and display read the stored value.
		for(int i=0; i<foodList.size(); i++){
			Coordinate coo = new Coordinate(foodList.get(i).getLon(),foodList.get(i).getLat());
			double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);
			foodList.get(i).setDistance(distance);
		}
		
		dataList.addAll(foodList);
		// Appended rows arrive unsorted, so an active distance sort is applied again to the whole
		// list.
		if(currentIndex == 1){
			setTabView();
		}
    	mListAdapter.notifyDataSetChanged();
    	mListView.onRefreshComplete();
    }
	
	class MyListAdapter extends BaseAdapter {
		/**
		 * The constructor sets this to the fragment's own list, so changes the fragment makes show
		 * up after notifyDataSetChanged.
		 */
		private ArrayList<Shop> dataList = new ArrayList<Shop>();
		
		public MyListAdapter(ArrayList<Shop> dataList){
			this.dataList = dataList;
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
			return position;
		}

		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			Shop data = dataList.get(positon);

			View view;
			if (convertView == null) {
				view = mInflater.inflate(R.layout.listitem_shop, parent,false);
			} else {
				view = convertView;
			}
			// Rebinds the shared mQuery to this row, so the id lookups below reach the views of
			// this row only.
			mQuery.recycle(view);

			(mQuery.id(R.id.tv_name)).text(data.getName());
			(mQuery.id(R.id.tv_intro)).text(data.getAddress());
			if(data.isFamous()){
				(mQuery.id(R.id.iv_recommend)).visibility(View.VISIBLE);
			}else{
				(mQuery.id(R.id.iv_recommend)).visibility(View.INVISIBLE);
			}
			Coordinate coo = new Coordinate(data.getLon(),data.getLat());
			double distance = data.getDistance();
			Lg.e("ee","name: "+data.getName()+"diatance: "+data.getDistance());
			if(data.getLon() <= 0 || data.getLat() <= 0 
					|| KApplication.baiduCurrentCoordinate.getdLatitude() == 0
					|| KApplication.baiduCurrentCoordinate.getdLongitude() == 0){
				(mQuery.id(R.id.tv_position)).visibility(View.GONE);
			}
			// Distances of 1000 or more are rounded to whole kilometres, so 2600 shows as 3km;
			// below that they are cut to whole metres, so 850.7 shows as 850m.
			if(distance >= 1000){
				(mQuery.id(R.id.tv_distance)).text(Math.round(distance/1000)+"km");
			}else{
				(mQuery.id(R.id.tv_distance)).text((int)distance+"m");
			}
			(mQuery.id(R.id.tv_type)).text(""+data.getTypeId());
			
			// Shows the first image's thumbnail when there is one, otherwise the icon_zhijiao
			// drawable.
			if(data.getImages().size()>0
					&& !TextUtils.isEmpty(((Image) data.getImages().get(0)).getThumbnailUrl())){
				mImageLoader.setImageView((mQuery.id(R.id.iv_image)), 
						((Image) data.getImages().get(0)).getThumbnailUrl(), R.drawable.icon_zhijiao);
			}else{
				mImageLoader.setImageView((mQuery.id(R.id.iv_image)), null, R.drawable.icon_zhijiao);
			}

			return view;
		}
	}
	
	private class SearchRunnable implements Runnable {
	    @Override
	    public void run() {
	        synchronized (this) {
	        	ArrayList<Shop> mList = activity.mDB
	        			.getShop(activity.cityId, DBConst.SHOP_TYPE_GW, type, key, 1);
				for(int i=0; i<mList.size(); i++){
					Coordinate coo = new Coordinate(mList.get(i).getLon(),mList.get(i).getLat());
					double distance = GPSUtil.distance(KApplication.baiduCurrentCoordinate, coo);
					mList.get(i).setDistance(distance);
				}
				mHandler.obtainMessage(2, mList).sendToTarget();
	        }
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Keeps the chosen city in activity.cityId and the label; the list is not searched again
		// until btn_ok is pressed.
		if(resultCode==1003){//选择城市
			String name = intent.getStringExtra("name"); 
			activity.cityId = activity.mDB.getCityByName(name).getId();
			Lg.e("ee","city is: "+name);
			(mQ.id(R.id.tv_city)).text(""+name);
		}
	}
}
