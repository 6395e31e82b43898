/*
 * Opens the picture and video wall for spot 101 and with no spot, counts the tiles laid out in its
 * two columns, and follows taps to the full-picture screen and to a video player intent. Each wall
 * is built and then the main looper is advanced, because the wall's content arrives after a delay.
 * Tiles are read from both columns of a wall's scroll view, and each tile is a group whose first
 * child is the image.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.tour.R;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** a spot's picture and video wall from the local image table, and the full picture. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** the wall as the scenic detail opens it, after its delayed load */
	private static PhotoWallActivity open(Intent intent) {
		PhotoWallActivity a = Robolectric.buildActivity(PhotoWallActivity.class, intent).setup().get();
		// One second of looper time lets the delayed load post its tiles; without it the columns
		// would still be empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return a;
	}

	/**
	 * Tiles from the first column come before those from the second, so index 0 is the top tile of
	 * the first column.
	 */
	private static List<ImageView> tiles(PhotoWallActivity a, int wall) {
		List<ImageView> tiles = new ArrayList<ImageView>();
		for (int column : new int[] { R.id.first_column, R.id.second_column }) {
			ViewGroup c = (ViewGroup) a.findViewById(wall).findViewById(column);
			for (int i = 0; i < c.getChildCount(); i++) {
				tiles.add((ImageView) ((ViewGroup) c.getChildAt(i)).getChildAt(0));
			}
		}
		return tiles;
	}

	@Test
	public void picturesOfTheSpotOpenTheFullPicture() {
		// Type 0 shows the pictures wall; type 1 below shows the videos wall.
		PhotoWallActivity a = open(new Intent().putExtra("id", "101").putExtra("type", 0));
		List<ImageView> tiles = tiles(a, R.id.my_scroll_view);
		assertEquals(2, tiles.size());
		tiles.get(0).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		// Tapping a tile passes that picture's name in the wallPage extra.
		assertEquals("scenic1.jpg", show.getStringExtra("wallPage"));

		// The cached file is deleted first, so the wait below proves the picture is downloaded
		// again and not read from disk.
		new File(Const.APPPATH + "/PhotoWallFalls/scenic1.jpg").delete();
		final ShowImageActivity s = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
		// The full-picture screen's content root holds a WallImageView as its first child.
		final WallImageView view = (WallImageView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(Backend.await(() -> new File(Const.APPPATH + "/PhotoWallFalls/scenic1.jpg").length() > 0));
		assertTrue(Backend.await(() -> s.mbBitmap != null));
		// Same-instance check: the view shows exactly the bitmap the screen decoded into mbBitmap.
		assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() == s.mbBitmap);
	}

	@Test
	public void videoTabPlaysTheVideo() {
		PhotoWallActivity a = open(new Intent().putExtra("id", "101").putExtra("type", 1));
		List<ImageView> tiles = tiles(a, R.id.my_scroll_view_2);
		assertEquals(1, tiles.size());
		tiles.get(0).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.example/video1.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
		// the pictures tab loads when first shown
		a.findViewById(R.id.tab_left).performClick();
		// Half a second of looper time lets the picture tab's deferred load fill its columns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2, tiles(a, R.id.my_scroll_view).size());
	}

	@Test
	public void wallWithoutASpotListsTheCityWidePictures() {
		// the home page's 美图 cell starts it without extras
		PhotoWallActivity a = open(new Intent());
		// With no id, the wall lists three pictures that are not tied to one spot.
		assertEquals(3, tiles(a, R.id.my_scroll_view).size());
	}
}
