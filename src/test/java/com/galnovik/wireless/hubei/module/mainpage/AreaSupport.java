/*
 * Helpers that drive views the way a user would for the mainpage tests. One clicks a view and
 * reads back the Intent that Robolectric's activity shadow recorded. The other brings a list to
 * its end and replays an upward finger drag on the pull-to-refresh view.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the scenic/hotel screens: a tap that opens the next screen, a finger pull on a list. */
public class AreaSupport {

	/** taps the view and returns the intent of the screen it started */
	public static Intent clickAndNext(Activity a, int id) {
		// performClick runs the click listener synchronously, so any startActivity it makes is
		// already recorded; getNextStartedActivity then takes that Intent, or gives null if the
		// click started nothing.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Scrolls the list to its end and drags a finger up on the pull-to-refresh view around it. */
	public static void pullUp(View pullView, ListView list) {
		// Selecting the last row puts the list at its end, which is where a pull-up is accepted.
		list.setSelection(list.getCount() - 1);
		for (int i = 0; i < 2; i++) {
			// Measuring and laying out at a fixed 480x800 size, then scrolling by 800, twice over,
			// gives the views a size and pushes the list to its end.
			pullView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			pullView.layout(0, 0, 480, 800);
			list.scrollListBy(800);
		}
		long t = SystemClock.uptimeMillis();
		// All four events share downTime t: down at y=500, moves to 300 and 100, up at 100. That
		// is a 400-pixel upward drag over 150 ms.
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 500, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 100, 0));
	}
}
