// Stand-in for the Tencent open SDK's QQAuth (the SDK is not served by any registry): one per app id,
// sharing its session with the Tencent object of the same app id.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final Map<String, QQAuth> sInstances = new HashMap<String, QQAuth>();
	private final QQToken mToken;

	private QQAuth(String appId) {
		mToken = new QQToken(appId);
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQAuth auth = sInstances.get(appId);
		if (auth == null) {
			auth = new QQAuth(appId);
			sInstances.put(appId, auth);
		}
		return auth;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void logout(Context context) {
		mToken.setAccessToken(null);
		mToken.setOpenId(null);
	}
}
