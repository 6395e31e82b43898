/*
 * Sets up process-wide state when the app starts and keeps it in static fields that any class can
 * read: a download executor, AQuery network and bitmap-cache limits, the "appshare" preferences, a
 * KPreferences wrapper and the Baidu map SDK. These statics are filled only inside onCreate, so
 * code that reads them earlier sees null.
 */
package com.galnovik.wireless.hubei;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.mapapi.SDKInitializer;
import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.util.ErrorReporter;
import com.galnovik.wireless.hubei.widget.KPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KApplication extends Application {
	public static Coordinate currentCoordinate = new Coordinate();
	public static Coordinate baiduCurrentCoordinate = new Coordinate();
	public static Coordinate baiduMeiSiCurrentCoordinate = new Coordinate();
	public static float currentbearing = 0;
	public static String city = "武汉";
	public static SharedPreferences sharedPreferences = null;
	public static KPreferences s_preferences = null;
	public static ExecutorService mDownloadExecutorService;
	public void onCreate() {
		// A scheduled pool with three core threads, exposed only as an ExecutorService, so at most
		// three downloads run at once.
		mDownloadExecutorService = Executors.newScheduledThreadPool(3);
		AQUtility.setContext(this);
		// 设置异常抓取工具类
		ErrorReporter.installReporter();
		// 修改缓存位置
		AQUtility.setCacheDir(null);
		AQUtility.setDebug(true);
		AQUtility.setContext(this);
		// 设置连接超时时长
		AbstractAjaxCallback.setGZip(true);
		// AQuery takes this value in milliseconds, so each request times out after 35 seconds.
		AbstractAjaxCallback.setTimeout(35000);
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(200);
		BitmapAjaxCallback.setCacheLimit(80);
		// 160000 pixels is, for example, a 400 × 400 bitmap; 2000000 is the bound for larger
		// images.
		BitmapAjaxCallback.setPixelLimit(160000);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
		BitmapAjaxCallback.clearCache();
		
		sharedPreferences = KApplication.this.getApplicationContext().getSharedPreferences("appshare", Context.MODE_PRIVATE);
		s_preferences = new KPreferences(this);

		// 初始化百度地图SDK
		SDKInitializer.initialize(this);
		
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		// Clearing the AQuery bitmap memory cache is the only response to a low-memory signal.
		BitmapAjaxCallback.clearCache();
	}

	public static Context getContext() {
		return AQUtility.getContext();
	}

	/**
	 * Resolves the string through the context that AQUtility holds, so it works only after
	 * onCreate has called setContext.
	 */
	public static String get(int id) {
		return getContext().getString(id);
	}

}
