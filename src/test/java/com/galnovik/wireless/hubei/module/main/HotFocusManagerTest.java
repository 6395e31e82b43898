/*
 * Tests the community screen HotFocusManager: the posts tab, the news tab that opens
 * NewsDetailActivity, praise and report, and comments from a row or from the "more" popup. Topics
 * are read from the static HotFocusManager.mDataMap, keyed by tab, and list() finds the pager page
 * whose adapter serves that tab's data. row() binds a new row view through the adapter on every
 * call, so counts are read again after each action. Actions that need a login start LoginActivity
 * until a user is logged in, either through the real register-and-login helpers or by setting
 * preferences directly.
 */
package com.galnovik.wireless.hubei.module.main;

import android.content.Intent;
import android.tour.R;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.module.hotspot.CommentActivity;
import com.galnovik.wireless.hubei.module.hotspot.NewsDetailActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivityTest;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.galnovik.wireless.hubei.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** community page: posts and news tabs, praise, report and comment counts on the right row. */
@RunWith(RobolectricTestRunner.class)
public class HotFocusManagerTest {

	/**
	 * A new HotFocusManager built before each test, started as from the home page with no extras.
	 */
	private HotFocusManager a;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		// started from the home page's 社区 cell without extras
		a = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		// The posts tab loads from the Backend, so every test starts only once topics 1001 and
		// 1002 are in tab 0's data.
		assertTrue(Backend.await(() -> indexOf(0, "1001") >= 0 && indexOf(0, "1002") >= 0));
	}

	/**
	 * Linear search by topic id through the static mDataMap list of the tab. It returns -1 when
	 * the id is absent and assumes the tab's list already exists.
	 */
	static int indexOf(int tab, String id) {
		List<Topic> l = HotFocusManager.mDataMap.get(tab);
		for (int i = 0; i < l.size(); i++) {
			if (id.equals(l.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/** the list of a tab: the pages of the pager hold one list each */
	static ListView list(HotFocusManager a, int tab) {
		// Each page of the pager is a PullToRefreshListView. The right one is picked by comparing
		// the item at position 1, the first after the header, with the first topic of the tab by
		// reference. A page needs more than one entry to qualify, and if no page matches an
		// AssertionError names the tab.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.hot_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
			if (lv.getAdapter() != null && lv.getCount() > 1
					&& lv.getItemAtPosition(1) == HotFocusManager.mDataMap.get(tab).get(0)) {
				return lv;
			}
		}
		throw new AssertionError("no list for tab " + tab);
	}

	/** the row of item i as the list binds it (row 0 is the list's header) */
	public static View row(HotFocusManager a, int tab, int i) {
		ListView lv = list(a, tab);
		// Position i + 1 skips the header. With a null convertView the adapter builds a new view
		// each time, so the result shows the current data rather than an earlier binding.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private void logIn(String userId) {
		// Marks a user as logged in by preferences alone, with no server account behind it.
		KApplication.s_preferences.setUserId(userId);
		KApplication.s_preferences.setUserName("测试用户");
		KApplication.s_preferences.setUserloginState(true);
	}

	@Test
	public void postsTabThenNewsTabOpensTheArticle() {
		View post = row(a, 0, indexOf(0, "1001"));
		assertEquals("今天登黄鹤楼，江景太美了！", text(post, R.id.content_text));
		assertEquals("江城游客", text(post, R.id.user_name));
		assertEquals(View.VISIBLE, post.findViewById(R.id.content_image).getVisibility());
		// Topic 1003 has no image, so its image view is hidden rather than left empty.
		assertEquals(View.GONE, row(a, 0, indexOf(0, "1003")).findViewById(R.id.content_image).getVisibility());

		// Switching to the news tab loads tab 1 from the Backend, which is why its size is
		// awaited.
		a.findViewById(R.id.hot_question).performClick();
		assertTrue(Backend.await(() -> HotFocusManager.mDataMap.get(1).size() > 0));
		Topic news = HotFocusManager.mDataMap.get(1).get(0);
		assertEquals(news.getTitle(), text(row(a, 1, 0), R.id.news_title));
		ListView lv = list(a, 1);
		// List position 1 is the first news item after the header.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(news.getTitle(), detail.getStringExtra("title"));

		NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		assertEquals(news.getTitle(), ((TextView) d.findViewById(R.id.NavigateTitle)).getText().toString());
		// The article body is loaded into the WebView with loadDataWithBaseURL, not from a URL.
		assertEquals(news.getDetails(), shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void praiseAndReportNeedLoginAndPraiseCountsOnItsRow() {
		int i = indexOf(0, "1002");
		// Without a login, both praise and report start LoginActivity instead of calling the
		// server.
		row(a, 0, i).findViewById(R.id.ll_zan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		row(a, 0, i).findViewById(R.id.ll_jubao).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A real registered account is used so that the server accepts the praise and the report.
		LoginActivityTest.registerAndLogIn();
		int before = Integer.parseInt(text(row(a, 0, i), R.id.tv_zan));
		row(a, 0, i).findViewById(R.id.ll_zan).performClick();
		assertTrue(Backend.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(String.valueOf(before + 1), text(row(a, 0, i), R.id.tv_zan));
		// the server takes one praise per user
		row(a, 0, i).findViewById(R.id.ll_zan).performClick();
		assertTrue(Backend.await(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(String.valueOf(before + 1), text(row(a, 0, i), R.id.tv_zan));

		row(a, 0, i).findViewById(R.id.ll_jubao).performClick();
		assertTrue(Backend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
		// the "more" popup's report, on another row
		ShadowToast.reset();
		row(a, 0, indexOf(0, "1001")).findViewById(R.id.more_icon).performClick();
		a.mPop.getContentView().findViewById(R.id.jb_l).performClick();
		assertTrue(Backend.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void failedPraiseOrReportOnlyTellsTheUser() {
		// Calls the result handlers directly with null results. Each only shows the network toast.
		a.postResult("http://tour.example/UserActions/PostPraise", null, null);
		assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.postJubaoResult("http://tour.example/UserActions/PostCollection", null, null);
		assertEquals("网络不给力！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentFromRowOrPopupCountsOnTheRowCommented() {
		logIn("1");
		int first = indexOf(0, "1001");
		int second = indexOf(0, "1002");
		// The counts are taken before commenting, so each row can be checked for exactly one more.
		int firstCount = HotFocusManager.mDataMap.get(0).get(first).getCommentCount();
		int secondCount = HotFocusManager.mDataMap.get(0).get(second).getCommentCount();

		// the row's comment button
		row(a, 0, first).findViewById(R.id.ll_pinlun).performClick();
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("1001", next.intent.getStringExtra("topicId"));
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next.intent).setup().get();
		((EditText) c.findViewById(R.id.commentEdit)).setText("江景确实漂亮");
		c.findViewById(R.id.Navigateright).performClick();
		assertTrue(Backend.await(c::isFinishing));
		// CommentActivity finishes with result 458, and the test passes that same code back to the
		// list screen itself.
		assertEquals(458, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(next.intent, 458, null);
		// The returned result adds one to the commented row's count shown in the list.
		assertEquals(String.valueOf(firstCount + 1), text(row(a, 0, first), R.id.tv_pinglun));

		// the "more" popup's comment, on the other row
		row(a, 0, second).findViewById(R.id.more_icon).performClick();
		// mPop is the popup opened by the row's more icon. Its comment item starts CommentActivity
		// for topic 1002.
		a.mPop.getContentView().findViewById(R.id.pl_l).performClick();
		next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("1002", next.intent.getStringExtra("topicId"));
		shadowOf(a).receiveResult(next.intent, 458, null);
		assertEquals(String.valueOf(secondCount + 1), text(row(a, 0, second), R.id.tv_pinglun));
		// The first row keeps its count, so a popup comment raises only the row that opened the
		// popup.
		assertEquals(String.valueOf(firstCount + 1), text(row(a, 0, first), R.id.tv_pinglun));
	}
}
