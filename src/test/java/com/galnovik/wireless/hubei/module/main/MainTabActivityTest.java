/*
 * Tests the app's start and main shell. LoadingActivity installs or replaces the bundled database
 * and hands on to the start-up pictures or the main screen. MainTabActivity then switches pages
 * from a sliding menu, syncs tables and settings from the Backend, offers updates and shows pushed
 * news. Every test installs a fresh database and starts the Backend. The helpers are used
 * throughout: start() drains the main looper, next() pops and checks the next started activity,
 * menu() clicks an item, and count() reads one number from LocalDB.db. Tests that wait on server
 * answers poll with Backend.await. One test sets the system property baidu.location, which
 * tearDown clears.
 */
package com.galnovik.wireless.hubei.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.module.base.LoadingActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.mainpage.TrafficActivity;
import com.galnovik.wireless.hubei.module.mainpage.entertainment.JYEntertainmentActivity;
import com.galnovik.wireless.hubei.module.mainpage.food.FoodActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.hubei.module.mainpage.route.RouteActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.shopping.JYShoppingActivity;
import com.galnovik.wireless.hubei.module.mainpage.villagetravel.VillageActivity;
import com.galnovik.wireless.hubei.module.map.PoiMapActivity;
import com.galnovik.wireless.hubei.module.more.AboutActivity;
import com.galnovik.wireless.hubei.module.more.ChatActivity;
import com.galnovik.wireless.hubei.module.more.CollectActivity;
import com.galnovik.wireless.hubei.module.more.OfflineDownloadActivity;
import com.galnovik.wireless.hubei.module.imagewall.PhotoWallActivity;
import com.galnovik.wireless.hubei.module.pictorial.PictorialActivity;
import com.galnovik.wireless.hubei.module.route.TourRouteActivity;
import com.galnovik.wireless.hubei.module.views.CityInfoActivity;
import com.galnovik.wireless.hubei.module.views.NotifyCationWebActivity;
import com.galnovik.wireless.hubei.module.views.RecommendedActivity;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.service.UpdateService;
import com.getui.demo.PushDemoReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the main shell: launcher, main screen, sliding menu and its pages, sync, push. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.installDatabase();
		Backend.start();
	}

	@After
	public void tearDown() {
		// locatedCityShowsItsWeather sets this property; clearing it keeps later tests in the JVM
		// from seeing a located city.
		System.clearProperty("baidu.location");
	}

	private MainTabActivity start() {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Runs the tasks the screen posted to the main looper while starting, so the first page is
		// fully built before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so consecutive next() calls walk
		// the started screens in order. If nothing was started, the assertion message names the
		// expected class.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Menu item 1..7 of the sliding menu. */
	private static void menu(MainTabActivity a, int position) {
		((ViewGroup) a.findViewById(R.id.menu_container1)).getChildAt(position - 1).performClick();
		// Menu positions are 1-based and map to the container's children 0..6. The idle lets the
		// page switch posted by the click finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(String sql) {
		// Reads column 0 of the first row as an int, so the query must return at least one row
		// with an integer first column. The cursor is closed before returning.
		Cursor c = LocalDB.db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	// the launcher copies the bundled database and hands on to the start-up pictures
	@Test
	public void launcherInstallsDatabaseAndOpensPictures() throws Exception {
		// Closing the database and deleting Tour.db makes the launcher see a first start on a
		// device.
		LocalDB.db.close();
		new File(Const.APPPATH, "Tour.db").delete();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// The copy happens during setup(), before any looper task runs, so the file can be checked
		// at once.
		assertTrue(new File(Const.APPPATH, "Tour.db").length() > 0);
		// Reads version_id from the first row of version: the bundled database carries version 1.
		assertEquals(1, count("select version_id from version"));
		// Each poll advances the main looper's clock by 200 ms, so delayed posts in
		// LoadingActivity come due while the Backend answers.
		assertTrue(Backend.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return a.isFinishing();
		}));
		Intent pictures = next(a, PictorialActivity.class);
		// The Backend's start-up answer lists three pictures, passed on under the extra "pics".
		assertEquals(3, pictures.getParcelableArrayListExtra("pics").size());
	}

	// an empty or older database file is replaced; unfinished downloads are reset
	@Test
	public void launcherReplacesOldDatabaseAndResetsDownloads() {
		// Version 0 makes the installed file look older than the bundled one. Clearing city shows
		// the replacement: the next launch brings back all 5 cities.
		LocalDB.db.execSQL("update version set version_id = 0");
		LocalDB.db.execSQL("delete from city");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(5, count("select count(*) from city"));

		// The lowest data_id row is put in state 2 and the highest in state 8; after a launch, the
		// first comes back as 1 and the second as 9.
		LocalDB.db.execSQL("update offline_data set data_load_state = 2 where data_id = (select min(data_id) from offline_data)");
		LocalDB.db.execSQL("update offline_data set data_load_state = 8 where data_id = (select max(data_id) from offline_data)");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(0, count("select count(*) from offline_data where data_load_state in (2, 8)"));
		// Exactly one row in each of states 1 and 9 means only the two edited rows changed state;
		// no other row is in state 1 or 9 after the launch.
		assertEquals(1, count("select count(*) from offline_data where data_load_state = 1"));
		assertEquals(1, count("select count(*) from offline_data where data_load_state = 9"));

		LocalDB.db.close();
		new File(Const.APPPATH, "Tour.db").delete();
		// Creates a valid SQLite file with no tables, which the launcher also treats as needing
		// replacement.
		android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(new File(Const.APPPATH, "Tour.db"), null).close();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertEquals(5, count("select count(*) from city"));
	}

	// without a network the launcher skips the start-up pictures and opens the main screen
	@Test
	public void launcherWithoutNetworkOpensMainScreen() {
		TestSupport.goOffline();
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Backend.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return a.isFinishing();
		}));
		// Offline, the launcher opens MainTabActivity instead of PictorialActivity.
		next(a, MainTabActivity.class);
	}

	// the sliding menu switches the pages; back returns home; back on home asks to exit
	@Test
	public void menuSwitchesPagesAndBackReturnsHome() {
		MainTabActivity a = start();
		menu(a, 2);
		assertEquals("选择城市", text(a.getCurrentView(), R.id.title));
		menu(a, 5);
		assertEquals("旅游投诉", text(a.getCurrentView(), R.id.title));
		menu(a, 7);
		assertEquals("更多", text(a.getCurrentView(), R.id.title));
		// onKeyDown returns true when it consumes back on a non-home page. The home page is
		// recognised by its ad pager R.id.iv_ad.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(a.getCurrentView().findViewById(R.id.iv_ad));

		// On the home page, back sent as a down and up pair through dispatchKeyEvent opens the
		// exit dialog instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", shadowOf(exit).getMessage().toString());
		assertTrue(exit.isShowing());
		// the screen waits for the answer
		assertFalse(a.isFinishing());
	}

	// "取消" in the exit dialog leaves the login state as it was
	@Test
	public void exitDialogCancelKeepsLoginState() {
		// A logged-in foreign user who did not ask to remember the account; cancelling must leave
		// this state untouched.
		KApplication.s_preferences.setUserloginState(true);
		KApplication.s_preferences.setRememberAccount(false);
		KApplication.s_preferences.setIsForeignLogin(true);
		MainTabActivity a = start();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertTrue(KApplication.s_preferences.getUserloginState());
	}

	// the survey item needs a login; after logging in there the survey page opens
	@Test
	public void surveyItemAsksForLoginThenOpensSurvey() {
		MainTabActivity a = start();
		// Item 4 needs a login: the screen starts LoginActivity for a result and stays on the home
		// page.
		menu(a, 4);
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNotNull(a.getCurrentView().findViewById(R.id.iv_ad));

		KApplication.s_preferences.setUserloginState(true);
		KApplication.s_preferences.setUserName("小明");
		// 1001 is LoginActivity's success code. The preferences are set by hand, as a login would
		// set them, before the result arrives.
		shadowOf(a).receiveResult(login, 1001, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The result refreshes the menu header with the new nickname and opens the survey page
		// that was asked for.
		assertEquals("小明", text(a.findViewById(R.id.ll_login), R.id.nick_name));
		assertEquals("满意度调查", text(a.getCurrentView(), R.id.title));
		final ListView list = (ListView) a.getCurrentView().findViewById(R.id.list);
		// The survey list fills from the Backend, which answers with two surveys.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 2));
	}

	// the menu header opens the login screen, or the profile once logged in
	@Test
	public void menuHeaderOpensLoginOrProfile() {
		MainTabActivity a = start();
		a.findViewById(R.id.ll_login).performClick();
		// The header starts the login screen for request code 111; once logged in, the same click
		// opens PersonalActivity.
		assertEquals(111, shadowOf(a).getNextStartedActivityForResult().requestCode);
		KApplication.s_preferences.setUserloginState(true);
		a.findViewById(R.id.ll_login).performClick();
		assertEquals(com.galnovik.wireless.hubei.module.more.PersonalActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	// the sync answer lands in the local tables and lastTime; the app config sets the order switches
	@Test
	public void syncUpdatesTablesAndOrderSwitches() {
		start();
		// lastTime takes the sync answer's timestamp, so waiting for it means the rows below are
		// already written.
		assertTrue(Backend.await(() -> "2015-07-07 10:00:00".equals(KApplication.s_preferences.getLastTime())));
		assertEquals(1, count("select count(*) from hotel where id = '306'"));
		assertEquals(1, count("select count(*) from scene_area where id = '109'"));
		// After the first sync, the first-login flag is off.
		assertFalse(KApplication.s_preferences.getFirstLogin());
		// The order switches come from a separate app-config answer, so they are waited for on
		// their own.
		assertTrue(Backend.await(() -> "1".equals(KApplication.s_preferences.getOrderState())));
		assertEquals("1", KApplication.s_preferences.getHotelOrderState());
	}

	// a newer version on the server offers the update, which starts the download service
	@Test
	public void newerVersionOffersUpdate() throws Exception {
		MainTabActivity a = start();
		// The version check answers after start-up, so the test waits until a dialog exists.
		assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		// Start-up may start other services too; intents are popped until the UpdateService one
		// comes.
		do {
			service = shadowOf(a).getNextStartedService();
		} while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
		assertEquals("http://downloads.example/tour_1.1.apk", service.getStringExtra("url"));

		// the service downloads the APK and opens the installer for it
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		// One-element array, so the lambda can hand the install intent out of the polling loop.
		final Intent[] install = new Intent[1];
		assertTrue(Backend.await(() -> {
			// Intents started from the application context are queued on the application's shadow.
			// Any that are not ACTION_VIEW are skipped.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				install[0] = next;
			}
			return install[0] != null;
		}));
		File apk = new File(Const.APPPATH, "update.apk");
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The saved file must be as long as the server reports, so the whole APK was written.
		assertEquals(new URL("http://downloads.example/tour_1.1.apk").openConnection().getContentLength(), apk.length());
	}

	// a pushed message becomes a news row and a notification; the badge follows the news table
	@Test
	public void pushMessageBecomesNotificationAndBadge() {
		Intent push = new Intent("com.igexin.sdk.action.tour").setPackage(app.getPackageName());
		// The manifest must route this action to PushDemoReceiver, or the device would never
		// deliver the push.
		assertEquals(PushDemoReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity a = c.get();
		// No unread news yet, so the badge is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.tv_message_num).getVisibility());

		// Action 10001 carries the payload as raw JSON bytes, with Title and Url fields.
		push.putExtra("action", 10001).putExtra("payload",
				"{\"Title\":\"东湖樱花节\",\"Url\":\"http://tour.example/news/2002.html\"}".getBytes());
		new PushDemoReceiver().onReceive(app, push);
		assertEquals(1, count("select count(*) from news where url = 'http://tour.example/news/2002.html'"));
		ShadowNotificationManager nm = shadowOf((android.app.NotificationManager) app
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
		// The notification with id 0 opens NotifyCationWebActivity with the pushed title.
		Intent open = shadowOf(nm.getNotification(0).contentIntent).getSavedIntent();
		assertEquals(NotifyCationWebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("东湖樱花节", open.getStringExtra("title"));

		// The badge is read again on resume, so a pause and resume makes it show the new news row.
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_message_num).getVisibility());
		a.findViewById(R.id.hd_r).performClick();
		next(a, RecommendedActivity.class);
		assertTrue(a.mDB.selectNews());
	}

	// a message pushed while the app was away opens at the next start
	@Test
	public void pendingPushOpensAtStart() {
		// A message pushed while the app was away is kept in the preferences; start() opens it and
		// empties the stored value.
		KApplication.s_preferences.setNotifyMsg("{\"Title\":\"东湖樱花节\",\"Url\":\"http://tour.example/news/2002.html\"}");
		MainTabActivity a = start();
		Intent open = next(a, NotifyCationWebActivity.class);
		assertEquals("http://tour.example/news/2002.html", open.getStringExtra("url"));
		assertEquals("", KApplication.s_preferences.getNotifyMsg());
	}

	// the located city names the home page and gives its weather and city id
	@Test
	public void locatedCityShowsItsWeather() {
		// The located position and names are read from this property. Yichang appears below as
		// "宜昌" with city id "2".
		System.setProperty("baidu.location", "30.692,111.287,湖北省,宜昌市");
		MainTabActivity a = start();
		final View home = a.getCurrentView();
		// The weather line arrives with the Backend's answer, so it is waited for; the other
		// fields are read after it.
		assertTrue(Backend.await(() -> "高温 30℃-低温 23℃".equals(text(home, R.id.tianqi_txt))));
		assertEquals("宜昌", text(home, R.id.cityname));
		assertEquals("多云", text(home, R.id.tianqi_status));
		assertEquals("2", KApplication.s_preferences.getCity());
	}

	// ads open the article page, the recommended cells and the buttons open their screens
	@Test
	public void homePageOpensItsScreens() {
		final MainTabActivity a = start();
		final ViewPager ads = (ViewPager) a.findViewById(R.id.iv_ad);
		// The ad pager gets its adapter only once the Backend answers with four ads.
		assertTrue(Backend.await(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 4));
		ads.getChildAt(0).performClick();
		Intent article = next(a, WebActivity.class);
		assertEquals("黄鹤楼端午诗会", article.getStringExtra("Title"));
		assertEquals("http://tour.example/news/2001.html", article.getStringExtra("Url"));

		ViewGroup cells = (ViewGroup) a.findViewById(R.id.tuijian);
		// The recommended cells are laid out as rows of cells; this is the first cell of the first
		// row.
		ViewGroup first = (ViewGroup) ((ViewGroup) cells.getChildAt(0)).getChildAt(0);
		assertEquals("黄鹤楼", text(first, R.id.title1));
		first.performClick();
		assertEquals("黄鹤楼", ((com.galnovik.wireless.hubei.entity.SceneArea) next(a, ScenicDetailsActivity.class)
				.getSerializableExtra("Scenic")).getName());

		// ids and screens are parallel arrays: the id at index i must open the class at index i.
		// Three different ids open HotFocusManager.
		int[] ids = { R.id.jq_r, R.id.gw_r, R.id.xcly_r, R.id.ms_r, R.id.yl_r, R.id.sq_r, R.id.jd_r, R.id.zb_r,
				R.id.ll_layout2, R.id.tab2_jt_r, R.id.layout_route, R.id.layout_shequ, R.id.layout_zixun,
				R.id.layout_meitu };
		Class<?>[] screens = { ScenicActivity.class, JYShoppingActivity.class, VillageActivity.class,
				FoodActivity.class, JYEntertainmentActivity.class, HotFocusManager.class, HotelActivity.class,
				PoiMapActivity.class, RouteActivity.class, TrafficActivity.class, TourRouteActivity.class,
				HotFocusManager.class, HotFocusManager.class, PhotoWallActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			next(a, screens[i]);
		}
		// The city overview opens for the current city, which is Wuhan when no location is set.
		a.findViewById(R.id.tab1_csgk_r).performClick();
		Intent city = next(a, CityInfoActivity.class);
		assertEquals("武汉", city.getStringExtra("name"));
		assertTrue(city.getStringExtra("Details").contains("黄鹤楼"));
	}

	// the city page lists the cities and opens a city's overview
	@Test
	public void cityPageOpensCityOverview() {
		MainTabActivity a = start();
		menu(a, 2);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.ll_all_citys);
		// In the first city row, the child at index 1 is Yichang.
		TextView yichang = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals("宜昌", yichang.getText().toString());
		yichang.performClick();
		Intent info = next(a, CityInfoActivity.class);
		assertEquals("宜昌", info.getStringExtra("name"));
		assertTrue(info.getStringExtra("Details").contains("三峡"));
	}

	// the guide lookup and the self-media pages load their web pages; back leaves them
	@Test
	public void webPagesLoadAndBackLeaves() {
		MainTabActivity a = start();
		menu(a, 3);
		assertEquals("导游查询", text(a.getCurrentView(), R.id.title));
		WebView guide = (WebView) a.getCurrentView().findViewById(R.id.webView);
		// The guide lookup loads this address as soon as its page opens.
		assertEquals("http://daoyou-chaxun.cnta.gov.cn/single_info/selectlogin_1.asp", shadowOf(guide).getLastLoadedUrl());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(a.getCurrentView().findViewById(R.id.iv_ad));
		menu(a, 6);
		assertEquals("湖北省旅游局自媒体", text(a.getCurrentView(), R.id.title));
		WebView info = (WebView) a.getCurrentView().findViewById(R.id.webView);
		assertEquals("http://portal.example/selfmedia/weixinindex", shadowOf(info).getLastLoadedUrl());
		// after a followed link, back walks its history first, as on the guide page
		shadowOf(info).pushEntryToHistory("http://portal.example/selfmedia/weixinindex");
		shadowOf(info).pushEntryToHistory("http://portal.example/selfmedia/article1");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://portal.example/selfmedia/weixinindex", info.getOriginalUrl());
		assertEquals("湖北省旅游局自媒体", text(a.getCurrentView(), R.id.title));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(a.getCurrentView().findViewById(R.id.iv_ad));
	}

	// back goes through the guide page's web history before it leaves the page
	@Test
	public void guidePageBackGoesThroughItsHistory() {
		MainTabActivity a = start();
		menu(a, 3);
		WebView guide = (WebView) a.getCurrentView().findViewById(R.id.webView);
		String first = shadowOf(guide).getLastLoadedUrl();
		String link = "http://daoyou-chaxun.cnta.gov.cn/single_info/guide_info.asp?id=1";
		// The page's WebViewClient takes over a followed link and loads it in the same WebView, so
		// the link becomes the last loaded URL.
		assertTrue(shadowOf(guide).getWebViewClient().shouldOverrideUrlLoading(guide, link));
		assertEquals(link, shadowOf(guide).getLastLoadedUrl());
		// the pages the WebView showed
		shadowOf(guide).pushEntryToHistory(first);
		shadowOf(guide).pushEntryToHistory(link);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(first, guide.getOriginalUrl());
		assertEquals("导游查询", text(a.getCurrentView(), R.id.title));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(a.getCurrentView().findViewById(R.id.iv_ad));
	}

	// the complaint page lists the province line first, then each city's numbers, and dials one
	@Test
	public void complaintPageListsAndDials() {
		MainTabActivity a = start();
		menu(a, 5);
		final ListView list = (ListView) a.getCurrentView().findViewById(R.id.list_view);
		// The province line comes first, then one row per city, six rows in all.
		assertTrue(Backend.await(() -> list.getAdapter().getCount() == 6));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("湖北省旅游咨询、投诉电话", text(first, R.id.t_item_name));
		first.findViewById(R.id.fl_phone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The province row's phone button dials 12301 through ACTION_DIAL, which starts no call by
		// itself.
		assertEquals("tel:12301", dial.getData().toString());
		View wuhan = list.getAdapter().getView(1, null, list);
		assertEquals("武汉", text(wuhan, R.id.t_item_name));
		assertTrue(((ViewGroup) wuhan.findViewById(R.id.ll_container)).getChildCount() >= 1);
	}

	// the more page shows the login state and its rows act
	@Test
	public void morePageRows() {
		KApplication.s_preferences.setUserloginState(true);
		// Setting mUserInfo to null makes UserInfo read the profile again from this JSON.
		KApplication.s_preferences.setUserInfoString("{\"NickName\":\"小明\",\"Gender\":1}");
		com.galnovik.wireless.hubei.entity.UserInfo.mUserInfo = null;
		MainTabActivity a = start();
		menu(a, 7);
		View page = a.getCurrentView();
		assertEquals("小明", text(page, R.id.name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.login_out_layout).getVisibility());
		page.findViewById(R.id.user_form).performClick();
		next(a, com.galnovik.wireless.hubei.module.more.PersonalActivity.class);

		// The toggle is checked against whatever value it starts with, so the test does not depend
		// on the default.
		boolean voice = KApplication.s_preferences.getAutoVoice();
		page.findViewById(R.id.iv_toggle).performClick();
		assertEquals(!voice, KApplication.s_preferences.getAutoVoice());
		// Parallel arrays again: each row id opens the screen at the same index.
		int[] ids = { R.id.rl_sc, R.id.rl_lxsjxz, R.id.rl_yjfk, R.id.rl_gy };
		Class<?>[] screens = { CollectActivity.class, OfflineDownloadActivity.class, ChatActivity.class, AboutActivity.class };
		for (int i = 0; i < ids.length; i++) {
			page.findViewById(ids[i]).performClick();
			next(a, screens[i]);
		}
		// Unbinding shows its toast at once and a dialog later.
		page.findViewById(R.id.rl_wbjb).performClick();
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// Clearing the dialog record makes the next wait see only a dialog opened by the update
		// row.
		ShadowAlertDialog.reset();
		page.findViewById(R.id.rl_jcgx).performClick();
		assertTrue(Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件升级".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));

		// On this page, logout acts without a confirmation and switches the name and header back
		// to the logged-out form.
		page.findViewById(R.id.login_out_layout).performClick();
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertEquals("请登录", text(page, R.id.name));
		assertEquals(View.GONE, page.findViewById(R.id.login_out_layout).getVisibility());
		page.findViewById(R.id.user_form).performClick();
		next(a, LoginActivity.class);
	}

	// the settings screen logs out after its confirmation
	@Test
	public void settingsScreenLogsOutAfterConfirm() {
		KApplication.s_preferences.setUserloginState(true);
		// The settings screen, MoreManager, by contrast logs out only after its confirmation
		// dialog.
		MoreManager a = Robolectric.buildActivity(MoreManager.class).setup().get();
		assertEquals("设置", text(a.getWindow().getDecorView(), R.id.NavigateTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_out_layout).getVisibility());
		a.findViewById(R.id.login_out).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出当前账号？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertEquals(View.GONE, a.findViewById(R.id.login_out_layout).getVisibility());
		a.findViewById(R.id.aboutRLayout).performClick();
		next(a, AboutActivity.class);
		a.findViewById(R.id.nameRLayout).performClick();
		next(a, com.galnovik.wireless.hubei.module.more.PersonalActivity.class);
	}
}
