// Stand-in for ShareSDK's Sina Weibo platform (the SDK is not served by any registry).
// The profile has Weibo's field names: idstr, name, gender ("m"/"f"), profile_image_url, status.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String userId) {
		// Builds the profile locally with a fixed gender, where ShareSDK fetches it from Weibo.
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("idstr", userId);
		res.put("name", "微博用户" + userId.substring(userId.length() - 4));
		res.put("gender", "m");
		res.put("profile_image_url", "http://images.example/avatar/weibo_" + userId + ".jpg");
		HashMap<String, Object> status = new HashMap<String, Object>();
		status.put("idstr", userId + "01");
		status.put("text", "");
		res.put("status", status);
		return res;
	}
}
