/*
 * Builds a goods item on top of Product, adding a price range and lists of types and coupons.
 */
package com.galnovik.wireless.hubei.entity;

import java.util.ArrayList;

/**
 * 商品（goods 表），detail_message：Name, Intro, Details, PriceRange。作为 Product 传给商品详情
 */
public class Good extends Product {

	private static final long serialVersionUID = 1L;

	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public Good(String detailMessage) {
		super(detailMessage);
		// Product's constructor reads only positions 0-2, so the message is split again to take
		// position 3. For example, "Tea SEPARATOR x SEPARATOR y SEPARATOR 10-20" sets priceRange
		// to 10-20.
		setPriceRange(DetailMessage.split(detailMessage, 4)[3]);
	}

	public String getIntro() {
		return getIntroduce();
	}

	public void setTypes(ArrayList<Type> types) {
		this.types = types;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}
}
