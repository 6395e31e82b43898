/*
 * Static test helpers that set login state in KApplication.s_preferences. user1 and user2 store
 * one of two fixed JSON users the way a successful login does, and nobody marks the app logged
 * out. as() keeps the raw JSON and copies Id, NickName, AccountNo, PortraitUrl and Email into
 * their own preferences, setting the logged-in flag last.
 */
package com.galnovik.wireless.hubei.module.more;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.UserInfo;

import org.json.JSONObject;

/** Test helper: a user of the stand-in logged in, stored as LoginActivity stores a successful login. */
public class LoggedIn {

	public static final String USER_1 = "{\"Id\":\"1\",\"AccountNo\":\"13800000001\",\"NickName\":\"江城游客\","
			+ "\"Email\":\"visitor@tour.example\",\"Gender\":1,\"PortraitUrl\":\"portrait/user1.jpg\","
			+ "\"Telphone\":\"13800000001\",\"Address\":\"武汉市武昌区\",\"City\":\"武汉\",\"Birthday\":\"1990-05-01\",\"IsEnable\":1}";

	/**
	 * USER_2's Telphone is the number PersonalActivityTest enters to check that another user's
	 * phone is refused.
	 */
	public static final String USER_2 = "{\"Id\":\"2\",\"AccountNo\":\"traveler@tour.example\",\"NickName\":\"楚天行者\","
			+ "\"Email\":\"traveler@tour.example\",\"Gender\":0,\"PortraitUrl\":\"portrait/user2.jpg\","
			+ "\"Telphone\":\"13900000002\",\"Address\":\"宜昌市西陵区\",\"City\":\"宜昌\",\"Birthday\":\"1988-10-12\",\"IsEnable\":1}";

	public static void user1() {
		as(USER_1);
	}

	public static void user2() {
		as(USER_2);
	}

	private static void as(String user) {
		try {
			JSONObject u = new JSONObject(user);
			// Clearing the static UserInfo.mUserInfo makes sure no user object from an earlier
			// test stays in that field.
			UserInfo.mUserInfo = null;
			KApplication.s_preferences.setUserInfoString(user);
			KApplication.s_preferences.setUserId(u.getString("Id"));
			KApplication.s_preferences.setUserName(u.getString("NickName"));
			KApplication.s_preferences.setUserAccount(u.getString("AccountNo"));
			KApplication.s_preferences.setM_portraitUrl(u.getString("PortraitUrl"));
			KApplication.s_preferences.setM_email(u.getString("Email"));
			KApplication.s_preferences.setUserloginState(true);
		} catch (Exception e) {
			// A parse failure in a fixture is rethrown unchecked, so a broken user JSON fails the
			// test at once.
			throw new RuntimeException(e);
		}
	}

	public static void nobody() {
		// Only the user object and the login flag are reset; the id, name and other stored
		// preferences keep their last values.
		UserInfo.mUserInfo = null;
		KApplication.s_preferences.setUserloginState(false);
	}
}
