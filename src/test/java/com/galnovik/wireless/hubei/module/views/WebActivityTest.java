/*
 * Starts the article page with a title and an HTML body in its intent extras, then checks that the
 * title bar shows the title, that the WebView received the HTML through loadDataWithBaseURL, and
 * that the left navigation button finishes the activity.
 */
package com.galnovik.wireless.hubei.module.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.tour.R;
import android.webkit.WebView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article page shows the caller's title and its HTML body; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	@Test
	public void showsTitleAndDetailsHtml() {
		// setup() drives the activity through create, start and resume in one call, so the
		// database has to be in place before the activity is built.
		TestSupport.installDatabase();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra("Title", "黄鹤楼春季游园");
		intent.putExtra("Details", "<p>三月起开放夜游</p>");
		WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

		assertEquals("黄鹤楼春季游园", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// Robolectric's WebView shadow records the last loadDataWithBaseURL call, and the HTML
		// must arrive as its data unchanged.
		assertEquals("<p>三月起开放夜游</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

		activity.findViewById(R.id.Navigateleft).performClick();
		assertTrue(activity.isFinishing());
	}
}
