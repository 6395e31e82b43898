// Stand-in for ShareSDK's entry class (the SDK is not served by any registry): keeps one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> sPlatforms = new LinkedHashMap<String, Platform>();

	public static void initSDK(Context context) {
		getPlatformList(context);
	}

	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = sPlatforms.get(name);
		// Only SinaWeibo exists in this stub; ShareSDK also builds its other configured platforms.
		if (platform == null && SinaWeibo.NAME.equals(name)) {
			platform = new SinaWeibo(context);
			sPlatforms.put(name, platform);
		}
		return platform;
	}

	public static synchronized Platform[] getPlatformList(Context context) {
		getPlatform(context, SinaWeibo.NAME);
		return sPlatforms.values().toArray(new Platform[0]);
	}
}
