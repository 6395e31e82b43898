/*
 * Serializable id-and-name pair for a type; Shop joins the names of its types into a display
 * string.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;

/**
 * 类型（type 表）
 */
public class Type implements Serializable {

	private static final long serialVersionUID = 1L;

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
