/*
 * Computes great-circle distance in meters between two points, given as raw degrees, Coordinate or
 * GPSPoint; every overload funnels into the four-double version. It also converts a GCJ-02 point
 * to BD-09 and returns the result as strings in a map.
 */
package com.galnovik.wireless.hubei.util;

import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.GPSPoint;

import java.util.HashMap;
import java.util.Map;

/** 经纬度工具：两点距离（米）、火星坐标(GCJ-02)转百度坐标(BD-09) */
public class GPSUtil {

	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371000;
	/**
	 * Pi scaled by 3000/180, used as the angular factor in the BD-09 offset terms.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** 两点间的球面距离（米） */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine formula. Capping sqrt(a) at 1 stops rounding error from making asin return NaN
		// for nearly opposite points. For example, points one degree of latitude apart give about
		// 111195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	public static double distance(Coordinate start, Coordinate end) {
		// Coordinate supplies latitude first to match the parameter order of the core method.
		return distance(start.getdLatitude(), start.getdLongitude(), end.getdLatitude(), end.getdLongitude());
	}

	public static double distance(GPSPoint start, GPSPoint end) {
		return distance(start.getLat(), start.getLng(), end.getLat(), end.getLng());
	}

	public static double GetDistance(Coordinate start, Coordinate end) {
		return distance(start, end);
	}

	/** 火星坐标转百度坐标，返回 "latitude"、"longitude" */
	public static Map<String, String> huoxinToBaidu(double lat, double lon) {
		// Polar radius of the input point plus a small latitude-dependent offset; theta below gets
		// a matching longitude-dependent rotation.
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
		Map<String, String> map = new HashMap<String, String>();
		// The outputs are shifted by the fixed 0.006 and 0.0065 offsets and stored as decimal
		// strings, so callers must parse them back.
		map.put("latitude", String.valueOf(z * Math.sin(theta) + 0.006));
		map.put("longitude", String.valueOf(z * Math.cos(theta) + 0.0065));
		return map;
	}
}
