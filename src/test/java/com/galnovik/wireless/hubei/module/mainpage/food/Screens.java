/*
 * Static helpers shared by the food, entertainment and shopping tests for finding the
 * pull-to-refresh list, tapping rows, grid cells and views, pulling the list, and reading the
 * intents a screen has started. Each tap asserts that performClick returned true, so a view with
 * no click listener fails at the tap instead of at a later assertion.
 */
package com.galnovik.wireless.hubei.module.mainpage.food;

import static com.galnovik.wireless.hubei.TestSupport.cell;
import static com.galnovik.wireless.hubei.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.tour.R;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.time.Duration;

/** What the food, entertainment and shopping tests do on a screen: tap rows, cells and views, pull. */
public class Screens {

	public static ListView list(View root) {
		// The screens' lists sit inside the PullToRefreshListView with id pull_refresh_list;
		// getRefreshableView gives the inner ListView whose count the tests read.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	public static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** taps data item i of a list that reports item clicks */
	public static void tapItem(ListView list, int i) {
		// Header views come first in adapter positions, so adding their count turns data index i
		// into the position performItemClick expects: with one header, index 0 becomes position 1.
		int position = list.getHeaderViewsCount() + i;
		assertTrue(list.performItemClick(row(list, i), position, list.getItemIdAtPosition(position)));
	}

	public static void layout(View view) {
		// A fixed 480 by 1600 size gives the view real bounds, so the pull gesture's coordinates
		// fall inside it.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 1600);
	}

	public static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** taps the cell of a type grid (rows of cells) that shows the text */
	public static void tapCell(ViewGroup grid, String name) {
		assertTrue(cell(grid, name).performClick());
	}

	/** the activity the screen has just started, of the class */
	public static Intent started(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call checks the next one;
		// if nothing was started, the null intent fails here.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the activity the screen has just started for a result, of the class */
	public static Intent startedForResult(Activity a, Class<?> cls) {
		// Same as started() but for activities started for a result; the returned intent is the
		// one receiveResult needs.
		Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** a finger pull up from the end of the list, then the second the screens wait before loading */
	public static void pullUp(ListView list) {
		View view = (View) list.getParent();
		layout(view);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 1200 and moves up to 400 in two steps over 150 ms before
		// lifting.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 1200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 800, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 400, 0));
		// Advances the main looper clock by one second, so work posted with a delay of up to a
		// second runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
