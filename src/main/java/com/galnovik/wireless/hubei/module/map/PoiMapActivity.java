/*
 * Shows a Baidu map of points of interest around either the device location or a scenic area
 * passed in the intent, filtered by category tab, radius and search text. A location fix or a user
 * action calls doSearch, which opens a dialog and starts two tasks: the database filter runs on
 * the main thread and the food fetch runs against a web API on one worker thread. Each task ends
 * with message 1 to mHandler, which dismisses the dialog and redraws markers through initPoi. The
 * per-category lists, markList and the searching and changeFlag flags are state shared by these
 * steps. Tapping a marker opens a popup whose text opens a detail screen and whose route icon
 * starts navigation.
 */
package com.galnovik.wireless.hubei.module.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.tour.R;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.FoodNuomi;
import com.galnovik.wireless.hubei.entity.GPSPoint;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.MarkBean;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.mainpage.entertainment.JYEntertainmentDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.ShopDetailsActivity;
import com.galnovik.wireless.hubei.util.GPSUtil;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click handler for the back button, the tab menu toggle and the nine tab rows set up in
 * initView.
 */
public class PoiMapActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Coordinates and name of the scenic area from the intent when type is 1; otherwise they stay
	 * 0. A 0 in either makes initView stop early.
	 */
	private float latitude = 0;// 纬度
	private float longitude = 0;// 经度
	private String name = "";
	private SceneArea mSceneArea = null;
	/**
	 * Set by the first tab or menu click, radius change or text edit, and never reset, so from
	 * then on initPoi clears the map before every redraw.
	 */
	private boolean changeFlag = false;
	
	BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * One marker icon per category, as initPoi uses them: scenic (bdJQ), hotel (bdJD),
	 * entertainment (bdYL), shopping (bdGW), food (bdMS), service (bdFW), parking (bdTCC) and
	 * toilets (bdCS).
	 */
	BitmapDescriptor bdJQ = BitmapDescriptorFactory.fromResource(R.drawable.icon_jq);
	BitmapDescriptor bdJD = BitmapDescriptorFactory.fromResource(R.drawable.icon_jd);
	BitmapDescriptor bdYL = BitmapDescriptorFactory.fromResource(R.drawable.icon_yl);
	BitmapDescriptor bdGW = BitmapDescriptorFactory.fromResource(R.drawable.icon_gw);
	BitmapDescriptor bdMS = BitmapDescriptorFactory.fromResource(R.drawable.icon_cy);
	BitmapDescriptor bdFW = BitmapDescriptorFactory.fromResource(R.drawable.icon_fw);
	BitmapDescriptor bdTCC = BitmapDescriptorFactory.fromResource(R.drawable.icon_tcc);
	BitmapDescriptor bdCS = BitmapDescriptorFactory.fromResource(R.drawable.icon_cs);
	
	/**
	 * One entry per drawn marker, holding the marker, coordinate, name, key and source object. The
	 * marker tap handler finds the tapped marker here by equality, so this list must be cleared
	 * whenever the map overlays are.
	 */
	private ArrayList<MarkBean> markList = new ArrayList<MarkBean>();
	private boolean showMenu = false;
	/**
	 * Tab numbers as setTabStatus labels them: 0 all, 1 scenic areas, 2 food, 3 hotels, 4
	 * shopping, 5 entertainment, 6 service, 7 parking, 8 toilets. The start value 1 shows scenic
	 * areas only.
	 */
	private int curTabIndex = 1;		// 当前选中tab
	
	/**
	 * Radius values compared in initData with the truncated result of GPSUtil.distance; initBottom
	 * picks one of them from distanceIndex.
	 */
	private final int DISTANCE_KM_3 = 3000;
	private final int DISTANCE_KM_5 = 5000;
	private final int DISTANCE_KM_10 = 10000;
	
	/**
	 * Matches distanceIndex 0, the radius initBottom applies at start.
	 */
	private int distance = DISTANCE_KM_3;

	private ArrayList<Object> alist = null;
	/**
	 * Filtered lists that hold only the entries within the radius of currentPoint; initPoi draws
	 * from these, and the food list is filled by mHandlerMsg instead of initData.
	 */
	private ArrayList<SceneArea> sceneAreaList = new ArrayList<SceneArea>();		// 景区列表
	private ArrayList<Hotel> hotelList = new ArrayList<Hotel>();					// 酒店列表
	private ArrayList<Shop> shops_yl = new ArrayList<Shop>();						// 娱乐列表
	private ArrayList<FoodNuomi> shops_ms = new ArrayList<FoodNuomi>();						// 美食列表
	private ArrayList<Shop> shops_gw = new ArrayList<Shop>();						// 购物列表
	private ArrayList<VillageTour> villageTourList = new ArrayList<VillageTour>();		// 服务设施列表
	private ArrayList<VillageTour> villageTourList_tcc = new ArrayList<VillageTour>();		// 停车场列表
	private ArrayList<VillageTour> villageTourList_cs = new ArrayList<VillageTour>();		// 厕所列表
	

	/**
	 * Full database results for each category, refreshed by initData and then filtered into the
	 * lists above.
	 */
	ArrayList<SceneArea> sceneAreaList_all = new ArrayList<SceneArea>();		// 景区列表(全部)
	ArrayList<Hotel> hotelList_all = new ArrayList<Hotel>();					// 酒店列表(全部)
	ArrayList<Shop> shops_ms_i = new ArrayList<Shop>();						// 美食列表(全部)
	ArrayList<Shop> shops_gw_i = new ArrayList<Shop>();						// 购物列表(全部)
	ArrayList<Shop> shops_yl_i = new ArrayList<Shop>();						// 娱乐列表(全部)
	ArrayList<VillageTour> villageTourList_i = new ArrayList<VillageTour>();	// 服务设施列表(全部)
	ArrayList<VillageTour> villageTourList_tcc_i = new ArrayList<VillageTour>();	// 停车场列表(全部)
	ArrayList<VillageTour> villageTourList_cs_i = new ArrayList<VillageTour>();	// 厕所列表(全部)

	/**
	 * Text of the shared marker popup; each marker tap sets its text and its click target.
	 */
	private TextView popText = null;
	
	MapView mMapView = null;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String appKey="YOUR_APP_KEY";
	private String secret = "YOUR_APP_SECRET";
	private String dataUrl = "";
	private String classUrl = "";
	private SearchRunnable mSearchRunnable = new SearchRunnable(); 
	Map<String,String> paramMap = new HashMap<String, String>();
	/**
	 * Search text with single quotes removed, passed to every database query in initData.
	 */
	private String key = "";
	/**
	 * The default nuomiCityId is used whenever the city lookup in initFoodData finds no match.
	 */
	private int type = 0;//0：普通行进入（所有数据），1：周边点开时（定位在景区，显示附近数据）
	private GPSPoint poi;
	/**
	 * Whatever the outcome (0 for no data, 2 for a network failure, 1 for success), this handler
	 * always forwards message 1. That closes the dialog and redraws the markers, with an empty
	 * food list if the fetch failed. The food list is filled here, on the main thread that draws
	 * it, from the list the fetch sends along.
	 */
	private Handler mHandlerMsg = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			shops_ms.clear();
			if (msg.obj != null) {
				shops_ms.addAll((ArrayList<FoodNuomi>) msg.obj);
			}
			switch (msg.what) {
			case 0:
				MakeToast("暂无信息！");
				break;
			case 2:
				MakeToast("网络不给力！");
				break;

			default:
				break;
			}
			mHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * Main-thread handler. Message 0 arrives 500 ms after a location fix and starts a search.
	 * Message 1 arrives after each search step; it closes the dialog and draws the markers for
	 * whatever tab is current when it is handled.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MakeToast("定位成功");
				doSearch();
				break;
			case 1:
				dismissDialog();
				initPoi(curTabIndex);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * True from the start of initData until initPoi finishes drawing; while it is set, initData
	 * changes nothing.
	 */
	private boolean searching = false;
	/**
	 * City id sent with the food search. The first match from the city list replaces it, and the
	 * field keeps that value across fetches, so a failed lookup reuses the last match or this
	 * starting value.
	 */
	private String nuomiCityId = "400010000";
	private EditText searchText;
	/**
	 * 0, 1 or 2 for the three radius buttons; initBottom turns it into distance and a zoom level.
	 */
	private int distanceIndex = 0;
	/**
	 * 导航成功标记
	 */
	private boolean mIsEngineInitSuccess = false;
	/**
	 * 导航监听器
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
		}
	};

	/**
	 * Runs on the executor thread and makes blocking network calls one after another: one
	 * city-list request, one shop search, then one detail request per shop returned. The city is
	 * matched against KApplication.city and the search is centred on
	 * KApplication.baiduMeiSiCurrentCoordinate. The outcome reaches the main thread only as a
	 * message to mHandlerMsg.
	 */
	public void initFoodData(){
		ArrayList<FoodNuomi> found = new ArrayList<FoodNuomi>();
		// 获取城市列表
		String httpCity = "http://apis.baidu.com/baidunuomi/openapi/cities";
		String result = null;
		JSONObject citysObj = null;
		try {
			// request returns null on any failure, and new JSONObject(null) then throws. The
			// exception leaves citysObj null, so the default nuomiCityId is used.
			result = request(httpCity, "");
			citysObj = new JSONObject(result);
		} catch (Exception e) {
		}
		
		if(null != citysObj){
			String msg = citysObj.optString("msg");
			if(msg.equals("success")){
				String citys = citysObj.optString("cities");
				try {
					JSONArray arr = new JSONArray(citys);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.optJSONObject(i);
						// The first city whose short_name equals the app city ignoring case, or
						// whose city_name contains it, wins; the loop then stops.
						if(KApplication.city.equalsIgnoreCase(obj.optString("short_name")) || obj.optString("city_name").contains(KApplication.city)){
							// 获取当前城市ID
							nuomiCityId = obj.optString("city_id");
							break;
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		String httpUrl = "http://apis.baidu.com/baidunuomi/openapi/searchshops";
		String sqlit = "&";
		StringBuilder sb = new StringBuilder();
		// Builds a query such as
		// city_id=400010000&cat_ids=326&location=114.3,30.5&radius=5000&sort=1&page=1&page_size=10,
		// with longitude before latitude in location.
		sb.append("city_id=").append(nuomiCityId).append(sqlit);
		sb.append("cat_ids=326").append(sqlit);
		sb.append("location=").append(KApplication.baiduMeiSiCurrentCoordinate.getdLongitude()).append(",")
		.append(KApplication.baiduMeiSiCurrentCoordinate.getdLatitude()).append(sqlit);
		sb.append("radius=5000").append(sqlit);
		sb.append("sort=1").append(sqlit);
		sb.append("page=1").append(sqlit);
		sb.append("page_size=10");
		
		String httpArg = sb.toString();
				
		result = null;
		JSONObject resultObj = null;
		try {
			result = request(httpUrl, httpArg);
			resultObj = new JSONObject(result);
		} catch (Exception e) {
		}
		
		// A null object means the request or its parse failed and becomes message 2. A reply whose
		// msg is not success, or whose shop list cannot be parsed, becomes message 0.
		if(null != resultObj){
			String msg = resultObj.optString("msg");
			if(null != msg && msg.equals("success")){
				try {
					String data = resultObj.optString("data");
					JSONObject jo = new JSONObject(data);
					String shops = jo.optString("shops");
					// Only fields marked with the Expose annotation are read and written. json_str
					// is taken before getDetails runs, so it lacks the address and phone that
					// getDetails sets afterwards.
					Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
					List<FoodNuomi> list = gson.fromJson(shops,
							new TypeToken< List<FoodNuomi> >() {}.getType());
					if(null != list && list.size() > 0){
						for (FoodNuomi obj : list) {
							String temp = gson.toJson(obj);
							obj.setJson_str(temp);
							getDetails(obj);
							// Results are collected here and handed to the main thread with the message.
							found.add(obj);
						}
					}
					// An empty or missing shop list still sends message 1 with an empty list,
					// which removes the old food markers on the next draw.
					mHandlerMsg.obtainMessage(1, found).sendToTarget();
				} catch (Exception e) {
					mHandlerMsg.sendEmptyMessage(0);
				}
			}else{
				mHandlerMsg.sendEmptyMessage(0);
			}
		}else{
			mHandlerMsg.sendEmptyMessage(2);
		}
	} 
	
	/**
	 * Fills the address and phone of one shop from the shop-info endpoint; on any failure the shop
	 * keeps what the search gave it. getString throws when a field is missing, so a missing
	 * address also leaves the phone unset.
	 */
	private void getDetails(FoodNuomi foodNuomi) {
		String httpUrl = "http://apis.baidu.com/baidunuomi/openapi/shopinfo";
		String httpArg = "shop_id="+foodNuomi.getShop_id();
		String result = null;
		JSONObject citysObj = null;
		try {
			result = request(httpUrl, httpArg);
			citysObj = new JSONObject(result);
		} catch (Exception e) {
		}
		
		if(null != citysObj){
			String msg = citysObj.optString("msg");
			if(msg.equals("success")){
				String shop = citysObj.optString("shop");
				try {
					JSONObject jo = new JSONObject(shop);
					foodNuomi.setAddress(jo.getString("address"));
					foodNuomi.setPhone(jo.getString("phone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 美食接口	
	 * @param httpUrl :请求接口
	 * @param httpArg :参数
	 * @return 返回结果
	 */
	public String request(String httpUrl, String httpArg) {
		String result = null;
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();

		// httpArg is appended after the question mark as given, with no encoding, so it must
		// already be a query string; an empty argument gives a URL ending in a question mark.
		String s = httpUrl + "?" + httpArg;
		String nuomiApiKey = "YOUR_NUOMI_API_KEY";

		try {
			URL url = new URL(s);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			// The key travels in an apikey request header, not in the query.
			connection.setRequestProperty("apikey", nuomiApiKey);
			connection.connect();
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strRead;
			// Each line read is followed by a carriage return and line feed, so a non-null result
			// always ends with one.
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
			}
			reader.close();
			result = sbf.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Root of external storage, or null when it is not mounted; the navigation engine receives
	 * whichever comes back.
	 */
	private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

	/**
	 * The navigation engine is started before the layout is set. Its success only sets
	 * mIsEngineInitSuccess through the listener, and the auth callback shows nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化导航SDK引擎
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {

			@Override
			public void onAuthResult(int status, String msg) {
				if (0 != status) {
					String str = "key校验失败, " + msg;
				}
			}
		});
		setContentView(R.layout.poi_map_view);
		
		initView();
		
	}

  
	
	/**
	 * Sets up the radius buttons, search box, popup view, map, location client, tab rows and
	 * marker taps, in that order. The type 1 branch can return before the location client and the
	 * later listeners are set.
	 */
	private void initView() {
		mQ.id(R.id.iv_three).clicked(bottomListener);
		mQ.id(R.id.iv_five).clicked(bottomListener);
		mQ.id(R.id.iv_ten).clicked(bottomListener);
		
		mQ.id(R.id.fl_left).visibility(View.VISIBLE).clicked(this);
		mQ.id(R.id.NavigateTitle).text("周边");
		
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		alist = new ArrayList<Object>();
		searchText = (EditText) findViewById(R.id.et_search);
		searchText.addTextChangedListener(mTextWatcher);
		searchText.setOnKeyListener(mOnKeyListener);
		// Gives focus to the tab label rather than the search box.
		mQ.id(R.id.tv_right).getTextView().requestFocus();
		// 泡泡
		view = LayoutInflater.from(this).inflate(R.layout.popview, null);
		popText = (TextView) view.findViewById(R.id.poptext);
		guideImg = (ImageView) view.findViewById(R.id.route);
		
		mMapView = (MapView) findViewById(R.id.baidu_map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		
		type = getIntent().getIntExtra("type", 0);
		if(type == 1){		// 周边中点开
			mSceneArea= (SceneArea) getIntent().getSerializableExtra("Scenic");
			latitude = mSceneArea.getLatitude();
			longitude = mSceneArea.getLongitude();
			name = mSceneArea.getName();
			currentPoint = new GPSPoint(latitude, longitude, 2);
			// A zero coordinate is treated as missing. After the toast, returning here skips
			// everything below: the map is not centred, the location client is not started, and no
			// tab, marker-tap or radius listener is set.
			if(latitude == 0 || longitude == 0){
				MakeToast("经纬度信息有误！");
				return;
			}
			LatLng p = new LatLng(latitude, longitude);
			MarkBean mb = new MarkBean();
			mb.setCoord(p);
			mb.setName(name);
			OverlayOptions ooA = new MarkerOptions().position(p).icon(bdJQ)
					.zIndex(9).draggable(true);
			Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
			mb.setMarker(jqMarker);
			mb.setKey("scenic");
			mb.setObj(mSceneArea);
			markList.add(mb);
			// The area becomes the app-wide current coordinate, longitude first; the centring
			// below and startNavi read it, and location fixes leave it alone in this mode.
			KApplication.baiduCurrentCoordinate = new Coordinate(longitude, latitude);
			// Searches at once, because location fixes do not start searches when type is 1.
			doSearch();
		}
		
		// Centres on the shared current coordinate at zoom 16, the same zoom initBottom gives the
		// 3000 radius.
		LatLng coord = new LatLng(KApplication.baiduCurrentCoordinate.getdLatitude(), KApplication.baiduCurrentCoordinate.getdLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(coord);
		MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.setMapStatus(u2);
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();

		mQ.id(R.id.rl_right).clicked(this);
		mQ.id(R.id.rl_all).clicked(this);
		mQ.id(R.id.rl_jq).clicked(this);
		mQ.id(R.id.rl_jd).clicked(this);
		mQ.id(R.id.rl_ms).clicked(this);
		mQ.id(R.id.rl_yl).clicked(this);
		mQ.id(R.id.rl_gw).clicked(this);
		mQ.id(R.id.rl_fw).clicked(this);
		mQ.id(R.id.rl_tcc).clicked(this);
		mQ.id(R.id.rl_cs).clicked(this);
		
		// Finds the tapped marker in markList, fills the popup, shows it as an info window at y
		// offset -80 from the marker, and centres the map on the marker's coordinate.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				for (int i = 0; i < markList.size(); i++) {
					if (markList.get(i).getMarker().equals(marker)){
						// The index is copied into a final local so the two listeners created
						// below can capture it; they read markList only when clicked.
						final int index = i;
						popText.setText("\t\t\t"+markList.get(i).getName()+"\t\t\t");
						popText.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent();
								Lg.e("ee", "key: "+markList.get(index).getKey());
								// Keys are tested with contains, in this order. The service,
								// parking and toilet keys (fw, tcc, cs) match none, so tapping
								// their popup text returns without opening anything.
								if(markList.get(index).getKey().contains("scenic")){
									intent.putExtra("Scenic", ((SceneArea)markList.get(index).getObj()));
									intent.setClass(PoiMapActivity.this, ScenicDetailsActivity.class);
								}else if(markList.get(index).getKey().contains("yl")){
									intent.putExtra("Shop", ((Shop)markList.get(index).getObj()));
									intent.setClass(PoiMapActivity.this, JYEntertainmentDetailsActivity.class);
								}else if(markList.get(index).getKey().contains("food")){
									intent.putExtra("Foods", ((FoodNuomi)markList.get(index).getObj()));
									intent.setClass(PoiMapActivity.this, FoodDetailsActivity.class);
								}
								else if(markList.get(index).getKey().contains("hotel")){
									intent.putExtra("Hotel", ((Hotel)markList.get(index).getObj()));
									intent.setClass(PoiMapActivity.this, HotelDetailsActivity.class);
								}
								else if(markList.get(index).getKey().contains("shop")){
									intent.putExtra("Shop", ((Shop)markList.get(index).getObj()));
									// The shopping detail screen gets an extra type of 1; the
									// entertainment screen above gets the same Shop extra without
									// it.
									intent.putExtra("type", 1);
									intent.setClass(PoiMapActivity.this, ShopDetailsActivity.class);
								}else{
									return;
								}
								startActivity(intent);
							}
						});
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(view, ll, -80);
						mBaiduMap.showInfoWindow(mInfoWindow);
						MapStatusUpdate u = MapStatusUpdateFactory
								.newLatLng(markList.get(i).getCoord());
						mBaiduMap.setMapStatus(u);
						
						// The route icon starts navigation from the shared current coordinate to
						// this marker.
						guideImg.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								startNavi(markList.get(index).getCoord().latitude, markList.get(index).getCoord().longitude);
							}
						});
					}
				}
				return false;
			}
		});
		
		// Applies the starting radius index 0: distance 3000, the first button highlighted, zoom
		// 16.
		initBottom();
		mQ.id(R.id.rl_menu).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	View view;
	/**
	 * Centre of initData's radius filter. It starts from the shared coordinate when the activity
	 * is constructed, then takes the scenic area (type 1) or each location fix.
	 */
	private GPSPoint currentPoint = new GPSPoint(KApplication.baiduCurrentCoordinate.getdLatitude(), KApplication.baiduCurrentCoordinate.getdLongitude(), 2);
	private ImageView guideImg;
	/**
	 * Shows a toast and does nothing more when there is no network. Otherwise it routes from
	 * KApplication.baiduCurrentCoordinate to the given point.
	 */
	public void startNavi(double latitude,double longitude) {
		if(!NetWork.isNetEnable(PoiMapActivity.this)){
			Toast.makeText(PoiMapActivity.this, "当前网络链接不可用", Toast.LENGTH_SHORT).show();
		}else{
			LatLng startPoint = new LatLng(KApplication.baiduCurrentCoordinate.getdLatitude(), KApplication.baiduCurrentCoordinate.getdLongitude());
			LatLng endPoint = new LatLng(latitude, longitude);

			// Both points are built longitude first and tagged with the BD09_MC coordinate type.
			BNaviPoint begin = new BNaviPoint(startPoint.longitude, startPoint.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint end = new BNaviPoint(endPoint.longitude, endPoint.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
			
			BaiduNaviManager.getInstance().launchNavigator(this, begin, end, 2, true, 
					1, new BaiduNaviManager.OnStartNavigationListener() {
				
				// The SDK's configuration bundle is passed unchanged to BNavigatorActivity.
				@Override
				public void onJumpToNavigator(Bundle configParams) {
					Intent intent = new Intent(PoiMapActivity.this, BNavigatorActivity.class);
					intent.putExtras(configParams);
					startActivity(intent);
				}
				
				@Override
				public void onJumpToDownloader() {
				}
			});
		}
	}

	
	private String typeId = "";
	/**
	 * Fills the filtered list of each category the current tab shows, on the main thread. Each
	 * full list is queried with cityId, typeId and key, then entries with a zero or empty
	 * coordinate, or outside the radius around currentPoint, are dropped. Food is not handled
	 * here. If the previous search has not yet been drawn, searching is still true and every list
	 * stays as it was.
	 */
	private void initData() {
		if(!searching){
			searching = true;
			// 景区list
			if(curTabIndex == 0 || curTabIndex == 1){
				// The full list is cleared just before the size check, so the check always passes
				// and every search queries the database again; the same holds for hotels,
				// shopping, entertainment and service.
				sceneAreaList.clear();
				sceneAreaList_all.clear();
				Lg.e("ee" ,"sceneAreaList_all before size: "+sceneAreaList_all.size());
				if(sceneAreaList_all.size() == 0){
					sceneAreaList_all = mDB.getScenicByType(cityId, typeId, key);
				}
				Lg.e("ee" ,"sceneAreaList_all serach size: "+sceneAreaList_all.size());
				for (SceneArea s : sceneAreaList_all) {
					// The category filter applies only when typeId is non-empty and keeps entries
					// whose typeId contains it.
					if(!TextUtils.isEmpty(typeId)){		// 查找类型
						if(s.getTypeId().indexOf(typeId) == -1){
							continue;
						}
					}
					if(s.getLatitude() == 0 || s.getLongitude() == 0){
						continue;
					}
					Coordinate start = new Coordinate(s.getLongitude(), s.getLatitude());
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					// The distance is truncated before the comparison: 3000.9 becomes 3000 and is
					// kept at radius 3000, while 3001.2 becomes 3001 and is dropped.
					int dis = (int)GPSUtil.distance(start, end);
					Lg.e("ee" ,"dis: "+dis+" distance: "+distance);
					if(dis <= distance){
						sceneAreaList.add(s);
					}
				}
			}
			// 酒店list
			if(curTabIndex == 0 || curTabIndex == 3){
				hotelList.clear();
				hotelList_all.clear();
				if(hotelList_all.size() == 0){
					hotelList_all = mDB.getHotelByType(cityId, typeId, key);
				}
				for (Hotel h : hotelList_all) {
					if(!TextUtils.isEmpty(typeId)){		// 查找类型
						if(h.getTypeId().indexOf(typeId) == -1){
							continue;
						}
					}
					if(h.getLat() == 0 || h.getLon() == 0){
						continue;
					}
					Coordinate start = new Coordinate(h.getLon(), h.getLat());
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						hotelList.add(h);
					}
				}
			}
			
			// 购物list
			if(curTabIndex == 0 || curTabIndex == 4){
				shops_gw.clear();
				shops_gw_i.clear();
				if(shops_gw_i.size() == 0){
					shops_gw_i = mDB.getShopByType(cityId, DBConst.SHOP_TYPE_GW, typeId, key);
				}
				for (Shop s : shops_gw_i) {
					if(!TextUtils.isEmpty(typeId)){		// 查找类型
						if(s.getTypeId().indexOf(typeId) == -1){
							continue;
						}
					}
					if(s.getLat() == 0 || s.getLon() == 0){
						continue;
					}
					Coordinate start = new Coordinate(s.getLon(), s.getLat());
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						shops_gw.add(s);
					}
				}
			}
			
			// 娱乐list
			if(curTabIndex == 0 || curTabIndex == 5){
				shops_yl.clear();
				shops_yl_i.clear();
				if(shops_yl_i.size() == 0){
					shops_yl_i = mDB.getShopByType(cityId, DBConst.SHOP_TYPE_YL, typeId, key);
				}
				for (Shop s : shops_yl_i) {
					if(!TextUtils.isEmpty(typeId)){		// 查找类型
						if(s.getTypeId().indexOf(typeId) == -1){
							continue;
						}
					}
					if(s.getLat() == 0 || s.getLon() == 0){
						continue;
					}
					Coordinate start = new Coordinate(s.getLon(), s.getLat());
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						shops_yl.add(s);
					}
				}
			}
			
			
			// 服务设施
			if(curTabIndex == 0 || curTabIndex == 6){
				villageTourList.clear();
				villageTourList_i.clear();
				if(villageTourList_i.size() == 0){
					villageTourList_i = mDB.getVillageTourByType(cityId, "便利设施", key);
				}
				for (VillageTour fw : villageTourList_i) {
					// Coordinates are strings here. Empty ones are skipped, and any other value
					// must parse as a double, or parseDouble throws out of the search.
					if(fw.getLatitude().equals("") || fw.getLongitude().equals("")){
						continue;
					}
					Coordinate start = new Coordinate(Double.parseDouble(fw.getLongitude()), Double.parseDouble(fw.getLatitude()));
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						villageTourList.add(fw);
					}
				}
			}
			
			// 停车场
			if(curTabIndex == 0 || curTabIndex == 7){
				villageTourList_tcc.clear();
				// Unlike the lists above, this full list is not cleared, so it is queried only
				// while empty and later searches reuse the first result whatever the key; the
				// toilet list below works the same way.
				if(villageTourList_tcc_i.size() == 0){
					villageTourList_tcc_i = mDB.getVillageTourByType(cityId, "停车场", key);
				}
				Log.e("villageTourList_tcc_i==============", villageTourList_tcc_i.size()+"");
				for (VillageTour tcc : villageTourList_tcc_i) {
					if(tcc.getLatitude().equals("") || tcc.getLongitude().equals("")){
						continue;
					}
					Coordinate start = new Coordinate(Double.parseDouble(tcc.getLongitude()), Double.parseDouble(tcc.getLatitude()));
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						villageTourList_tcc.add(tcc);
					}
				}
				Log.e("villageTourList_tcc==============", villageTourList_tcc.size()+"");
				
			}
			
			// 厕所
			if(curTabIndex == 0 || curTabIndex == 8){
				villageTourList_cs.clear();
				if(villageTourList_cs_i.size() == 0){
					villageTourList_cs_i = mDB.getVillageTourByType(cityId, "厕所", key);
				}
				Log.e("villageTourList_cs_i==============", villageTourList_cs_i.size()+"");
				for (VillageTour cs : villageTourList_cs_i) {
					if(cs.getLatitude().equals("") || cs.getLongitude().equals("")){
						continue;
					}
					Coordinate start = new Coordinate(Double.parseDouble(cs.getLongitude()), Double.parseDouble(cs.getLatitude()));
					Coordinate end = new Coordinate(currentPoint.getLng(), currentPoint.getLat());
					int dis = (int)GPSUtil.distance(start, end);
					if(dis <= distance){
						villageTourList_cs.add(cs);
					}
				}
				Log.e("villageTourList_cs==============", villageTourList_cs.size()+"");
			}
		}
	}



	/**
	 * Draws markers for the given tab from the filtered lists and the food list, registering each
	 * in markList with its key. Categories are drawn in the order scenic, food, hotel, shopping,
	 * entertainment, service, parking, toilets. Clearing searching at the end lets the next
	 * initData run.
	 */
	private void initPoi(int index) {
		// When the page is opened from a scenic area (type 1), existing markers are kept so the
		// scenic marker added in initView stays on the map. Any click on the page, a new radius or
		// a new search text sets changeFlag, and from then on markers are always cleared.
		if(type != 1){		// 周边中点开
			mBaiduMap.clear();						// 清空标记
			markList.clear();
		}
		if(changeFlag){
			mBaiduMap.clear();						// 清空标记
			markList.clear();
		}
		
		if (index == 0 || index == 1) {
			// Adds the area the page was opened for, so it stays visible after the markers have
			// been cleared.
			if(type == 1){
				LatLng p = new LatLng(latitude, longitude);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(name);
				mb.setKey("scenic");
				mb.setObj(mSceneArea);
				HashMap<String, Object> map  = new HashMap<String, Object>();
				map.put("scenic", mSceneArea);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdJQ)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
			Lg.e("ee" ,"景区 sceneAreaList size: "+sceneAreaList.size());
			for (int i = 0; i < sceneAreaList.size(); i++) {
				SceneArea s = sceneAreaList.get(i);
				double mLat = s.getLatitude();
				double mLon = s.getLongitude();
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(s.getName());
				mb.setKey("scenic");
				mb.setObj(s);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdJQ)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
			
		}
		if (index == 0 || index == 2) {
			Lg.e("ee" ,"美食 shops_ms size: "+shops_ms.size());
			for (int i = 0; i < shops_ms.size(); i++) {
				FoodNuomi s = shops_ms.get(i);
				double mLat = s.getLatitude();
				double mLon = s.getLongitude();
				Lg.e("ee", "mLat : "+mLat+" mLon: "+mLon);
				// Food coordinates go through GPSUtil.huoxinToBaidu, and the latitude and
				// longitude strings of the returned map are parsed before use.
				Map<String, String> mapCoord = GPSUtil.huoxinToBaidu(mLat, mLon);
				double lat = Double.parseDouble(mapCoord.get("latitude"));
				double lon = Double.parseDouble(mapCoord.get("longitude"));
				Lg.e("ee" ,"lat : "+lat+" lon: "+lon);
				LatLng p = new LatLng(lat, lon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(s.getShop_name());
				mb.setKey("food");
				mb.setObj(s);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdMS)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}

		}
		if(index == 0 || index == 3){
			Lg.e("ee" ,"酒店 hotelList size: "+hotelList.size());
			for (int i = 0; i < hotelList.size(); i++) {
				Hotel h = hotelList.get(i);
				double mLat = h.getLat();
				double mLon = h.getLon();
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(h.getName());
				mb.setKey("hotel");
				mb.setObj(h);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdJD)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}

		if(index == 0 || index == 4){
			Lg.e("ee" ,"购物 shops_gw size: "+shops_gw.size());
			for (int i = 0; i < shops_gw.size(); i++) {
				Shop h = shops_gw.get(i);
				double mLat = h.getLat();
				double mLon = h.getLon();
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(h.getName());
				mb.setKey("shop");
				mb.setObj(h);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdGW)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}
		if(index == 0 || index == 5){
			Lg.e("ee" ,"娱乐 shops_yl size: "+shops_yl.size());
			for (int i = 0; i < shops_yl.size(); i++) {
				Shop h = shops_yl.get(i);
				double mLat = h.getLat();
				double mLon = h.getLon();
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(h.getName());
				mb.setKey("yl");
				mb.setObj(h);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdYL)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}
		if(index == 0 || index == 6){
			Lg.e("ee" ,"服务设施 villageTourList size: "+villageTourList.size());
			for (int i = 0; i < villageTourList.size(); i++) {
				VillageTour fw = villageTourList.get(i);
				// These strings already parsed in initData's filter, so parsing them again here
				// does not throw.
				double mLat = Double.parseDouble(fw.getLatitude());
				double mLon = Double.parseDouble(fw.getLongitude());
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(fw.getName());
				mb.setKey("fw");
				mb.setObj(fw);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdFW)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}
		if(index == 0 || index == 7){
			for (int i = 0; i < villageTourList_tcc.size(); i++) {
				VillageTour tcc = villageTourList_tcc.get(i);
				double mLat = Double.parseDouble(tcc.getLatitude());
				double mLon = Double.parseDouble(tcc.getLongitude());
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(tcc.getName());
				mb.setKey("tcc");
				mb.setObj(tcc);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdTCC)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}
		if(index == 0 || index == 8){
			for (int i = 0; i < villageTourList_cs.size(); i++) {
				VillageTour cs = villageTourList_cs.get(i);
				double mLat = Double.parseDouble(cs.getLatitude());
				double mLon = Double.parseDouble(cs.getLongitude());
				LatLng p = new LatLng(mLat, mLon);
				MarkBean mb = new MarkBean();
				mb.setCoord(p);
				mb.setName(cs.getName());
				mb.setKey("cs");
				mb.setObj(cs);
				OverlayOptions ooA = new MarkerOptions().position(p).icon(bdCS)
						.zIndex(9).draggable(true);
				Marker jqMarker = (Marker) mBaiduMap.addOverlay(ooA);
				mb.setMarker(jqMarker);
				markList.add(mb);
			}
		}
		// Message 1 from either search task reaches this line, so on tab 0 it runs twice per
		// search.
		searching = false;
	}

	/**
	 * Receives location fixes. Outside type 1, each fix moves currentPoint and the shared
	 * coordinate, shows the location dot, pans the map and schedules a search.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				// When the page follows a scenic area, fixes are ignored so the search stays
				// centred on that area.
				if(type == 1){
				}else{
					currentPoint = new GPSPoint(location.getLatitude(), location.getLongitude(), 2);
					// The direction is a fixed 100 rather than a sensor value.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					KApplication.baiduCurrentCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					// Message 0 follows 500 ms later and searches around the new point; every fix
					// schedules one.
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
		}
			public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * These three overrides forward the lifecycle to the MapView before calling the superclass.
	 */
	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Executor task that only acts for tab 0 or 2; for other tabs it sends no message. Without a
	 * network it sends 2, which mHandlerMsg turns into an empty food list and a redraw.
	 */
	private class SearchRunnable implements Runnable {
		@Override
		public void run() {
			if (curTabIndex == 0 || curTabIndex == 2) {
				if(NetWork.isNetEnable(PoiMapActivity.this)){
					initFoodData();
				} else {
					mHandlerMsg.sendEmptyMessage(2);
				}
			}
		}
	}

	/**
	 * Every click, even on the current tab or the back button, hides the keyboard and sets
	 * changeFlag. Picking a different tab calls setTabStatus, which searches; picking the current
	 * tab does nothing more.
	 */
	@Override
	public void onClick(View v) {
		hideSoftInput(mQ.id(R.id.rl_menu).getView());
		changeFlag = true;
		switch (v.getId()) {
		case R.id.fl_left:
			finish();
			break;
		case R.id.rl_all:
			if(curTabIndex != 0){
				curTabIndex = 0;
				setTabStatus();
			}
			break;
		case R.id.rl_jq:
			if(curTabIndex != 1){
				curTabIndex = 1;
				setTabStatus();
			}
			break;
		case R.id.rl_ms:
			if(curTabIndex != 2){
				curTabIndex = 2;
				setTabStatus();
			}
			break;
		case R.id.rl_jd:
			if(curTabIndex != 3){
				curTabIndex = 3;
				setTabStatus();
			}
			break;
		case R.id.rl_gw:
			if(curTabIndex != 4){
				curTabIndex = 4;
				setTabStatus();
			}
			break;
		case R.id.rl_yl:
			if(curTabIndex != 5){
				curTabIndex = 5;
				setTabStatus();
			}
			break;
		case R.id.rl_fw:
			if(curTabIndex != 6){
				curTabIndex = 6;
				setTabStatus();
			}
			break;
		case R.id.rl_tcc:
			if(curTabIndex != 7){
				curTabIndex = 7;
				setTabStatus();
			}
			break;
		case R.id.rl_cs:
			if(curTabIndex != 8){
				curTabIndex = 8;
				setTabStatus();
			}
			break;
		// Toggles the tab menu and records its state in showMenu; setTabStatus also closes it.
		case R.id.rl_right:
			if(showMenu){
				mQ.id(R.id.rl_menu).getView().setVisibility(View.GONE);
				showMenu = false;
			}else{
				mQ.id(R.id.rl_menu).getView().setVisibility(View.VISIBLE);
				showMenu = true;
			}
			mQ.id(R.id.rl_menu).getView().requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * The single thread keeps the food fetches one after another. A fetch started while another is
	 * queued waits for it instead of running alongside it.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();  
	/**
	 * The database search runs on the main thread, which draws its lists, so a search started
	 * before the last one was drawn runs with its own text and radius; the network food fetch
	 * goes to a single-thread executor. On tab 0 each task posts its own message 1, so the markers
	 * are drawn once after the database step and again after the food step. The dialog opened
	 * here is dismissed by message 1.
	 */
	private void doSearch(){
		Lg.e("ee", "doSearch");
		showDialog("");
		mHandler.post(search);
		service.execute(mSearchRunnable);
	}
	
	/**
	 * Runs on the main thread for every tab except food (2); a food-only search relies on the
	 * executor's message 1 to close the dialog.
	 */
	private Runnable search = new Runnable() {
		@Override
		public void run() {
			if(curTabIndex == 0 || curTabIndex == 1 || curTabIndex == 3 || curTabIndex == 4 || curTabIndex == 5 || curTabIndex == 6 || curTabIndex == 7 || curTabIndex == 8){
				initData();
				mHandler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * Choosing the radius already in use returns before any search, but after changeFlag has been
	 * set.
	 */
	private View.OnClickListener bottomListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A new radius is a change as a click on the page is, so the old markers are cleared.
			changeFlag = true;
			switch (v.getId()) {
			case R.id.iv_three:
				if(distanceIndex != 0){
					distanceIndex = 0;
				}else{
					return;
				}
				break;
			case R.id.iv_five:
				if(distanceIndex != 1){
					distanceIndex = 1;
				}else{
					return;
				}
				break;
			case R.id.iv_ten:
				if(distanceIndex != 2){
					distanceIndex = 2;
				}else{
					return;
				}
				break;
			}
			initBottom();
			doSearch();
		}
	};
	/**
	 * Maps distanceIndex to the radius, highlights the matching button and zooms: 0 gives 3000 and
	 * zoom 16, 1 gives 5000 and zoom 13, 2 gives 10000 and zoom 10. Any other value changes
	 * nothing.
	 */
	private void initBottom() {
		switch (distanceIndex) {
		case 0:
			distance = DISTANCE_KM_3;
			mQ.find(R.id.iv_three).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_selected));
			mQ.find(R.id.iv_five).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			mQ.find(R.id.iv_ten).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(16);
			mBaiduMap.animateMapStatus(u1);
			break;
		case 1:
			distance = DISTANCE_KM_5;
			mQ.find(R.id.iv_three).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			mQ.find(R.id.iv_five).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_selected));
			mQ.find(R.id.iv_ten).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(13);
			mBaiduMap.animateMapStatus(u2);
			break;
		case 2:
			distance = DISTANCE_KM_10;
			mQ.find(R.id.iv_three).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			mQ.find(R.id.iv_five).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_normal));
			mQ.find(R.id.iv_ten).getView().setBackground(getResources().getDrawable(
		            R.drawable.icon_distance_selected));
			MapStatusUpdate u3 = MapStatusUpdateFactory.zoomTo(10);
			mBaiduMap.animateMapStatus(u3);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Hides all nine tab indicators, shows the one for curTabIndex, sets the label, closes the
	 * menu and searches with the new tab.
	 */
	private void setTabStatus() {
		mQ.id(R.id.iv_img_all).visibility(View.GONE);
		mQ.id(R.id.iv_img_jq).visibility(View.GONE);
		mQ.id(R.id.iv_img_jd).visibility(View.GONE);
		mQ.id(R.id.iv_img_ms).visibility(View.GONE);
		mQ.id(R.id.iv_img_yl).visibility(View.GONE);
		mQ.id(R.id.iv_img_gw).visibility(View.GONE);
		mQ.id(R.id.iv_img_fw).visibility(View.GONE);
		mQ.id(R.id.iv_img_tcc).visibility(View.GONE);
		mQ.id(R.id.iv_img_cs).visibility(View.GONE);
		switch (curTabIndex) {
		case 0:
			mQ.id(R.id.iv_img_all).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("全部");
			break;
		case 1:
			mQ.id(R.id.iv_img_jq).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("景区");
			break;
		case 2:
			mQ.id(R.id.iv_img_ms).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("美食");
			break;
		case 3:
			mQ.id(R.id.iv_img_jd).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("酒店");
			break;
		case 4:
			mQ.id(R.id.iv_img_gw).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("购物");
			break;
		case 5:
			mQ.id(R.id.iv_img_yl).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("娱乐");
			break;
		case 6:
			mQ.id(R.id.iv_img_fw).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("服务");
			break;
		case 7:
			mQ.id(R.id.iv_img_tcc).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("停车");
			break;
		case 8:
			mQ.id(R.id.iv_img_cs).visibility(View.VISIBLE);
			mQ.id(R.id.tv_right).text("厕所");
			break;
		default:
			break;
		}
		mQ.id(R.id.rl_menu).visibility(View.GONE);
		showMenu = false;
		// 做搜索
		doSearch();
	}
	
	// 软件盘显示
	public boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean result = imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		return result;
	}

	// 隐藏键盘
	public boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the given view's window with flags 0.
		boolean result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		return result;
	}
	
	/**
	 * Every edit, including each typed character, starts a full search with the new key.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// Keeps focus on the search box while its text changes.
			searchText.requestFocus();
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			key = searchText.getText().toString();
			// Single quotes are removed before the text reaches the database queries; for example,
			// its becomes its and it's becomes its.
			if (key.contains("\'")) {
				key = key.replace("\'", "");
			}
			changeFlag = true;
			doSearch();
		}
	};
	/**
	 * Enter hides the keyboard on both key down and key up; returning false lets the box handle
	 * the key as usual.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return false;
		}
	};

}
