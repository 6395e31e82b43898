/*
 * Scans today's red packet code three times through the result activity. The first scan must win
 * the packet. The second must report it already taken while still returning RESULT_OK. An unknown
 * code must be refused with RESULT_CANCELED and close from the header's left button. The code
 * comes from RedEnvelopesActivityTest.todaysPacket(), so the backend and database are set up
 * before it is called.
 */
package com.galnovik.wireless.hubei.module.qr;

import android.app.Activity;
import android.content.Intent;
import android.tour.R;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.redenvelopes.RedEnvelopesActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a scanned red packet code is checked with the server and its answer shown. */
@RunWith(RobolectricTestRunner.class)
public class ShowResultActivityTest {

	private static ShowResultActivity scan(String code) {
		final ShowResultActivity a = Robolectric.buildActivity(ShowResultActivity.class, new Intent().putExtra("code", code)).setup().get();
		// The message view stays empty until the server answers, so scan() waits for any text
		// before returning.
		assertTrue(Backend.await(() -> ((TextView) a.findViewById(R.id.txtcode)).getText().length() > 0));
		return a;
	}

	private static String message(ShowResultActivity a) {
		return ((TextView) a.findViewById(R.id.txtcode)).getText().toString();
	}

	@Test
	public void packetIsTakenOnceAndUnknownCodesAreRefused() {
		Backend.start();
		TestSupport.installDatabase();
		String code = RedEnvelopesActivityTest.todaysPacket();
		ShowResultActivity first = scan(code);
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
		assertTrue(message(first), message(first).startsWith("恭喜您"));

		ShowResultActivity second = scan(code);
		assertEquals("该福包已领取", message(second));
		assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());

		ShowResultActivity unknown = scan("HB-NOT-ISSUED");
		assertEquals("无效的福包", message(unknown));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
		unknown.findViewById(R.id.Navigatelefttext).performClick();
		assertTrue(unknown.isFinishing());
	}
}
