/*
 * Robolectric tests for PersonalActivity, the profile screen. Each test sets login state through
 * LoggedIn before opening the screen, and a screen opened while logged out shows empty fields.
 * Saving through the right title button finishes the screen with result code 1001 and updates both
 * the preferences and UserInfo. A portrait goes through gallery pick and crop, is written to
 * temp.png under Const.APPPATH, and is uploaded on save. A phone number owned by another user is
 * refused and keeps the stored one, and a logged-out user sees no password or logout rows.
 */
package com.galnovik.wireless.hubei.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.login.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.concurrent.Callable;

import android.tour.R;

/** the profile screen: edit and save, region and birthday pickers, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private PersonalActivity activity;

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
	}

	private PersonalActivity open() {
		return Robolectric.buildActivity(PersonalActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * This text helper reads from the field activity, so activity must be assigned before it is
	 * called.
	 */
	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void editedProfileIsSavedAndKept() {
		LoggedIn.user1();
		activity = open();
		assertEquals("江城游客", text(R.id.per_name));
		assertEquals("13800000001", text(R.id.personal_account));
		type(R.id.per_name, "汉口老乡");

		activity.findViewById(R.id.rl_dz).performClick();
		// The region picker is the latest dialog, and its choices are found in its expandable
		// list.
		ExpandableListView regions = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.expand_list);
		regions.expandGroup(0);
		// After group 0 is expanded, flat position 2 is that group's second child: position 0 is
		// the group header and 1 its first child. The address shows the group and child names
		// joined by a space.
		regions.performItemClick(null, 2, 0);
		assertEquals("湖北 宜昌", text(R.id.tv_address));

		activity.findViewById(R.id.tv_birthday).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.datePicker)).updateDate(1992, 2, 5);
		dates.findViewById(R.id.btn_ok).performClick();
		assertEquals("1992-03-05", text(R.id.tv_birthday));

		activity.findViewById(R.id.Navigaterighttext).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		// 1001 is the result code the screen sets after a successful save, and after logout as
		// well.
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertEquals("汉口老乡", KApplication.s_preferences.getUserName());
		assertEquals("湖北 宜昌", UserInfo.getInstance().getAddress());
		assertEquals("1992-03-05", UserInfo.getInstance().getBirthday());
	}

	@Test
	public void pickedPortraitIsShownUploadedAndKept() throws Exception {
		LoggedIn.user1();
		activity = open();
		activity.findViewById(R.id.personal_userImg).performClick();
		// The first item of the photo dialog picks from the gallery, so the next intent for a
		// result must be ACTION_PICK.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries the picked Uri, and the screen then starts a crop on that
		// same Uri.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		Bitmap photo = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The crop returns its bitmap in the "data" extra, and == requires the image view to hold
		// that very Bitmap object.
		assertTrue(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.personal_userImg)).getDrawable()).getBitmap() == photo);
		long size = new File(Const.APPPATH, "temp.png").length();
		assertTrue(size > 0);

		activity.findViewById(R.id.Navigaterighttext).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
		String portrait = KApplication.s_preferences.getM_portraitUrl();
		// The new portrait path starts with portrait/u1_, after USER_1's Id "1".
		assertTrue(portrait, portrait.startsWith("portrait/u1_"));
		assertEquals(portrait, UserInfo.getInstance().getPortraitUrl());
		// the stand-in serves the uploaded picture under the new address
		assertEquals(size, new URL("http://images.example/" + portrait).openConnection().getContentLength());
	}

	@Test
	public void phoneOfAnotherUserIsRefused() {
		LoggedIn.user1();
		activity = open();
		// 13900000002 is USER_2's Telphone, a number that already belongs to another account.
		type(R.id.per_phone, "13900000002");
		activity.findViewById(R.id.Navigaterighttext).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.modify_phone_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// After the refusal the screen stays open and UserInfo keeps the phone number from the
		// login.
		assertFalse(activity.isFinishing());
		assertEquals("13800000001", UserInfo.getInstance().getTelphone());
	}

	@Test
	public void passwordAndLogout() {
		LoggedIn.user1();
		activity = open();
		activity.findViewById(R.id.PerdataRL_ps).performClick();
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Tapping ll_bottom_line logs out: it clears the login flag, sets result code 1001 and
		// finishes the screen.
		activity.findViewById(R.id.ll_bottom_line).performClick();
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// opened again logged out (the settings screen's row), it shows nobody's data
		activity = open();
		// Opened again while logged out, the name and phone fields are empty.
		assertEquals("", text(R.id.per_name));
		assertEquals("", text(R.id.per_phone));
	}

	@Test
	public void guestSeesNoPasswordOrLogout() {
		LoggedIn.nobody();
		activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.PerdataRL_ps).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_line).getVisibility());
	}
}
