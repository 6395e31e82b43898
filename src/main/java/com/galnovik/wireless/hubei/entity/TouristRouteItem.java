/*
 * One named point of a tour route, placed by integer pixel coordinates on the map image rather
 * than by latitude and longitude, and filled through setters.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 游览路线上的一点（图上坐标）
 */
public class TouristRouteItem {

	private String id;
	private String name;
	private int pixelCoordinateX;
	private int pixelCoordinateY;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPixelCoordinateX(int pixelCoordinateX) {
		this.pixelCoordinateX = pixelCoordinateX;
	}

	public void setPixelCoordinateY(int pixelCoordinateY) {
		this.pixelCoordinateY = pixelCoordinateY;
	}
}
