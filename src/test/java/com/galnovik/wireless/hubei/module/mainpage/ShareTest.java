/*
 * Opens the hotel detail screen on the first hotel the local database returns for the current
 * city, taps the share button and checks the platform picker dialog and the toast shown once a
 * platform is chosen. The database is installed and the music service bound before the activity is
 * built through setup().
 */
package com.galnovik.wireless.hubei.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.tour.R;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.Hotel;
import com.galnovik.wireless.hubei.module.mainpage.hotel.HotelDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One-key share from a detail screen: the user picks a platform and the share is posted. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareButtonPostsToThePickedPlatform() {
		LocalDB db = TestSupport.installDatabase();
		TestSupport.bindMusicService();
		String cityId = db.getCityByName(KApplication.city).getId();
		// get(0) throws on an empty result, so the installed data must hold at least one hotel for
		// KApplication.city.
		Hotel hotel = db.searchHotels(cityId, "", "", "", "", 0, 0, -1).get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelDetailsActivity.class).putExtra("Hotel", hotel);
		HotelDetailsActivity activity = Robolectric.buildActivity(HotelDetailsActivity.class, intent).setup().get();

		activity.findViewById(R.id.fl_right2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		// the text the user is about to post names the hotel on screen
		assertEquals("分享到：分享  " + hotel.getName(), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		// Item 0 of the picker's adapter is the first platform offered, and clickOnItem(0) below
		// picks that same entry.
		assertEquals("新浪微博", dialog.getListView().getAdapter().getItem(0));
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(0);
		// The main looper is idled so that whatever the item click posted has run before the
		// latest toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
