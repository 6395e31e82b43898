/*
 * Tests LoginActivity by driving it through its fields and buttons, then reading the activity's
 * result code, the toast, KApplication.s_preferences and the UserInfo singleton. Each test begins
 * with a started Backend and a freshly installed database, so no earlier test's files or cached
 * profile carry over. The QQ and Sina buttons and the register link first start SecureActivity for
 * a result. The tests answer that screen themselves with receiveResult. The static helpers
 * (typeAndLogin, register, registerAndLogIn, awaitToast, newPhone) are public so that other test
 * classes can log in through the real screens.
 */
package com.galnovik.wireless.hubei.module.login;

import android.app.Activity;
import android.content.Intent;
import android.tour.R;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.module.more.SecureActivity;
import com.tencent.connect.auth.QQAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** logging in with an account, with QQ and with Sina Weibo, behind the consent screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		// Runs before every test; installDatabase also clears Const.APPPATH and drops the cached
		// UserInfo profile.
		Backend.start();
		TestSupport.installDatabase();
	}

	/** LoginActivity as the menu header starts it (no extras), with the two fields typed in. */
	public static LoginActivity typeAndLogin(String account, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.accout)).setText(account);
		((EditText) a.findViewById(R.id.passW)).setText(password);
		// The click may only start work against the Backend, so the activity is returned and the
		// caller waits on isFinishing or a toast.
		a.findViewById(R.id.btn_l).performClick();
		return a;
	}

	public static boolean awaitToast(final String text) {
		// Compares against the latest toast text, so a null text (no toast yet) counts as not
		// matched rather than failing.
		return Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String newPhone() {
		// "139" plus the last eight digits of System.nanoTime(), zero-padded to eleven digits. For
		// example, nanoTime 1234567890123 % 100000000 = 67890123 gives "13967890123". The value
		// differs from call to call as the clock advances.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	public static RegisterActivity register(String account, String password) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.register_username)).setText(account);
		((EditText) a.findViewById(R.id.register_passw)).setText(password);
		a.findViewById(R.id.regbtn).performClick();
		return a;
	}

	/** a new account, registered and logged in through the app's screens */
	public static void registerAndLogIn() {
		String phone = newPhone();
		// The registration screen must have finished before logging in with the same account and
		// password. The method reference passes isFinishing as the condition to wait for.
		Backend.await(register(phone, "secret7")::isFinishing);
		Backend.await(typeAndLogin(phone, "secret7")::isFinishing);
	}

	@Test
	public void accountLoginStoresTheUserAndRemembersTheAccount() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.accout)).setText("13800000001");
		((EditText) a.findViewById(R.id.passW)).setText("123456");
		((CheckBox) a.findViewById(R.id.rememberAccount)).setChecked(true);
		a.findViewById(R.id.btn_l).performClick();

		assertTrue(Backend.await(a::isFinishing));
		// 1001 is the success result. MainTabActivityTest feeds this same code back to simulate a
		// finished login.
		assertEquals(1001, shadowOf(a).getResultCode());
		assertTrue(KApplication.s_preferences.getUserloginState());
		assertFalse(KApplication.s_preferences.getIsForeignLogin());
		// Account 13800000001 with password 123456 is the account the Backend answers for, with id
		// "1" and this nickname.
		assertEquals("1", KApplication.s_preferences.getUserId());
		assertEquals("江城游客", KApplication.s_preferences.getUserName());
		assertEquals("1", UserInfo.getInstance().getId());
		// the password is not written to the preferences file
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("$$default", 0).getAll().containsValue("123456"));
		// the next login screen comes with the account filled in
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.accout)).getText().toString());
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnknownAccountKeepTheScreen() {
		// Empty fields are checked on the screen itself: the toast is read right after the click,
		// with no waiting.
		LoginActivity a = typeAndLogin("", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		a = typeAndLogin("13800000001", "");
		assertEquals("请您输入密码", ShadowToast.getTextOfLatestToast());

		a = typeAndLogin("13800000001", "wrong1");
		// A wrong password and an unknown account are only known from the Backend's answer, so
		// these toasts are waited for.
		assertTrue(awaitToast("密码错误"));
		assertFalse(a.isFinishing());
		a = typeAndLogin("13011112222", "123456");
		assertTrue(awaitToast("账号不存在"));
		assertFalse(a.isFinishing());
		assertFalse(KApplication.s_preferences.getUserloginState());
	}

	@Test
	public void qqLoginAsksForConsentOnceThenLogsInAsForeignUser() {
		// Logs out of any QQ session left in this JVM, so the click below starts from no QQ login.
		QQAuth.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.layout_login_QQ).performClick();
		// With ThirdLoginSecure not yet set, the QQ button opens the consent screen instead of
		// logging in.
		ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SecureActivity.class.getName(), consent.intent.getComponent().getClassName());

		// Accepting the consent resumes the QQ login; the preference checked below then records
		// the consent, so it is asked only once.
		shadowOf(a).receiveResult(consent.intent, Activity.RESULT_OK, null);
		assertTrue(Backend.await(a::isFinishing));
		assertEquals(1001, shadowOf(a).getResultCode());
		assertTrue(KApplication.s_preferences.getThirdLoginSecure());
		assertTrue(KApplication.s_preferences.getIsForeignLogin());
		assertTrue(KApplication.s_preferences.getUserName().startsWith("QQ用户"));
		// the server kept no portrait, so the QQ avatar is stored
		assertTrue(KApplication.s_preferences.getM_portraitUrl().endsWith("_100.jpg"));
	}

	@Test
	public void declinedConsentLogsNobodyIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ll_loginsina).performClick();
		ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SecureActivity.class.getName(), consent.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
		// Lets pending Backend work play out first, so the negative checks below are not passed
		// merely because nothing had run yet.
		Backend.settle();
		assertFalse(a.isFinishing());
		assertFalse(KApplication.s_preferences.getUserloginState());
		assertFalse(KApplication.s_preferences.getThirdLoginSecure());
	}

	@Test
	public void sinaLoginAfterConsentLogsInAsForeignUser() {
		// Consent is already given, so the Sina click goes straight to the login with no
		// SecureActivity in between.
		KApplication.s_preferences.putThirdLoginSecure(true);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.ll_loginsina).performClick();
		assertTrue(Backend.await(a::isFinishing));
		assertEquals(1001, shadowOf(a).getResultCode());
		assertTrue(KApplication.s_preferences.getIsForeignLogin());
		assertTrue(KApplication.s_preferences.getUserName().startsWith("微博用户"));
	}

	@Test
	public void registerLinkPassesTheConsentScreen() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView register = (TextView) a.findViewById(R.id.Navigaterighttext);
		assertEquals("注册", register.getText().toString());
		register.performClick();
		Intent consent = shadowOf(a).getNextStartedActivityForResult().intent;
		// Only after RESULT_OK is RegisterActivity started, and with plain startActivity, since it
		// is read through getNextStartedActivity.
		shadowOf(a).receiveResult(consent, Activity.RESULT_OK, null);
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
