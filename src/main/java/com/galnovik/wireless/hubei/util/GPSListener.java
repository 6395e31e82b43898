/*
 * Receives GPS fixes and publishes them through static fields on KApplication plus a broadcast, so
 * receivers read the fields when notified. The constructor registers for updates right away, and
 * removeListener must be called to stop them. The static helpers check whether the GPS provider is
 * enabled and open the system location settings.
 */
package com.galnovik.wireless.hubei.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.entity.Coordinate;

/**
 * GPS定位监听：每次定位写入KApplication.currentCoordinate和currentbearing，并发送刷新定位的广播
 */
public class GPSListener implements LocationListener {

	/** 定位刷新广播 */
	public static final String ACTION_REFRESH_LOCATOR = "galnovik.action.navicn.broadcast.refreshlocator";

	private Context mContext;
	private LocationManager mLocationManager;

	public GPSListener(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// minTime 1000 ms and minDistance 0 ask for a fix about once a second, even when the
			// device is not moving.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (Exception e) {
			// If registration fails, for example without location permission, the error is only
			// logged and no fixes will arrive.
			Lg.e("GPSListener", "requestLocationUpdates: " + e);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Coordinate is built with longitude first, then latitude.
		KApplication.currentCoordinate = new Coordinate(location.getLongitude(), location.getLatitude());
		if (location.hasBearing()) {
			// A fix without a bearing keeps the previous bearing.
			KApplication.currentbearing = location.getBearing();
		}
		// The broadcast carries no extras; receivers read KApplication.currentCoordinate and
		// currentbearing instead.
		mContext.sendBroadcast(new Intent(ACTION_REFRESH_LOCATOR));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public void removeListener() {
		mLocationManager.removeUpdates(this);
	}

	/** GPS是否打开 */
	public static boolean isGPSOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 打开系统的位置设置页 */
	public static void openGPS(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK lets this start from a non-Activity context such as a service or the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
