// Stand-in for the Tencent open SDK's Tencent (the SDK is not served by any registry). A login answers
// as QQ does for a user who accepts: the listener gets {ret, openid, access_token, expires_in} on the
// main thread and the app id's session becomes valid. The openid is this installation's account for
// the app id (made from the app package and the app id).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private final QQToken mToken;
	private final String mPackageName;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Tencent(String appId, Context context) {
		mToken = QQAuth.createInstance(appId, context).getQQToken();
		mPackageName = context.getPackageName();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Activity and scope are ignored here, whereas the SDK opens QQ's login from the activity and
	 * asks for the scope's permissions.
	 */
	public int loginWithOEM(Activity activity, String scope, final IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		String seed = mPackageName + "/" + mToken.getAppId();
		final String openId = String.format("%032X", (long) seed.hashCode() & 0xffffffffL);
		final String accessToken = String.format("%032X", (long) (seed + "/" + System.currentTimeMillis()).hashCode() & 0xffffffffL);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mToken.setOpenId(openId);
				mToken.setAccessToken(accessToken);
				try {
					JSONObject values = new JSONObject();
					values.put("ret", 0);
					values.put("openid", openId);
					values.put("access_token", accessToken);
					values.put("expires_in", 7776000);
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError());
				}
			}
		});
		return 0;
	}

	public String getAccessToken() {
		return mToken.getAccessToken();
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	/** The SDK's login activity answers here; the stand-in's login answers at once, so nothing is pending. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
