/*
 * Exercises the travel route screen's two tabs and the screens they lead to, against the test
 * backend and the installed database. The tabs are fragments in a view pager: page() finds each by
 * the tag FragmentPagerAdapter gives it, and list() unwraps the pull-to-refresh list inside. Both
 * are polled through Backend.await because pages and rows appear only after loading. Each of these
 * lists counts one leading item before its data rows, so counts read 1 + n and the first row is
 * clicked at position 1.
 */
package com.galnovik.wireless.hubei.module.route;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.LineItem;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.mainpage.route.ReTourDetailActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 旅行线路: the lines and agencies tabs, an agency's page; the places of a line item. */
@RunWith(RobolectricTestRunner.class)
public class TourRouteActivityTest {

	/**
	 * Kept from setUp so a test can read line items straight from the installed database.
	 */
	private LocalDB db;

	@Before
	public void setUp() {
		Backend.start();
		db = TestSupport.installDatabase();
	}

	private static ListView list(Fragment page) {
		return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static Fragment page(TourRouteActivity activity, int index) {
		// The tag has the form android:switcher:<pager id>:<page index>. It stays null until the
		// adapter creates that page.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	@Test
	public void linesOfAnyLengthOpenTheDayByDayDetail() {
		// as the main screen's 线路 button does: no extras
		TourRouteActivity activity = Robolectric.buildActivity(TourRouteActivity.class).setup().get();
		// The lines tab shows four lines plus the leading item, and the loading dialog must have
		// closed before rows are read.
		assertTrue(Backend.await(() -> page(activity, 0) != null && list(page(activity, 0)).getCount() == 1 + 4));
		assertTrue(Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
		ListView lines = list(page(activity, 0));
		assertEquals("武汉经典一日游", text(row(lines, 0), R.id.routename));
		assertEquals("鄂西山水五日游", text(row(lines, 2), R.id.routename));

		// The first line lasts one day. The detail screen built from the same intent must
		// therefore get one day page holding three items.
		lines.performItemClick(row(lines, 0), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReTourDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, ((Line) intent.getSerializableExtra("line")).getDays());
		ReTourDetailActivity detail = Robolectric.buildActivity(ReTourDetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// the day pages are added once the line's items are read
		assertTrue(Backend.await(() -> pager.getAdapter().getCount() == 1));
		ListView day = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
		assertTrue(Backend.await(() -> day.getCount() == 3));
		assertEquals("登黄鹤楼，远眺长江大桥。", text(row(day, 0), R.id.item_img_text));
	}

	@Test
	public void agenciesTabListsAgenciesWhosePageShowsTheirPlaceOnTheMap() {
		TourRouteActivity activity = Robolectric.buildActivity(TourRouteActivity.class).setup().get();
		// performClick returns true only when a click listener is set, so this also checks that
		// the tab is wired.
		assertTrue(activity.findViewById(R.id.tab_travel).performClick());
		assertTrue(Backend.await(() -> page(activity, 1) != null && list(page(activity, 1)).getCount() == 1 + 2));
		ListView agencies = list(page(activity, 1));
		assertEquals("湖北中国旅行社", text(row(agencies, 0), R.id.title));

		agencies.performItemClick(row(agencies, 0), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TravelActivity.class.getName(), intent.getComponent().getClassName());
		TravelActivity travel = Robolectric.buildActivity(TravelActivity.class, intent).setup().get();
		View root = travel.getWindow().getDecorView();
		assertEquals("旅行社", text(root, R.id.NavigateTitle));
		// its one header button shares
		assertEquals("分享", text(root, R.id.tv_right1));
		assertEquals(View.GONE, root.findViewById(R.id.tv_right2).getVisibility());
		assertEquals("湖北中国旅行社", text(root, R.id.shop_name));
		assertEquals("027-87271234", text(root, R.id.shop_call_number));
		// The comment count comes from the backend after setup, so it is awaited rather than read
		// at once.
		assertTrue(Backend.await(() -> "0人评论".equals(text(root, R.id.comment_size))));

		assertTrue(travel.findViewById(R.id.shop_layout_address).performClick());
		Intent map = shadowOf(travel).getNextStartedActivity();
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// The coordinates arrive as float extras and are compared with a tolerance of 0.0001.
		assertEquals(30.538f, map.getFloatExtra("Latitude", 0), 0.0001f);
		assertEquals(114.335f, map.getFloatExtra("Longitude", 0), 0.0001f);
	}

	@Test
	public void placesOfALineItemOpenTheirDetailOrSayTheyAreGone() {
		// The item is taken from the database and passed as the lineItem extra.
		LineItem item = db.getLineItemByLineId("901", 1).get(0);
		Intent intent = new Intent().putExtra("lineItem", item);
		VirturalPoiActivity activity = Robolectric.buildActivity(VirturalPoiActivity.class, intent).setup().get();
		ListView places = ((PullToRefreshListView) activity.findViewById(R.id.virturalpoi_List)).getRefreshableView();
		// There is one place plus the leading item.
		assertEquals(1 + 1, places.getCount());
		assertEquals("黄鹤楼", text(row(places, 0), R.id.poiname));
		places.performItemClick(row(places, 0), 1, 1);
		Intent scenic = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicDetailsActivity.class.getName(), scenic.getComponent().getClassName());
		assertEquals("101", ((SceneArea) scenic.getSerializableExtra("Scenic")).getId());

		// Deleting scene area 101 through the shared database handle leaves the same row pointing
		// at a place that no longer exists. The next click must start nothing and show a toast
		// instead.
		LocalDB.db.execSQL("DELETE FROM scene_area WHERE id = ?", new Object[] { "101" });
		places.performItemClick(row(places, 0), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("该景区数据已清除！", ShadowToast.getTextOfLatestToast());
	}
}
