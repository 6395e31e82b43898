/*
 * Opens the consent activity twice after installing the test database. The first instance must
 * list one row per entry of secure_array, and its ok button must finish it with RESULT_OK. The
 * second is a fresh instance whose cancel button must finish it with RESULT_CANCELED.
 */
package com.galnovik.wireless.hubei.module.more;

import android.app.Activity;
import android.tour.R;
import android.widget.ListView;

import com.galnovik.wireless.hubei.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the consent screen lists the agreement and answers accept or decline. */
@RunWith(RobolectricTestRunner.class)
public class SecureActivityTest {

	@Test
	public void acceptAndDeclineAnswerTheCaller() {
		TestSupport.installDatabase();
		// setup() runs create, start and resume, so the agreement list is filled before it is
		// read.
		SecureActivity a = Robolectric.buildActivity(SecureActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(a.getResources().getStringArray(R.array.secure_array).length, list.getAdapter().getCount());
		a.findViewById(R.id.btn_ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		SecureActivity b = Robolectric.buildActivity(SecureActivity.class).setup().get();
		b.findViewById(R.id.btn_cancel).performClick();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
	}
}
