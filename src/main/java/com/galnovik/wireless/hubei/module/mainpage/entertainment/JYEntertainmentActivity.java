/*
 * Shows one city's entertainment shops in a pull-to-refresh list, with a distance sort, a type
 * filter grid, a keyword search and a map mode. At startup two background threads run. One
 * resolves the city, loads the shop types and builds the type grid, then starts the first search.
 * The other loads all shops for the map. Every list query runs on a single-thread executor, which
 * posts its rows back through mHandler. The handler replaces shopList, which is the same list the
 * adapter draws from. Filter state lives in cityId, type and key, which the search Runnable reads
 * each time it runs.
 */
package com.galnovik.wireless.hubei.module.mainpage.entertainment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.tour.R;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.Image;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.util.DeviceInfo;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JYEntertainmentActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Starts as the city saved in preferences; onCreate, reset and the city picker result
	 * overwrite it with the id of a looked-up city name.
	 */
	private String cityId;
	private MyListAdapter mListAdapter;
	private PullToRefreshListView mListView;
	private TextView tvCancel; // 搜索状态下的取消按钮
	private FrameLayout flRight2;
	private LinearLayout llType;
	private EditText etSearch;

	private LayoutInflater mInflater;

	/**
	 * Selected tab: 0 is the default order (rl_tab1), 1 is distance sort (rl_tab3), 2 is the type
	 * filter (rl_tab4); setTabView styles and sorts from it.
	 */
	private int currentIndex = 0;
	/**
	 * Flipped by repeated taps on rl_tab1 while tab 0 is already selected; only this class reads
	 * or writes it.
	 */
	private boolean isOpenedSort = false;
	private boolean isOpenedDis = false;
	private boolean isOpenedType = false;
	private boolean isFirstLogin = true;
	/**
	 * Query filters read by search and upToMore: type is a type id, or empty for all types, and
	 * key is the search text with single quotes removed.
	 */
	private String type = "";
	private String key = "";
	/**
	 * Selected cell of the type grid: 0 means all types, and i + 1 means types.get(i);
	 * setTypeStatus turns it into type.
	 */
	private int typeIndex;

	/**
	 * Filled once by the startup thread before message 2; the grid labels and typeIndex are both
	 * positions into this list.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();
	/**
	 * Backing list shared with mListAdapter, so each clear, addAll or sort here shows up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Shop> shopList = new ArrayList<Shop>();
	private MapManager mapManager;
	// 搜索线程的线程池
	private ExecutorService service = Executors.newSingleThreadExecutor();

	/**
	 * Runs on the executor: fetches page 1 for the current city, type and key, stamps each shop's
	 * distance from the current coordinate, then hands the rows to the handler as message 0.
	 */
	private Runnable search = new Runnable() {

		@Override
		public void run() {
			ArrayList<Shop> shops = mDB.getShop(cityId,
					DBConst.SHOP_TYPE_YL, type, key, 1);
			for (int i = 0; i < shops.size(); i++) {
				Coordinate coo = new Coordinate(shops.get(i).getLon(), shops
						.get(i).getLat());
				double distance = GPSUtil.distance(
						KApplication.baiduCurrentCoordinate, coo);
				shops.get(i).setDistance(distance);
			}

			// Because the executor has one thread, searches run in submission order, and the last
			// one submitted also posts last.
			mHandler.obtainMessage(0, shops).sendToTarget();
		}
	};
	/**
	 * Main-thread dispatcher for the message codes: 0 is search rows, 1 is load more, 2 means
	 * types are loaded and 3 means map shops are loaded.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null result leaves the list untouched but still dismisses the progress dialog.
				if (msg.obj != null) {
					shopList.clear();
					shopList.addAll((ArrayList<Shop>) msg.obj);
					mListAdapter.notifyDataSetChanged();
					((ListView) mListView.getRefreshableView())
							.setSelection(0);
				}
				dismissDialog();
				break;
			case 1:
				upToMore();
				break;
			// Types are only available from here on, so the first search waits until setTypeStatus
			// has derived type from typeIndex 0.
			case 2:
				initTypeView(types);
				setTypeStatus();
				doSearch();
				
				break;
			case 3:
				mapManager.initData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Unpaged set of all shops for this city (page -1), filled on a background thread and used by
	 * mapManager once message 3 arrives.
	 */
	public ArrayList<Shop> shops = new ArrayList<Shop>();

	/**
	 * Maps a tapped label to typeIndex, using the same numbering as the grid, and searches again
	 * at once; tapping the selected cell does nothing.
	 */
	private OnClickListener typeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if (name.equals("全部")) {
					if (typeIndex != 0) {
						typeIndex = 0;
						setTypeStatus();
						doSearch();
					}
				} else {
					for (int i = 0; i < types.size(); i++) {
						if (name.equals(types.get(i).getName())) {
							if (typeIndex != i + 1) {
								typeIndex = i + 1;
								setTypeStatus();
								doSearch();
							}
							return;
						}
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapManager=new MapManager(this);
		setContentView(R.layout.jyentertainment_activity);
		cityId = KApplication.s_preferences.getCity();
		mInflater = getLayoutInflater();
		initView();
		// Looks up the city by name off the main thread, then loads the type list; the view work
		// is left to the handler through message 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cityId = mDB.getCityByName(KApplication.city).getId();
				ArrayList<Type> ts = mDB.getTypes(DBConst.TYPE_SHOP_YL);
				types.clear();
				types.addAll(ts);
				mHandler.obtainMessage(2).sendToTarget();
			}
		}).start();
		mapManager.initView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The map data load runs beside the type load, and cityId is whichever value is
				// current when this line runs.
				shops.addAll(mDB.getShop(cityId,
						DBConst.SHOP_TYPE_YL, "", "", -1));
				mHandler.sendEmptyMessage(3);
			}
		}).start();
	}

	private void initView() {
		mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
		mQ.id(R.id.tv_tipmsg).visibility(View.VISIBLE);
		mQ.id(R.id.fl_left).clicked(this);
		mQ.id(R.id.NavigateTitle).text("娱乐");
		mQ.id(R.id.fl_right2).clicked(this);
		mQ.id(R.id.fl_right1).clicked(this);
		mQ.id(R.id.tv_cancel).clicked(this);
		mQ.id(R.id.rl_city).clicked(this);
		mQ.id(R.id.rl_tab2).visibility(View.GONE);
		mQ.id(R.id.rl_tab5).visibility(View.GONE);

		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab3).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);

		mQ.id(R.id.btn_reset).clicked(this);
		mQ.id(R.id.btn_ok).clicked(this);
		// 初始化搜索栏试图数据
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 搜索
				String text = etSearch.getText().toString();
				// Single quotes are removed before the text becomes the key, so "it's" is searched
				// as "its".
				if (text.contains("'"))
					text = text.replace("'", "");
				key = text;
				// Each edit queues a search without showing the dialog; typing three letters
				// queues three searches, and they run one after another.
				service.execute(search);
			}
		});
		// 初始化ListView数据
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListAdapter = new MyListAdapter(this, shopList);
		// Only pull-up is enabled, so onPullDownToRefresh is never reached in this mode.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setAdapter(mListAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Waits 1000 ms, then loads the next page on the main thread through message 1.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("zl", position + "");
				Intent intent = new Intent(JYEntertainmentActivity.this,
						JYEntertainmentDetailsActivity.class);
				// The list position is shifted down by one before indexing shopList, so tapped
				// position 1 opens shopList.get(0).
				intent.putExtra("Shop", (Serializable) shopList.get(position - 1));
				startActivity(intent);
			}
		});

		setTabView();

		mQ.id(R.id.layout_status4).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，避免传到下层视图
			}
		});
	}

	/**
	 * Resets every tab, indicator line, panel and sort icon, then highlights only the tab in
	 * currentIndex; for distance it also re-sorts shopList in place.
	 */
	private void setTabView() {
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

		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			if (isFirstLogin) {
				isFirstLogin = false;
			}
			break;
		case 1:
			mQ.id(R.id.tab3_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab3_line).visibility(View.VISIBLE);

			// isOpenedDis false sorts by distance from largest to smallest, true from smallest to
			// largest; the icon shows which order is active.
			if (!isOpenedDis) {
				mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_del);
				ComparatorDistanceDel comparator = new ComparatorDistanceDel();
				Collections.sort(shopList, comparator);
				mListAdapter.notifyDataSetChanged();
			} else {
				mQ.id(R.id.iv_distance).background(R.drawable.icon_sort_add);
				ComparatorDistanceAdd comparator = new ComparatorDistanceAdd();
				Collections.sort(shopList, comparator);
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);

			// The type tab also opens the filter panel, layout_status4.
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the type grid three cells per row; cell index r * 3 + column, with cell 0 labelled 全部
	 * and cell n showing names.get(n - 1).
	 */
	private void initTypeView(ArrayList<Type> names) {
		llType = (LinearLayout) findViewById(R.id.ll_layout_leixing);
		if (names != null) {
			// count includes the extra 全部 cell; the row count is count / 3 rounded up. For
			// example, 7 types give count 8, and 8 % 3 = 2, so 2 + 1 = 3 rows.
			int count = names.size() + 1;
			int row;
			if (count % 3 == 0) {
				row = (int) Math.floor(count / 3);
			} else {
				row = (int) Math.floor(count / 3) + 1;
			}
			for (int r = 0; r < row; r++) {
				LinearLayout rowAreaLayout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) getResources().getDimension(
								R.dimen.scenic_spot_height));
				layoutParams.setMargins(0, 6, 0, 0);
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);
				for (int lines = 0; lines < 3; lines++) {

					TextView areaTextView = new TextView(this);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							0,
							(int) getResources().getDimension(
									R.dimen.scenic_spot_height), 1f);
					if (lines == 1) {
						textParams.setMargins(4, 0, 4, 0);
					} else if (lines == 0) {
						textParams.setMargins(0, 0, 8, 0);
					} else {
						textParams.setMargins(8, 0, 0, 0);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(
							R.color.spot_text));
					areaTextView
							.setBackgroundResource(R.drawable.dialog_item_normal);
					areaTextView.setLayoutParams(textParams);
					// Real cells click through to the activity's onClick, which selects the type
					// without searching; leftover cells get empty text.
					if (r * 3 + lines < count) {
						if (r == 0 && lines == 0) {
							areaTextView.setText("全部");
						} else {
							areaTextView.setText(names.get(r * 3 + lines - 1)
									.getName());
						}
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
					// In the 3-row example, cell index 8 gives 8 + 1 > 8, so that last padding
					// cell is hidden but still holds its width.
					if (r * 3 + lines + 1 > count) {
						areaTextView.setVisibility(View.INVISIBLE);
					}
				}
				llType.addView(rowAreaLayout);
			}
		}
	}

	/**
	 * Restyles every grid cell as unselected, highlights the one whose r * 3 + j equals typeIndex,
	 * and sets type from that cell.
	 */
	private void setTypeStatus() {

		int count = llType.getChildCount();
		if (count > 0) {
			for (int r = 0; r < count; r++) {
				LinearLayout childLayout = (LinearLayout) llType.getChildAt(r);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout.getChildAt(j);
					childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					Lg.e(getClass().getName(), "statusTypeIndex:　" + typeIndex + " (r*3+j)=" + (r*3+j));
					if (typeIndex == r * 3 + j) {
						Lg.e(getClass().getName(), "===========setTypeStatus textName:" + childTextView.getText().toString());
						childTextView.setTextColor(getResources().getColor(R.color.white));
						childTextView.setBackgroundResource(R.drawable.dialog_item_selector);
						// Index 0 is the 全部 cell, so its filter is empty; any other index n uses
						// the id of types.get(n - 1).
						if(typeIndex == 0)
						{
							type = "";
						} else
						{
							type = types.get(typeIndex - 1).getId();
						}
					}
				}
			}
		} else
		{
			// Before the grid is built, no cell can be selected, so the filter falls back to all
			// types.
			type = "";
		}
	}

	/**
	 * Loads the next page for the current filters, assuming 8 rows per page, and appends it to
	 * shopList.
	 */
	private void upToMore() {
		ArrayList<Shop> loadList = new ArrayList<Shop>();
		loadList = mDB.getShop(cityId,
				DBConst.SHOP_TYPE_YL, type, key, shopList.size() / 8 + 1);
		// shopList.size() / 8 + 1 picks the page and size % 8 counts rows of it already shown;
		// with 20 shown, page 3 is fetched and 4 of its rows are already present.
		int ignoreIndex = shopList.size() % 8;

		// If page 3 returns exactly those 4 rows, or 16 are shown and the page is empty (0 == 0),
		// the end-of-list toast is shown and nothing is appended.
		if (loadList != null && (ignoreIndex == loadList.size())) {
			MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
			return;
		}
		for (int i = 0; i < loadList.size(); i++) {
			Coordinate coo = new Coordinate(loadList.get(i).getLon(), loadList
					.get(i).getLat());
			double distance = GPSUtil.distance(
					KApplication.baiduCurrentCoordinate, coo);
			loadList.get(i).setDistance(distance);
		}
		shopList.addAll(loadList);
		// While distance sort is active, the grown list is re-sorted in the current direction.
		if (currentIndex == 1) {
			setTabView();
		}
		mListAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		Lg.e("ee", "onclick city :" + cityId);
		switch (v.getId()) {
		case R.id.rl_tab1:
			// Tapping the already-selected default tab only flips isOpenedSort; switching to it
			// re-runs the search, which restores query order.
			if (currentIndex == 0) {
				// 排序按钮
				if (isOpenedSort) {
					isOpenedSort = false;
				} else {
					isOpenedSort = true;
				}
				return;
			}
			currentIndex = 0;
			isOpenedSort = true;
			setTabView();
			doSearch();
			break;

		case R.id.rl_tab2:
			if (currentIndex != 1) {
				currentIndex = 1;
			}
			break;

		case R.id.rl_tab3:
			// 距离排序按钮
			if (currentIndex == 1) {
				if (isOpenedDis) {
					isOpenedDis = false;
				} else {
					isOpenedDis = true;
				}
			} else {
				// Coming from another tab always starts ascending; each later tap on this tab
				// flips the direction.
				currentIndex = 1;
				isOpenedDis = true;
			}
			setTabView();
			break;

		case R.id.rl_tab4:
			// The filter panel toggles on its own, without changing currentIndex.
			if (isOpenedType) {
				mQ.id(R.id.layout_status4).visibility(View.GONE);
				isOpenedType = false;
			} else {
				mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
				isOpenedType = true;
			}
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
			break;

		case R.id.rl_city:
			startActivityForResult(new Intent(this, CityActivity.class),
					1002);
			break;

		// Applies the type picked in the grid by searching, then closes the panel.
		case R.id.btn_ok:
			doSearch();
			isOpenedType = false;
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_button_normal);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.layout_status4).visibility(View.INVISIBLE);
			break;

		// Restores the startup city and the 全部 type, but the list only changes on the next OK or
		// search.
		case R.id.btn_reset:
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_button_normal);
			cityId = mDB.getCityByName(KApplication.city).getId();
			mQ.id(R.id.tv_city).text(KApplication.city);
			typeIndex = 0;
			setTypeStatus();
			break;

		case R.id.fl_left:
			if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
				finish();
			} else {
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).text("娱乐");
			}
			break;

		case R.id.fl_right1:
			if (mQ.id(R.id.ll_content).getView().getVisibility() == View.VISIBLE) {
				mQ.id(R.id.ll_content).visibility(View.GONE);
				mQ.id(R.id.baidu_map_view).visibility(View.VISIBLE);
				mQ.id(R.id.iv_right1).background(R.drawable.main_menu);
				mQ.id(R.id.fl_right2).visibility(View.GONE);
				mQ.id(R.id.tv_tip).visibility(View.GONE);
				mQ.id(R.id.NavigateTitle).text("娱乐");
			} else {
				mQ.id(R.id.ll_content).visibility(View.VISIBLE);
				mQ.id(R.id.baidu_map_view).visibility(View.GONE);
				mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
				mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
				mQ.id(R.id.tv_tip).visibility(View.VISIBLE);
				mQ.id(R.id.NavigateTitle).text("娱乐");
			}
			break;

		case R.id.fl_right2:
			// 进入搜索tab
			mQ.id(R.id.NavigateTitle).visibility(View.GONE);
			mQ.id(R.id.fl_right1).visibility(View.GONE);
			mQ.id(R.id.fl_right2).visibility(View.GONE);
			mQ.id(R.id.layout_inner_search).visibility(View.VISIBLE);
			etSearch.requestFocus();
			showSoftInput(etSearch);
			break;

		case R.id.tv_cancel:
			// 搜索时取消
			etSearch.setText("");
			tvCancel.requestFocus();
			hideSoftInput(tvCancel);
			mQ.id(R.id.layout_inner_search).visibility(View.GONE);
			mQ.id(R.id.NavigateTitle).visibility(View.VISIBLE);
			mQ.id(R.id.fl_right1).visibility(View.VISIBLE);
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			break;

		default:
			// Type grid cells land here; picking one updates typeIndex and type only, so the list
			// waits for OK. Padding cells have empty text and are skipped.
			if (v instanceof TextView) {
				String name = ((TextView) v).getText().toString();
				if(!TextUtils.isEmpty(name)){
					if(name.equals("全部")){
						if(typeIndex == 0){
							return ;
						}
						typeIndex = 0;
						setTypeStatus();
					} else
					{
						for (int i = 0; i < types.size(); i++) {
							if (name.equals(types.get(i).getName())) {
								if (typeIndex != i + 1) {
									typeIndex = i + 1;
									setTypeStatus();
								}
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
	 * Shows the progress dialog first; message 0 dismisses it after the queued search finishes.
	 */
	private void doSearch() {
		showDialog("");
		service.execute(search);
	}

	private boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the keyboard to open even without an explicit user request.
		return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	private boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the cancel button's window token, which belongs to the same window as the search
		// field.
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public void onRoute(View view){
		mapManager.onRoute(view);
	}

	/*
	 * 监听返回键back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 当前位于地图页面，点击返回键恢复到列表
		if ((KeyEvent.KEYCODE_BACK == keyCode
				&& mQ.id(R.id.ll_content).getView().getVisibility() == View.GONE)) {
			// Back while the map is shown switches to the list and consumes the key; on the list
			// it falls through to the default handling.
			mQ.id(R.id.ll_content).visibility(View.VISIBLE);
			mQ.id(R.id.baidu_map_view).visibility(View.GONE);
			mQ.id(R.id.iv_right1).background(R.drawable.icon_head_map);
			mQ.id(R.id.fl_right2).visibility(View.VISIBLE);
			mQ.id(R.id.NavigateTitle).text("娱乐");
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * The city picker's result applies only when resultCode is 1003; cityId and the label change,
	 * but no search is started here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 1003) {
			String name = intent.getStringExtra("name");
			cityId = mDB.getCityByName(name).getId();
			Lg.e("ee", "city is: " + name);
			mQ.id(R.id.tv_city).text("" + name);
		}
	}

	/**
	 * Orders shops by distance from largest to smallest: returns -1 when the first is farther, so
	 * 500 m sorts before 200 m.
	 */
	class ComparatorDistanceDel implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			Shop park1 = (Shop) object1;
			Shop park2 = (Shop) object2;
			if (park1.getDistance() > park2.getDistance()) {
				return -1;
			} else if (park1.getDistance() < park2.getDistance()) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Orders shops by distance from smallest to largest, the mirror of ComparatorDistanceDel.
	 */
	class ComparatorDistanceAdd implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			Shop park1 = (Shop) object1;
			Shop park2 = (Shop) object2;
			if (park1.getDistance() > park2.getDistance()) {
				return 1;
			} else if (park1.getDistance() < park2.getDistance()) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * Draws each shop row from dataList, which is the activity's own shopList, and uses the
	 * activity's inflater.
	 */
	class MyListAdapter extends BaseAdapter {
		private ArrayList<Shop> dataList = new ArrayList<Shop>();
		private MyQuery mQuery;
		private ImageLoader mImageLoader;

		private OnClickListener clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// ACTION_DIAL opens the dialer with the number from the row's tag filled in; it
				// does not place the call.
				case R.id.ll_call:
					if (DeviceInfo.isPhoneDevice()) {
						// 调用系统方法拨打电话
						startActivity(new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + v.getTag())));
					}
					break;
				default:
					break;
				}
			}
		};

		public MyListAdapter(Activity activity, ArrayList<Shop> dataList) {
			this.dataList = dataList;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shop shop = dataList.get(position);
			// Rows are inflated only when there is no view to reuse; mQuery is then pointed at the
			// row so the id lookups below find its children.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_commodity,
						parent, false);
			}
			mQuery.recycle(convertView);

			mQuery.id(R.id.tv_name).text(shop.getName());
			mQuery.id(R.id.tv_intro).text(shop.getAddress());
			if (shop.isFamous()) {// 是否推荐
				mQuery.id(R.id.iv_recommend).visibility(View.VISIBLE);
			} else {
				mQuery.id(R.id.iv_recommend).visibility(View.GONE);
			}
			// The first image's thumbnail is used when it has a non-empty URL; otherwise only the
			// placeholder is shown.
			if (shop.getImages().size() > 0
					&& !TextUtils
							.isEmpty(((Image) shop.getImages().get(0)).getThumbnailUrl())) {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image),
						((Image) shop.getImages().get(0)).getThumbnailUrl(),
						R.drawable.icon_zhijiao);
			} else {
				mImageLoader.setImageView(mQuery.id(R.id.iv_image), null,
						R.drawable.icon_zhijiao);
			}

			Coordinate coo = new Coordinate(shop.getLon(), shop.getLat());
			double distance = shop.getDistance();
			Lg.e("ee", "name: " + shop.getName() + " distance: " + distance);

			// Hides the position view when the shop's coordinates are not positive or either
			// current coordinate is zero.
			if (shop.getLon() <= 0 || shop.getLat() <= 0
					|| KApplication.baiduCurrentCoordinate.getdLatitude() == 0
					|| KApplication.baiduCurrentCoordinate.getdLongitude() == 0) {
				mQuery.id(R.id.tv_position).visibility(View.GONE);
			}

			// At 1000 m and above, the distance is rounded to whole kilometres (2600 gives 3km);
			// below that, it is truncated to metres (999.7 gives 999m).
			if (distance >= 1000) {
				mQuery.id(R.id.tv_distance)
						.text(new StringBuilder(String.valueOf(Math
								.round(distance / 1000))).append("km")
								.toString());
			} else {
				mQuery.id(R.id.tv_distance).text(
						new StringBuilder(String.valueOf((int) distance))
								.append("m").toString());
			}

			mQuery.id(R.id.tv_type).text("" + shop.getTypeId());
			// The phone number is kept in the tag, so the shared clickListener knows which number
			// to dial.
			mQuery.id(R.id.ll_call).tag(shop.getTelephone()).clicked(clickListener);

			return convertView;
		}
	}
}
