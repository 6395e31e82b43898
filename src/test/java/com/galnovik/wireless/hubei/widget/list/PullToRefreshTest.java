/*
 * Drives PullToRefreshListView and PullToRefreshScrollView with synthetic finger drags on a 480 by
 * 800 layout. A drag from y 100 to 500 pulls from the start, and one from 500 to 100 pulls from
 * the end. Each callback appends to calls, so the tests compare the whole sequence. The cases
 * cover a refresh blocking further pulls until onRefreshComplete, a drag too short to count, the
 * mode and enabled switches, a long list that scrolls instead, and the header row offset.
 */
package com.galnovik.wireless.hubei.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.widget.CustomerScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A pull past either end of the list calls the listener once, and the view waits for onRefreshComplete. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	private Activity activity;
	/**
	 * Shared by the recorder and the scroll-view listener. JUnit builds a fresh test instance for
	 * each test, so every test starts with it empty.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Measures and lays out the view at exactly 480 by 800, so it has a real size and the list can
	 * tell which rows are visible.
	 */
	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/** a finger drag from fromY to toY */
	private static void drag(View view, float fromY, float toY) {
		// One down, two moves and one up, 50 ms apart, all at x 200. The halfway move gives the
		// view an intermediate point before the final one.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, toY, 0));
		// The view is laid out again after the gesture, so the next drag starts from a measured
		// layout.
		layout(view);
	}

	private PullToRefreshListView listWith(int items) {
		PullToRefreshListView view = new PullToRefreshListView(activity);
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < items; i++) {
			data.add("item " + i);
		}
		// Three short rows fit on the 800-pixel screen, so both ends are reached without
		// scrolling, which the first two tests rely on.
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, data));
		activity.setContentView(view);
		layout(view);
		return view;
	}

	private PullToRefreshBase.OnRefreshListener2<ListView> recorder() {
		return new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		};
	}

	@Test
	public void pullFromEachEndCallsItsListenerAndWaitsForComplete() {
		PullToRefreshListView view = listWith(3);
		view.setOnRefreshListener(recorder());

		// A 400-pixel drag downward with the list at its top is a pull from the start.
		// onPullDownToRefresh runs and the view stays refreshing.
		drag(view, 100, 500);
		assertEquals("[down]", calls.toString());
		assertTrue(view.isRefreshing());
		// while refreshing another pull does nothing
		drag(view, 500, 100);
		assertEquals("[down]", calls.toString());

		// onRefreshComplete clears the refreshing state, and only after it does the upward drag
		// reach onPullUpToRefresh.
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
		drag(view, 500, 100);
		assertEquals("[down, up]", calls.toString());

		// a short pull is not enough
		view.onRefreshComplete();
		// A 60-pixel drag falls short of what triggers a refresh, so calls does not change.
		drag(view, 100, 160);
		assertEquals("[down, up]", calls.toString());
	}

	@Test
	public void modeLimitsTheEndsAndRowsFollowTheHeaderRow() {
		PullToRefreshListView view = listWith(3);
		view.setOnRefreshListener(recorder());
		// PULL_FROM_END ignores the downward pull and accepts only the upward one.
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(view, 100, 500);
		assertEquals("[]", calls.toString());
		drag(view, 500, 100);
		assertEquals("[up]", calls.toString());

		view.onRefreshComplete();
		// With pull-to-refresh disabled, even the end the mode allows gives no callback.
		view.setPullToRefreshEnabled(false);
		drag(view, 500, 100);
		assertEquals("[up]", calls.toString());

		// callers take position - 1: row 1 is the first item
		assertEquals("item 0", view.getRefreshableView().getItemAtPosition(1));
	}

	@Test
	public void longListPullsOnlyFromTheEndItHasReached() {
		PullToRefreshListView view = listWith(100);
		view.setOnRefreshListener(recorder());
		// A 100-item list starts at its top, so the downward pull still refreshes.
		drag(view, 100, 500);
		assertEquals("[down]", calls.toString());
		view.onRefreshComplete();
		// the list is far from its end, so the drag scrolls it instead
		drag(view, 500, 100);
		assertEquals("[down]", calls.toString());
		// A first visible position above 0 shows that the upward drag moved the list rather than
		// pulling.
		assertTrue(view.getRefreshableView().getFirstVisiblePosition() > 0);
	}

	@Test
	public void scrollViewPullFromEndCallsOnRefresh() {
		PullToRefreshScrollView view = new PullToRefreshScrollView(activity);
		TextView content = new TextView(activity);
		content.setText("content");
		view.addView(content);
		activity.setContentView(view);
		layout(view);
		// addView puts the content inside the refreshable CustomerScrollView, as its first child.
		assertEquals(content, view.getRefreshableView().getChildAt(0));
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomerScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<CustomerScrollView> refreshView) {
				calls.add("refresh");
			}
		});
		// With the single-method OnRefreshListener, a pull from the end calls onRefresh.
		drag(view, 500, 100);
		assertEquals("[refresh]", calls.toString());
	}
}
