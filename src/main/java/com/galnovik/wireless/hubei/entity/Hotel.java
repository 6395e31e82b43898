/*
 * Builds a hotel from a twelve-field detail_message, parsing the last two positions as latitude
 * and longitude. The caller then fills in id, star, low price, recommendation, district, distance
 * and the type, image and coupon lists. Two helpers format star and types for display. Being
 * Serializable, it can be serialized whole only if its list elements are Serializable too.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 酒店，detail_message：Name, Address, Telephone, Website, Fax, BusinessHours, PriceRange, Intro, Details, Traffic, Latitude, Longitude
 */
public class Hotel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String telephone;
	private String website;
	private String fax;
	private String businessHours;
	private String intro;
	private String details;
	private String traffic;
	private float lat;
	private float lon;
	private String star;
	private String lowPrice;
	private String recommend;
	private String districtName;
	/**
	 * distance is only stored: it is whatever setDistance last received, and 0 by default.
	 */
	private double distance;
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * Position 6, the price range, is not read. lat and lon become 0 when their text is empty or
	 * not a number; for example, "30.58" gives 30.58f and "" gives 0.
	 */
	public Hotel(String detailMessage) {
		String[] f = DetailMessage.split(detailMessage, 12);
		name = f[0];
		address = f[1];
		telephone = f[2];
		website = f[3];
		fax = f[4];
		businessHours = f[5];
		intro = f[7];
		details = f[8];
		traffic = f[9];
		lat = DetailMessage.toFloat(f[10]);
		lon = DetailMessage.toFloat(f[11]);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getWebsite() {
		return website;
	}

	public String getFax() {
		return fax;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public String getIntro() {
		return intro;
	}

	public String getDetails() {
		return details;
	}

	public String getTraffic() {
		return traffic;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public String getStar() {
		return star;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getDistrictName() {
		return districtName;
	}

	public double getDistance() {
		return distance;
	}

	public ArrayList<Type> getTypes() {
		return types;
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

	public void setStar(String star) {
		this.star = star;
	}

	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	/** 星级文字，如 "5星级"，0 为空 */
	public String getStarText() {
		// The float is truncated, so "4.5" gives 4 and "4星级". A null star also reaches 0 through
		// toFloat's catch and yields an empty string, as does any negative value.
		int n = (int) DetailMessage.toFloat(star);
		return n > 0 ? n + "星级" : "";
	}

	/** 类型名，逗号分隔（列表和详情中作为类型显示） */
	public String getTypeId() {
		// A comma is added only once the builder already holds text, so names A and B give "A,B"
		// with no trailing comma, and no types give "". If the first name is empty, the second is
		// appended without a comma, and a null name appends the text null.
		StringBuilder sb = new StringBuilder();
		for (Type t : types) {
			sb.append(sb.length() > 0 ? "," : "").append(t.getName());
		}
		return sb.toString();
	}
}
