/*
 * Plain bean for a district: an id and a name, both null until their setters run.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 区县
 */
public class District {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
