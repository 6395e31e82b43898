/*
 * Feeds GPSListener simulated fixes through Robolectric's LocationManager shadow and checks what
 * one fix leaves behind: the static currentCoordinate and currentbearing in KApplication, plus
 * exactly one refresh-locator broadcast. After removeListener, a second fix must change neither of
 * these. isGPSOPen follows the provider's enabled flag both ways.
 */
package com.galnovik.wireless.hubei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.galnovik.wireless.hubei.KApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A GPS fix reaches the hand map through KApplication's coordinate and bearing and the refresh broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GPSListenerTest {

	/**
	 * Sets both the wall-clock time and the elapsed-realtime stamp, so the fix carries the current
	 * time on either clock.
	 */
	private static Location fix(double lat, double lon, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setBearing(bearing);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void fixWritesCoordinateAndBearingAndBroadcastsUntilRemoved() {
		Application app = RuntimeEnvironment.getApplication();
		final List<Intent> received = new ArrayList<Intent>();
		// The receiver only records intents, and their count shows that one broadcast goes out per
		// delivered fix.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("galnovik.action.navicn.broadcast.refreshlocator"));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is switched on before the listener is built. isGPSOPen is expected to read
		// this same flag.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		GPSListener listener = new GPSListener(app);
		assertTrue(GPSListener.isGPSOPen(app));
		shadowOf(lm).simulateLocation(fix(30.55, 114.30, 45f));
		// The fix and the broadcast are handled on the main looper, so it is idled before the
		// static fields and the received list are read.
		ShadowLooper.idleMainLooper();

		assertEquals(30.55, KApplication.currentCoordinate.getdLatitude(), 1e-9);
		assertEquals(114.30, KApplication.currentCoordinate.getdLongitude(), 1e-9);
		assertEquals(45f, KApplication.currentbearing, 1e-6);
		assertEquals(1, received.size());

		listener.removeListener();
		shadowOf(lm).simulateLocation(fix(31.0, 115.0, 90f));
		ShadowLooper.idleMainLooper();
		// The latitude still holds the first fix and the count stays 1, which shows the removed
		// listener saw nothing of the second fix.
		assertEquals(30.55, KApplication.currentCoordinate.getdLatitude(), 1e-9);
		assertEquals(1, received.size());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertFalse(GPSListener.isGPSOPen(app));
	}
}
