/*
 * Robolectric tests that open PublicMapActivity with map extras and check what it draws. setUp
 * loads area "101" from a freshly installed database, and both tests take coordinates and address
 * from it. The first test follows the whole path: a marker at the place at zoom 16, a tap that
 * shows the address bubble, and the route button that starts BNavigatorActivity. That screen,
 * built from the very intent that was started, must then show markers at both the current position
 * and the destination. The second test passes zero coordinates and expects an error toast and an
 * empty map.
 */
package com.galnovik.wireless.hubei.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.SceneArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.tour.R;

/** one place on the map, its address bubble and navigation there. */
@RunWith(RobolectricTestRunner.class)
public class PublicMapActivityTest {

	private SceneArea area;

	@Before
	public void setUp() {
		area = TestSupport.installDatabase().getSceneAreaById("101");
	}

	/** The extras ScenicDetailsActivity sends for its location row. */
	private PublicMapActivity open(float lat, float lng) {
		// The extras are "type" 1, the coordinates as floats and the area's address, so a test can
		// pass any coordinate pair, including 0 and 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicMapActivity.class).putExtra("type", 1)
				.putExtra("Latitude", lat).putExtra("Longitude", lng).putExtra("address", area.getAddress());
		// setup() runs the activity through create, start and resume, so its views and map
		// overlays exist before get() returns it.
		return Robolectric.buildActivity(PublicMapActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePlaceAndNavigatesThere() {
		// The current position must be set before the screen opens, because the navigator screen
		// later marks it. Coordinate takes longitude first (114.3055, 30.5928), while
		// Maps.markerAt takes latitude first, which is why the later check passes 30.5928,
		// 114.3055.
		KApplication.baiduCurrentCoordinate = new Coordinate(114.3055, 30.5928);
		PublicMapActivity activity = open(area.getLatitude(), area.getLongitude());
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		Marker marker = Maps.markerAt(map, area.getLatitude(), area.getLongitude());
		assertNotNull(marker);
		// A delta of 0 requires the zoom to be exactly 16.
		assertEquals(16f, map.getMap().getMapStatus().zoom, 0);

		Maps.tap(map, marker);
		TextView bubble = (TextView) map.findViewById(R.id.poptext);
		assertEquals(area.getAddress(), bubble.getText().toString().trim());

		map.findViewById(R.id.route).performClick();
		// The route click may post its work to the main looper, so the looper is drained before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent navi = shadowOf(activity).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), navi.getComponent().getClassName());

		// Building the navigator from the recorded intent gives it exactly the extras the map
		// screen put in.
		BNavigatorActivity naviScreen = Robolectric.buildActivity(BNavigatorActivity.class, navi).setup().get();
		MapView naviMap = (MapView) naviScreen.findViewById(R.id.baidu_map_view);
		assertNotNull(Maps.markerAt(naviMap, 30.5928, 114.3055));
		assertNotNull(Maps.markerAt(naviMap, area.getLatitude(), area.getLongitude()));
	}

	@Test
	public void placeWithoutCoordinatesIsReported() {
		PublicMapActivity activity = open(0, 0);
		assertEquals("经纬度信息有误！", ShadowToast.getTextOfLatestToast());
		assertTrue(Maps.markers((MapView) activity.findViewById(R.id.baidu_map_view)).isEmpty());
	}
}
