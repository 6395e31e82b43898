/*
 * Builds a product from detail_message and lets it stand in for a FoodNuomi shop. It keeps its own
 * id and name fields and overrides the shop getters to return them. Price, price range, shop id,
 * famous flag, type and images are set afterwards.
 */
package com.galnovik.wireless.hubei.entity;

import java.util.ArrayList;

/**
 * 商品/菜品（TB_Product 表），detail_message：Name, Intro, Details, Season。商铺详情把菜品作为 FoodNuomi 传给美食详情
 */
public class Product extends FoodNuomi {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduce;
	private String details;
	private String price;
	private String priceRange;
	private String shopId;
	private boolean famous;
	private int type;
	private ArrayList<Image> images = new ArrayList<Image>();

	public Product(String detailMessage) {
		// Reads only positions 0-2; position 3 is left to subclasses, as Good does for its price
		// range.
		String[] f = DetailMessage.split(detailMessage, 4);
		name = f[0];
		introduce = f[1];
		details = f[2];
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getDetails() {
		return details;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public String getShopId() {
		return shopId;
	}

	public int getType() {
		return type;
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

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public void setFamous(boolean famous) {
		this.famous = famous;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	/**
	 * Code that treats this object as a FoodNuomi gets the product id and name, not the inherited
	 * shop_id or shop_name, which stay null here.
	 */
	@Override
	public String getShop_id() {
		return id;
	}

	@Override
	public String getShop_name() {
		return name;
	}
}
