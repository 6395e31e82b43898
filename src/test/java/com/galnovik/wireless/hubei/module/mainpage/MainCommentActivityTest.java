/*
 * Runs the comment screen of a place against Backend. Each test seeds comments straight through
 * HTTP with post, then opens the screen for a poiId with open, and polls the list with waitRows
 * until the expected row count appears. Loads and submits finish asynchronously, so every check on
 * list content or on a late toast waits through Backend.await. The write, submit and cancel
 * buttons toggle the input panel.
 */
package com.galnovik.wireless.hubei.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Comments;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.tour.R;

/** the comments of a place, paged by 8, and a new comment posted to the backend. */
@RunWith(RobolectricTestRunner.class)
public class MainCommentActivityTest {

	/**
	 * These fields are set by open, so rows and waitRows are valid only after a test has called
	 * it.
	 */
	private MainCommentActivity activity;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		// The database and Backend are set up before any activity is built, so the screen's first
		// load has data to read.
		TestSupport.installDatabase();
		Backend.start();
		TestSupport.bindMusicService();
	}

	private void open(String poiId) {
		Intent intent = new Intent(KApplication.getContext(), MainCommentActivity.class).putExtra("poiId", poiId);
		// setup() takes the activity through create, start and resume, which starts its first
		// comment load.
		activity = Robolectric.buildActivity(MainCommentActivity.class, intent).setup().get();
		pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
	}

	/** comment rows, without the pull header */
	private int rows() {
		// The adapter holds one header row before the comments, so 8 comments give getCount 9 and
		// rows 8. It also makes adapter item 1 the first comment.
		return list.getAdapter().getCount() - 1;
	}

	private boolean waitRows(final int n) {
		// Polls the row count through Backend.await and returns its boolean, which the tests
		// assert.
		return Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return rows() == n;
			}
		});
	}

	/**
	 * Writes a comment directly to the backend, bypassing the screen, so the data exists before
	 * the screen loads.
	 */
	private static void post(String poiId, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://tour.example//api/ConsumeCommentApi/AddConsumeComment").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// Only Details is URL-encoded. poiId and the user name go into the form body as they are.
		out.write(("ReferenceId=" + poiId + "&UserName=tester&Details=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the request and reads the status, so a refused post fails the test
		// here rather than later.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void postsANewCommentThatTheListThenShows() throws Exception {
		// One seeded comment makes the list show one row before the screen adds its own.
		post("104", "瀑布很壮观");
		open("104");
		assertTrue(waitRows(1));

		activity.findViewById(R.id.write_comment).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment).getVisibility());
		((EditText) activity.findViewById(R.id.edit_comment)).setText("楼上风很大");
		// Submitting hides the panel at once. The new row only arrives after the backend round
		// trip, hence waitRows(2).
		activity.findViewById(R.id.submit_comment).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_comment).getVisibility());
		assertTrue(waitRows(2));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		String posted = "";
		// Rows 1 and 2 are joined into one string, and only contains is checked, so the test
		// passes whichever row comes first. The expected account is the one the screen posts, not
		// the one post sends.
		for (int i = 1; i <= 2; i++) {
			Comments c = (Comments) list.getAdapter().getItem(i);
			posted += c.getUserAccount() + ":" + c.getDetails() + " ";
		}
		assertTrue(posted, posted.contains("游客:楼上风很大"));
	}

	@Test
	public void listsTheCommentsNewestFirstAndRefusesEmptyOnes() {
		// Place 101 already has two comments from the installed data; nothing is posted here.
		open("101");
		assertTrue(waitRows(2));
		assertEquals("节假日人多，建议早上去。", ((Comments) list.getAdapter().getItem(1)).getDetails());
		activity.findViewById(R.id.write_comment).performClick();
		// Submitting an empty field is refused on the screen itself: a toast appears and the panel
		// stays open.
		activity.findViewById(R.id.submit_comment).performClick();
		assertEquals("提交内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_comment).getVisibility());
		activity.findViewById(R.id.cancel_comment).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.write_comment).getVisibility());

		// blank text passes the screen's check, the backend refuses it
		activity.findViewById(R.id.write_comment).performClick();
		((EditText) activity.findViewById(R.id.edit_comment)).setText("   ");
		// The failure reply comes back asynchronously, so the test waits for the comment_fail
		// toast. The row count must stay at 2.
		activity.findViewById(R.id.submit_comment).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.comment_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals(2, rows());
	}

	@Test
	public void pullingUpAddsTheNextPageUntilTheEnd() throws Exception {
		// Nine comments are one more than a page of 8, so exactly one extra row remains for the
		// first pull.
		for (int i = 1; i <= 9; i++) {
			post("103", "第" + i + "条");
		}
		open("103");
		// The first load shows only one page.
		assertTrue(waitRows(8));

		// The test waits for the refresh to end before pulling again, so the second drag doesn't
		// land on a refresh still running.
		AreaSupport.pullUp(pull, list);
		assertTrue(waitRows(9));
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return !pull.isRefreshing();
			}
		}));

		// A second pull finds nothing more: the up_to_end toast shows and the count stays at 9.
		AreaSupport.pullUp(pull, list);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return !pull.isRefreshing();
			}
		}));
		assertEquals(activity.getString(R.string.up_to_end), ShadowToast.getTextOfLatestToast());
		assertEquals(9, rows());
	}
}
