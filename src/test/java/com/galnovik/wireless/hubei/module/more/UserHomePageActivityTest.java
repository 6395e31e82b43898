/*
 * Drives the user's home page against the test backend and database. Each test logs a user in,
 * builds the activity and calls shows() to wait for a row with a known post or comment text on
 * some page of the view pager. shows() leaves the matching ListView and its adapter position in
 * the list and position fields, and the clicks and long presses that follow read them, so shows()
 * must succeed first. Page 0 of mDataMap holds the user's own posts and page 2 the praised ones.
 */
package com.galnovik.wireless.hubei.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.module.hotspot.HotSpotDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.tour.R;

/** my home page: my posts, my comments, the posts I supported or opposed, hiding a post. */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest {

	private UserHomePageActivity activity;
	private ListView list;
	/**
	 * This is an adapter position, the first visible position plus the child index. The tests
	 * subtract getFirstVisiblePosition() again to get back the child view.
	 */
	private int position;

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
	}

	/** Waits until a row of the pages shows the text (as post or comment) and remembers its list and position. */
	private boolean shows(final String text) {
		// Only pages the pager already has as children and rows already laid out are searched, so
		// a text on a page not yet created is found only once the pager makes it.
		return Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup pager = (ViewGroup) activity.findViewById(R.id.hot_viewpager);
				for (int p = 0; p < pager.getChildCount(); p++) {
					ListView l = (ListView) pager.getChildAt(p).findViewById(android.R.id.list);
					for (int i = 0; i < l.getChildCount(); i++) {
						// A row carries either content_text or comment_text; text() gives null for
						// the other, so that equals simply fails.
						if (text.equals(text(l.getChildAt(i), R.id.content_text))
								|| text.equals(text(l.getChildAt(i), R.id.comment_text))) {
							list = l;
							position = l.getFirstVisiblePosition() + i;
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	private static String text(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void myPostsCommentsAndOpposedPosts() {
		LoggedIn.user1();
		activity = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
		assertTrue(shows("今天登黄鹤楼，江景太美了！"));
		assertEquals("江城游客", label(R.id.NavigateTitle));
		// Clicking the post must start the detail screen with fromWhere set to "my" and an index
		// into page 0 of mDataMap that points at post 1001.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(HotSpotDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("my", detail.getStringExtra("fromWhere"));
		assertEquals("1001", UserHomePageActivity.mDataMap.get(0).get(detail.getIntExtra("index", -1)).getId());

		((ViewPager) activity.findViewById(R.id.hot_viewpager)).setCurrentItem(1);
		// Page 1 lists the user's comments and page 3 the opposed posts, so the pager must switch
		// before shows() can find their rows.
		assertTrue(shows("下个月就去。"));
		((ViewPager) activity.findViewById(R.id.hot_viewpager)).setCurrentItem(3);
		assertTrue(shows("恩施大峡谷的一炷香，值得一看。"));
	}

	@Test
	public void supportedTabListsThePostsTheUserPraised() {
		// user 2 praised post 1001 of user 1
		LoggedIn.user2();
		activity = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.hot_viewpager)).setCurrentItem(2);
		assertTrue(shows("今天登黄鹤楼，江景太美了！"));
		// The matched item must be the very object kept in page 2 of mDataMap, and the support
		// counter shows 1 for the one praise.
		assertTrue(UserHomePageActivity.mDataMap.get(2).contains(list.getItemAtPosition(position)));
		assertEquals("1", label(R.id.surport_num));
	}

	@Test
	public void longPressHidesMyPost() throws Exception {
		// user 2 has just posted a topic
		HttpURLConnection c = (HttpURLConnection) new URL("http://tour.example/News/AddNewsAsTopic").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("CreateUserId=2&Author=" + URLEncoder.encode("楚天行者", "UTF-8") + "&Details="
				+ URLEncoder.encode("宜昌夜景真不错", "UTF-8")).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());

		LoggedIn.user2();
		activity = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
		assertTrue(shows("宜昌夜景真不错"));
		// The count is read before hiding so the wait can expect exactly one less. It is final
		// because the anonymous Callable captures it.
		final int posts = Integer.parseInt(label(R.id.publish_num));
		// The long press goes through the list's own listener, and the confirmation dialog it
		// opens is then accepted with its positive button.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return label(R.id.publish_num).equals(String.valueOf(posts - 1));
			}
		}));
		// After the counter drops, no entry on page 0 may still carry the hidden text.
		for (int i = 0; i < UserHomePageActivity.mDataMap.get(0).size(); i++) {
			assertTrue(!"宜昌夜景真不错".equals(UserHomePageActivity.mDataMap.get(0).get(i).getContent()));
		}
	}
}
