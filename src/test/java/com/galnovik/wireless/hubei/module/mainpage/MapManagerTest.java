/*
 * Checks the map mode of the hotel list. The test waits for hotels to load and picks the first one
 * with a location. It switches to the map, finds the marker at the map centre and taps it. It then
 * checks that the bubble shows that hotel, that its name opens the hotel details, and that its
 * route button starts navigation to the hotel's coordinates.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.tour.R;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BaiduNaviManager;
import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelActivity;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;
import com.galnovik.wireless.hubei.module.map.BNavigatorActivity;
import com.galnovik.wireless.hubei.module.map.Maps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Map mode of a list screen: a marker per listed item, its bubble opens the item or navigates there. */
@RunWith(RobolectricTestRunner.class)
public class MapManagerTest {

	@Test
	public void markerBubbleOpensTheHotelAndRoutesToIt() throws Exception {
		TestSupport.installDatabase();
		TestSupport.bindMusicService();
		HotelActivity activity = Robolectric.buildActivity(HotelActivity.class).setup().get();
		// Hotels load asynchronously; the test polls the activity's hotels field until it holds at
		// least one.
		assertTrue(Backend.await(() -> !activity.hotels.isEmpty()));
		Hotel first = null;
		for (Hotel h : activity.hotels) {
			// A hotel with both coordinates zero is skipped, because the marker lookup below needs
			// a located hotel.
			if (h.getLat() != 0 || h.getLon() != 0) {
				first = h;
				break;
			}
		}
		assertNotNull(first);

		// The right title button switches to map mode. Idling the main looper runs the tasks it
		// posted, so the map and markers exist before they are read.
		activity.findViewById(R.id.fl_right1).performClick();
		ShadowLooper.idleMainLooper();
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// the map is centred on the first located hotel, whose marker stands on the centre
		LatLng centre = map.getMap().getMapStatus().target;
		// The marker is looked up at the centre coordinates; assertNotNull fails the test if no
		// marker stands there.
		Marker marker = Maps.markerAt(map, centre.latitude, centre.longitude);
		assertNotNull(marker);
		Maps.tap(map, marker);
		ShadowLooper.idleMainLooper();

		TextView name = (TextView) activity.findViewById(R.id.map_bubble_name);
		// Matching the bubble name to the chosen hotel ties the tapped marker to that hotel.
		assertEquals(first.getName(), name.getText().toString());
		name.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details screen gets the whole Hotel as a Serializable extra under "Hotel"; only its
		// id is compared.
		assertEquals(first.getId(), ((Hotel) details.getSerializableExtra("Hotel")).getId());

		activity.findViewById(R.id.map_bubble_route).performClick();
		ShadowLooper.idleMainLooper();
		Intent navi = shadowOf(activity).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), navi.getComponent().getClassName());
		// The end latitude must match within 1e-4 degrees. The start latitude is only checked for
		// presence, not value.
		assertEquals(first.getLat(), navi.getDoubleExtra(BaiduNaviManager.KEY_END_LATITUDE, 0), 1e-4);
		assertTrue(navi.hasExtra(BaiduNaviManager.KEY_START_LATITUDE));
	}
}
