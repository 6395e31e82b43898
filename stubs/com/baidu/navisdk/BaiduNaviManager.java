// Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK is not served by any registry).
// initEngine reports a started engine and a passed key check; launchNavigator hands the route to
// onJumpToNavigator as the real one does once the route is planned. The Bundle holds the two ends
// (KEY_* below, degrees as given) and the call's options.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	public static final String KEY_START_LONGITUDE = "start_x";
	public static final String KEY_START_LATITUDE = "start_y";
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_LONGITUDE = "end_x";
	public static final String KEY_END_LATITUDE = "end_y";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_STRATEGY = "strategy";
	public static final String KEY_REAL_GPS = "real_gps";
	public static final String KEY_MODE = "mode";

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static BaiduNaviManager sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized BaiduNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener listener,
			final LBSAuthManagerListener authListener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (authListener != null) {
					authListener.onAuthResult(0, "");
				}
				if (listener != null) {
					listener.engineInitStart();
					listener.engineInitSuccess();
				}
			}
		});
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int strategy, boolean realGps,
			int mode, final OnStartNavigationListener listener) {
		final Bundle config = new Bundle();
		config.putDouble(KEY_START_LONGITUDE, start.getLongitude());
		config.putDouble(KEY_START_LATITUDE, start.getLatitude());
		config.putString(KEY_START_NAME, start.getName());
		config.putDouble(KEY_END_LONGITUDE, end.getLongitude());
		config.putDouble(KEY_END_LATITUDE, end.getLatitude());
		config.putString(KEY_END_NAME, end.getName());
		config.putInt(KEY_STRATEGY, strategy);
		config.putBoolean(KEY_REAL_GPS, realGps);
		config.putInt(KEY_MODE, mode);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
	}
}
