/*
 * Drives FoodActivity and FoodDetailsActivity under Robolectric against the test backend and a
 * freshly installed database, with Wuhan as the current city. Each test builds the activity,
 * switches ViewPager pages through the tab buttons and finds a page's fragment by the tag
 * FragmentPagerAdapter gives it, then waits on Backend.await for list rows that arrive off the
 * main thread. Started activities are read back from their intents and, where the next screen
 * matters, built from that same intent, so the chain from list to details to collect, correct,
 * comment or order is followed end to end. The activity field is set by each test or by
 * startWithDeals and is read by page and the await conditions, so those come after it is assigned.
 */
package com.galnovik.wireless.hubei.module.mainpage.food;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static com.galnovik.wireless.hubei.module.mainpage.food.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.FoodBean;
import com.galnovik.wireless.hubei.entity.Shop;
import com.galnovik.wireless.hubei.module.mainpage.food.Fragment.FoodFragment;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.map.BNavigatorActivity;
import com.galnovik.wireless.hubei.module.map.Maps;
import com.galnovik.wireless.hubei.module.mainpage.MainCommentActivity;
import com.galnovik.wireless.hubei.module.mainpage.ShopDetailsActivity;
import com.galnovik.wireless.hubei.module.more.JiucuoActivity;
import com.galnovik.wireless.hubei.module.more.SecureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** 美食: the Nuomi deals page and the local restaurants page, and the deal details. */
@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {

	/**
	 * Set by each test, directly or through startWithDeals; page dereferences it, so calling page
	 * before it is assigned fails with a null pointer.
	 */
	private FoodActivity activity;

	@Before
	public void setUp() {
		// Runs before every test: the backend answers the list requests and the installed database
		// supplies shops and collections, so each test starts from the same data.
		Backend.start();
		TestSupport.installDatabase();
		// The city name decides which city's deals load; the deals tests expect five for Wuhan,
		// and aCityNuomiDoesNotServeGivesNoDeals switches it away to get none.
		KApplication.city = "武汉";
	}

	/** opens 美食 as the home page does (no extras), taps the deals tab and waits for the first page of Wuhan deals */
	private ListView startWithDeals() {
		// Built with no intent extras, as the home page launches it; setup runs the lifecycle up
		// to resume, so the ViewPager and its first fragments exist on return.
		activity = Robolectric.buildActivity(FoodActivity.class).setup().get();
		click(activity, R.id.tab_food);
		// Position 1 is the deals page; position 0 is the restaurants page, as
		// restaurantsPageListsTheCityShopsByType checks.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		final ListView list = list(page(1).getView());
		// The list counts one row more than its data, so 1 + 5 means five deals; checking
		// activity.foods as well makes the backing list and the shown rows agree before the test
		// reads them.
		assertTrue(Backend.await(() -> list.getCount() == 1 + 5 && activity.foods.size() == 5));
		return list;
	}

	private Fragment page(int index) {
		// FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
		// so this finds the live fragment for a position, or null if it has not been made.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
	}

	private FoodDetailsActivity openFirstDeal(ListView list) {
		// Tapping the first row must start FoodDetailsActivity; its intent is reused to build the
		// details screen exactly as the list launches it.
		assertTrue(row(list, 0).performClick());
		Intent intent = started(activity, FoodDetailsActivity.class);
		return Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void dealsOfTheCityOpenTheirDetailsWhichCollectCorrectAndComment() {
		ListView list = startWithDeals();
		View first = row(list, 0);
		// The first row's fields are the same shop the details page shows next, tying list and
		// details to one record.
		assertEquals("老通城（户部巷店）", text(first, R.id.tv_name));
		assertEquals("三鲜豆皮两份、糯米鸡两个", text(first, R.id.tv_intro));
		assertEquals("027-88856555", text(first, R.id.tv_phone));
		assertEquals("武汉市武昌区户部巷12号", text(first, R.id.tv_position));

		final FoodDetailsActivity details = openFirstDeal(list);
		assertEquals("老通城（户部巷店）", text(details, R.id.food_shop_name));
		assertEquals("武汉市武昌区户部巷12号", text(details, R.id.food_address));
		assertEquals("027-88856555", text(details, R.id.food_call_number));
		assertEquals(View.GONE, details.findViewById(R.id.ll_tuan).getVisibility()); // orderState is not "1"
		// The comment count loads after the details, so it is awaited; only its suffix is fixed by
		// the test.
		assertTrue(Backend.await(() -> text(details, R.id.comment_size).endsWith("人评论")));

		// On the details screen fl_right1 stores the deal as a food favourite; it is read back
		// with business id 8001, the id the correction and comment screens then receive.
		click(details, R.id.fl_right1);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		ArrayList<Object> saved = LocalDB.getInstance().getCollection(DBConst.COLLECT_TYPE_MS);
		assertEquals(1, saved.size());
		assertEquals("老通城（户部巷店）", ((FoodBean) saved.get(0)).getName());
		assertEquals("8001", ((FoodBean) saved.get(0)).getBusiness_id());

		click(details, R.id.tv_jiucuo);
		Intent correction = started(details, JiucuoActivity.class);
		assertEquals("8001", correction.getStringExtra("objectId"));
		// The correction screen gets the kind of object as a string, 5 for a deal here.
		assertEquals("5", correction.getStringExtra("type"));
		click(details, R.id.goods_comment);
		Intent comments = started(details, MainCommentActivity.class);
		assertEquals("8001", comments.getStringExtra("poiId"));
	}

	@Test
	public void enterSearchesTheDealsByKeyword() {
		final ListView list = startWithDeals();
		// fl_right2 opens the search box; dispatching Enter runs the search, which narrows five
		// deals to the single hotpot deal.
		click(activity, R.id.fl_right2);
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("火锅");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1));
		assertEquals("巴蜀风火锅（光谷店）", text(row(list, 0), R.id.tv_name));
	}

	@Test
	public void restaurantsPageListsTheCityShopsByType() {
		activity = Robolectric.buildActivity(FoodActivity.class).setup().get();
		// the restaurant tab shows the restaurants page, also after the deals tab
		click(activity, R.id.tab_food);
		click(activity, R.id.tab_restaurant);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
		View page = page(0).getView();
		final ListView list = list(page);
		// Four restaurants load before any type is chosen.
		assertTrue(Backend.await(() -> list.getCount() == 1 + 4));
		assertEquals("老通城（户部巷店）", text(row(list, 0), R.id.tv_name));

		// Choosing 湖北菜 narrows the four restaurants to two, with 木兰山农家菜馆 as the second.
		tapCell((ViewGroup) page.findViewById(R.id.layout_restaurant), "湖北菜");
		assertTrue(Backend.await(() -> list.getCount() == 1 + 2));
		assertEquals("木兰山农家菜馆", text(row(list, 1), R.id.tv_name));

		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("农家");
		// the search icon searches as Enter does
		click(activity, R.id.iv_little_search);
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1));

		// The remaining row opens ShopDetailsActivity with shop 404 and type 1.
		assertTrue(row(list, 0).performClick());
		Intent intent = started(activity, ShopDetailsActivity.class);
		assertEquals("404", ((Shop) intent.getSerializableExtra("Shop")).getId());
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	/** true while a list, city or category request of the deals page runs */
	private static boolean dealsRequestRunning() {
		// Nested and anonymous classes get binary names such as Outer$Inner or Outer$1, so any
		// live thread whose class is declared inside FoodFragment counts as a running request;
		// finished threads are no longer listed by getAllStackTraces.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(FoodFragment.class.getName() + "$")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aSortChosenWhileAnotherLoadsShowsOnlyItsOwnDeals() {
		final ListView list = startWithDeals();
		View page = page(1).getView();
		// Tapping the second sort and then the third before the first reply arrives starts two
		// overlapping requests; once no FoodFragment thread is left, exactly five deals must show,
		// not ten from both replies.
		assertTrue(page.findViewById(R.id.rl_tab2).performClick());
		assertTrue(page.findViewById(R.id.rl_tab3).performClick());
		assertTrue(Backend.await(() -> !dealsRequestRunning()));
		// Idling the main looper runs the results the finished threads posted before the counts
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, activity.foods.size());
		assertEquals(1 + 5, list.getCount());
	}

	@Test
	public void aNewSortDropsTheChosenKindSoAllKindsShowAgain() {
		final ListView list = startWithDeals();
		View page = page(1).getView();
		ViewGroup kinds = (ViewGroup) page.findViewById(R.id.ll_layout_leixing);
		// rl_tab4 opens the kind filter; picking 火锅 and confirming leaves one deal.
		assertTrue(page.findViewById(R.id.rl_tab4).performClick());
		tapCell(kinds, "火锅");
		assertTrue(page.findViewById(R.id.btn_ok).performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1));

		// A new sort is expected to clear the chosen kind, so the list returns to five; choosing
		// 全部 afterwards must still give five in foods, with no duplicates.
		assertTrue(page.findViewById(R.id.rl_tab2).performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 5));
		assertTrue(page.findViewById(R.id.rl_tab4).performClick());
		tapCell(kinds, "全部");
		assertTrue(page.findViewById(R.id.btn_ok).performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 5 && activity.foods.size() == 5));
	}

	@Test
	public void restaurantsAddedAfterAShortPageAreListedOnce() {
		activity = Robolectric.buildActivity(FoodActivity.class).setup().get();
		// No tab is tapped, so only page 0, current on start, is read.
		final ListView list = list(page(0).getView());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 4));
		// four more restaurants of the city come in, as a data sync adds them
		LocalDB.db.execSQL("INSERT INTO shops (id, city_id, district_id, type, rank, famous, is_vallage_tour, consumption, detail_message)"
				+ " SELECT id || '-2', city_id, district_id, type, 0, famous, is_vallage_tour, consumption, detail_message"
				+ " FROM shops WHERE type = '0' AND city_id = '1'");
		// The insert copies each city 1 restaurant with its id suffixed -2 and rank 0, so the four
		// shown gain four more; pulling up must append exactly those, giving 1 + 8 rows with none
		// of the first page repeated.
		pullUp(list);
		assertEquals(1 + 8, list.getCount());
	}

	@Test
	public void theRecreatedScreenMakesItsPagesAgain() {
		// recreate destroys and rebuilds the activity; the rebuilt pager must make its pages again
		// and the restaurants page must reload its four shops.
		activity = Robolectric.buildActivity(FoodActivity.class).setup().recreate().get();
		final ListView list = list(page(0).getView());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 4));
	}

	@Test
	public void mapRouteLeadsToTheChosenDeal() {
		startWithDeals();
		// In FoodActivity fl_right1 switches to the map of the loaded deals.
		click(activity, R.id.fl_right1);
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		assertEquals(View.VISIBLE, map.getVisibility());
		// the map is centred on the first shop: its marker stands on the centre
		LatLng centre = map.getMap().getMapStatus().target;
		Marker marker = Maps.markerAt(map, centre.latitude, centre.longitude);
		assertNotNull(marker);
		// Tapping the marker opens its bubble, whose route button must start BNavigatorActivity.
		Maps.tap(map, marker);
		View route = map.findViewById(R.id.map_bubble_route);
		assertNotNull(route);
		assertEquals("老通城（户部巷店）", text(map, R.id.map_bubble_name));
		assertTrue(route.performClick());
		// The navigation start is posted to the main looper, so the looper is idled before the
		// started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		started(activity, BNavigatorActivity.class);
	}

	@Test
	public void aCityNuomiDoesNotServeGivesNoDeals() {
		final ListView list = startWithDeals();
		View city = page(1).getView().findViewById(R.id.rl_city);
		// The filter panel holds the city choice, so it is opened before rl_city is tapped.
		click(activity, R.id.rl_tab4);
		assertTrue(city.performClick());
		Intent pick = startedForResult(activity, CityActivity.class);
		// The city picker's answer is delivered as result code 1003 with the name extra, as
		// CityActivity would return it.
		shadowOf(activity).receiveResult(pick, 1003, new Intent().putExtra("name", "北京"));
		assertEquals("北京", text(activity, R.id.tv_city));
		click(activity, R.id.btn_ok);
		// A city without deals shows this toast and leaves foods empty instead of keeping Wuhan's
		// five.
		assertTrue(Backend.await(() -> "暂时无法获取该城市美食信息！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, activity.foods.size());
	}

	@Test
	public void bookingADealAsksForTheSecurityTermsOnce() {
		// orderState 1 makes the details page show its deal rows; the first test checks them
		// hidden when it is not 1.
		KApplication.s_preferences.setOrderState("1");
		FoodDetailsActivity details = openFirstDeal(startWithDeals());
		ViewGroup deals = (ViewGroup) details.findViewById(R.id.ll_tuan);
		assertEquals(View.VISIBLE, deals.getVisibility());
		assertEquals("三鲜豆皮两份、糯米鸡两个", text(deals.getChildAt(0), R.id.tv_tuan_info));

		assertTrue(deals.getChildAt(0).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("订购", shadowOf(dialog).getTitle().toString());
		// The first booking goes through SecureActivity for a result; RESULT_OK then starts
		// FoodOrderActivity with the deal's url and records the accepted terms in the preferences.
		assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		Intent terms = startedForResult(details, SecureActivity.class);
		shadowOf(details).receiveResult(terms, Activity.RESULT_OK, null);
		Intent order = started(details, FoodOrderActivity.class);
		assertEquals("http://www.site.example/deal/90011.html", order.getStringExtra("url"));
		assertTrue(KApplication.s_preferences.getNetSecure());

		// With the terms accepted, a second booking starts FoodOrderActivity at once, without
		// SecureActivity.
		assertTrue(deals.getChildAt(0).performClick());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started(details, FoodOrderActivity.class);

		// The order screen built from the first intent titles itself 团购, loads that url into its
		// WebView and stays open.
		FoodOrderActivity page = Robolectric.buildActivity(FoodOrderActivity.class, order).setup().get();
		assertEquals("团购", text(page, R.id.NavigateTitle));
		assertEquals("http://www.site.example/deal/90011.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(page.isFinishing());
	}
}
