/*
 * Reports connectivity from ConnectivityManager's per-type network info: isNetEnable accepts
 * Wi-Fi, checked first, or mobile when connected or connecting, while isWifiEnable requires Wi-Fi
 * to be fully connected.
 */
package com.galnovik.wireless.hubei.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 
 * 网络连接工具类，检查网络连接状态
 * 
 */
public class NetWork {

	/**
	 * 检查网络连接，且WIFI网络优先
	 * 
	 * @param context
	 * @return true 网络可用 false 网络不可用
	 */
	public static boolean isNetEnable(Context context) {
		// result is never changed, so both early returns give true; only the final line returns
		// false.
		boolean result = true;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		// getNetworkInfo for TYPE_WIFI may be null on devices without wifi, as may the mobile info;
		// both are checked for null.
		NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = wifiNetworkInfo != null ? wifiNetworkInfo.getState() : null;
		// CONNECTING counts as available. A null state matches neither value and falls through to
		// the mobile check.
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			Lg.v("NetWork", "Current network type : WIFI");
			return result;
		}
		NetworkInfo gprsNetworkInfo = conMan
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (gprsNetworkInfo != null) {
			State mobile = gprsNetworkInfo.getState();
			if (mobile != null
					&& (mobile == State.CONNECTED || mobile == State.CONNECTING)) {
				Lg.v("NetWork", "Current network type : MOBILE");
				return result;
			}
		}
		Lg.v("NetWork", "Current network type : NONE");
		return false;
	}
	
	/**
	* 检测WIFI是否已连接
	* @param context
	* @return
	*/
	public static boolean isWifiEnable(Context context){
		boolean isWifiConnect=false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only CONNECTED counts here, and the Wi-Fi type name must also end with "WIFI".
		State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		String netName = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getTypeName();
		if(wifi == State.CONNECTED&&netName.endsWith("WIFI")){
			isWifiConnect = true;
		}
		return isWifiConnect;
		
	}
}
