// Stand-in for the Tencent open SDK's UserInfo (the SDK is not served by any registry). getUserInfo
// answers as QQ does for the signed-in user: {ret, msg, nickname, gender, figureurl...} on the main
// thread, or an error when the session is not valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken mToken;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String openId = mToken.getOpenId();
		final boolean valid = mToken.isSessionValid() && openId != null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!valid) {
					listener.onError(new UiError());
					return;
				}
				// The profile is built locally, with a fixed gender and a nickname from the open
				// id's last four characters, where the real SDK asks QQ's server.
				try {
					String avatar = "http://images.example/avatar/qq_" + openId;
					JSONObject values = new JSONObject();
					values.put("ret", 0);
					values.put("msg", "");
					values.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
					values.put("gender", "男");
					values.put("figureurl", avatar + "_30.jpg");
					values.put("figureurl_1", avatar + "_50.jpg");
					values.put("figureurl_2", avatar + "_100.jpg");
					values.put("figureurl_qq_1", avatar + "_40.jpg");
					values.put("figureurl_qq_2", avatar + "_100.jpg");
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError());
				}
			}
		});
	}
}
