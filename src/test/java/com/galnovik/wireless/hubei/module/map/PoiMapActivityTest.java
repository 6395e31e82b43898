/*
 * Robolectric tests for PoiMapActivity, the nearby map, driving its category tabs, radius buttons,
 * keyword box and marker bubbles. They check the result through the markers on the Baidu MapView.
 * Each test builds the activity against the database and Backend set up in setUp, along with the
 * static city and fix in KApplication. Work off the main thread is polled through Backend.await,
 * whose true result each test asserts. The main looper is advanced by hand with idleFor.
 */
package com.galnovik.wireless.hubei.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.tour.R;

/** the nearby map with its categories, radius, keyword, markers and bubbles. */
@RunWith(RobolectricTestRunner.class)
public class PoiMapActivityTest {

	/**
	 * Runs before each test, so every activity starts from a freshly installed database, a started
	 * Backend and the same city and fix.
	 */
	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
		// the city chosen on the home page (武汉) and the fix MainTabActivity keeps for food deals
		KApplication.s_preferences.setCity("1");
		KApplication.baiduMeiSiCurrentCoordinate = new Coordinate(114.3055, 30.5928);
	}

	/**
	 * The count must match exactly, so a passing wait proves no extra markers are left over from
	 * an earlier search.
	 */
	private static Callable<Boolean> markers(final MapView map, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Maps.markers(map).size() == count;
			}
		};
	}

	@Test
	public void hotelTabPicksTheCityHotelsAroundTheFix() {
		// opened from the home page; the category is chosen before the first location fix arrives
		final ActivityController<PoiMapActivity> controller = Robolectric.buildActivity(PoiMapActivity.class);
		final PoiMapActivity activity = controller.get();
		// The clicks are posted rather than run directly. They run on the main looper only after
		// the lifecycle calls below have built the views, and before the one-second idle lets the
		// fix through.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				activity.findViewById(R.id.rl_right).performClick();
				activity.findViewById(R.id.rl_jd).performClick();
			}
		});
		controller.create().start().resume().visible();
		assertEquals("酒店", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
		// Advances the main looper clock by one second so that delayed work, including the first
		// location fix, can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// hotel 303 is 1.8 km from the fix; 301 and 302 are farther than 3 km
		assertTrue(Backend.await(markers(map, 1)));
		// The hotel is looked up by its position, latitude first, rather than by its order on the
		// map.
		Marker hotel = Maps.markerAt(map, 30.583, 114.29);
		assertNotNull(hotel);

		Maps.tap(map, hotel);
		TextView bubble = (TextView) map.findViewById(R.id.poptext);
		assertTrue(bubble.getText().toString().contains("汉庭酒店"));
		bubble.performClick();
		// The bubble click starts the details page with the hotel serialized under the "Hotel"
		// key.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotelDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("303", ((Hotel) next.getSerializableExtra("Hotel")).getId());

		activity.findViewById(R.id.iv_ten).performClick();
		// Widening to 10 km brings in 301 and 302 as well, giving 3 markers, and the map zooms to
		// level 10.
		assertTrue(Backend.await(markers(map, 3)));
		assertEquals(10f, map.getMap().getMapStatus().zoom, 0);
	}

	@Test
	public void foodDealsAreNotPiledUpBySearchingAgain() {
		PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.rl_ms).performClick();
		final MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// The number of deals is not fixed here, so the test waits for any marker and records the
		// count.
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return Maps.markers(map).size() > 0;
			}
		}));
		int deals = Maps.markers(map).size();
		// every edit of the keyword searches again
		((EditText) activity.findViewById(R.id.et_search)).setText("汤包");
		// The keyword search shows a dialog. Once it closes, the count must equal the earlier one,
		// so old deal markers were replaced rather than added to.
		assertTrue(Backend.await(dialogClosed()));
		assertEquals(deals, Maps.markers(map).size());
	}

	@Test
	public void openedFromAScenicAreaCentresOnItAndRedrawsForANewRadius() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiMapActivity.class).putExtra("type", 1)
				.putExtra("Scenic", TestSupport.installDatabase().getSceneAreaById("101"));
		PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class, intent).setup().get();
		MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		// the area's own marker, kept and added again, and the area as a scenic result within 3 km
		assertTrue(Backend.await(markers(map, 3)));
		// The map centres on the scenic area's latitude, to within 0.001.
		assertEquals(30.5516, map.getMap().getMapStatus().target.latitude, 1e-3);

		// a new radius redraws the page in place of adding to it
		activity.findViewById(R.id.iv_ten).performClick();
		// Waits for the 10 km search to finish, so the 3 km result cannot be mixed with it.
		assertTrue(Backend.await(dialogClosed()));
		activity.findViewById(R.id.iv_three).performClick();
		// the area's own marker and the area as a scenic result within 3 km
		assertTrue(Backend.await(markers(map, 2)));
	}

	private static Callable<Boolean> dialogClosed() {
		// Assumes a dialog has already been shown, since it reads the latest one.
		return () -> !ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void markersFollowTheTextTypedBeforeTheLastSearchWasDrawn() {
		PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.rl_jd).performClick();
		activity.findViewById(R.id.iv_ten).performClick();
		final MapView map = (MapView) activity.findViewById(R.id.baidu_map_view);
		assertTrue(Backend.await(markers(map, 3)));
		EditText box = (EditText) activity.findViewById(R.id.et_search);
		box.setText("汉庭");
		// the search for this text is on its way to be drawn when the next text comes
		long end = System.currentTimeMillis() + 10000;
		// Spins for up to 10 s until the activity's handler holds a pending message. This means
		// the "汉庭" result is queued to be drawn when the next text is typed.
		while (!activity.mHandler.hasMessagesOrCallbacks() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		box.setText("东湖");
		// Only the last text may decide the markers: one hotel for "东湖", not the "汉庭" match.
		assertTrue(Backend.await(markers(map, 1)));
		assertTrue(Backend.await(dialogClosed()));
		Maps.tap(map, Maps.markers(map).get(0));
		assertTrue(((TextView) map.findViewById(R.id.poptext)).getText().toString().contains("东湖宾馆"));
	}

	@Test
	public void theFoodTabWithoutANetworkSaysSoAndClosesItsDialog() {
		PoiMapActivity activity = Robolectric.buildActivity(PoiMapActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Goes offline only after the first idle, so the start-up load is not affected.
		TestSupport.goOffline();
		activity.findViewById(R.id.rl_ms).performClick();
		// The test passes only if the failure toast appears and the loading dialog has been
		// dismissed, not left open.
		assertTrue(Backend.await(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
