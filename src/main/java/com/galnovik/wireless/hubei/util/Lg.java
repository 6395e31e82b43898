/*
 * Thin wrappers over android.util.Log; the shared DEBUG flag switches every level off at once.
 */
package com.galnovik.wireless.hubei.util;

import android.util.Log;

/** 日志工具类，DEBUG为false时不输出日志 */
public class Lg {

	/**
	 * Public and non-final, so any code can turn logging off at runtime.
	 */
	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}
}
