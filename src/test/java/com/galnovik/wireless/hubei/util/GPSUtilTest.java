/*
 * Checks the GPSUtil distance helpers with Coordinate and GPSPoint arguments, and the
 * huoxinToBaidu conversion.
 */
package com.galnovik.wireless.hubei.util;

import static org.junit.Assert.assertEquals;

import com.galnovik.wireless.hubei.entity.Coordinate;
import com.galnovik.wireless.hubei.entity.GPSPoint;

import org.junit.Test;

import java.util.Map;

/** Distances in metres (list sorting, radius filters, voice triggers) and the map's coordinate conversion. */
public class GPSUtilTest {

	@Test
	public void distancesAreInMetres() {
		// Coordinate takes the longitude first
		Coordinate huanghelou = new Coordinate(114.3093, 30.5516);
		Coordinate donghu = new Coordinate(114.4100, 30.5560);
		// One degree of latitude comes out near 111195 m, the great-circle length on a sphere of
		// about 6371 km radius, within 1 m.
		assertEquals(111195, GPSUtil.distance(new Coordinate(114, 30), new Coordinate(114, 31)), 1);
		assertEquals(9655, GPSUtil.distance(huanghelou, donghu), 20);
		assertEquals(GPSUtil.distance(huanghelou, donghu), GPSUtil.distance(donghu, huanghelou), 1e-6);
		// distance and GetDistance must agree. distance must also be symmetric and zero for a
		// point with itself.
		assertEquals(GPSUtil.distance(huanghelou, donghu), GPSUtil.GetDistance(huanghelou, donghu), 1e-6);
		assertEquals(0, GPSUtil.distance(huanghelou, huanghelou), 1e-6);
		// hand map points take the latitude first
		assertEquals(9655, GPSUtil.distance(new GPSPoint(30.5516, 114.3093, 0), new GPSPoint(30.5560, 114.4100, 1)), 20);
	}

	@Test
	public void marsCoordinatesBecomeBaiduCoordinates() {
		// Takes the latitude first and returns strings keyed latitude and longitude, which are
		// parsed back here. Each value shifts by about 0.006 degrees.
		Map<String, String> bd = GPSUtil.huoxinToBaidu(39.90923, 116.397428);
		assertEquals(39.915, Double.parseDouble(bd.get("latitude")), 0.001);
		assertEquals(116.404, Double.parseDouble(bd.get("longitude")), 0.001);
	}
}
