/*
 * Holds a picking site: name, address, details, price range, telephone, time note, traffic text,
 * coordinates and images. Coordinates are stored as the strings given to the setters and converted
 * to float only when read, so a bad value shows up as 0 rather than failing when it is set.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 采摘信息
 */
public class PickInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String details;
	private String priceRange;
	private String telephone;
	private String timeRemark;
	private String traffic;
	/**
	 * latitude and longitude are text here while their getters return float, so the setter and
	 * getter types differ.
	 */
	private String latitude;
	private String longitude;
	private ArrayList<Image> images = new ArrayList<Image>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getDetails() {
		return details;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTimeRemark() {
		return timeRemark;
	}

	public String getTraffic() {
		return traffic;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTimeRemark(String timeRemark) {
		this.timeRemark = timeRemark;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public float getLatitude() {
		// String.valueOf turns a null field into "null", which fails to parse and gives 0; "30.5"
		// gives 30.5f.
		return DetailMessage.toFloat(String.valueOf(latitude));
	}

	public float getLongitude() {
		// Uses the same conversion as getLatitude: empty, null or non-numeric text gives 0.
		return DetailMessage.toFloat(String.valueOf(longitude));
	}
}
