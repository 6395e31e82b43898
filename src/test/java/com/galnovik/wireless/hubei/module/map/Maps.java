/*
 * Reflective helpers that read the map's Marker overlays, find one near a coordinate, and tap it,
 * through BaiduMap's declared methods overlays and clickMarker. Reflection failures are rethrown
 * unchecked, so tests need no throws clause.
 */
package com.galnovik.wireless.hubei.module.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the markers the Baidu map stand-in holds, and a tap on one of them. */
public class Maps {

	public static List<Marker> markers(MapView view) {
		try {
			Method m = BaiduMap.class.getDeclaredMethod("overlays");
			m.setAccessible(true);
			List<Marker> markers = new ArrayList<Marker>();
			// Overlays that are not Markers are skipped.
			for (Object o : (List<?>) m.invoke(view.getMap())) {
				if (o instanceof Marker) {
					markers.add((Marker) o);
				}
			}
			return markers;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Marker markerAt(MapView view, double lat, double lng) {
		for (Marker m : markers(view)) {
			// Matches within 0.0001 degrees on each axis, so markerAt(map, 30.583, 114.29) accepts
			// a marker at 30.58305, 114.29008. The first match wins, and no match gives null.
			if (Math.abs(m.getPosition().latitude - lat) < 1e-4 && Math.abs(m.getPosition().longitude - lng) < 1e-4) {
				return m;
			}
		}
		return null;
	}

	public static void tap(MapView view, Marker marker) {
		try {
			Method m = BaiduMap.class.getDeclaredMethod("clickMarker", Marker.class);
			m.setAccessible(true);
			m.invoke(view.getMap(), marker);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
