// Stand-in for the getui push SDK's PushManager (the SDK is not served by any registry). initialize()
// registers this installation as the real one does and tells the app its client id through the SDK's
// broadcast "com.igexin.sdk.action.<PUSH_APPID meta-data>" (Bundle: action 10002, clientid). Push
// messages reach the app the same way (action 10001, payload bytes), sent by whoever pushes.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushManager {

	private static PushManager sInstance;

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		String appId = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appId = info.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (appId == null) {
			return;
		}
		// The client id is made locally from the hash of package and app id, padded to 32 hex
		// digits, where getui's server assigns it.
		String clientId = String.format("%032x", (long) (context.getPackageName() + "/" + appId).hashCode() & 0xffffffffL);
		Intent intent = new Intent("com.igexin.sdk.action." + appId);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
