/*
 * Exercises the scenic list of the current city: its first rows, a row's map button, search across
 * all cities, the grade, type and city filters, the price sort, and map mode with back navigation.
 * The list is compared as the List.toString of the area names after the header, so an expected
 * string fixes both content and order. Every comparison goes through assertShown, which waits
 * before asserting.
 */
package com.galnovik.wireless.hubei.module.mainpage.scenicspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.SceneArea;
import com.galnovik.wireless.hubei.module.city.CityActivity;
import com.galnovik.wireless.hubei.module.map.BNavigatorActivity;
import com.galnovik.wireless.hubei.module.map.Maps;
import com.galnovik.wireless.hubei.module.map.PublicMapActivity;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.tour.R;

import static org.robolectric.Shadows.shadowOf;

/** the scenic list of the current city, with search, filter, city choice, map mode and rows. */
@RunWith(RobolectricTestRunner.class)
public class ScenicActivityTest {

	/** 武汉's four areas, recommended first */
	private static final String WUHAN = "[黄鹤楼, 东湖风景区, 武汉欢乐谷, 木兰天池]";

	/**
	 * Rebuilt in setUp for every test, after the database and Backend are ready.
	 */
	private ScenicActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
		activity = Robolectric.buildActivity(ScenicActivity.class).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** the names on the list */
	private String names() {
		List<String> names = new ArrayList<String>();
		// Starts at 1 to skip the header; a null adapter gives "[]".
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((SceneArea) list.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	/** waits for the list to show the expected names (searches answer on the main looper) */
	private void assertShown(final String expected) {
		// The await result is not asserted; the assertEquals after it fails with both strings
		// shown when the wait runs out.
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return names().equals(expected);
			}
		});
		assertEquals(expected, names());
	}

	/** the row shown for an adapter position (0 is the pull header) */
	private View row(int position) {
		// getChildAt counts only visible children, so the first visible position is subtracted; a
		// row scrolled off gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsTheCityAreasAndOpensTheTappedOne() {
		// the first search already has the city
		assertShown(WUHAN);
		// Position 2 is the second area, 东湖风景区, with its grade text.
		View row = row(2);
		assertEquals("东湖风景区", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("AAAAA级", ((TextView) row.findViewById(R.id.tv_star)).getText().toString());

		// The area passed on under "Scenic" is the tapped one, id 102.
		list.performItemClick(row, 2, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScenicDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", ((SceneArea) next.getSerializableExtra("Scenic")).getId());
	}

	@Test
	public void rowMapButtonSendsTheAreaPosition() {
		assertShown(WUHAN);
		// Row 1 is 黄鹤楼; its map button sends its coordinates as floats, checked within 0.001, with
		// type 0.
		row(1).findViewById(R.id.fl_location).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(PublicMapActivity.class.getName(), map.getComponent().getClassName());
		// PublicMapActivity reads floats
		assertEquals(30.5516f, map.getFloatExtra("Latitude", 0), 0.001f);
		assertEquals(114.3093f, map.getFloatExtra("Longitude", 0), 0.001f);
		assertEquals(0, map.getIntExtra("type", -1));
	}

	@Test
	public void searchLooksInEveryCity() {
		assertShown(WUHAN);
		// fl_right2 shows the inner search; the search ignores the city, so 峡 finds areas
		// elsewhere, and tv_cancel hides it and brings Wuhan's list back.
		click(R.id.fl_right2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		((EditText) activity.findViewById(R.id.et_search)).setText("峡");
		assertShown("[三峡大坝, 恩施大峡谷]");

		click(R.id.tv_cancel);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_inner_search).getVisibility());
		assertShown(WUHAN);
	}

	@Test
	public void filterByGradeTypeAndCity() {
		assertShown(WUHAN);
		click(R.id.rl_tab4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_status4).getVisibility());
		// The 4A grade, confirmed with btn_ok, leaves two areas.
		click(R.id.btn_4a);
		click(R.id.btn_ok);
		assertShown("[武汉欢乐谷, 木兰天池]");

		// type cells are built from the DB: 全部, 自然风光, 历史文化, ...
		click(R.id.rl_tab4);
		click(R.id.btn_reset);
		// btn_reset is pressed before the type is picked; the nested getChildAt reaches the second
		// cell of ll_layout_leixing's first row, after 全部.
		TextView nature = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity
				.findViewById(R.id.ll_layout_leixing)).getChildAt(0)).getChildAt(1);
		assertEquals("自然风光", nature.getText().toString());
		nature.performClick();
		click(R.id.btn_ok);
		assertShown("[东湖风景区, 木兰天池]");

		// another city from the city chooser (request 1002, result 1003 with its name)
		click(R.id.rl_tab4);
		click(R.id.rl_city);
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), chooser.intent.getComponent().getClassName());
		// receiveResult hands back code 1003 with the city name, which is how the chooser's answer
		// reaches the screen and updates tv_city.
		shadowOf(activity).receiveResult(chooser.intent, 1003, new Intent().putExtra("name", "宜昌"));
		assertEquals("宜昌", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
		click(R.id.btn_ok);
		assertShown("[三峡大坝]");
	}

	@Test
	public void priceTabSortsByPrice() {
		assertShown(WUHAN);
		click(R.id.rl_tab5);
		// The first tap sorts in one direction; the second gives exactly the reverse order.
		assertShown("[东湖风景区, 木兰天池, 黄鹤楼, 武汉欢乐谷]");
		click(R.id.rl_tab5);
		assertShown("[武汉欢乐谷, 黄鹤楼, 木兰天池, 东湖风景区]");
	}

	@Test
	public void mapModeAndBackToTheList() {
		assertShown(WUHAN);
		click(R.id.fl_right1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.baidu_map_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_content).getVisibility());
		// a marker's bubble routes there
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		LatLng centre = map.getMap().getMapStatus().target;
		Maps.tap(map, Maps.markerAt(map, centre.latitude, centre.longitude));
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.map_bubble_route).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(BNavigatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back in map mode returns to the list instead of finishing; only fl_left closes the
		// screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_content).getVisibility());
		assertTrue(!activity.isFinishing());
		click(R.id.fl_left);
		assertTrue(activity.isFinishing());
	}
}
