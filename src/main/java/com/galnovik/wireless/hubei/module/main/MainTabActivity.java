/*
 * Hosts the app's main screen: a content area that swaps between menu pages and a left sliding
 * menu, plus start-up work. onCreate starts a one-shot Baidu location request, builds the views
 * and menu, and on a worker thread asks the server for order settings and for incremental table
 * data since the last stored update time. Server replies come back through callback methods named
 * in sendRequest and are matched against the URL last requested. The curIndex and the main_l tag
 * together record which page is showing, and the touch callbacks route sliding-menu gestures to
 * the page managers for pages 1 and 3. The location listener updates the shared city and
 * coordinates on KApplication, then stops itself.
 */
package com.galnovik.wireless.hubei.module.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.igexin.sdk.PushManager;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.Weather;
import com.galnovik.wireless.hubei.module.base.BaseActivity;
import com.galnovik.wireless.hubei.module.base.MyQuery;
import com.galnovik.wireless.hubei.module.imagewall.PhotoWallActivity;
import com.galnovik.wireless.hubei.module.menu.BookManager;
import com.galnovik.wireless.hubei.module.menu.CityManager;
import com.galnovik.wireless.hubei.module.menu.GuideManager;
import com.galnovik.wireless.hubei.module.menu.InfoManager;
import com.galnovik.wireless.hubei.module.menu.MainPageManager;
import com.galnovik.wireless.hubei.module.menu.PersonManager;
import com.galnovik.wireless.hubei.module.menu.SurveyManager;
import com.galnovik.wireless.hubei.module.menu.TousuManager;
import com.galnovik.wireless.hubei.module.menu.VocationNewsManager;
import com.galnovik.wireless.hubei.module.route.TourRouteActivity;
import com.galnovik.wireless.hubei.module.views.NotifyCationWebActivity;
import com.galnovik.wireless.hubei.util.ImageLoader;
import com.galnovik.wireless.hubei.util.ImageUtil;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.widget.slidingmenu.CustomViewAbove;
import com.galnovik.wireless.hubei.widget.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity implements View.OnClickListener,CustomViewAbove.DispatchTouchListener {

	
	/**
	 * Page managers are created on demand by setView the first time their page is shown, so each
	 * stays null until then.
	 */
	private CityManager cityMenu;
	private BookManager bookMenu;
	private GuideManager guideMenu;
	private VocationNewsManager vocationNewsMenu;
	public ImageLoader mImageLoader;
	private SurveyManager surveyManager;
	private TousuManager tousuManager;
	private InfoManager infoManager;
	
	// 更新app的通知栏
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	  // 通知栏跳转Intent
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	/**
	 * Built in initSlidingMenu; touch routing and toggle rely on it being non-null after onCreate.
	 */
	private SlidingMenu mSlidingMenu;
	private MainMenuFragment menuFragment;
	private final String TAG = "MainActivity";
	private Display mDisplay;
	private int titleHeight;
	private ImageView[] mDots;
	private LinearLayout ll;
	/**
	 * Read in updateDate on the worker thread, then used in getDataResult to clear the first-login
	 * flag once data arrives.
	 */
	private boolean isFirstLogin;

	private PersonManager personMenu;

	/**
	 * curView always holds the view currently placed in main_l; isMainPage compares it with v1.
	 */
	private View view1, view2, curView;
	private com.galnovik.wireless.hubei.module.menu.MoreManager moreMenu;

	private MainPageManager pageMenu;

	private ArrayList<View> viewList = new ArrayList<View>();
	private LinearLayout main_l;
	private int mCurIndex = 0;

	private MyQuery mQuery;

	private View v1;

	private View v2;

	private View v3;

	private View v4;

	private View v5;

	private View v6;

	private View v7;

	private View v8;

	private View v9;

	private View v10;

	// 声明LocationClient类
    LocationClient mLocationClient;
    /**
     * Registered in location() and unregistered after the first fix that carries both province and
     * city.
     */
    public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Starts at 1 to match the tag set on main_l in initView; the back and touch routing read it
	 * to choose a page manager.
	 */
	private int curIndex = 1;

	protected SharedPreferences mSharedPreferences;

	InputMethodManager imm;
	
	public String city;
	public String province;

	/**
	 * Location starts before setContentView so a fix can arrive early; the listener only touches
	 * pageMenu if it already exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		location();
		setContentView(R.layout.main);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The default province and city set below are replaced once the location listener reports
		// a place in the same province.
		mSharedPreferences = getPreferences(Context.MODE_PRIVATE);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		mQuery = new MyQuery(this);
		
		mImageLoader = new ImageLoader(mQuery);

		// initView must come before anything that reads main_l's tag or the sliding menu.
		initView();
		
		// 默认省市
		province = "湖北省";
		city = "武汉";
		if(pageMenu == null)
		{
			pageMenu = new MainPageManager(this);
		}
		checkVersion();
		// Both requests run on one background thread in order; their replies go to getOrderResult
		// and getDataResult.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getOrderState();
				updateDate();
			}
		}).start();
		ShareSDK.initSDK(this);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Opens any push message stored before launch, once.
		getTuiSongMsg();
	}
	
	/**
	 * Reads a stored push message as JSON with Title and Url; optString gives an empty string when
	 * a key is missing.
	 */
	@SuppressLint("NewApi")
	public void getTuiSongMsg() {
		String jstr = KApplication.s_preferences.getNotifyMsg();
		if (!jstr.isEmpty()) {
			try {
				JSONObject obj = new JSONObject(jstr);
				String title = obj.optString("Title");
				String url = obj.optString("Url");
				Lg.e("ee", "title: " + title);
				// The message is cleared before the web page opens, so it won't open again on the
				// next launch; invalid JSON throws first and leaves it stored.
				KApplication.s_preferences.setNotifyMsg("");
				KApplication.s_preferences.putIsMessageRead(false);

				startActivity(new Intent(this, NotifyCationWebActivity.class)
				.putExtra("title", title)
				.putExtra("url", url));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests Baidu coordinates (bd09ll) with GPS on and full address details, so the listener
	 * gets province and city names.
	 */
	public void location(){
		// 定位SDK的核心类
		mLocationClient = new LocationClient(this.getApplicationContext());
		// 定位监听函数
		mLocationClient.registerLocationListener(myListener); 

		 //定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Refreshes the menu header from stored login data each time the screen returns, since login
	 * can change in other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(KApplication.s_preferences.getUserloginState())
		{
			mImageLoader.setImageViewRound(menuFragment.person_icon, KApplication.s_preferences.getM_portraitUrl());
			menuFragment.nickName.setText(""+KApplication.s_preferences.getUserName());
			menuFragment.account.setText(""+KApplication.s_preferences.getM_email());
		}
		if(moreMenu != null) {
			moreMenu.refresh();
		}
		// When mDB.selectNews() returns true the unread-message badge is hidden; otherwise it is
		// shown.
		if(mDB.selectNews())
		{
			mQuery.id(R.id.tv_message_num).visibility(View.GONE);
		}else
		{
			mQuery.id(R.id.tv_message_num).visibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates every page once up front; setView later only swaps them in and out of main_l.
	 */
	private void initView() {
		main_l = (LinearLayout) findViewById(R.id.main_l);

		LayoutInflater mLayoutInflater = getLayoutInflater();
		// Inflated without a parent, so its root layout params are dropped; the other pages keep
		// theirs by inflating against main_l without attaching.
		v1 = mLayoutInflater.inflate(R.layout.layout_main_page2, null);
		v1.setBackgroundColor(Color.parseColor("#ffffff"));
		v2 = mLayoutInflater.inflate(R.layout.layout_menu_baodian, main_l,
				false);
		v3 = mLayoutInflater.inflate(R.layout.layout_city, main_l,
				false);		
		v4 = mLayoutInflater.inflate(R.layout.layout_menu_dyyz, main_l,
				false);
		v5 = mLayoutInflater.inflate(R.layout.layout_menu_dyyz, main_l,
				false);
		v6 = mLayoutInflater.inflate(R.layout.layout_menu_myd, main_l,
				false);
		v7 = mLayoutInflater.inflate(R.layout.layout_menu_tousu, main_l,
				false);
		v8 = mLayoutInflater.inflate(R.layout.layout_menu_more, main_l,
				false);
		v9 = mLayoutInflater.inflate(R.layout.layout_menu_person_info, main_l,
				false);
		v10 = mLayoutInflater.inflate(R.layout.layout_menu_dyyz, main_l,
				false);

		main_l.addView(v1);
		// The tag stores the page number; setView casts it to Integer, so it must be set before
		// any setView call.
		main_l.setTag(1);
		curView = v1;

		// Must run before initSlidingMenu, which reads mDisplay for the menu offset.
		initViewSize();

		initSlidingMenu();
		
		initMainView();
	}

	/**
	 * Attaches a left sliding menu to the activity content and fills it with MainMenuFragment.
	 */
	private void initSlidingMenu() {
		menuFragment = new MainMenuFragment();
		mSlidingMenu = new SlidingMenu(this, null, 0);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// Leaves a quarter of the screen width showing when open, e.g. 1080 px wide gives a 270 px
		// offset.
		mSlidingMenu.setBehindOffset(mDisplay.getWidth() * 1 / 4);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setDispatchTouchListener(this);
		// The menu layout must be set first because the fragment is placed into menu_container
		// inside it.
		mSlidingMenu.setMenu(R.layout.layout_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_container, menuFragment).commit();
	}

	/**
	 * Returns 0 after closing an open menu, 1 when the main page is showing, else 2.
	 */
	public int isMainPage(){
		int i = 2;
		if(mSlidingMenu.isMenuShowing()){
			i = 0;
			hideSoftInput();
			mSlidingMenu.toggle();
		}else if (curView.equals(v1)) {
			i = 1;
		} 
		return i;
	}

	/**
	 * Page 3 and page 6 first let their managers step back through their own history; only when
	 * they can't does it return to page 1 and reset the menu selection. On page 3 with no
	 * guideMenu, nothing happens.
	 */
	public void goBack() {
		if(curIndex == 3){
			if(guideMenu != null) {
				if(guideMenu.isCanGoBack()) {
					guideMenu.goBack();
				}else {
					setView(1);
					menuFragment.setDefault();
				}
			}
		}else if(curIndex == 6 && infoManager != null && infoManager.isCanGoBack()) {
			infoManager.goBack();
		}else {
			setView(1);
			menuFragment.setDefault();
		}
	}
	
	/**
	 * Swaps the page into main_l and records it in both curIndex and the tag; if the page already
	 * shows, only curIndex is set. Position to view: 1 v1, 2 v3, 3 v4, 4 v6, 5 v7, 6 v10, 7 v8.
	 */
	public void setView(int positon) {
		int cp = (Integer) main_l.getTag();
		curIndex = positon;
		if (cp != positon) {
			switch (positon) {
			case 1:
				main_l.removeAllViews();
				main_l.addView(v1);
				main_l.setTag(1);
				curView = v1;
				if(pageMenu == null)
				{
					pageMenu = new MainPageManager(this);
				}
				break;
			case 2:
				main_l.removeAllViews();
				main_l.addView(v3);
				main_l.setTag(2);
				curView = v3;
				if(cityMenu == null)
				{
					cityMenu = new CityManager(this);
				}
				break;
			case 3:
				main_l.removeAllViews();
				main_l.addView(v4);
				main_l.setTag(3);
				curView = v4;
				// Unlike the other pages, the guide manager is rebuilt every time page 3 is
				// entered, resetting its state.
				guideMenu = new GuideManager(this);
				break;
			case 4:
				main_l.removeAllViews();
				main_l.addView(v6);
				main_l.setTag(4);
				curView = v6;
				if(surveyManager == null)
				{
					surveyManager = new SurveyManager(this);
				}
				break;
			case 5:
				main_l.removeAllViews();
				main_l.addView(v7);
				main_l.setTag(5);
				curView = v7;
				if(tousuManager == null)
				{
					tousuManager = new TousuManager(this);
				}
				break;
			case 6:
				main_l.removeAllViews();
				main_l.addView(v10);
				main_l.setTag(6);
				curView = v10;
				if(infoManager == null)
				{
					infoManager = new InfoManager(this);
				}
				break;
			case 7:
				main_l.removeAllViews();
				main_l.addView(v8);
				main_l.setTag(7);
				curView = v8;
				if(moreMenu == null)
				{
					moreMenu = new com.galnovik.wireless.hubei.module.menu.MoreManager(this);
				}
				break;
			default:
				break;
			}
		}
	}

	private Weather mWeather;
	/**
	 * Fills the weather bar from mWeather; the image uses the server URL when present, else the
	 * bundled drawable.
	 */
	private void setWeather()
	{
		// Shows high and low joined by a dash, e.g. 30 and 22 give "30-22".
		mQuery.id(R.id.tianqi_txt).text(""+mWeather.getHighTemp()+"-"+mWeather.getLowTemp());
		mQuery.id(R.id.tianqi_status).text(mWeather.getWeather());
		mQuery.id(R.id.main_tianqi_img).visibility(View.GONE);
		if(!TextUtils.isEmpty(mWeather.getImageUrl()))
		{
			mQuery.id(R.id.main_tianqi_img).image(mWeather.getImageUrl());
		}else {
			mQuery.id(R.id.main_tianqi_img).image(R.drawable.main_page_tianqi);
			
		}
	}
	/**
	 * Holds the latest weather request URL so initWeather can drop replies to earlier searches.
	 */
	private String weatherURL = "";
	/**
	 * Callback for searchWeather. Takes the first forecast entry under data; a missing key throws
	 * JSONException, which is logged and leaves the display unchanged.
	 */
	public void initWeather(String requestUrl,JSONObject result,AjaxStatus status)
	{
		if(requestUrl.equals(weatherURL))
		{
			if(result!=null)
			{
				try {
					JSONObject jObject = result.getJSONObject("data");
					JSONArray array = jObject.getJSONArray("forecast");
					jObject = array.getJSONObject(0);
					mWeather = new Weather(jObject);
					setWeather();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Caches the display and the title height from the main_page_title dimension.
	 */
	private void initViewSize()
	{
		mDisplay = this.getWindowManager().getDefaultDisplay();
		titleHeight = (int) getResources().getDimension(R.dimen.main_page_title);
	}
	
	
	private void setBackground()
	{
		@SuppressWarnings("deprecation")
		Date date = new Date();
		if(date.getHours()>6) {
			
		}else {
			
		}
		
	}

	private void initMainView() 
	{
	}

	
	/**
	 * Asks for order configuration; the reply goes to getOrderResult.
	 */
	private void getOrderState(){
		 String url = "https://app-config.example/payset/config.txt"; // 订单配置接口
		 sendRequest(url, null, "getOrderResult");
	}
	
	/**
	 * Stores the Result and Hotel strings (empty if missing); a null reply keeps the previously
	 * stored values.
	 */
	public void getOrderResult(String url, JSONObject result, AjaxStatus status){
		Lg.e("ee", "result " +result);
		if(result != null){
			String state = result.optString("Result");
			String hotelstate = result.optString("Hotel");
			KApplication.s_preferences.setOrderState(state);
			KApplication.s_preferences.setHotelOrderState(hotelstate);
		}
		
	}

	/* ---------------------------更新数据开始------------------------ */
	
	/**
	 * 更新数据
	 */
	private void updateDate() {
		// Runs on the background thread started in onCreate, before the reply can reach
		// getDataResult.
		isFirstLogin = KApplication.s_preferences.getFirstLogin();
		// The request asks for changes since the stored last update time.
		requestUrl = UrlSource.getUpdateDataUrl(KApplication.s_preferences
				.getLastTime());
		Lg.e("updateDate", "requestUrl:" + requestUrl);
		sendRequest(requestUrl, null, "getDataResult");
	}

	/**
	 * getDataResult ignores any reply whose URL differs from this one.
	 */
	private String requestUrl = "";

	/**
	 * Writes each returned array to its local table on a new thread, in the fixed order below. A
	 * missing key makes getJSONArray throw, which skips the remaining tables and leaves the stored
	 * update time unchanged, so the next launch asks from the same time again.
	 */
	public void getDataResult(String url, JSONObject result, AjaxStatus status) {
		Lg.e("getDataResult", "result: " + result);
		if (url.equals(requestUrl)) {
			if (result == null) {
				Lg.e("getDataResult", "result null ");
			} else {
				Lg.e("getDataResult", "result: " + result);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							mDB.updateHotel(result.getJSONArray("Hotel"));
							Lg.e("getDataResult", "hotel success ");
							
							mDB.updateRoom(result.getJSONArray("Room"));
							Lg.e("getDataResult", "Room success ");
							
							mDB.updateScenic(result.getJSONArray("Scenic"));
							Lg.e("getDataResult", "Scenic success ");
							
							
							mDB.updateScenicSpot(result.getJSONArray("ScenicSpot"));
							Lg.e("getDataResult", "ScenicSpot success ");
							
							mDB.updateProduct(result.getJSONArray("Product"));
							Lg.e("getDataResult", "Product success ");
							
							
							mDB.updateShop(result.getJSONArray("Shop"));
							Lg.e("getDataResult", "Shop success ");
							
							
							mDB.updateImage(result.getJSONArray("Image"));
							Lg.e("getDataResult", "Image success ");
							
							
							mDB.updateShopPOIType(result.getJSONArray("Typereference"));
							Lg.e("getDataResult", "Typereference success ");
							
							
							mDB.updatePOIType(result.getJSONArray("Detailtype"));
							Lg.e("getDataResult", "Detailtype success ");
							
							
							mDB.updateCity(result.getJSONArray("City"));
							Lg.e("getDataResult", "City success ");
							
							
							mDB.updateDistrict(result.getJSONArray("Area"));
							Lg.e("getDataResult", "Area success ");
							
							mDB.updateVoice(result.getJSONArray("Voice"));
							Lg.e("getDataResult", "Voice success ");
							
							mDB.updateBroadcastPoint(result.getJSONArray("BroadcastPoint"));
							Lg.e("getDataResult", "BroadcastPoint success ");
							
							mDB.updateFileResource(result.getJSONArray("FileResource"));
							Lg.e("getDataResult", "FileResource success ");
							
							mDB.updateVillageTour(result.getJSONArray("VillageTour"));
							Lg.e("getDataResult", "VillageTour success ");
							
							mDB.updateLine(result.getJSONArray("Line"));
							Lg.e("getDataResult", "Line success ");
							
							mDB.updateLineItem(result.getJSONArray("LineItem"));
							Lg.e("getDataResult", "LineItem success ");
							
							mDB.updateLinePoi(result.getJSONArray("LineItemList"));
							Lg.e("getDataResult", "LineItemList success ");
							
							// Saved only after every table write succeeds; the server's UpdateTime
							// becomes the start point for the next request.
							KApplication.s_preferences.setLastTime(result
									.optString("UpdateTime"));

						} catch (Exception e) {
							Lg.e("wc", "update error" + e.getStackTrace());
						}
					}
				}).start();

				// Cleared as soon as a non-null reply arrives, without waiting for the table
				// writes on the other thread.
				if (isFirstLogin) {
					KApplication.s_preferences.setFirstLogin(false);
				}
			}

		}

	}

	/* ---------------------------更新数据结束------------------------ */
	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		ShareSDK.stopSDK(this);
		// Stops location updates if no usable fix arrived before the screen closed.
		if(mLocationClient != null && myListener != null){
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		
	}

	/**
	 * Opens the screen mapped to the tapped tile; ids not listed open nothing.
	 */
	@Override
	public void onClick(View view) {
		Intent mIntent = null;
		Class<?> cls = null;
		boolean isStartActivity = false;
		switch (view.getId()) {
		case R.id.layout_route:
			cls = TourRouteActivity.class;
			break;
		case R.id.layout_shequ:
			// Both the shequ and zixun tiles open HotFocusManager.
			cls = HotFocusManager.class;
			break;
		case R.id.layout_zixun:
			cls = HotFocusManager.class;
			break;	
		case R.id.layout_meitu:
			cls = PhotoWallActivity.class;
			break;
		default:
			break;
		}
		if (isStartActivity) {
			startActivity(mIntent);
		} else {
			if (null != cls) {
				mIntent = new Intent(this, cls);
				startActivity(mIntent);
			}
		}
	}

	
	/**
	 * Closes the menu only when it is open; toggle below flips it either way.
	 */
	public void hideMenu(){
		if(mSlidingMenu != null && mSlidingMenu.isMenuShowing()){
			mSlidingMenu.showContent();
		}
	}
	
	public void toggle() {
		if(mSlidingMenu != null) {
			hideSoftInput();
			mSlidingMenu.toggle();
		}
	}

	public View getCurrentView() {
		return curView;
	}
	
	/**
	 * Touch start and latest positions, used for pages other than 1 and 3.
	 */
	private float lastX, lastY, newX, newY;

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
	
	/**
	 * Result returned by onChildInterceptTouch for pages without their own gesture handling.
	 */
	private boolean isIntercept = false;

	/**
	 * Pages 1 and 3 decide for themselves whether the sliding menu may take the gesture; other
	 * pages use isIntercept from the move handler.
	 */
	@Override
	public boolean onChildInterceptTouch(MotionEvent ev) {
		boolean result = false;
		if(curIndex == 1) {
			result =  pageMenu.onChildInterceptTouch(ev);
		}else if(curIndex == 3) {
			result =  guideMenu.onChildInterceptTouch(ev);
		}else {
			result = isIntercept;
		}
		return result;
	}

	/**
	 * Every touch-down hides the keyboard; for other pages it records the start point and resets
	 * isIntercept.
	 */
	@Override
	public void onInterceptTouchDown(MotionEvent ev) {
		hideSoftInput();
		if(curIndex == 1) {
			pageMenu.onInterceptTouchDown(ev);
		}else if(curIndex == 3) {
			guideMenu.onInterceptTouchDown(ev);
		}else {
			lastX = ev.getX();
			lastY = ev.getY();
			isIntercept = false;
		}
	}

	@Override
	public void onInterceptTouchMove(MotionEvent ev) {
		hideSoftInput();
		
		if(curIndex == 1) {
			pageMenu.onInterceptTouchMove(ev);
		}else if(curIndex == 3) {
			guideMenu.onInterceptTouchMove(ev);
		}else {
			newX = ev.getX();
			newY = ev.getY();
			// Only a rightward drag over 10 px lets the menu take the gesture, e.g. down at x 100
			// and move to x 115 gives 15; leftward or vertical moves don't.
			if(newX-lastX>10) {
				isIntercept = true;
			}else {
				isIntercept = false;
			}
		}
	}

	@Override
	public void onInterceptTouchUp(MotionEvent ev) {
		if(curIndex == 1) {
			pageMenu.onInterceptTouchUp(ev);
		}else if(curIndex == 3) {
			guideMenu.onInterceptTouchUp(ev);
		}
	}

	/**
	 * Request 1 returns a chosen city position; request 111 refreshes the menu fragment; result
	 * code 1001 means login state may have changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lg.e("ee", "onActivityResult resultCode " + resultCode);
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == 1){
				// Falls back to position 0 when the extra "p" is missing.
				int position = data.getIntExtra("p", 0);
				Lg.i("TEST", "onActivityResult get positon:"+position);
				pageMenu.setCity(position);
			}
			if(requestCode == 111) {
				menuFragment.onActivityForResult();
			}
			break;
		case 1001:
			if(KApplication.s_preferences.getUserloginState())
			{
				mImageLoader.setImageViewRound(menuFragment.person_icon, KApplication.s_preferences.getM_portraitUrl());
				menuFragment.nickName.setText(""+KApplication.s_preferences.getUserName());
				menuFragment.account.setText(""+KApplication.s_preferences.getM_email());
				if(requestCode == 111) {
					menuFragment.onActivityForResult();
				}
			}else {
				// Logged out: restore the default round avatar and the login prompt text, and
				// clear the account line.
				menuFragment.person_icon.setImageBitmap(ImageUtil.toRoundBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.man)));
				menuFragment.nickName.setText("请登录");
				menuFragment.account.setText("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询天气
	 */
	public void searchWeather(String code) {
		// Stores the URL before sending so initWeather accepts only this reply.
		weatherURL = UrlSource.getWeatherUrl(code);
		sendRequest(weatherURL, null, "initWeather");
	}
		
	/**
	 * Forwards the reply to surveyManager, which setView(4) creates; the request must come after
	 * that page is shown.
	 */
	public void initSurvey(String url, JSONObject result, AjaxStatus status){
		surveyManager.initData(url, result, status);
	}
	
	public void initBook(String url, JSONObject result, AjaxStatus status){
		bookMenu.initData(url, result, status);
	}
	
	/**
	 * pageMenu is created in onCreate, so this reply can arrive at any time after start-up.
	 */
	public void initAD(String url, JSONObject result, AjaxStatus status){
		pageMenu.initData(url, result, status);
	}
	
	public void initVocationNews(String url, JSONObject result, AjaxStatus status){
		vocationNewsMenu.initData(url, result, status);
	}

	/**
	 * Hides the keyboard from whatever view holds focus; with no focused view it does nothing.
	 */
	private void hideSoftInput(){
		if (getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN ) { 
		    if (MainTabActivity.this.getCurrentFocus()!=null){
		        imm.hideSoftInputFromWindow(MainTabActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
	}
	
	public boolean showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public boolean hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Sizes the image to four fifths of its container's measured width and scales the height by
	 * the drawable's aspect ratio: a 500 px container and a 200x100 drawable give 400x200.
	 */
	public void calImageSize(ViewGroup group,int resourceId,int imageId,int bd)
	{
		RelativeLayout rl = (RelativeLayout)group.findViewById(resourceId);
		// Passing 0 for both specs measures unconstrained, so the measured width is the content
		// width, not a laid-out width.
		rl.measure(0, 0);
		BitmapDrawable bitmap = getDrawableById(bd);
		ImageView imageView = (ImageView)rl.findViewById(imageId);
		android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = (rl.getMeasuredWidth()*4)/5;
		lp.height = lp.width*bitmap.getMinimumHeight() / bitmap.getMinimumWidth();
		imageView.setLayoutParams(lp);
		imageView.setImageDrawable(bitmap);
	}
	
    /**
     * Bound to the looper of the thread that creates it; message 1 shows the unread-message badge.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
            	mQuery.id(R.id.tv_message_num).visibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Handles the first location fix, then unregisters itself, so later fixes are never processed.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	// A fix without province or city is skipped and the listener keeps running for the
        	// next one.
        	if (location.getProvince() == null || location.getCity() == null)
                return ;
            Lg.e("city", "onReceiveLocation city: "+location.getCity());
            // Only a fix in the default province replaces the province and city; elsewhere the
            // defaults stay.
            if(location.getProvince().equals("湖北省")){
            	province = location.getProvince();
            	// Both branches keep the first two characters of the city name, matching the
            	// two-character default set in onCreate.
            	if(location.getCity().equals("武汉市"))
            		city=location.getCity().substring(0, 2);
            	else {
            		city=location.getCity().substring(0, 2);
				}
            	KApplication.city = city;
            	// Posted to the UI thread because setCity changes views on the main page.
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(pageMenu != null){
			            	pageMenu.setCity(pageMenu.getCityPosition(city));
			            }
					}
				});
            }
            // The city page is told through its handler, whether or not the province matched.
            if(cityMenu != null){
            	cityMenu.handle.sendEmptyMessage(1);
            }
            
            // Both shared coordinates get the same longitude and latitude, in that order.
            KApplication.baiduCurrentCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
            KApplication.baiduMeiSiCurrentCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
            
            if(mLocationClient != null && myListener != null){
    			mLocationClient.unRegisterLocationListener(myListener);
    			mLocationClient.stop();
    		}
        }
        

        /**
         * Left empty; points of interest from the fix are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
