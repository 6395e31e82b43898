/*
 * Checks the local-lines screen opened with no extras: it lists city "1"'s two lines, opens a
 * line's detail page and its photo viewer, and stops the pull-up spinner whether the next page is
 * empty, refused or unreadable.
 */
package com.galnovik.wireless.hubei.module.mainpage.route;

import static com.galnovik.wireless.hubei.TestSupport.row;
import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.tour.R;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Line;
import com.galnovik.wireless.hubei.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.hubei.module.mainpage.AreaSupport;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** 旅游线路: the server's recommended lines of the current city and a line's detail. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

	/**
	 * Set by start(), which every test must call before using these fields.
	 */
	private RouteActivity activity;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		KApplication.s_preferences.setCity("1");
	}

	/** opens 旅游线路 as the home page's 本地路线 button does (no extras) and waits for Wuhan's two lines */
	private void start() {
		// The count wait doubles as the load check: 3 is the header plus the two lines.
		activity = Robolectric.buildActivity(RouteActivity.class).setup().get();
		pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
		assertTrue(Backend.await(() -> list.getCount() == 1 + 2));
	}

	@Test
	public void linesOpenTheirDetailWithTitleTextAndPhotos() {
		start();
		assertEquals("木兰山乡村一日游", text(row(list, 0), R.id.tv_name));
		assertEquals("武汉经典一日游", text(row(list, 1), R.id.tv_name));

		// Position 2 is row 1, the second line; the detail page receives the Line under "lines"
		// and a picture URL under "imgUrl".
		list.performItemClick(row(list, 1), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RouteDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("武汉经典一日游", ((Line) intent.getSerializableExtra("lines")).getName());

		RouteDetailsActivity details = Robolectric.buildActivity(RouteDetailsActivity.class, intent).setup().get();
		assertEquals("武汉经典一日游", text(details.getWindow().getDecorView(), R.id.NavigateTitle));
		assertTrue(text(details.getWindow().getDecorView(), R.id.tv_route_details).contains("黄鹤楼"));
		// The route text is shown with its HTML rendered, so tags such as <p> must not appear as
		// text.
		assertFalse(text(details.getWindow().getDecorView(), R.id.tv_route_details).contains("<p>"));

		// tapping the header picture opens the photo viewer with that picture
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.main_viewpager);
		assertTrue(pager.getChildAt(0).performClick());
		Intent photos = shadowOf(details).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		ArrayList<String> urls = photos.getStringArrayListExtra("list");
		assertEquals(1, urls.size());
		// The viewer gets a one-entry list holding the same picture URL the list passed to the
		// detail page.
		assertEquals(intent.getStringExtra("imgUrl"), urls.get(0));
	}

	@Test
	public void pullingUpPastTheLastLineSaysTheEndAndStops() {
		start();
		AreaSupport.pullUp(pull, list);
		assertTrue(pull.isRefreshing());
		// Advances the main looper clock by one second so work posted with a delay runs; with only
		// two lines the next page is empty, the toast says the end is reached and the count stays
		// at 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Backend.await(() -> !pull.isRefreshing()));
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 2, list.getCount());
	}

	@Test
	public void aRefusedOrUnreadablePageStopsThePullUpSpinner() throws Exception {
		start();
		AreaSupport.pullUp(pull, list);
		// initData is called directly with the reply the pull would get; Code 0 is a refusal,
		// which stops the spinner and toasts 获取失败.
		activity.initData("", new JSONObject("{\"Code\":0}"), null);
		assertFalse(pull.isRefreshing());
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());

		AreaSupport.pullUp(pull, list);
		// Code 1 with a NewsInfo entry missing its fields must still stop the spinner and add no
		// rows, leaving the count at 3.
		activity.initData("", new JSONObject("{\"Code\":1,\"NewsInfo\":[{\"Title\":\"缺字段\"}]}"), null);
		assertFalse(pull.isRefreshing());
		assertEquals(1 + 2, list.getCount());
	}
}
