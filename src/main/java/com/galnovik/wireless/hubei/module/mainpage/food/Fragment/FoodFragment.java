/*
 * Shows a pageable list of food shops for the current city from a remote shop API, with three sort
 * tabs, a sub-category filter panel and keyword search. Loading is a chain of worker threads that
 * report back through two main-thread handlers: initCategories fills the filter grid, then getCity
 * resolves cityId, then initData fetches one page of shops and calls getDetails on each shop to
 * add its address and phone before the page reaches the list. mHandler drives this chain and
 * reports its errors, and mHandlerMsg finishes each page load and then asks the map to refresh.
 * Tab, filter and search actions reset pageIndex and dataList before fetching, and requestCount
 * keeps a late page from an older request out of the list.
 */
package com.galnovik.wireless.hubei.module.mainpage.food.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.CategoryType;
import com.galnovik.wireless.hubei.entity.FoodDealsNuomi;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.Type;
import com.galnovik.wireless.hubei.module.base.BaseFragment;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.mainpage.ISearchListener;
import com.galnovik.wireless.hubei.module.mainpage.MapManager;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.NetWork;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshBase;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android lint wants fragments to have a public no-argument constructor so it can recreate them,
 * and this fragment is built through a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class FoodFragment extends BaseFragment implements View.OnClickListener, ISearchListener {
	
	private String appKey = "YOUR_APP_KEY";
	private String secret = "YOUR_SECRET";
	private String dataUrl = "";// 餐厅信息
	private String classUrl = "";// 餐厅分类信息
	String httpUrl = "http://apis.baidu.com/baidunuomi/openapi/searchshops";
	private String apiUrl = "http://api.dianping.com/v1/business/find_businesses?";
	private String classApiUrl = "http://api.dianping.com/v1/metadata/get_categories_with_businesses?";
	private String categoriesUrl = "http://apis.baidu.com/baidunuomi/openapi/categories";
	String httpCity = "http://apis.baidu.com/baidunuomi/openapi/cities";
	private String category = "";
	private String foodType = "";
	private boolean isFirst = true;//第一次进是否需要进行搜索
	public static boolean keyFlag = false;//输入框中搜索标志
	private int currentIndex = 0;//当前页面选项卡位置
	private int statusSortIndex = 0;//排序选择位置
	private int statusTypeIndex = 0;//类型选择位置
	private boolean isOpenedSort = false;//选择项是否打开
	private boolean isOpenedScore = false;//选择项是否打开
	private boolean isOpenedDis = false;//选择项是否打开
	private boolean isOpenedType = false;//选择项是否打开
	private String type = "";
	private String key = "";// 搜索关键字
	private int order = 0;
	private int page = 1;// 页码
	
	private ArrayList<Type> typeList = new ArrayList<Type>();//二次类型集合
	private boolean isFirstLogin = true;
	private int pageIndex = 1;
	private int pageSize = 10;
	private boolean firstRquest = true;
	/**
	 * Only initData increments it, and only the page-appending runnable compares against it; both
	 * run on the main thread.
	 */
	private int requestCount = 0;// 最新一次列表请求，较早请求的结果不再加入
	/**
	 * The adapter reads this list on every getView, so it must be non-null before a result
	 * arrives. Actions clear it before a new search, and mHandlerMsg may swap in a new empty list
	 * when the first page comes back empty.
	 */
	public ArrayList<FoodNuomi> dataList = null;
	private  PullToRefreshListView mListView;
	private ListViewAdapter mListViewAdapter;
	private  MyQuery mQuery;
	private LinearLayout layoutStatusType;
	private ImageLoader mImageLoader;
	private FoodActivity _context;
	private MapManager mapManager;
	private static String nuomiApiKey = "YOUR_API_KEY";
	private ArrayList<CategoryType> foodClassData = new ArrayList<CategoryType>();
	private ArrayList<Integer> typeSelect = new ArrayList<Integer>();
	private String cityId = "";
	private String httpArg = "";
	private String cityName = "";
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment. Codes: 0
	 * loads the next page, 1 means categories are ready (build the grid and list, then resolve the
	 * city), 2 refreshes the map, 3 runs the search, 4 is a network failure, and 5 means no city
	 * matched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				onLoading();
				break;
			case 1:
				initTypeView(foodClassData);
				initStatus();
				isFirst = false;
				//获取城市列表及id
				getCity();
				break;
			case 2:
				mapManager.initData();
				break;
			case 3:
				doSearch();
				break;
			case 4:
				_context.dismissDialog();
				MakeToast("网络不给力！");
				break;
			case 5:
				_context.dismissDialog();
				MakeToast("暂时无法获取该城市美食信息！");
				break;
			}
		}
	};
	/**
	 * Ends every page request. It always dismisses the dialog, stops the pull-to-refresh spinner
	 * and posts code 2 so the map is rebuilt from the current data. It does this even when the
	 * request failed.
	 */
	private Handler mHandlerMsg = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_context.dismissDialog();
			switch (msg.what) {
			case 0:
				// An empty result on page 1 replaces the list with a new empty one, so the
				// adapter's getCount sees zero rows. Example: pageIndex 3 with nothing returned
				// only shows the "no more" toast and keeps the rows already loaded.
				if(pageIndex == 1|| dataList == null){
					dataList = new ArrayList<FoodNuomi>();
					MakeToast("暂无信息！");
				} else {
					MakeToast("无更多信息！");
				}
				mListViewAdapter.notifyDataSetChanged();
				break;
			case 1:
				mListViewAdapter.notifyDataSetChanged();
				break;
			case 2:
				MakeToast("网络不给力！");
				break;
			}
			mListView.onRefreshComplete();
			mHandler.sendEmptyMessage(2);
		}
	};
	
	/**
	 * The map manager comes from the hosting activity and is shared with it. The list passed in
	 * becomes dataList directly.
	 */
	public FoodFragment(FoodActivity context, ArrayList<FoodNuomi> foods){
		this.dataList = foods;
		this._context = context;
		this.mapManager = context.mapManager;
	}

	public static FoodFragment newInstance(FoodActivity context, ArrayList<FoodNuomi> foods) {
		FoodFragment foodFragment = new FoodFragment(context, foods);
		return foodFragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View localView = inflater.inflate(R.layout.food_fragment_food, container, false);
		// mQ addresses the fragment's own layout (tabs and panels). mQuery is created on the
		// activity and is later re-pointed at each list row by the adapter.
		mQ = new MyQuery(localView);
		initTableView();
		layoutStatusType = (LinearLayout) localView.findViewById(R.id.ll_layout_leixing);
		mListView = (PullToRefreshListView) localView.findViewById(R.id.pull_refresh_list);
		mQuery = new MyQuery(_context);
		mImageLoader = new ImageLoader(mQuery);
		// The dialog is shown only when a network is available. It is closed by mHandler codes 4
		// and 5, by the empty-city path in initData, or by mHandlerMsg.
		if (NetWork.isNetEnable(_context)) {
			_context.showDialog("");
		}
		mapManager.initView();
		mQ.id(R.id.iv_grade).visibility(View.GONE);
		mQ.id(R.id.iv_price).visibility(View.GONE);
		mQ.id(R.id.iv_distance).visibility(View.GONE);
		// 拦截筛选面板上的点击
		mQ.id(R.id.layout_status4).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		// Starts the load chain. Everything else (tab listeners, the adapter, the city lookup and
		// the first search) waits for code 1 from this thread.
		initCategories();
		return localView;
	}

	/**
	 * Prefixes every entry with '&' in the map's iteration order and does no URL encoding. For
	 * example, {a=1, b=2} yields "&a=1&b=2".
	 */
	public static String getQueryString(String appKey, String secret,
			Map<String, String> paramMap) {
		StringBuilder stringBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			stringBuilder.append('&').append(entry.getKey()).append('=')
					.append(entry.getValue());
		}
		String queryString = stringBuilder.toString();
		return queryString;
	}

	/**
	 * @param httpUrl
	 *            :请求接口
	 * @param httpArg
	 *            :参数
	 * @return 返回结果
	 */
	public String request(String httpUrl, String httpArg) {
		BufferedReader reader = null;
		String result = null;
		StringBuffer sbf = new StringBuffer();
		// "?" is added even when httpArg is empty, so the category and city calls request a URL
		// that ends in "?".
		httpUrl = httpUrl + "?" + httpArg;
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			// 填入apikey到HTTP header
			connection.setRequestProperty("apikey", nuomiApiKey);
			connection.connect();
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strRead = reader.readLine();
			while (strRead != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
				strRead = reader.readLine();
			}
			reader.close();
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取二次分类
	 */
	public void initCategories(){
		new Thread(){
			public void run() {
				
				JSONObject categoriesObj = null;
				try {
					String result = request(categoriesUrl, "");
					// A null result makes the JSONObject constructor throw, and the catch handles
					// that case the same way as a failed request.
					categoriesObj = new JSONObject(result);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(4);
				}
				
				if (categoriesObj != null) {
					if(categoriesObj.optString("msg").equals("success")){
						String categories = categoriesObj.optString("categories");
						try {
							JSONArray arr = new JSONArray(categories);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								// Only the subcategories of the entry whose cat_name is 美食 are
								// collected, in response order. That order fixes grid positions:
								// subcategory i sits in cell i+1, after the "全部" cell.
								if ("美食".equalsIgnoreCase(obj.optString("cat_name"))) {
									JSONArray arr1 = new JSONArray(obj.optString("subcategories"));
									for (int j = 0; j < arr1.length(); j++) {
										String subcat_name = arr1.optJSONObject(j).optString("subcat_name");
										String subcat_id = arr1.optJSONObject(j).optString("subcat_id");
										CategoryType categoryType = new CategoryType();
										categoryType.setSubcat_name(subcat_name);
										categoryType.setSubcat_id(subcat_id);
										foodClassData.add(categoryType);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(4);
						}
						// Code 1 is also sent after a parse failure midway through, so the grid is
						// built from whatever subcategories were collected before the error.
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				} else {
					mHandler.sendEmptyMessage(4);
				}
			};
		}.start();
	}

	/**
	 * 获取美食列表
	 */
	public void initData() {
		StringBuilder sb = new StringBuilder();
		String separator = "&";
		// cityId stays empty until getCity finds a match. A search before that only shows the
		// toast and sends no request.
		if (cityId.equals("")) {
			_context.dismissDialog();
			MakeToast("暂时无法获取该城市美食信息！");
		} else {
			sb.append("city_id=").append(cityId).append(separator);
			sb.append("cat_ids=326").append(separator);// 美食
			if(!category.equals("")){
				sb.append("subcat_ids=").append(category).append(separator);// 美食子类
			}
			// The coordinate is written longitude first, then latitude, separated by a comma.
			sb.append("location=").append(KApplication.baiduMeiSiCurrentCoordinate.getdLongitude()).append(",").append(KApplication.baiduMeiSiCurrentCoordinate.getdLatitude()).append(separator);
			// Tab 0 sends sort=1, tab 1 sends sort=8 and tab 2 sends sort=5. Example of a full
			// query: city_id=X&cat_ids=326&location=lng,lat&sort=1&page=1&page_size=10.
			if(currentIndex == 0){
				sb.append("sort=1").append(separator);
			} else if (currentIndex == 1) {
				sb.append("sort=8").append(separator);
			} else if (currentIndex == 2) {
				sb.append("sort=5").append(separator);
			}
			
			// A keyword is sent only while keyFlag is set. setTabView clears both key and keyFlag,
			// so switching tabs drops the search term.
			if(!key.equals("") && keyFlag){
				try {
					String urlKey = URLEncoder.encode(key,"UTF-8");
					sb.append("keyword=").append(urlKey).append(separator);
				} catch (Exception e) {
				}
			}
			sb.append("page=").append(pageIndex).append(separator);
			sb.append("page_size=").append(pageSize);
			httpArg = sb.toString();
			// Captured before the thread starts. The runnable below compares it with requestCount
			// to tell whether a newer request has begun since.
			final int request = ++requestCount;
			
			new Thread() {
				public void run() {
					JSONObject shopsObj = null;
					try {
						String result = request(httpUrl, httpArg);
						shopsObj = new JSONObject(result);
					} catch (Exception e) {
					}
					if (shopsObj != null) {
						String msg = shopsObj.optString("msg");
						if (msg != null && msg.equals("success")) {
							try {
								String data = shopsObj.optString("data");
								JSONObject ob = new JSONObject(data);
								String shops = ob.optString("shops");
								final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
								// Only fields marked with Gson's @Expose are read from the shops
								// array.
								List<FoodNuomi> list = gson.fromJson(shops, new TypeToken<List<FoodNuomi>>() {}.getType());
								if(list != null && list.size() > 0){
									for (FoodNuomi obj : list) {
										// The JSON snapshot is taken before getDetails runs. It
										// reflects the shop as parsed from the list, not the
										// address and phone filled in afterwards.
										String temp = gson.toJson(obj);
										obj.setJson_str(temp);
										// Blocks this worker thread with one extra request per
										// shop. A page of 10 shops therefore costs 11 requests
										// before any row appears.
										getDetails(obj);
									}
									// The page is added on the main thread, and only while no
									// newer request has started, so a tab or filter changed
									// meanwhile gets no rows of the old one.
									mHandlerMsg.post(new Runnable() {
										public void run() {
											if (request == requestCount) {
												dataList.addAll(list);
												pageIndex++;
											}
										}
									});
								}
							} catch (Exception e) {
								// A parse failure sends 0 and then also the 1 below, so the
								// empty-page handling runs before a plain redraw.
								mHandlerMsg.sendEmptyMessage(0);
							}
						} else {
							mHandlerMsg.sendEmptyMessage(0);
						}
						// This goes to the same handler as the runnable posted above and is queued
						// after it, so the adapter is notified only after the rows were appended.
						mHandlerMsg.sendEmptyMessage(1);
					} else {
						// A null shopsObj means the request or its JSON parse failed, which is
						// reported as a network failure.
						mHandlerMsg.sendEmptyMessage(2);
					}
				};
			}.start();
		}
	}
	
	/**
	 * 获取城市列表
	 */
	private void getCity (){
		new Thread(){
			public void run() {
				
				JSONObject citysObj = null;
				try {
					String result = request(httpCity, "");
					citysObj = new JSONObject(result);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(4);
				}
				
				// An empty cityName falls back to the application-wide city. setCity can override
				// that before the next lookup.
				if(cityName.equals("")){
					cityName = KApplication.city;
				}
				if (citysObj != null) {
					if(citysObj.optString("msg").equals("success")){
						String citys = citysObj.optString("cities");
						boolean find = false;
						try {
							JSONArray arr = new JSONArray(citys);
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.optJSONObject(i);
								// The first entry wins when short_name equals the name ignoring
								// case, or when city_name contains the name. For example, a name
								// shorter than a full city name still matches that full name.
								if (cityName.equalsIgnoreCase(obj.optString("short_name")) || obj.optString("city_name").contains(cityName)) {
									cityId = obj.optString("city_id");
									find = true;
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(4);
						}
						// cityId is not cleared before the loop, so find is checked too. A failed
						// lookup after an earlier success still reports code 5 instead of silently
						// reusing the old id.
						if(cityId.equals("") || !find){
							mHandler.sendEmptyMessage(5);
						} else {
							mHandler.sendEmptyMessage(3);
						}
						
					} else {
						mHandler.sendEmptyMessage(4);
					}
				} else {
					mHandler.sendEmptyMessage(4);
				}
			};
		}.start();
	}
	
	/**
	 * 获取详细信息
	 */
	private void getDetails (FoodNuomi foodNuomi){
		String httpUrl = "http://apis.baidu.com/baidunuomi/openapi/shopinfo";
		String httpArg = "shop_id="+foodNuomi.getShop_id();
		JSONObject citysObj = null;
		try {
			String result = request(httpUrl, httpArg);
			citysObj = new JSONObject(result);
		} catch (Exception e) {
		}
		
		if (citysObj != null) {
			if(citysObj.optString("msg").equals("success")){
				String shop = citysObj.optString("shop");
				try {
					JSONObject jo = new JSONObject(shop);
					// getString throws when a key is missing. A missing address therefore also
					// skips the phone.
					foodNuomi.setAddress(jo.getString("address"));
					foodNuomi.setPhone(jo.getString("phone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** [中间部分:初始化tab选项Title] **********/
	private void initTableView() {
		mQ.id(R.id.rl_tab5).visibility(View.GONE);
		mQ.id(R.id.tab2_text).text("评分");
	}

	/** [中间部分:初始化特色类别] **********/
	private void initTypeView(ArrayList<CategoryType> names) {

		//计算初始化类别条件
		//2次筛选框
		if (names != null) {
			// The extra cell is "全部". Example: 7 subcategories give count 8; 8 % 3 is 2, so row =
			// 8/3 + 1 = 3 rows and 9 cells, and cell 8 is left blank. With no subcategories, count
			// is 1, which gives one row holding "全部" and two blank cells.
			int count = names.size() + 1;
			int row = 0;
			
			//计算行数
			if (count % 3 == 0) {
				row = (int) Math.floor(count / 3);
			} else {
				row = (int) Math.floor(count / 3) + 1;
			}

			for (int r = 0; r < row; r++) {
				LinearLayout rowAreaLayout = new LinearLayout(_context);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) getResources().getDimension(R.dimen.scenic_spot_height));
				layoutParams.setMargins(0, 6, 0, 0);
				rowAreaLayout.setGravity(Gravity.CENTER);
				rowAreaLayout.setLayoutParams(layoutParams);

				int lines = 0;
				while (lines < 3) {
					TextView areaTextView = new TextView(_context);
					LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
							0, (int) getResources().getDimension(R.dimen.scenic_spot_height), 1.0f);

					if (lines == 1) {
						textParams.setMargins(4, 0, 4, 0);
					} else if (lines == 0) {
						textParams.setMargins(0, 0, 8, 0);
					} else {
						textParams.setMargins(8, 0, 0, 0);
					}
					areaTextView.setGravity(Gravity.CENTER);
					areaTextView.setTextColor(getResources().getColor(R.color.spot_text));
					areaTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					areaTextView.setLayoutParams(textParams);
					// A cell's index is r*3+lines. Cell 0 is "全部" and starts selected; cell i > 0
					// shows names.get(i-1) and gets this fragment as its click listener.
					if (r * 3 + lines < count) {
						if(r == 0 && lines == 0){
							areaTextView.setText("全部");
							areaTextView.setTextColor(getResources().getColor(R.color.white));
							areaTextView.setBackgroundResource(R.drawable.dialog_item_selector);
						}else{
							areaTextView.setText(names.get(r*3+lines-1).getSubcat_name());
						}
						areaTextView.setOnClickListener(this);
					} else {
						areaTextView.setText("");
					}
					rowAreaLayout.addView(areaTextView);
					// Blank cells stay in the row as INVISIBLE so they keep their width and the
					// three columns stay aligned.
					if (r * 3 + lines + 1 > count) {
						areaTextView.setVisibility(View.INVISIBLE);
					}
					lines++;
				}
				layoutStatusType.addView(rowAreaLayout);
			}
		}
	}

	/** [初始化状态] **********/
	private void initStatus() {
		// Must run before any page result arrives, because mHandlerMsg notifies the adapter
		// created here. Only pull-up is enabled, so the pull-down callback stays empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Code 0 reaches onLoading after a one-second delay.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		mListViewAdapter = new ListViewAdapter(_context);
		mListView.getRefreshableView().setAdapter(mListViewAdapter);
		// 设置tab选项触发
		mQ.id(R.id.rl_tab1).clicked(this);
		mQ.id(R.id.rl_tab2).clicked(this);
		mQ.id(R.id.rl_tab3).clicked(this);
		mQ.id(R.id.rl_tab4).clicked(this);
		mQ.id(R.id.rl_city).clicked(this);
		mQ.id(R.id.btn_reset).clicked(this);
		mQ.id(R.id.btn_ok).clicked(this);
		setTabView();
	}

	/** [设置类型/条件满足显示] **********/
	private void setTypeStatus() {

		//获取判断数组
		int count = layoutStatusType.getChildCount();
		//默认只有一项
		category = "";
		if (count > 0) {
			for (int r = 0; r < count; r++) {
				LinearLayout childLayout = (LinearLayout) layoutStatusType.getChildAt(r);
				for (int j = 0; j < childLayout.getChildCount(); j++) {
					TextView childTextView = (TextView) childLayout.getChildAt(j);
					childTextView.setBackgroundResource(R.drawable.dialog_item_normal);
					childTextView.setTextColor(getResources().getColor(R.color.spot_text));
					if (statusTypeIndex == (r * 3 + j)) {
						((TextView) childLayout.getChildAt(j)).setTextColor(getResources()
								.getColor(R.color.white));
						((TextView) childLayout.getChildAt(j))
								.setBackgroundResource(R.drawable.dialog_item_selector);
						if(statusTypeIndex == 0){
							category = "";
						} else {
							category = foodClassData.get(statusTypeIndex-1).getSubcat_id();
						}
					}
				}
			}
		} else {
			// With no grid rows built yet, category has already been cleared above and no cell can
			// be marked.
			type = "";
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Applies the panel's filter. It resets paging and rows, then re-resolves the city, whose
		// success (code 3) runs the search with the category chosen in the grid.
		case R.id.btn_ok:
			// 清空页码，数据
			pageIndex = 1;
			dataList.clear();
			if (NetWork.isNetEnable(_context)) {
				_context.showDialog("");
			}
			getCity();
			isOpenedType = false;
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_button_normal);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.layout_status4).visibility(View.INVISIBLE);

			break;
		case R.id.rl_tab1:
			// Does nothing when the tab is already active. Otherwise setTabView clears the keyword
			// and the sub-category filter before a fresh page-1 search with the new sort.
			if (currentIndex != 0) {
				currentIndex = 0;
				isOpenedSort = true;
				setTabView();
				// 清空页码，数据
				dataList.clear();
				pageIndex = 1;
				if (NetWork.isNetEnable(_context)) {
					_context.showDialog("");
				}
				doSearch();
			}
			break;
		case R.id.rl_tab2:
			if (currentIndex != 1) {
				currentIndex = 1;
				isOpenedScore = true;
				setTabView();
				dataList.clear();
				pageIndex = 1;
				if (NetWork.isNetEnable(_context)) {
					_context.showDialog("");
				}
				doSearch();
			}
			break;
		case R.id.rl_tab3:
			if (currentIndex != 2) {
				currentIndex = 2;
				isOpenedDis = true;
				setTabView();
				dataList.clear();
				pageIndex = 1;
				if (NetWork.isNetEnable(_context)) {
					_context.showDialog("");
				}
				doSearch();
			}
			break;
		case R.id.rl_tab4:
			// Only toggles the filter panel. Choosing a cell in it does not search until btn_ok is
			// pressed.
			if (isOpenedType) {
				mQ.id(R.id.layout_status4).visibility(View.GONE);
				isOpenedType = false;
			} else {
				mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
				isOpenedType = true;
			}
			mQ.id(R.id.tab4_text).textColorId(R.color.menu_first_sel);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
		
			break;
		case R.id.rl_city:
			// Opens the city picker with request code 1002.
			startActivityForResult(new Intent(_context, CityActivity.class), 1002);
			break;
		case R.id.btn_reset:
			mQ.id(R.id.btn_reset).background(R.drawable.dialog_item_selector);
			mQ.id(R.id.btn_ok).background(R.drawable.dialog_button_normal);
			break;
		default:
			// Handles clicks on the grid cells, which are the only other views given this
			// listener. Blank cells are ignored, and re-selecting the current cell returns early
			// without repainting.
			if (view instanceof TextView) {
				String name = ((TextView) view).getText().toString();
				if (null == name || name.trim().equals(""))
					return;
				if(name.equals("全部")){
					if (statusTypeIndex == 0) {
						return;
					}
					statusTypeIndex = 0;
					typeSelect.add(statusTypeIndex);
					setTypeStatus();
				} else {
					// Matching by displayed name means that, if two subcategories share a name,
					// only the first one can be selected.
					for (int i = 0; i < foodClassData.size(); i++) {
						if (name.equals(foodClassData.get(i).getSubcat_name())) {
							if (statusTypeIndex == i + 1) {
								break;
							}
							statusTypeIndex = i + 1;
							typeSelect.add(statusTypeIndex);
							setTypeStatus();
							break;
						}
					}
				}
			}
			break;
		}

	}

	/**
	 * Every search path goes through here, so initData reads the current tab, category, key and
	 * pageIndex at the moment of the call.
	 */
	private void doSearch() {
		initData();
	}

	@Override
	public void onKeySearch(String key) {
		this.key = key;
		if(!this.key.equals("")){
			if (NetWork.isNetEnable(_context)) {
				_context.showDialog("");
			}
			dataList.clear();
			pageIndex = 1;
			doSearch();
		}
	}

	@Override
	public void onLoading() {
		//展示数据
		if (pageIndex > pageSize) { //已到最后一页
			_context.MakeToast(getString(R.string.up_to_end));
			mListView.onRefreshComplete();
		} else {
			if (NetWork.isNetEnable(_context)) {
				_context.showDialog("");
			}
			initData();
		}
	}

	/** [设置Title显示] **********/
	private void setTabView() {
		keyFlag = false;
		// 清空条件
		order = 0;
		type = "";
		// 下次进入则不显示上次刷选条件
		key = "";
		page = 1;
		statusSortIndex = 0;
		statusTypeIndex = 0;
		setTypeStatus();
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
		mQ.id(R.id.iv_grade).visibility(View.GONE);
		mQ.id(R.id.iv_price).visibility(View.GONE);
		mQ.id(R.id.iv_distance).visibility(View.GONE);
		mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan_normal);
		//当前选中的选项卡
		switch (currentIndex) {
		case 0:
			mQ.id(R.id.tab1_text).textColorId(R.color.head_bg_color);

			mQ.id(R.id.tab1_line).visibility(View.VISIBLE);
			if (isFirstLogin) {
				isFirstLogin = false;
			}
			break;
		case 1:
			mQ.id(R.id.tab2_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab2_line).visibility(View.VISIBLE);
			break;
		case 2:
			mQ.id(R.id.tab3_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab3_line).visibility(View.VISIBLE);
			break;
		case 3:
			mQ.id(R.id.tab4_text).textColorId(R.color.head_bg_color);
			mQ.id(R.id.tab4_line).visibility(View.VISIBLE);
			mQ.id(R.id.layout_status4).visibility(View.VISIBLE);
			mQ.id(R.id.iv_sx).background(R.drawable.icon_shaixuan);
			break;

		}
	}

	/**
	 * Takes effect on the next getCity call, which happens on btn_ok or at startup. An empty name
	 * falls back to the application city.
	 */
	public void setCity (String cityName){
		this.cityName = cityName;
	}
	
	/***
	 * 美食列表的自定义适配器.
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {

		private Context mContext;

		// 构造函数
		public ListViewAdapter(Context context) {
			this.mContext = context;
		}

		// 主要目的是得到数组的大小
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FoodNuomi food = dataList.get(position);
			View rowView = convertView;
			if (rowView == null) {
				rowView = LayoutInflater.from(mContext).inflate(R.layout.listitem_food_nuomi, parent, false);
			}
			// mQuery is shared across rows and re-pointed at this row's views before each field is
			// set.
			mQuery.recycle(rowView);
			mQuery.id(R.id.tv_name).text(food.getShop_name());
			// Only the first deal supplies the image and intro text. Without deals, the row shows
			// the default image, an empty intro and no deal badge.
			if(food.getDeals().size() > 0){
				if(!TextUtils.isEmpty(((FoodDealsNuomi) food.getDeals().get(0)).getImage())){
					mImageLoader.setImageViewUrl(mQuery.id(R.id.iv_image),((FoodDealsNuomi) food.getDeals().get(0)).getImage(),R.drawable.icon_zhijiao);
				} else {
					mImageLoader.setImageViewUrl(mQuery.id(R.id.iv_image),null,R.drawable.icon_zhijiao);
				}
				mQuery.id(R.id.tv_intro).text(((FoodDealsNuomi) food.getDeals().get(0)).getDescription());
			} else {
				mImageLoader.setImageViewUrl(mQuery.id(R.id.iv_image),null,R.drawable.icon_zhijiao);
				mQuery.id(R.id.tv_intro).text("");
			}
			
			if(food.getDeals().size() > 0){
				mQuery.id(R.id.iv_tuan).visibility(View.VISIBLE);
			} else {
				mQuery.id(R.id.iv_tuan).visibility(View.GONE);
			}
			mQuery.id(R.id.tv_phone).text(food.getPhone());
			mQuery.id(R.id.tv_position).text(food.getAddress());
			// For example, 0 or less shows "暂无法获取", 1234 becomes "1.2km" through the "#.0"
			// pattern, and 999.7 is truncated to "999m".
			float distance = food.getDistance();
			DecimalFormat df=new DecimalFormat("#.0");
			if(distance <= 0){
				mQuery.id(R.id.tv_distance).text("暂无法获取");
			}else if(distance >= 1000){
				mQuery.id(R.id.tv_distance).text(df.format(distance/1000)+"km");
			} else {
				mQuery.id(R.id.tv_distance).text((int) distance+"m");
			}
			rowView.setTag(food);
			rowView.setOnClickListener(onClickListener);
			return rowView;
		}
		
		 // 添加点击监听 
	    private View.OnClickListener onClickListener = new View.OnClickListener() { 
	        public void onClick(View v) { 
	        	// Opens the details screen only when the clicked view has the id commodity. The
	        	// shop is passed from the row tag set in getView.
	        	switch (v.getId()) {
	        		case R.id.commodity:
	    	        	startActivity(new Intent(mContext, FoodDetailsActivity.class).putExtra("Foods", (FoodNuomi)v.getTag()));
					break;
	        		default:
					break;
					}
	          } 
	    }; 
	}

}
