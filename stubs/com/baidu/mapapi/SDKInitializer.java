// Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served by any registry):
// only the member the app calls; the real one loads the native map engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
