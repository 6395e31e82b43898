/*
 * Serializable record of a rural tour venue, filled field by field through setters, with
 * coordinates and star rating kept as the strings received. getStarText is the only derived value
 * and turns the star string into a display label. The images list starts empty, so it can be read
 * before it is set.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 乡村游（农家乐、便利设施等）
 */
public class VillageTour implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduce;
	private String address;
	private String telephone;
	private String star;
	private String latitude;
	private String longitude;
	private String type;
	private String cityid;
	private String districtid;
	private ArrayList<Image> images = new ArrayList<Image>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getStar() {
		return star;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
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

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	/** 星级文字，如 "5星级"，0 为空 */
	public String getStarText() {
		// String.valueOf turns a null star into the text "null" before parsing. The int cast
		// truncates toward zero, so a parsed 4.5 gives "4星级", while 0 or a negative value gives an
		// empty string.
		int n = (int) DetailMessage.toFloat(String.valueOf(star));
		return n > 0 ? n + "星级" : "";
	}
}
