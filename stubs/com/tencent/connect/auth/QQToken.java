// Stand-in for the Tencent open SDK's QQToken (the SDK is not served by any registry): the session of one app id.
package com.tencent.connect.auth;

public class QQToken {
	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * No expiry is kept here, so any set token counts as valid; the SDK also checks that the token
	 * has not expired.
	 */
	public boolean isSessionValid() {
		return mAccessToken != null;
	}
}
