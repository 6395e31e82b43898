/*
 * Builds an entertainment item from detail_message and lets the caller fill in id, shop, price and
 * the type, image and coupon lists afterwards. Because it is Serializable, every object in those
 * lists must be Serializable too.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 娱乐项目（recreation 表），detail_message：Name, Intro, Details, PriceRange
 */
public class Entertainment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String intro;
	private String details;
	private String shopId;
	private String price;
	/**
	 * Only a setter exists for types. The getters for images and coupons return the live lists,
	 * not copies.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * Takes name, intro and details from positions 0-2 of a four-field split. Position 3 is not
	 * read here, so price stays null until setPrice is called.
	 */
	public Entertainment(String detailMessage) {
		String[] f = DetailMessage.split(detailMessage, 4);
		name = f[0];
		intro = f[1];
		details = f[2];
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public String getDetails() {
		return details;
	}

	public String getShopId() {
		return shopId;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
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
