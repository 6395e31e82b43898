/*
 * Pairs a map marker with its display name, its coordinate and the entity behind it, so the Marker
 * shown on a Baidu map can be matched back to its data.
 */
package com.galnovik.wireless.hubei.entity;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 周边地图上的标注：key 为类别（scenic、hotel、food、shop、yl 等），obj 为对应实体
 */
public class MarkBean {

	private String key;
	private String name;
	/**
	 * obj is untyped; callers must cast it to the class that matches key.
	 */
	private Object obj;
	private LatLng coord;
	private Marker marker;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public Object getObj() {
		return obj;
	}

	public LatLng getCoord() {
		return coord;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setCoord(LatLng coord) {
		this.coord = coord;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
