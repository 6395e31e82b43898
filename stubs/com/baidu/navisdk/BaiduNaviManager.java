// Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK is not served by any registry).
// initEngine reports a started engine and a passed key check; launchNavigator hands the route to
// onJumpToNavigator as the real one does once the route is planned. The Bundle holds the two ends
// (KEY_* below, degrees as given).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	public static final String KEY_START_LONGITUDE = "start_x";
	public static final String KEY_START_LATITUDE = "start_y";
	public static final String KEY_END_LONGITUDE = "end_x";
	public static final String KEY_END_LATITUDE = "end_y";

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
		// Always reports a passed key check (status 0) and a started engine; sdcardDir is ignored
		// and nothing is loaded.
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
		config.putDouble(KEY_END_LONGITUDE, end.getLongitude());
		config.putDouble(KEY_END_LATITUDE, end.getLatitude());
		// Strategy, realGps and mode are ignored, no route is planned, and onJumpToDownloader is
		// never called.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(config);
			}
		});
	}
}
