/*
 * Longitude/latitude pair held as doubles, with no setters after construction.
 */
package com.galnovik.wireless.hubei.entity;

/** 经纬度坐标 */
public class Coordinate {

	private double dLongitude;
	private double dLatitude;

	public Coordinate() {
	}

	/**
	 * Arguments go longitude first, then latitude.
	 */
	public Coordinate(double lon, double lat) {
		this.dLongitude = lon;
		this.dLatitude = lat;
	}

	public double getdLatitude() {
		return dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}
}
