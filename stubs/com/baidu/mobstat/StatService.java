// Stand-in for Baidu mobile statistics (the SDK is not served by any registry): page visits are not sent anywhere.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
