/*
 * Shows a paged, filterable list of scenic areas read from the local database `mDB`, with a header
 * button that swaps the list for a map managed by `MapManager`. `onCreate` starts two worker
 * threads. One loads the type list and the remembered city, then posts message 1; the handler then
 * builds the type grid, creates the list adapter and runs the first search. The other loads every
 * scene area of the city for the map and posts message 3. Filter state (tab, grade, type,
 * district, search key, sort order, page) lives in fields. `doSearch` queues the shared
 * `SearchRunnable` on a single-thread executor, which queries the database and posts message 2 to
 * replace the list contents. Pulling up posts message 0, whose handler appends the next page of
 * eight through `upToMore`.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.tour.R;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.District;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase.OnRefreshListener2;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScenicActivity extends BaseActivity implements OnClickListener{
	private Display display;
	/**
	 * True while the search bar is open; both `SearchRunnable` and `upToMore` then pass an empty
	 * city, so the search is not limited to one city.
	 */
	private boolean clickSearchIcon = false;
	private PullToRefreshListView mListView;
	private ScenicListAdapter mListViewAdapter;
	private MapManager mapManager;
	private EditText searchText;
	private TextView tvCancel;
	/**
	 * Database id of the city passed to `searchSceneAreas`; it is overwritten from `rememberCity`,
	 * or with "", just before each list query.
	 */
	private String city = "";
	/**
	 * Selected tab, 0 to 4, matching `rl_tab1` to `rl_tab5`; `setTabView` switches on it to pick
	 * the sort order and the highlighted tab.
	 */
	private int currentIndex = 0;
	private int statusSortIndex = 0;
	/**
	 * -1 means no grade chosen, which `setGradeStatus` turns into an empty `star`; values 0 to 3
	 * select one of the four grade buttons.
	 */
	private int statusGradeIndex = -1;
	private int statusDistanceIndex = 0;
	/**
	 * 0 is the first cell of the type grid (no type filter); any value k above 0 selects
	 * `typeList.get(k - 1)`.
	 */
	private int statusTypeIndex = 0;
	
	private boolean isOpenedSort = false;
	private boolean isOpenedGrade = false;
	private boolean isOpenedArea = false;
	private boolean isOpenedDistance = false;
	private boolean isOpenedPrice = false;
	
	private LinearLayout layoutStatusArea;
	private LinearLayout layoutStatusType;
	private ImageView ivLine;
	private int lineWidth;
	private String star = "";
	private String type = "";
	private String district = "";
	private String key = "";
	/**
	 * Sort code sent to the database: `setTabView` sets 0 for the first tab, 1 or 2 for the grade
	 * tab, and 3 or 4 for the price tab.
	 */
	private int order = 1;
	/**
	 * Page used by `SearchRunnable`; `setTabView` resets it to 1, while `upToMore` computes its
	 * own page from the list size instead of reading this field.
	 */
	private int page = 1;
	/**
	 * Backing list of the adapter; the handler and `upToMore` change it in place on the main
	 * thread, so the adapter keeps the same reference.
	 */
	private ArrayList<SceneArea> dataList = new ArrayList<SceneArea>();
	private ArrayList<District> areasList = new ArrayList<District>();
	private ArrayList<Type> typeList = new ArrayList<Type>();
	/**
	 * One worker thread, so queued searches run one at a time in the order `doSearch` was called,
	 * all on the same `mSearchRunnable` instance.
	 */
	private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
	private SearchRunnable mSearchRunnable = new SearchRunnable();
	/**
	 * Filled in `onCreate` with every scene area of the current city before message 3 tells
	 * `mapManager` to load its data.
	 */
	public ArrayList<SceneArea> scenes = new ArrayList<SceneArea>();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				upToMore();
				break;
			case 1:
				// `initTypeView` needs `typeList`, which is filled before message 1 is posted;
				// `initStatus` then creates the adapter, so `doSearch` runs last and message 2
				// finds an adapter to notify.
				initTypeView(typeList);
				Log.e("zhuliang","=============Handler initTypeView=======");
				initStatus();
				doSearch();
				break;
			case 2:
				if(msg.obj!=null){

					// The contents are replaced rather than the list object, because the adapter
					// holds this same `dataList` reference.
					dataList.clear();
					dataList.addAll((ArrayList<SceneArea>)msg.obj);
					mListViewAdapter.notifyDataSetChanged();
					((ListView)mListView.getRefreshableView()).setSelection(0);
				}
				// Closes the dialog opened by `doSearch`, even when the result object is null.
				dismissDialog();
				break;
			case 3:
				mapManager.initData();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Only cleared when the first tab is drawn in `setTabView`.
	 */
	private boolean isFirstLogin=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created before the layout is set, but `initView` on it is called only
		// after `setContentView` and the tab setup.
		mapManager = new MapManager(this);
		setContentView(R.layout.scenic_activity);
		initTitle();
		setTabView();
		initTableView();
		
		// Both worker threads look up the same application city; this one also sets
		// `rememberCity`, which is static, so its value outlives this activity instance.
		new Thread(new Runnable() {
			@Override
			public void run() {
				typeList.clear();
				areasList.clear();
				typeList.addAll(mDB.getTypes(DBConst.TYPE_JQ));
				rememberCity = mDB.getCityByName(KApplication.city).getId();
				mHandler.obtainMessage(1).sendToTarget();
			}
		}).start();
		
		mapManager.initView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				scenes.clear();
				city=mDB.getCityByName(KApplication.city).getId();
				rememberCity=city;
				// Empty filters with order 0 and page -1, rather than the page 1 used by list
				// searches.
				scenes.addAll(mDB.searchSceneAreas(city, "", "", "", "", 0, -1, "0"));
				mHandler.obtainMessage(3).sendToTarget();
			}
		}).start();
	}
	
	
	/**
	 * All five tabs are shown. The empty listener makes the filter panel clickable, so taps on the
	 * panel are handled by it and do not fall through to views beneath.
	 */
	private void initTableView(){
		mQ.id(R.id.rl_tab1).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab2).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab3).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab4).visibility(View.VISIBLE);
		mQ.id(R.id.rl_tab5).visibility(View.VISIBLE);

		mQ.id(R.id.layout_status4).clicked(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Focus moves to the search box so that its window token is used to hide the keyboard when
		// the screen is left.
		searchText.requestFocus();
		hideSoftInput(searchText);
	}

	
	/**
	 * The text watcher is attached here, before `initStatus` has created the adapter; the watcher
	 * returns early until the adapter exists.
	 */
	private void initTitle() {
		mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
		mQ.id(R.id.tv_tipmsg).visibility(View.VISIBLE);
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		mQ.id(R.id.rl_city).clicked(this);
		mQ.id(R.id.NavigateTitle).text("景区");
		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnkeyListener);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);

	
	}


	/**
	 * Builds the type filter as rows of three text cells. `count` is the number of types plus one
	 * for the leading "全部" cell, and the number of rows is `count` divided by 3, rounded up. For
	 * example, 7 types give `count` 8; 8 % 3 is 2, so there are 8 / 3 + 1 = 3 rows and 9 cells,
	 * and the last cell is left blank. Cell index `r * 3 + lines` 0 is the first cell; index k
	 * maps to `names.get(k - 1)`.
	 */
	private void initTypeView(ArrayList<Type> names){
		layoutStatusType = (LinearLayout)findViewById(R.id.ll_layout_leixing);
		// With a null list only the container is looked up and no rows are added.
		if(names==null){
			return;
		}
		LinearLayout rowAreaLayout = null;
		int count = names.size()+1;
		int row = 0;
		if(count%3 == 0){
			// Integer division already truncates, so `Math.floor` does not change the value.
			row = (int)Math.floor(count/3);
		}else{
			row = (int)Math.floor(count/3)+1;
		}
		TextView areaTextView = null;
		
		for(int r=0;r<row;r++){
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) this
							.getResources().getDimension(
									R.dimen.scenic_spot_height));
			layoutParams.setMargins(0, 6, 0, 0);
			
			rowAreaLayout = new LinearLayout(this);
			rowAreaLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			rowAreaLayout.setLayoutParams(layoutParams);
			for(int lines=0;lines<3;lines++){
				areaTextView = new TextView(this);
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						0, 
						(int) this.getResources().getDimension(R.dimen.scenic_spot_height),
						1f);
				// The middle cell gets 4 px on each side and the outer cells 8 px on their inner
				// side, giving even gaps between the three cells.
				if(lines==1){
					textParams.setMargins(4, 0, 4, 0);
				}else{
					if (lines == 0) {
						textParams.setMargins(0, 0, 8, 0);
					} else {
						textParams.setMargins(8, 0, 0, 0);
					}
				}
				areaTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
				areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
				areaTextView.setLayoutParams(textParams);
				// Only cells that map to the first cell or a type get text and this activity as
				// click listener; the `onClick` default branch matches them by their text.
				if(r*3+lines<count){
					if(r==0&&lines==0){
						areaTextView.setText("全部");
					}else{
						areaTextView.setText(names.get((r*3)+lines-1).getName());
					}
					areaTextView.setOnClickListener(this);
				}else{
					areaTextView.setText("");
				}
				rowAreaLayout.addView(areaTextView);
				// The same test as the else branch above. Padding cells are made invisible rather
				// than gone, so they still take their share of the row width.
				if(r*3+lines+1>count){
					areaTextView.setVisibility(View.INVISIBLE);
				}
			}
			layoutStatusType.addView(rowAreaLayout);
		}
	}
	
	/**
	 * Runs once, from message 1. It sets the sort labels, limits pull-to-refresh to pulling from
	 * the end, wires row clicks and the adapter, and registers this activity for every tab, grade
	 * and panel button.
	 */
	private void initStatus(){
		mQ.id(R.id.status1_tuijian).text("推荐");
		mQ.id(R.id.status1_up).text("星级升序");
		mQ.id(R.id.status1_down).text("星级降序");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Loading more is delayed one second and handed to the handler, which calls
				// `upToMore` on the main thread.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The chosen scene area travels to `ScenicDetailsActivity` as the "Scenic" extra,
				// so it must be `Serializable` or the cast throws.
				intent.putExtra("Scenic", (Serializable)dataList.get(position-1));
				intent.setClass(ScenicActivity.this, ScenicDetailsActivity.class);
				startActivity(intent);
			}
		});
		// The adapter shares `dataList`, so the in-place changes made by the handler and by
		// `upToMore` show after `notifyDataSetChanged`.
		mListViewAdapter = new ScenicListAdapter(this,dataList);
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(mListViewAdapter);
		
		mQ.id(R.id.status2_all).clicked(this);
		mQ.id(R.id.status2_5A).clicked(this);
		mQ.id(R.id.status2_4A).clicked(this);
		mQ.id(R.id.status2_3A).clicked(this);

		mQ.id(R.id.status1_tuijian).clicked(this);
		mQ.id(R.id.status1_up).clicked(this);
		mQ.id(R.id.status1_down).clicked(this);

		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab2).clicked(this);
		mQ.id(R.id.rl_tab3).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.rl_tab5).clicked(this);

		mQ.id(R.id.btn_5a).clicked(this);
		mQ.id(R.id.btn_4a).clicked(this);
		mQ.id(R.id.btn_3a).clicked(this);
		mQ.id(R.id.btn_2a).clicked(this);
		
		mQ.id(R.id.btn_reset).clicked(this);
		mQ.id(R.id.btn_ok).clicked(this);
	}
	/**
	 * Loads the next page on the main thread, with pages of eight rows. The page is
	 * `dataList.size() / 8 + 1`, and `ignoreIndex` is how many rows of that page are already
	 * shown. For example, 20 rows give page 3 and `ignoreIndex` 4; if page 3 returns exactly 4
	 * rows, nothing new exists and the end-of-list toast is shown. With 16 rows, an empty page 3
	 * also matches, because 0 equals 0.
	 */
	private void upToMore() {
		ArrayList<SceneArea> loadList = new ArrayList<SceneArea>();
		if(clickSearchIcon){
			city="";
		}else{
			city=rememberCity;
		}
		loadList = mDB.searchSceneAreas(city, star, type, district, key, order, dataList.size() / 8 + 1, "0");
		int ignoreIndex = dataList.size() % 8;
		if (loadList != null && ignoreIndex == loadList.size()) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			// Distances are computed only when both coordinates of the current position are
			// non-zero; otherwise each row keeps the distance it came back with.
			if(KApplication.baiduCurrentCoordinate.getdLatitude()!=0&&KApplication.baiduCurrentCoordinate.getdLongitude()!=0){
				for(int i =0;i<loadList.size();i++){
				Coordinate coo=new Coordinate(loadList.get(i).getLongitude(),loadList.get(i).getLatitude());
				double distance=GPSUtil.GetDistance(KApplication.baiduCurrentCoordinate, coo);
				loadList.get(i).setDistance(distance);
			}
			}
			dataList.addAll(loadList);
			// For the distance and price tabs `setTabView` runs again. On the distance tab it
			// re-sorts the whole list, including the new rows; it also resets the filter fields it
			// clears.
			if(currentIndex==2||currentIndex==4){
				setTabView();
			}
			mListViewAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}
	
	/**
	 * Clears all four grade buttons, then highlights one and sets `star` from `statusGradeIndex`:
	 * 0 gives "2", 1 gives "5", 2 gives "4" and 3 gives "3". Any other value, such as -1, leaves
	 * every button plain and sets `star` to "". For example, tapping `btn_4a` sets index 2 and
	 * `star` "4".
	 */
	private void setGradeStatus() {
		mQ.id(R.id.btn_5a).background(R.drawable.dialog_item_normal);
		mQ.id(R.id.btn_4a).background(R.drawable.dialog_item_normal);
		mQ.id(R.id.btn_3a).background(R.drawable.dialog_item_normal);
		mQ.id(R.id.btn_2a).background(R.drawable.dialog_item_normal);
		mQ.id(R.id.btn_5a).textColorId(R.color.black);
		mQ.id(R.id.btn_4a).textColorId(R.color.black);
		mQ.id(R.id.btn_3a).textColorId(R.color.black);
		mQ.id(R.id.btn_2a).textColorId(R.color.black);
		
		switch (statusGradeIndex) {
		case 0:
			mQ.id(R.id.btn_2a).textColorId(R.color.white);
			mQ.id(R.id.btn_2a).background(R.drawable.dialog_item_selector);
			star = "2";
			break;
		case 1:
			mQ.id(R.id.btn_5a).textColorId(R.color.white);
			mQ.id(R.id.btn_5a).background(R.drawable.dialog_item_selector);
			star = "5";
			break;
		case 2:
			mQ.id(R.id.btn_4a).textColorId(R.color.white);
			mQ.id(R.id.btn_4a).background(R.drawable.dialog_item_selector);
			star = "4";
			break;
		case 3:
			mQ.id(R.id.btn_3a).textColorId(R.color.white);
			mQ.id(R.id.btn_3a).background(R.drawable.dialog_item_selector);
			star = "3";
			break;
		default:
			star = "";
			break;
		}
	}

	/**
	 * Walks rows of four cells, where cell `i * 4 + j` matches `statusDistanceIndex`. Index 0 sets
	 * `district` to ""; index k sets it to the id of `areasList.get(k - 1)`. With no child rows,
	 * `district` is "". Only the text colour marks the chosen cell.
	 */
	private void setAreaStatus() {
		int count = layoutStatusArea.getChildCount();
		if(count>0){
			LinearLayout childLayout;
			TextView childTextView;
			for(int i=0;i<count;i++){
				childLayout = (LinearLayout)layoutStatusArea.getChildAt(i);
				for(int j=0;j<childLayout.getChildCount();j++){
					childTextView = (TextView)childLayout.getChildAt(j);
					childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					if(statusDistanceIndex==i*4+j){
						childTextView.setTextColor(getResources()
								.getColor(R.color.menu_first_sel));
						if(statusDistanceIndex==0){
							district = "";
						}else{
							district = areasList.get(statusDistanceIndex-1).getId();
						}
						
					}
				}
			}
		}else{
			district = "";
		}
	}

	/**
	 * Uses the same three-column numbering as `initTypeView`, so cell `r * 3 + j` matches
	 * `statusTypeIndex`. For example, index 4 is row 1, column 1, and sets `type` to
	 * `typeList.get(3).getId()`; index 0 sets `type` to "". Every cell is reset first, then the
	 * chosen one gets white text and the selected background.
	 */
	private void setTypeStatus() {
		int count = layoutStatusType.getChildCount();
		if(count>0){
			LinearLayout childLayout;
			TextView childTextView;
			for(int r=0;r<count;r++){
				childLayout = (LinearLayout)layoutStatusType.getChildAt(r);
				for(int j=0;j<childLayout.getChildCount();j++){
					childTextView = (TextView)childLayout.getChildAt(j);
					childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					Lg.e(this.getClass().getName(), "statusTypeIndex:　"+statusTypeIndex+" (r*3+j)="+(r*3+j));
					if(statusTypeIndex==r*3+j){
						Lg.e(this.getClass().getName(), "===========setTypeStatus textName:"+childTextView.getText().toString());
						childTextView.setTextColor(getResources()
								.getColor(R.color.white));
						childTextView.setBackgroundResource(R.drawable.dialog_item_selector);
						if(statusTypeIndex==0){
							type = "";
						}else{
							type = typeList.get(statusTypeIndex-1).getId();
						}
						
					}
				}
			}
		}else{
			type = "";
		}
	}
	
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		// Runs the search with the grade and type chosen in the filter panel, then hides the panel
		// and shows the OK button as selected.
		case R.id.btn_ok:
			doSearch();

			isOpenedArea = false;
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_button_normal);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.layout_status4).visibility(View.INVISIBLE);
			break;
		// In list mode the back arrow closes the activity; in map mode it returns to the list.
		case R.id.fl_left:
			if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
				finish();
			} else {
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).text("景区");
			}
			break;
		// Tapping the selected first tab only flips `isOpenedSort`, with no search; switching to
		// it redraws the tabs and searches.
		case R.id.rl_tab1:

			if(currentIndex==0){
				isOpenedSort = !isOpenedSort;
				
			}else{
				currentIndex = 0;
				setTabView();
				doSearch();
			}
			break;
			
		// The first tap on this tab sets `isOpenedGrade`, so `setTabView` picks order 2; each
		// later tap flips it between orders 1 and 2. Every tap searches again.
		case R.id.rl_tab2:
			if (currentIndex == 1) {
				
				if(isOpenedGrade){
					isOpenedGrade = false;
				}else{
					isOpenedGrade = true;
				}
			}else{
				currentIndex = 1;
				isOpenedGrade = true;
			}
			setTabView();
			doSearch();
			break;
			
		// The distance tab only re-sorts the rows already loaded in memory and does not query the
		// database.
		case R.id.rl_tab3:
			if (currentIndex == 2) {
				if(isOpenedDistance){
					isOpenedDistance = false;
				}else{
					isOpenedDistance = true;
				}
			}else{
				currentIndex = 2;
				isOpenedDistance = true;
			}
			
			setTabView();
			break;
			
		// Shows or hides the filter panel without changing `currentIndex` or the filters; the
		// choices take effect only when `btn_ok` runs the search.
		case R.id.rl_tab4:
			if (isOpenedArea) {
				mQ.id(R.id.layout_status4).visibility(View.GONE);
				isOpenedArea = false;
			} else {
				mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
				isOpenedArea = true;
			}
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
			break;
			
		// Same toggle pattern as the grade tab, choosing order 4 or 3 for the price sort.
		case R.id.rl_tab5:
			if (currentIndex == 4) {
				
				if(isOpenedPrice){
					isOpenedPrice = false;
				}else{
					isOpenedPrice = true;
				}
			}else{
				currentIndex = 4;
				isOpenedPrice = true;
			}
			setTabView();
			doSearch();
			break;
		case R.id.rl_city:
			// The result is handled in `onActivityResult`, which checks only for result code 1003.
			startActivityForResult(new Intent(this,CityActivity.class), 1002);
			break;
		// The grade buttons only set `star` and the highlight; tapping the chosen button again
		// changes nothing, and no search runs until OK.
		case R.id.btn_5a:
			if (statusGradeIndex != 1) {
				statusGradeIndex = 1;
				setGradeStatus();
			}
		
			break;
		case R.id.btn_4a:
			if (statusGradeIndex != 2) {
				statusGradeIndex = 2;
				setGradeStatus();
			}
			
			break;
		case R.id.btn_3a:
			if (statusGradeIndex != 3) {
				statusGradeIndex = 3;
				setGradeStatus();
			}
			break;
		case R.id.btn_2a:
			if (statusGradeIndex != 0) {
				statusGradeIndex = 0;
				setGradeStatus();
			}
			
			break;
		// Restores the application city, clears the grade and selects the first type cell, but
		// does not search; OK applies the reset.
		case R.id.btn_reset:
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_button_normal);
			city = mDB.getCityByName(KApplication.city).getId();
			rememberCity = city;
			mQ.id(R.id.tv_city).text(KApplication.city);
			statusGradeIndex = -1;
			setGradeStatus();
			statusTypeIndex = 0;
			setTypeStatus();
			break;
		// Opens the inline search bar. Because `clickSearchIcon` becomes true, searches typed here
		// ignore the selected city.
		case R.id.fl_right2:
			clickSearchIcon = true;
			mQ.id(R.id.NavigateTitle).visibility(View.GONE);
			mQ.id(R.id.fl_right1).visibility(View.GONE);
			mQ.id(R.id.fl_right2).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			searchText.requestFocus();
			showSoftInput(searchText);
			break;
		// Toggles between the list and the map, swapping the header icon and hiding the search
		// button and tip while the map is shown.
		case R.id.fl_right1:
			if (mQ.id(R.id.ll_content).getView().getVisibility() != View.VISIBLE) {
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).text("景区");
			} else {
				mQ.id(R.id.ll_content).visibility(View.GONE);
				mQ.id(R.id.baidu_map_view).visibility(View.VISIBLE);
				mQ.id(R.id.iv_right1).background(R.drawable.main_menu);
				mQ.id(R.id.tv_tip).visibility(View.GONE);
				mQ.id(R.id.fl_right2).visibility(View.GONE);
				mQ.id(R.id.NavigateTitle).text("景区");
			}
			break;
		case R.id.tv_cancel:
			// The flag is cleared before the text is emptied: emptying it fires the text watcher's
			// search, which must already use the remembered city again.
			clickSearchIcon = false;
			mQ.id(R.id.et_search).text("");
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
			mQ.id(R.id.fl_right1).visibility(View.VISIBLE);
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			break;
		// Reached by the type grid cells, which are created in code without an id. A cell is
		// matched by its text: the "全部" cell gives index 0, otherwise the first type with the same
		// name gives i + 1. Choosing the already selected cell does nothing.
		default:
			Lg.e(this.getClass().getName(), "onclick default");
			if(view instanceof TextView){
				
				String name = ((TextView)view).getText().toString();
				if(name!=null&&!name.trim().equals("")){
					if(name.equals("全部")){
						if(statusTypeIndex==0){
							break;
						}else{
							statusTypeIndex = 0;
							setTypeStatus();
							break;
						}
					}
					for(int i=0;i<typeList.size();i++){
						if(name.equals(typeList.get(i).getName())){
							 
							if(statusTypeIndex==i+1){
								break;
							}else{
								statusTypeIndex = i+1;
								setTypeStatus();
								break;
							}
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * The dialog is closed by message 2. The runnable reads the filter fields on the executor
	 * thread when it runs, not when it is queued.
	 */
	private void doSearch() {
		showDialog("");
		mExecutorService.execute(mSearchRunnable);
	}
	
	/**
	 * `SHOW_FORCED` asks the input method to show the keyboard even though it was not opened by
	 * the user.
	 */
	private boolean showSoftInput(View view) {

		return ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	private static String rememberCity="";
	/**
	 * Resets order, district, key, page and all four status indices, then highlights the current
	 * tab and sets the order for it. `star` and `type` keep their values until `setGradeStatus` or
	 * `setTypeStatus` recompute them. Clearing `key` does not empty the search box text.
	 */
	private void setTabView() {
		order = 0;
		district = "";
		key = "";
		page = 1;

		statusSortIndex = 0;
		statusGradeIndex = -1;
		statusDistanceIndex = 0;
		statusTypeIndex = 0;
		
		mQ.id(R.id.tab1_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab2_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab3_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_nor);
		mQ.id(R.id.tab5_text).textColorId(R.color.menu_first_nor);
		
		mQ.id(R.id.tab1_line).visibility(View.GONE);
		mQ.id(R.id.tab2_line).visibility(View.GONE);
		mQ.id(R.id.tab3_line).visibility(View.GONE);
		mQ.id(R.id.tab4_line).visibility(View.GONE);
		mQ.id(R.id.tab5_line).visibility(View.GONE);
		
		mQ.id(R.id.layout_status1).visibility(View.GONE);
		mQ.id(R.id.layout_status2).visibility(View.GONE);
		mQ.id(R.id.layout_status3).visibility(View.GONE);
		mQ.id(R.id.layout_status4).visibility(View.GONE);
		mQ.id(R.id.layout_status5).visibility(View.GONE);
		
		mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_normal);
		mQ.id(R.id.iv_price).background(R.drawable.icon_sort_normal);
		mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_normal);
		mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan_normal);
		// The distance tab keeps order 0 and sorts the loaded rows instead; only index 3 opens the
		// filter panel and re-applies the type highlight.
		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			if(isFirstLogin){
				isFirstLogin=false;
			}

			order = 0;
			break;
		case 1:
			mQ.id(R.id.tab2_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab2_line).visibility(View.VISIBLE);
			if (isOpenedGrade) {
				order = 2;
				mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_add);
			} else {
				order = 1;
				mQ.id(R.id.iv_grade).background(R.drawable.icon_sort_del);
			}
			break;
		case 2:
			mQ.id(R.id.tab3_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab3_line).visibility(View.VISIBLE);
			if (isOpenedDistance) {
				mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_add);
				ComparatorDistanceAdd comparator = new ComparatorDistanceAdd();
				// Sorted in place: the nearest rows come first when `isOpenedDistance` is true,
				// and the farthest first otherwise.
				Collections.sort(dataList, comparator);
				mListViewAdapter.notifyDataSetChanged();
			}else{
				mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_del);
				ComparatorDistanceDel comparator = new ComparatorDistanceDel();
				Collections.sort(dataList, comparator);
				mListViewAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
			setTypeStatus();
			break;
		case 4:
			mQ.id(R.id.tab5_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab5_line).visibility(View.VISIBLE);
			if (isOpenedPrice) {
				order = 4;
				mQ.id(R.id.iv_price).background(R.drawable.icon_sort_add);
				Lg.e("ee", "add");
			} else {
				order = 3;
				Lg.e("ee", "desc");
				mQ.id(R.id.iv_price).background(R.drawable.icon_sort_del);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Passes the tapped view to `mapManager`.
	 */
	public void onRoute(View view) {
		mapManager.onRoute(view);
	}
	
	
	/**
	 * While the map is shown, Back returns to the list and is consumed; in every other case the
	 * key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE){
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).text("景区");
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the result code is checked: code 1003 with a "name" extra switches the city id and
		// its label. No search runs until one of the actions that trigger one.
		if(resultCode==1003){
			String name = intent.getStringExtra("name");
			city=mDB.getCityByName(name).getId();
			rememberCity=city;
			Lg.e("ee","city is: "+ city);
			mQ.id(R.id.tv_city).text(""+name);
			
		}
	}

	/**
	 * Sorts by distance ascending; equal distances compare as 0, so `Collections.sort` keeps their
	 * order.
	 */
	class ComparatorDistanceAdd  implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			SceneArea park1 = (SceneArea) object1;
			SceneArea park2 = (SceneArea) object2;
			return park1.getDistance()>park2.getDistance() ? 1 : park1.getDistance()<park2.getDistance() ? -1 : 0;
		}
  }
	/**
	 * The reverse of the ascending comparator: larger distances come first.
	 */
	class ComparatorDistanceDel  implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			SceneArea park1 = (SceneArea) object1;
			SceneArea park2 = (SceneArea) object2;
			return park1.getDistance()>park2.getDistance() ? -1 : park1.getDistance()<park2.getDistance() ? 1 : 0;
		}
	}
	/**
	 * Parses both prices as doubles on every comparison; a price that is not a number throws
	 * `NumberFormatException` out of the sort.
	 */
	class ComparatorPriceAdd  implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			SceneArea park1 = (SceneArea) object1;
			SceneArea park2 = (SceneArea) object2;
			return Double.parseDouble(park1.getPrice())> Double.parseDouble(park2.getPrice()) ? 1 : Double.parseDouble(park1.getPrice())<Double.parseDouble(park2.getPrice()) ? -1 : 0;
		}
  }
	/**
	 * Descending form of the price comparison, with the same parsing.
	 */
	class ComparatorPriceDel  implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			SceneArea park1 = (SceneArea) object1;
			SceneArea park2 = (SceneArea) object2;
			return Double.parseDouble(park1.getPrice())> Double.parseDouble(park2.getPrice()) ? -1 : Double.parseDouble(park1.getPrice())<Double.parseDouble(park2.getPrice()) ? 1 : 0;
		}
	}

	/**
	 * Runs on the executor thread. It picks the city from the search-bar flag, queries one page
	 * with the current filters, adds distances when a position is known and posts the list as
	 * message 2. The lock is on this runnable instance, and the executor already runs one task at
	 * a time.
	 */
	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			synchronized (this) {				
				ArrayList<SceneArea> mList = new ArrayList<SceneArea>();
				
				if(clickSearchIcon){
					city="";
					Lg.e("ee", "SearchRunnable if ");
				}else{
					city=rememberCity;
					Lg.e("ee", "rememberCity: "+rememberCity);
				}
				
				// `page` is 1 whenever `setTabView` has run, so each new search starts from the
				// first page.
				mList = mDB.searchSceneAreas(city, star, type, district, key, order, page, "0");
				if(KApplication.baiduCurrentCoordinate.getdLatitude()!=0&&KApplication.baiduCurrentCoordinate.getdLongitude()!=0){
					for(int i =0;i<mList.size();i++){
					Coordinate coo=new Coordinate(mList.get(i).getLongitude(),mList.get(i).getLatitude());
					double distance=GPSUtil.GetDistance(KApplication.baiduCurrentCoordinate, coo);
					mList.get(i).setDistance(distance);
				}
				}
				
				mHandler.obtainMessage(2, mList).sendToTarget();
			}
		}
	}
	/**
	 * Every edit once the list is built starts a new search on the executor; earlier edits only set
	 * the key for the first search. Single quotes are stripped before the key is used, so "a'b"
	 * searches for "ab".
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			key = searchText.getText().toString(); 
			if(key.contains("'")){
				key = key.replace("'", "");
			}
			if(mListViewAdapter==null){
				return;
			}
			doSearch();	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * On Enter the keyboard is hidden; returning false lets the text box still handle the key
	 * itself.
	 */
	private View.OnKeyListener mOnkeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}
			}
			return false;
		}
	};
	
}
