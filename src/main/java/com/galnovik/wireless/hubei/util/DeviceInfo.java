/*
 * Reads device capabilities through the application Context that AQUtility holds. Each method
 * returns a plain value and turns missing services into false or "".
 */
package com.galnovik.wireless.hubei.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.androidquery.util.AQUtility;

/** 设备信息（应用的 Context 由 KApplication 交给 AQUtility） */
public class DeviceInfo {

	/** 能否打电话 */
	public static boolean isPhoneDevice() {
		TelephonyManager tm = (TelephonyManager) AQUtility.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service counts as no phone.
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/** WiFi MAC 地址，取不到时为 "" */
	public static String getDeviceMac() {
		// The WifiManager is fetched from the application context rather than a possibly
		// shorter-lived one.
		WifiManager wm = (WifiManager) AQUtility.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
