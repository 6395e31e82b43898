package com.galnovik.wireless.hubei.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.login.PasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import android.tour.R;

/** J61: the profile screen: edit and save, region and birthday pickers, password, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private PersonalActivity activity;

	@Before
	public void setUp() {
		TestSupport.installDatabase();
		Backend.start();
	}

	/** Puts user 1 of the stand-in back as it was, for the other tests of this run. */
	@After
	public void tearDown() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://tour.example/User/EditUserInfo").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("id=1&Gender=1&NickName=" + URLEncoder.encode("江城游客", "UTF-8") + "&Email=visitor%40tour.example"
				+ "&Telphone=13800000001&Address=" + URLEncoder.encode("武汉市武昌区", "UTF-8") + "&Birthday=1990-05-01")
				.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	private PersonalActivity open() {
		return Robolectric.buildActivity(PersonalActivity.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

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
		ExpandableListView regions = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.expand_list);
		regions.expandGroup(0);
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
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertEquals("汉口老乡", KApplication.s_preferences.getUserName());
		assertEquals("湖北 宜昌", UserInfo.getInstance().getAddress());
		assertEquals("1992-03-05", UserInfo.getInstance().getBirthday());
	}

	@Test
	public void phoneOfAnotherUserIsRefused() {
		LoggedIn.user1();
		activity = open();
		type(R.id.per_phone, "13900000002");
		activity.findViewById(R.id.Navigaterighttext).performClick();
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.modify_phone_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		}));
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
		activity.findViewById(R.id.ll_bottom_line).performClick();
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertEquals(1001, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());

		// opened again logged out (the settings screen's row), it shows nobody's data
		activity = open();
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
