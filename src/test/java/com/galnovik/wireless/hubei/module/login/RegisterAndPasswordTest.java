/*
 * Fills in RegisterActivity and PasswordActivity through their forms and proves each outcome by
 * logging in afterwards with LoginActivityTest's static helpers. Fresh numbers from newPhone keep
 * registrations apart from accounts the Backend already holds. The preset email account covers the
 * taken-account and wrong-old-password cases. Field checks are read from the latest toast straight
 * after the click, while server answers are awaited.
 */
package com.galnovik.wireless.hubei.module.login;

import android.tour.R;
import android.widget.EditText;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import static com.galnovik.wireless.hubei.module.login.LoginActivityTest.awaitToast;
import static com.galnovik.wireless.hubei.module.login.LoginActivityTest.newPhone;
import static com.galnovik.wireless.hubei.module.login.LoginActivityTest.register;
import static com.galnovik.wireless.hubei.module.login.LoginActivityTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** registration and password change, each checked by logging in afterwards. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest {

	@Before
	public void setUp() {
		Backend.start();
		TestSupport.installDatabase();
	}

	/**
	 * The three arguments go to the old-password, new-password and confirmation fields, in that
	 * order. Only the confirm click is made here, and callers read the toast or await the returned
	 * screen.
	 */
	private static PasswordActivity change(String old, String new1, String new2) {
		PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_ps1)).setText(old);
		((EditText) a.findViewById(R.id.et_ps2)).setText(new1);
		((EditText) a.findViewById(R.id.et_ps3)).setText(new2);
		a.findViewById(R.id.btn_confirm).performClick();
		return a;
	}

	@Test
	public void registeredAccountCanLogIn() {
		String phone = newPhone();
		RegisterActivity a = register(phone, "secret7");
		assertTrue(Backend.await(a::isFinishing));
		// The success toast is already present once the screen is finishing, so it is read without
		// waiting.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registering stores the new account in preferences, while the login state stays false
		// until a real login.
		assertEquals(phone, KApplication.s_preferences.getUserAccount());
		// registering does not log in
		assertFalse(KApplication.s_preferences.getUserloginState());

		LoginActivity login = typeAndLogin(phone, "secret7");
		assertTrue(Backend.await(login::isFinishing));
		assertTrue(KApplication.s_preferences.getUserloginState());
	}

	@Test
	public void registrationRulesAndTakenAccount() {
		// Each of these three is rejected without the Backend, since its toast is read straight
		// after the click. The cases are an account that is neither phone nor email, a 5-character
		// password under the 6-character minimum, and an empty account.
		register("abc", "secret7");
		assertEquals("请输入有效的邮箱或者手机号", ShadowToast.getTextOfLatestToast());
		register(newPhone(), "12345");
		assertEquals("请设置6位以上密码", ShadowToast.getTextOfLatestToast());
		register("", "secret7");
		assertEquals("请输入手机号或邮箱", ShadowToast.getTextOfLatestToast());

		RegisterActivity a = register("traveler@tour.example", "secret7");
		// An account that is already registered is refused by the server, so the toast is awaited
		// and the screen stays open.
		assertTrue(awaitToast("该手机号或邮箱已注册"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void changedPasswordIsTheOneThatWorks() {
		String phone = newPhone();
		// The password change needs a logged-in user, so a fresh account is registered and logged
		// in first.
		Backend.await(register(phone, "first11")::isFinishing);
		Backend.await(typeAndLogin(phone, "first11")::isFinishing);

		PasswordActivity a = change("first11", "second22", "second22");
		assertTrue(awaitToast("密码修改成功"));
		// The screen is expected to finish only after the main looper is advanced 500 ms past the
		// success toast, not at the moment the toast appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());

		// The old password must now fail, and only the new one finishes the login screen.
		typeAndLogin(phone, "first11");
		assertTrue(awaitToast("密码错误"));
		assertTrue(Backend.await(typeAndLogin(phone, "second22")::isFinishing));
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldPassword() {
		// The preset account is logged in first, so the server can check the old password against
		// it.
		Backend.await(typeAndLogin("traveler@tour.example", "abc123")::isFinishing);
		change("abc123", "newpass1", "newpass2");
		// A confirmation that differs from the new password is caught locally and read without
		// waiting.
		assertEquals("确认密码不正确！", ShadowToast.getTextOfLatestToast());
		change("", "newpass1", "newpass1");
		assertEquals("原密码不得为空！", ShadowToast.getTextOfLatestToast());

		PasswordActivity a = change("notmine", "newpass1", "newpass1");
		// A wrong old password is found only by the server, and the screen stays open afterwards.
		assertTrue(awaitToast("原密码错误"));
		assertFalse(a.isFinishing());
	}
}
