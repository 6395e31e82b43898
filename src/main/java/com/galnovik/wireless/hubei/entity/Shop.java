/*
 * Holds one shop, food or entertainment venue. The constructor fills the descriptive fields and
 * coordinates from a delimited detail message. The id, type, distance, recommendation flag and the
 * type, image and coupon lists are set afterwards through setters. isFamous and getTypeId derive
 * display values from those later-set fields, so they only give meaningful results once the
 * setters have run.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺（美食、购物、娱乐），detail_message：Name, Address, Telephone, BusinessHours, Intro, Details, Latitude, Longitude, Star
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String telephone;
	private String businessHours;
	private String intro;
	private String details;
	private float lat;
	private float lon;
	private String consumption;
	private String famous;
	private int type;
	private double distance;
	/**
	 * The lists start empty rather than null, so getTypeId and callers iterating getImages or
	 * getCoupons work on a freshly constructed shop; a setter can replace each with the caller's
	 * own list.
	 */
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public Shop(String detailMessage) {
		// The message is split into nine fields and read purely by position, so reordering the
		// server fields shifts every value here: 0 name, 1 address, 2 telephone, 3 business hours,
		// 4 intro, 5 details, 6 latitude, 7 longitude.
		String[] f = DetailMessage.split(detailMessage, 9);
		name = f[0];
		address = f[1];
		telephone = f[2];
		businessHours = f[3];
		intro = f[4];
		details = f[5];
		lat = DetailMessage.toFloat(f[6]);
		lon = DetailMessage.toFloat(f[7]);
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

	public String getBusinessHours() {
		return businessHours;
	}

	public String getIntro() {
		return intro;
	}

	public String getDetails() {
		return details;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public String getConsumption() {
		return consumption;
	}

	public int getType() {
		return type;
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

	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	public void setFamous(String famous) {
		this.famous = famous;
	}

	public void setType(int type) {
		this.type = type;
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

	/** 是否推荐（famous 为服务端的 IsRecommend） */
	public boolean isFamous() {
		// Accepts either the numeric or the boolean spelling: "1", "true" or "TRUE" give true,
		// while null, "0", "false" or anything else give false.
		return "1".equals(famous) || "true".equalsIgnoreCase(famous);
	}

	/** 类型名，逗号分隔（列表和详情中作为类型显示） */
	public String getTypeId() {
		// Joins type names with commas, adding a separator only once something is already written.
		// Two types A and B give "A,B", an empty list gives "" and a null name appears as "null".
		StringBuilder sb = new StringBuilder();
		for (Type t : types) {
			sb.append(sb.length() > 0 ? "," : "").append(t.getName());
		}
		return sb.toString();
	}
}
