/*
 * Tests the traffic menu with its web pages, the pictorial page and the guide book. Each test
 * builds its screen with an Intent, as the app would. It reads the title bar through title and
 * sends the back key through back. Intents the menu started are replayed to build the next screen,
 * so that screen gets exactly the extras the menu sent.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import android.tour.R;

/** traffic menu and its web pages, pictorial page, guide book. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
		TestSupport.bindMusicService();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.NavigateTitle)).getText().toString();
	}

	/**
	 * Calls onKeyDown directly and returns whether the screen consumed the key; the tests assert
	 * true, then check that the screen is finishing.
	 */
	private static boolean back(Activity a) {
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void trafficEntriesOpenTheirPages() {
		// The Details HTML given to the menu is only forwarded to the city traffic page.
		Intent intent = new Intent(KApplication.getContext(), TrafficActivity.class).putExtra("Details", "<p>地铁</p>");
		TrafficActivity a = Robolectric.buildActivity(TrafficActivity.class, intent).setup().get();
		assertEquals("交通", title(a));
		// Each entry opens the same web screen with a flag: flights send 0, city traffic sends 3
		// together with Details.
		a.findViewById(R.id.hk_r).performClick();
		Intent air = shadowOf(a).getNextStartedActivity();
		assertEquals(0, air.getIntExtra("flag", -1));
		a.findViewById(R.id.jt_r).performClick();
		Intent city = shadowOf(a).getNextStartedActivity();
		assertEquals(3, city.getIntExtra("flag", -1));
		assertEquals("<p>地铁</p>", city.getStringExtra("Details"));

		// The recorded Intent is used to build the web screen, so it sees the flag the menu chose.
		TrafficWebActivity flights = Robolectric.buildActivity(TrafficWebActivity.class, air).setup().get();
		assertEquals("航空", title(flights));
		// Flag 0 loads a fixed remote page by URL, while flag 3 shows the forwarded HTML through
		// loadDataWithBaseURL.
		assertEquals("http://touch.qunar.com/h5/flight/",
				shadowOf((WebView) flights.findViewById(R.id.webView)).getLastLoadedUrl());
		TrafficWebActivity local = Robolectric.buildActivity(TrafficWebActivity.class, city).setup().get();
		assertEquals("市内交通", title(local));
		assertEquals("<p>地铁</p>",
				shadowOf((WebView) local.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
		// On the traffic web page, back just finishes the screen.
		assertTrue(back(local));
		assertTrue(local.isFinishing());
	}

	@Test
	public void pictorialPageLoadsItsUrlAndReturnsToTheMainScreen() {
		Intent intent = new Intent(KApplication.getContext(), WebActivity.class).putExtra("URL", "http://portal.example/pic/1.html");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("画报", title(a));
		assertEquals("http://portal.example/pic/1.html", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		// On the pictorial page, back also starts the main tab screen before finishing.
		assertTrue(back(a));
		assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void guideBookListsTheServerArticlesAndOpensOne() {
		BookActivity a = Robolectric.buildActivity(BookActivity.class).setup().get();
		assertEquals("宝典", title(a));
		final ListView list = (ListView) a.findViewById(R.id.list);
		// The articles come from the server asynchronously; the test waits until the adapter holds
		// three.
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 3;
			}
		}));
		// getChildAt(0) is the first visible row, here the first article at position 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		// The article opens the WebActivity in module.views, not the mainpage WebActivity tested
		// above, which has the same simple name.
		assertEquals(com.galnovik.wireless.hubei.module.views.WebActivity.class.getName(),
				article.getComponent().getClassName());
		// The title extra must equal the text shown in the clicked row, and the Details extra must
		// carry HTML.
		assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString(),
				article.getStringExtra("Title"));
		assertTrue(article.getStringExtra("Details").startsWith("<p>"));
	}
}
