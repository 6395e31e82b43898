/*
 * Adds an image and a deal link to FoodDealsBean. description is a field inherited from that class
 * and is exposed here through a getter.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;

/**
 * 糯米团购单（Gson 按 JSON 键名填充）
 */
public class FoodDealsNuomi extends FoodDealsBean {

	@Expose
	private String image;
	@Expose
	private String deal_url;

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	public String getDeal_url() {
		return deal_url;
	}
}
