/*
 * Serializable description of a place on a route node: an id, a display name, a type string
 * telling which kind of place it is, and the address of its first image, all set through setters
 * and read back unchanged.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;

/**
 * 线路节点上的地点：type 为 "hotel"、"scenic" 或 "shop"
 */
public class VirturalPoi implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String firstImageUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getFirstImageUrl() {
		return firstImageUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFirstImageUrl(String firstImageUrl) {
		this.firstImageUrl = firstImageUrl;
	}
}
