/*
 * Serializable coupon bean with id, name and intro, so it can sit inside the lists of Serializable
 * hosts such as Hotel or Entertainment.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String intro;

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
