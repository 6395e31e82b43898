/*
 * Starts the start-up pictures activity with Pictorial items in the "pics" parcelable extra and
 * checks each way out of it. These are the countdown running out, a picture's detail link, a swipe
 * past the last picture and the enter button. The countdown runs on the real clock, so two tests
 * measure wall time. next() reads the next started intent, which Robolectric returns only once.
 */
package com.galnovik.wireless.hubei.module.pictorial;

import android.content.Intent;
import android.os.SystemClock;
import android.tour.R;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.mainpage.WebActivity;
import com.galnovik.wireless.hubei.widget.MyViewPager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the start-up pictures page, count down, and lead to the main screen or a picture's page. */
@RunWith(RobolectricTestRunner.class)
public class PictorialActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
	}

	/** as LoadingActivity starts it: one Pictorial per GetNewspaper picture */
	private static PictorialActivity open() {
		// The first picture has a web page and the second an empty webUrl, so only the first shows
		// the detail link.
		return open(new String[][] { { "pictorial/paper1.jpg", "http://tour.example/news/2001.html" }, { "pictorial/paper2.jpg", "" } });
	}

	/**
	 * Each row is an image path followed by a web address; an empty address means the picture has
	 * no page.
	 */
	private static PictorialActivity open(String[][] data) {
		ArrayList<PictorialActivity.Pictorial> pics = new ArrayList<PictorialActivity.Pictorial>();
		for (String[] d : data) {
			PictorialActivity.Pictorial p = new PictorialActivity.Pictorial();
			p.url = d[0];
			p.webUrl = d[1];
			pics.add(p);
		}
		return Robolectric.buildActivity(PictorialActivity.class, new Intent().putParcelableArrayListExtra("pics", pics)).setup().get();
	}

	private static String next(PictorialActivity a) {
		// getNextStartedActivity removes the intent it returns, so each call sees only starts not
		// yet read.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void countdownOpensTheMainScreenAfterFiveSeconds() {
		// the countdown thread, started in onCreate, runs on the real clock: five ticks of a second,
		// fewer when it is kept waiting
		long start = System.currentTimeMillis();
		final PictorialActivity a = open();
		// There is one dot per picture, and the label starts at five seconds.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.dots_container)).getChildCount());
		assertEquals("5秒", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
		// The wait gets 30 as its limit because the ticks alone take at least five seconds.
		// Afterwards the label may still show 0 to 4, since delayed ticks can leave it above zero.
		assertTrue(Backend.await(a::isFinishing, 30));
		assertTrue(System.currentTimeMillis() - start >= 5000);
		String left = ((TextView) a.findViewById(R.id.tv_time)).getText().toString();
		assertTrue(left, left.matches("[0-4]秒"));
		assertEquals(MainTabActivity.class.getName(), next(a));
	}

	@Test
	public void detailLinkOpensThePicturesPage() {
		PictorialActivity a = open();
		a.findViewById(R.id.ll_xiangqing).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://tour.example/news/2001.html", web.getStringExtra("URL"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipePastTheLastPictureOpensTheMainScreen() {
		PictorialActivity a = open();
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.show_pictorial);
		pager.setCurrentItem(1);
		// the second picture has no page of its own
		assertEquals(View.GONE, a.findViewById(R.id.ll_xiangqing).getVisibility());
		long t = SystemClock.uptimeMillis();
		// A touch down near the right edge and an up near the left edge 100 ms later make a
		// leftward swipe on the last page. The pager turns that into leaving for the main screen.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		assertTrue(a.isFinishing());
		assertEquals(MainTabActivity.class.getName(), next(a));
	}

	@Test
	public void swipePastASinglePictureOpensTheMainScreenOnce() {
		final long start = System.currentTimeMillis();
		PictorialActivity a = open(new String[][] { { "pictorial/paper2.jpg", "" } });
		MyViewPager pager = (MyViewPager) a.findViewById(R.id.show_pictorial);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
		// next() has already consumed this start, so any start found after the wait would be a
		// second one.
		assertEquals(MainTabActivity.class.getName(), next(a));
		// the countdown's five seconds pass without a second start
		Backend.await(() -> System.currentTimeMillis() - start > 6500, 10);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void enterButtonOpensTheMainScreen() {
		PictorialActivity a = open();
		a.findViewById(R.id.btn_enter_in).performClick();
		assertTrue(a.isFinishing());
		assertEquals(MainTabActivity.class.getName(), next(a));
	}
}
