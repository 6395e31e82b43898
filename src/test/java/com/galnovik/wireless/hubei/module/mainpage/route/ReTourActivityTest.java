/*
 * Exercises ReTourActivity with its day-by-day ReTourDetailActivity, and NewReTourActivity whose
 * pager holds a routes page and an agencies page, against the test backend and database with city
 * 1 stored in preferences. Lists sit inside PullToRefreshListView, so list unwraps the inner
 * ListView, and counts carry one row beyond the data rows. Pages of NewReTourActivity are found by
 * their FragmentPagerAdapter tags and may not exist right after setup, so tests wait for both
 * before reading them. Item clicks pass list positions, one more than the data row index.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import static com.galnovik.wireless.hubei.TestSupport.cell;
import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.entity.VillageTour;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.scenicspot.ScenicDetailsActivity;
import com.galnovik.wireless.hubei.module.mainpage.AreaSupport;
import com.galnovik.wireless.hubei.module.mainpage.route.Fragment.ReTourFragment;
import com.galnovik.wireless.hubei.module.route.TravelActivity;
import com.galnovik.wireless.hubei.module.views.WebActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 推荐路线 with the day-by-day detail, and 旅游线路 with its agencies page. */
@RunWith(RobolectricTestRunner.class)
public class ReTourActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		// The city is kept here as an id in preferences, unlike the food screens, which set a city
		// name.
		KApplication.s_preferences.setCity("1");
	}

	static ListView list(View root) {
		// Each list page wraps its ListView in a PullToRefreshListView under pull_refresh_list;
		// getRefreshableView returns the inner list that holds the rows.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void linesFilterByDaysAndTypeAndShowEachDay() {
		ReTourActivity activity = Robolectric.buildActivity(ReTourActivity.class).setup().get();
		ListView list = list(activity.getWindow().getDecorView());
		// Four lines load for the city before any filter.
		assertTrue(Backend.await(() -> list.getCount() == 1 + 4));

		// rl_tab1 opens the days filter: two days leaves only 三峡两日游, and tv_date_more swaps it for
		// the five-day line, so the name is awaited too, since the count stays 1 + 1.
		assertTrue(activity.findViewById(R.id.rl_tab1).performClick());
		assertTrue(activity.findViewById(R.id.tv_date_2).performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1));
		assertEquals("三峡两日游", text(row(list, 0), R.id.tv_name));
		assertTrue(activity.findViewById(R.id.tv_date_more).performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1 && "鄂西山水五日游".equals(text(row(list, 0), R.id.tv_name))));

		// rl_tab4 shows the type cells; 乡村游 leaves one line and 经典游 three.
		assertTrue(activity.findViewById(R.id.rl_tab4).performClick());
		assertTrue(cell((ViewGroup) activity.findViewById(R.id.layout_status3), "乡村游").performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 1 && "木兰山乡村一日游".equals(text(row(list, 0), R.id.tv_name))));
		assertTrue(cell((ViewGroup) activity.findViewById(R.id.layout_status3), "经典游").performClick());
		assertTrue(Backend.await(() -> list.getCount() == 1 + 3));

		// 三峡两日游: one page per day, each stop opens its first place
		int i = 0;
		// The order of the three classic lines is not fixed by the test, so the loop finds the row
		// by its name.
		while (!"三峡两日游".equals(text(row(list, i), R.id.tv_name))) {
			i++;
		}
		// The position is i + 1 because the list's first position is the row before the data; the
		// data row at index 0, for example, is position 1.
		list.performItemClick(row(list, i), i + 1, i + 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("三峡两日游", ((Line) intent.getSerializableExtra("line")).getName());
		ReTourDetailActivity detail = Robolectric.buildActivity(ReTourDetailActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// Days load after the detail opens; two pages mean one per day of the two-day line.
		assertTrue(Backend.await(() -> pager.getAdapter().getCount() == 2));
		assertEquals("第1天", text(detail.getWindow().getDecorView(), R.id.tv_date));
		View day1 = pager.getChildAt(0);
		assertEquals("第一天", text(row((ListView) day1.findViewById(R.id.listview), 0), R.id.time_text));
		// Each stop's item view opens its first place: day one's goes to a scenic area, day two's
		// to hotel 304.
		assertTrue(row((ListView) day1.findViewById(R.id.listview), 0).findViewById(R.id.item).performClick());
		Intent scenic = shadowOf(detail).getNextStartedActivity();
		assertEquals(ScenicDetailsActivity.class.getName(), scenic.getComponent().getClassName());
		assertEquals("三峡大坝", ((SceneArea) scenic.getSerializableExtra("Scenic")).getName());

		// ll_right advances the pager one day, and the header date follows it.
		assertTrue(detail.findViewById(R.id.ll_right).performClick());
		assertEquals("第2天", text(detail.getWindow().getDecorView(), R.id.tv_date));
		ListView day2 = (ListView) ((View) pager.getChildAt(1)).findViewById(R.id.listview);
		assertTrue(row(day2, 0).findViewById(R.id.item).performClick());
		Intent hotel = shadowOf(detail).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("304", ((Hotel) hotel.getSerializableExtra("Hotel")).getId());
	}

	private static Fragment page(NewReTourActivity activity, int index) {
		// Same tag scheme FragmentPagerAdapter uses; returns null until the page is made.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
	}

	@Test
	public void routesPageOpensArticlesAndAgenciesPageSearches() {
		NewReTourActivity activity = Robolectric.buildActivity(NewReTourActivity.class).setup().get();
		// Both pages are awaited, since page returns null before the adapter adds them.
		assertTrue(Backend.await(() -> page(activity, 0) != null && page(activity, 1) != null));
		ListView routes = list(page(activity, 0).getView());
		assertTrue(Backend.await(() -> routes.getCount() == 1 + 2));
		// Position 2 is the second data row; its article opens in WebActivity with the route's
		// title and a details body.
		routes.performItemClick(row(routes, 1), 2, 2);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("武汉经典一日游", article.getStringExtra("Title"));
		assertTrue(article.getStringExtra("Details").contains("黄鹤楼"));

		ListView agencies = list(page(activity, 1).getView());
		assertTrue(Backend.await(() -> agencies.getCount() == 1 + 2));
		assertEquals("湖北中国旅行社", text(row(agencies, 0), R.id.tv_name));
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		// the agencies page has no filter tabs
		assertFalse(page(activity, 1).getView().findViewById(R.id.rl_tab5).isShown());
		// On the agencies page fl_right2 opens search; typing the keyword is enough, without
		// Enter, to narrow two agencies to the one matching 康辉.
		assertTrue(activity.findViewById(R.id.fl_right2).performClick());
		((EditText) activity.findViewById(R.id.et_search)).setText("康辉");
		assertTrue(Backend.await(() -> agencies.getCount() == 1 + 1 && "武汉康辉旅行社".equals(text(row(agencies, 0), R.id.tv_name))));
		// The agency row opens TravelActivity with its VillageTour record 722.
		assertTrue(row(agencies, 0).performClick());
		Intent travel = shadowOf(activity).getNextStartedActivity();
		assertEquals(TravelActivity.class.getName(), travel.getComponent().getClassName());
		assertNotNull(travel.getSerializableExtra("villageTour"));
		assertEquals("722", ((VillageTour) travel.getSerializableExtra("villageTour")).getId());
	}

	@Test
	public void aRefusedRoutesPageStopsThePullUpSpinner() throws Exception {
		NewReTourActivity activity = Robolectric.buildActivity(NewReTourActivity.class).setup().get();
		assertTrue(Backend.await(() -> page(activity, 0) != null && list(page(activity, 0).getView()).getCount() == 1 + 2));
		PullToRefreshListView pull = (PullToRefreshListView) page(activity, 0).getView().findViewById(R.id.pull_refresh_list);
		// AreaSupport.pullUp starts a load-more and the spinner shows; the reply is then fed
		// straight to initData instead of coming from the backend.
		AreaSupport.pullUp(pull, pull.getRefreshableView());
		assertTrue(pull.isRefreshing());
		((ReTourFragment) page(activity, 0)).initData("", new JSONObject("{\"Code\":0}"), null);
		// A reply whose Code is 0 must still end the refresh, or the spinner stays on screen.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void theRecreatedRoutesScreenMakesItsPagesAgain() {
		// Recreating must leave the routes page findable and loaded with its two routes.
		NewReTourActivity activity = Robolectric.buildActivity(NewReTourActivity.class).setup().recreate().get();
		assertTrue(Backend.await(() -> page(activity, 0) != null && list(page(activity, 0).getView()).getCount() == 1 + 2));
	}
}
