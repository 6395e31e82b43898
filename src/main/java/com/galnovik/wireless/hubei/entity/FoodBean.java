/*
 * Adds average price, rating image and category names to FoodNuomi, and maps older accessor names
 * onto the inherited shop getters.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的美食：TB_Collection.message 中存的 FoodNuomi JSON
 */
public class FoodBean extends FoodNuomi {

	/**
	 * avg_price defaults to "" and categories to an empty list, so they are not null before any
	 * data is assigned.
	 */
	@Expose
	private String avg_price = "";
	@Expose
	private String rating_img_url;
	@Expose
	private List<String> categories = new ArrayList<String>();

	public String getBusiness_id() {
		return getShop_id();
	}

	public String getName() {
		return getShop_name();
	}

	public String getAvg_price() {
		return avg_price;
	}

	public String getRating_img_url() {
		return rating_img_url;
	}

	/** 第一个团购单的图片 */
	public String getS_photo_url() {
		// Returns null when deals is empty; for example, a shop with no deals has no photo.
		return getDeals().isEmpty() ? null : getDeals().get(0).getImage();
	}

	public List<String> getCategories() {
		return categories;
	}
}
