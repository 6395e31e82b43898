/*
 * Holds a food entry whose name comes from detail_message; all its other fields are filled through
 * setters.
 */
package com.galnovik.wireless.hubei.entity;

import java.util.ArrayList;

/**
 * 美食（foods 表），detail_message：Name, Intro, Details, PriceRange
 */
public class Food {

	private String id;
	private String name;
	private String shopId;
	private String price;
	private String famous;
	private String season;
	/**
	 * types and coupons start as empty lists and are replaced whole by their setters; only images
	 * has a getter.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * Keeps only position 0 of the four-field split. Intro, details and price range are dropped,
	 * so name is the only text taken from detail_message.
	 */
	public Food(String detailMessage) {
		name = DetailMessage.split(detailMessage, 4)[0];
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setFamous(String famous) {
		this.famous = famous;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public void setTypes(ArrayList<Type> types) {
		this.types = types;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
