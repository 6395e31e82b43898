/*
 * Exercises the community flow across several activities. The community list is built once per
 * test, a post is opened through its click handler, and the intent that handler starts is used to
 * build the detail, comment, photo or new-post screen by hand. Results the framework would deliver
 * are passed back with receiveResult. The static HotFocusManager.mDataMap holds the loaded posts,
 * and its first list maps list rows to posts.
 */
package com.galnovik.wireless.hubei.module.hotspot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.tour.R;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.Comments;
import com.galnovik.wireless.hubei.entity.Topic;
import com.galnovik.wireless.hubei.module.base.SinglePhotoActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.login.LoginActivityTest;
import com.galnovik.wireless.hubei.module.main.HotFocusManager;
import com.galnovik.wireless.hubei.module.main.HotFocusManagerTest;
import com.galnovik.wireless.hubei.module.more.LoggedIn;
import com.galnovik.wireless.hubei.widget.list.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** from the community page: post detail with comments and like, writing a comment, publishing a post. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {

	/**
	 * The community activity built in setUp; openPost and the publishing test click on it.
	 */
	private HotFocusManager hot;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		hot = Robolectric.buildActivity(HotFocusManager.class).setup().get();
		// Waits until the first list in mDataMap holds at least three posts, so indexOf can find
		// the posts the tests use.
		assertTrue(Backend.await(() -> HotFocusManager.mDataMap.get(0).size() >= 3));
	}

	/** the detail screen as the community page opens it for the post at index */
	private HotSpotDetailActivity openPost(int index) {
		// The click position is one more than the index into mDataMap, so list positions and data
		// indexes differ by one.
		hot.onItemClick(null, null, index + 1, 0);
		// The detail is started for a result, so its intent is read from the for-result queue, and
		// it must say it came from hotmain.
		Intent intent = shadowOf(hot).getNextStartedActivityForResult().intent;
		assertEquals("hotmain", intent.getStringExtra("fromWhere"));
		return Robolectric.buildActivity(HotSpotDetailActivity.class, intent).setup().get();
	}

	private static int indexOf(String id) {
		for (int i = 0; i < HotFocusManager.mDataMap.get(0).size(); i++) {
			if (id.equals(HotFocusManager.mDataMap.get(0).get(i).getId())) {
				return i;
			}
		}
		// Returns -1 when no loaded post has the id; openPost would then click position 0.
		return -1;
	}

	private static ListView comments(HotSpotDetailActivity d) {
		// The comments sit inside a pull-to-refresh wrapper, so the inner ListView is the one that
		// holds the adapter items.
		return ((PullToRefreshListView) d.findViewById(R.id.hotList)).getRefreshableView();
	}

	private static boolean hasComment(ListView lv, String details) {
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			// Rows whose item is not a Comments are skipped, and the match is on the comment text
			// only.
			if (item instanceof Comments && details.equals(((Comments) item).getDetails())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void detailShowsThePostItsCommentsAndTakesOneLike() {
		final HotSpotDetailActivity d = openPost(indexOf("1002"));
		assertEquals("恩施大峡谷的一炷香，值得一看。", ((TextView) d.findViewById(R.id.hotmood)).getText().toString());
		assertTrue(Backend.await(() -> hasComment(comments(d), "下个月就去。")));

		// This first like tap comes before login, so it only opens the login screen.
		d.findViewById(R.id.ll_zan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		LoginActivityTest.registerAndLogIn();
		TextView zan = (TextView) d.findViewById(R.id.tv_zan);
		// The count is read after login, so the expected value is one more than whatever the label
		// showed at that point.
		int before = Integer.parseInt(zan.getText().toString());
		d.findViewById(R.id.ll_zan).performClick();
		assertTrue(LoginActivityTest.awaitToast("点赞成功"));
		assertEquals(String.valueOf(before + 1), zan.getText().toString());
		// a second tap sends nothing
		ShadowToast.reset();
		d.findViewById(R.id.ll_zan).performClick();
		// Backend.settle runs before counting, so a toast caused by a late reply would already be
		// counted.
		Backend.settle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void postPictureOpensFullSizeFromTheImageHost() throws Exception {
		HotSpotDetailActivity d = openPost(indexOf("1002"));
		// Tapping the post picture opens the single-photo screen and passes the image's relative
		// url.
		d.findViewById(R.id.hotContentImg).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(SinglePhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("topic/t1002.jpg", intent.getStringExtra("url"));
		SinglePhotoActivity photo = Robolectric.buildActivity(SinglePhotoActivity.class, intent).setup().get();
		final ImageView view = (ImageView) photo.findViewById(R.id.iv_photo);
		final Bitmap placeholder = ((BitmapDrawable) photo.getResources().getDrawable(R.drawable.default_pic)).getBitmap();
		assertTrue(Backend.await(() -> view.getDrawable() instanceof BitmapDrawable
				&& !((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(placeholder)));
		// The download is cached under APPPATH/Images as the url path with the shown suffix added;
		// a non-empty file shows it was saved.
		assertTrue(new File(Const.APPPATH + "/Images/topic/t1002.jpggalnovik").length() > 0);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The same picture is fetched straight from the image host and decoded, so equal width and
		// height show the screen kept the picture at its served size.
		Bitmap served = BitmapFactory.decodeStream(new URL("http://images.example/topic/t1002.jpg").openStream());
		assertEquals(served.getWidth() + "x" + served.getHeight(), shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void commentWrittenFromTheDetailShowsInItsList() {
		final HotSpotDetailActivity d = openPost(indexOf("1003"));
		d.findViewById(R.id.ll_pinglun).performClick();
		ShadowActivity.IntentForResult next = shadowOf(d).getNextStartedActivityForResult();
		assertEquals("1003", next.intent.getStringExtra("topicId"));
		// A negative request code would start the screen without returning a result, and the
		// detail needs that result to reload its comments.
		assertTrue(next.requestCode >= 0);

		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next.intent).setup().get();
		// Sending with an empty box is refused on the spot with a toast, before any login check.
		c.findViewById(R.id.Navigateright).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.commentEdit)).setText("豆皮要趁热吃");
		c.findViewById(R.id.Navigateright).performClick();
		// With text but no user, sending opens the login screen and does not post.
		assertEquals(LoginActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());

		LoggedIn.user1();
		c.findViewById(R.id.Navigateright).performClick();
		assertTrue(Backend.await(c::isFinishing));
		// The comment screen's result code is handed to the detail as its activity result, and the
		// detail then shows the new comment.
		shadowOf(d).receiveResult(next.intent, shadowOf(c).getResultCode(), null);
		assertTrue(Backend.await(() -> hasComment(comments(d), "豆皮要趁热吃")));
	}

	@Test
	public void refusedCommentStaysOnTheScreen() {
		LoggedIn.user1();
		// a comment without the post it belongs to is refused by the server
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent()).setup().get();
		((EditText) c.findViewById(R.id.commentEdit)).setText("没有帖子");
		c.findViewById(R.id.Navigateright).performClick();
		assertTrue(LoginActivityTest.awaitToast("评论失败"));
		// After a failed post the screen stays open, so the text can be sent again.
		assertFalse(c.isFinishing());
	}

	@Test
	public void publishedPostWithAPhotoComesFirstAndKeepsItsId() {
		// External storage is marked as mounted before the camera flow below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		hot.findViewById(R.id.Navigateright).performClick();
		ShadowActivity.IntentForResult next = shadowOf(hot).getNextStartedActivityForResult();
		// The publish screen is opened with request code 896, and it answers with result code 457
		// further down.
		assertEquals(896, next.requestCode);
		NewTopicActivity p = Robolectric.buildActivity(NewTopicActivity.class, next.intent).setup().get();
		p.findViewById(R.id.tv_post).performClick();
		assertEquals("请您填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.contentEdit)).setText("武当山的云海");
		p.findViewById(R.id.tv_post).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		LoginActivityTest.registerAndLogIn();
		// a photo from the camera
		p.findViewById(R.id.post_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The camera result carries a 64x48 bitmap in the data extra.
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		p.findViewById(R.id.tv_post).performClick();
		assertTrue(Backend.await(p::isFinishing));
		assertEquals(457, shadowOf(p).getResultCode());

		// Handing 457 back to the community page puts the new post at the head of the first list,
		// which the following lines check.
		shadowOf(hot).receiveResult(next.intent, 457, null);
		Topic post = HotFocusManager.mDataMap.get(0).get(0);
		assertEquals("武当山的云海", post.getDetails());
		assertFalse(post.getId() == null || post.getId().isEmpty());
		assertFalse(post.getContentPicUrlThumbnail().isEmpty());
		View row = HotFocusManagerTest.row(hot, 0, 0);
		assertEquals("武当山的云海", ((TextView) row.findViewById(R.id.content_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.content_image).getVisibility());
		// and first again when the list is loaded anew
		Robolectric.buildActivity(HotFocusManager.class).setup();
		assertTrue(Backend.await(() -> post.getId().equals(HotFocusManager.mDataMap.get(0).get(0).getId())));

		// its detail and comments go to the post's id
		HotSpotDetailActivity d = openPost(0);
		d.findViewById(R.id.ll_pinglun).performClick();
		assertEquals(post.getId(), shadowOf(d).getNextStartedActivityForResult().intent.getStringExtra("topicId"));
	}
}
