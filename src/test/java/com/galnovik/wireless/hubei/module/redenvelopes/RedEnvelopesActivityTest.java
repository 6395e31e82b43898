/*
 * Opens the red packet activity and waits until today's packet is both stored in the preferences
 * and drawn as a QR code. A second instance must then draw the kept packet during setup alone.
 * todaysPacket() is public so the scan tests can get a valid code; the backend and database must
 * be ready before it runs.
 */
package com.galnovik.wireless.hubei.module.redenvelopes;

import android.tour.R;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** the day's red packet is fetched once, kept for the day and shown as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopesActivityTest {

	/** opens the red packet screen and returns the packet it keeps for today */
	public static String todaysPacket() {
		final RedEnvelopesActivity a = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
		// The packet is stored under today's date in yyyy-MM-dd form, and both the wait and the
		// return use that key.
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(Backend.await(() -> KApplication.s_preferences.hasRedPacket(today)
				&& ((ImageView) a.findViewById(R.id.qrcode)).getDrawable() != null));
		return KApplication.s_preferences.getRedPacket(today);
	}

	@Test
	public void packetIsFetchedShownAndKeptForTheDay() {
		Backend.start();
		TestSupport.installDatabase();
		String packet = todaysPacket();
		assertTrue(packet.length() > 0);

		// the second visit draws the kept packet at once
		RedEnvelopesActivity again = Robolectric.buildActivity(RedEnvelopesActivity.class).setup().get();
		// There is no wait here. The drawable must already be set when setup() returns, because
		// the packet is kept for the day.
		assertNotNull(((ImageView) again.findViewById(R.id.qrcode)).getDrawable());
		ListView rules = (ListView) again.findViewById(R.id.list);
		assertEquals(again.getResources().getStringArray(R.array.red_rules).length, rules.getAdapter().getCount());
	}
}
