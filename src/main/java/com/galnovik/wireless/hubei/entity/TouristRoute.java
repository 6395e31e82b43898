/*
 * Plain holder for a hand-drawn map tour route: id, name, price and remark strings plus its list
 * of points, all filled only through setters.
 */
package com.galnovik.wireless.hubei.entity;

import java.util.ArrayList;

/**
 * 手绘地图的游览路线
 */
public class TouristRoute {

	private String id;
	private String name;
	private String price;
	private String remark;
	/**
	 * Starts as an empty list, so a route whose items were never set has an empty list rather than
	 * null.
	 */
	private ArrayList<TouristRouteItem> touristRouteItems = new ArrayList<TouristRouteItem>();

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTouristRouteItems(ArrayList<TouristRouteItem> touristRouteItems) {
		this.touristRouteItems = touristRouteItems;
	}
}
