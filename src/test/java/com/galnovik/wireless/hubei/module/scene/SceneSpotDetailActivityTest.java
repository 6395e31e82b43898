/*
 * Tests the detail screen for one spot of the hand map. setUp binds the music service and fills
 * the static HandMapManager.spotList from area 101 of the test database. open() passes only an
 * index, so the activity and the spot field both read that shared list and must agree on its
 * order. The tests switch to the comments tab, publish under different login states and pick the
 * first share platform, waiting on the backend for comments and toasts.
 */
package com.galnovik.wireless.hubei.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.SceneSpot;
import com.galnovik.wireless.hubei.module.login.LoginActivity;
import com.galnovik.wireless.hubei.module.main.HandMapManager;
import com.galnovik.wireless.hubei.module.more.LoggedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import android.tour.R;

/** a spot of the hand map in detail: intro with its voice, comments, commenting, sharing. */
@RunWith(RobolectricTestRunner.class)
public class SceneSpotDetailActivityTest {

	/**
	 * The spot at the index given to open(), compared against what the screen shows.
	 */
	private SceneSpot spot;
	private SceneSpotDetailActivity activity;

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.bindMusicService();
		// the spots HandMapManager loads for 黄鹤楼: 黄鹤楼主楼, 白云阁, 搁笔亭
		HandMapManager.spotList = TestSupport.installDatabase().getSceneSpotsByArea("101");
	}

	private void open(int index) {
		spot = HandMapManager.spotList.get(index);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SceneSpotDetailActivity.class)
				.putExtra("index", index);
		activity = Robolectric.buildActivity(SceneSpotDetailActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void introWithVoiceThenComments() {
		open(0);
		assertEquals("黄鹤楼主楼", text(R.id.NavigateTitle));
		assertEquals(spot.getIntroduce(), text(R.id.spot_detail_message));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.music_view).getVisibility());

		// Switching to comments hides the spot panel. The comment rows come from the backend, so
		// the container is polled until a row with the known text appears.
		activity.findViewById(R.id.scene_spot_comment).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_scene_spot).getVisibility());
		final ViewGroup comments = (ViewGroup) activity.findViewById(R.id.ll_scene_comment);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < comments.getChildCount(); i++) {
					TextView t = (TextView) comments.getChildAt(i).findViewById(R.id.comment_text);
					if (t != null && t.getText().toString().equals("主楼五层的壁画很精美。")) {
						return true;
					}
				}
				return false;
			}
		}));
	}

	@Test
	public void commentingNeedsALogin() {
		// With nobody logged in, publishing starts the login screen. User 1 then logs in on the
		// same activity, so the login state counts at the click, not at creation.
		LoggedIn.nobody();
		open(2);
		activity.findViewById(R.id.scene_spot_comment).performClick();
		activity.findViewById(R.id.publish_comment_btn).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		LoggedIn.user1();
		activity.findViewById(R.id.publish_comment_btn).performClick();
		// An empty box gives the comment_error toast. With text, the success toast comes after the
		// backend answers, and the box is then emptied.
		assertEquals(activity.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
		final EditText box = (EditText) activity.findViewById(R.id.publish_comment_edit_text);
		box.setText("登楼看长江，值得");
		activity.findViewById(R.id.publish_comment_btn).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.comment_success).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals("", box.getText().toString());
	}

	@Test
	public void sharingReportsTheResult() {
		open(1);
		activity.findViewById(R.id.Navigateright).performClick();
		AlertDialog platforms = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only item 0 of the platform dialog is tried. The completion toast comes later, so it is
		// awaited.
		shadowOf(platforms).clickOnItem(0);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
