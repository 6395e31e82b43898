/*
 * Builds a city either from a detail_message string or through setters, keeping name, intro,
 * traffic and telephone as text plus an image list.
 */
package com.galnovik.wireless.hubei.entity;

import java.util.ArrayList;

/**
 * 城市，detail_message：Name, Intro, Traffic, Latitude, Longitude, Tel
 */
public class City {

	private String id;
	private String name;
	private String intro;
	private String traffic;
	private String telephone;
	private ArrayList<Image> images = new ArrayList<Image>();

	public City() {
	}

	/**
	 * Reads positions 0, 1, 2 and 5 of a six-field split and skips positions 3 and 4; id stays
	 * null until setId is called.
	 */
	public City(String detailMessage) {
		String[] f = DetailMessage.split(detailMessage, 6);
		name = f[0];
		intro = f[1];
		traffic = f[2];
		telephone = f[5];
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

	public String getTraffic() {
		return traffic;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
