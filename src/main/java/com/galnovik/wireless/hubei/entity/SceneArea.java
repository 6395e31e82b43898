/*
 * Builds a scenic area from a sixteen-field detail_message. The caller then adds id, external ids,
 * star, ticket info, price, overview image, district, distance and the type, image, voice and
 * coupon lists. Numeric positions are parsed with DetailMessage.toFloat, so bad text becomes 0
 * instead of throwing. Three helpers turn star and types into display strings.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景区，detail_message：Name, Intro, OpeningTime, TicketInfo, Telephone, Traffic, Route, Notice, Longitude, Latitude, RecommendSeason, Address, IsRecommend, PixelX, PixelY, Website
 */
public class SceneArea implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduce;
	private String openTime;
	private String telephone;
	private String traffic;
	private String route;
	private String notice;
	private float longitude;
	private float latitude;
	private String recommendSeason;
	private String address;
	private String recommend;
	private int pixelX;
	private int pixelY;
	private String website;
	/**
	 * qunaerId, star, price, overviewId and overviewUrl are not in detail_message and come only
	 * from their setters.
	 */
	private String qunaerId;
	private String star;
	private String ticketInfo;
	private String price;
	private String overviewId;
	private String overviewUrl;
	private String districtName;
	private String cityName;
	/**
	 * distance is only stored and stays 0 until setDistance is called.
	 */
	private double distance;
	private ArrayList<Type> types = new ArrayList<Type>();
	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Each list starts empty. Setters replace a list whole, and getters hand back the live list,
	 * not a copy.
	 */
	private ArrayList<Voice> voices = new ArrayList<Voice>();
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	public SceneArea(String detailMessage) {
		// Position 3, ticket info, is skipped and filled in later by setTicketInfo. Longitude sits
		// at position 8, before latitude at 9, which is the reverse of Hotel.
		String[] f = DetailMessage.split(detailMessage, 16);
		name = f[0];
		introduce = f[1];
		openTime = f[2];
		telephone = f[4];
		traffic = f[5];
		route = f[6];
		notice = f[7];
		longitude = DetailMessage.toFloat(f[8]);
		latitude = DetailMessage.toFloat(f[9]);
		recommendSeason = f[10];
		address = f[11];
		recommend = f[12];
		// Pixel positions are parsed as floats and truncated, so "120.9" gives 120 and empty text
		// gives 0.
		pixelX = (int) DetailMessage.toFloat(f[13]);
		pixelY = (int) DetailMessage.toFloat(f[14]);
		website = f[15];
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

	public String getOpenTime() {
		return openTime;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getRoute() {
		return route;
	}

	public String getNotice() {
		return notice;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getRecommendSeason() {
		return recommendSeason;
	}

	public String getAddress() {
		return address;
	}

	public String getRecommend() {
		return recommend;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public String getWebsite() {
		return website;
	}

	public String getQunaerId() {
		return qunaerId;
	}

	public String getStar() {
		return star;
	}

	public String getTicketInfo() {
		return ticketInfo;
	}

	public String getPrice() {
		return price;
	}

	public String getOverviewUrl() {
		return overviewUrl;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getCityName() {
		return cityName;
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

	public ArrayList<Voice> getVoices() {
		return voices;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQunaerId(String qunaerId) {
		this.qunaerId = qunaerId;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setTicketInfo(String ticketInfo) {
		this.ticketInfo = ticketInfo;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOverviewId(String overviewId) {
		this.overviewId = overviewId;
	}

	public void setOverviewUrl(String overviewUrl) {
		this.overviewUrl = overviewUrl;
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

	public void setVoices(ArrayList<Voice> voices) {
		this.voices = voices;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	/** 等级文字，如 5 为 "AAAAA级"，0 为空 */
	public String getStarText() {
		// The star value is truncated and turned into repeated letters: "5" gives AAAAA级 and "3.7"
		// gives AAA级. Null, empty or negative gives "", because both the loop and the final check
		// need n > 0.
		int n = (int) DetailMessage.toFloat(star);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('A');
		}
		return n > 0 ? sb.append("级").toString() : "";
	}

	/** 类型名，逗号分隔 */
	public String getTypeText() {
		// Commas go only between names, so types named A and B give "A,B", and no types give "".
		StringBuilder sb = new StringBuilder();
		for (Type t : types) {
			sb.append(sb.length() > 0 ? "," : "").append(t.getName());
		}
		return sb.toString();
	}

	/** 类型id，逗号分隔 */
	public String getTypeId() {
		// Unlike getTypeText, every id is followed by a comma, so ids 3 and 7 give "3,7," with a
		// trailing comma; no types give an empty string.
		StringBuilder sb = new StringBuilder();
		for (Type t : types) {
			sb.append(t.getId()).append(",");
		}
		return sb.toString();
	}
}
