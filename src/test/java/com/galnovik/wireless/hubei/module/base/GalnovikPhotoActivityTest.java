/*
 * Drives the photo gallery activity under Robolectric with two picture names passed in the "list"
 * extra. It checks that the title counts pages as position/total, that the first page's image is
 * swapped for a loaded bitmap that differs from the default picture, and that moving the pager
 * updates the title.
 */
package com.galnovik.wireless.hubei.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.tour.R;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The photo gallery of a detail screen: pages through the given pictures, loading each one shown. */
@RunWith(RobolectricTestRunner.class)
public class GalnovikPhotoActivityTest {

	@Test
	public void pagesThroughTheListLoadingEachPicture() {
		// Both calls run before the activity is built, so anything it loads during setup already
		// has a backend and database to reach.
		Backend.start();
		TestSupport.installDatabase();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalnovikPhotoActivity.class)
				.putExtra("list", new ArrayList<String>(Arrays.asList("scenic1.jpg", "scenic2.jpg")));
		final GalnovikPhotoActivity activity = Robolectric.buildActivity(GalnovikPhotoActivity.class, intent).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.NavigateTitle);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_photo);
		assertEquals("1/2", title.getText().toString());
		// An image shows the default picture until its load completes, so the wait below compares
		// against that bitmap and does not just check for any drawable.
		final Drawable placeholder = activity.getResources().getDrawable(R.drawable.default_pic);

		// Backend.await polls the condition, and assertTrue fails the test if await returns false.
		assertTrue(Backend.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Page 0's view is a ViewGroup whose first child is the ImageView, so a cast
				// failure here means the page layout changed.
				Drawable d = ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
						&& !((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) placeholder).getBitmap());
			}
		}));

		// Selecting index 1 must change the title from 1/2 to 2/2 at once, with no wait in
		// between.
		pager.setCurrentItem(1);
		assertEquals("2/2", title.getText().toString());
	}
}
