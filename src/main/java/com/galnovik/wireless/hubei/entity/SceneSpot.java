/*
 * Builds one scenic spot from a six-field detail_message, parsing its position and map pixel
 * numbers, and carries its images and voices.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 景点，detail_message：Name, Introduce, Longitude, Latitude, PixelX, PixelY
 */
public class SceneSpot implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id is not in detail_message and stays null until setId is called.
	 */
	private String id;
	private String name;
	private String introduce;
	private float longitude;
	private float latitude;
	private int pixelX;
	private int pixelY;
	/**
	 * images and voices start empty and are replaced whole by their setters.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Voice> voices = new ArrayList<Voice>();

	public SceneSpot(String detailMessage) {
		// Longitude comes before latitude in the message, at positions 2 and 3. Non-numeric text
		// gives 0, and pixels are truncated; for example, "45.8" gives 45.
		String[] f = DetailMessage.split(detailMessage, 6);
		name = f[0];
		introduce = f[1];
		longitude = DetailMessage.toFloat(f[2]);
		latitude = DetailMessage.toFloat(f[3]);
		pixelX = (int) DetailMessage.toFloat(f[4]);
		pixelY = (int) DetailMessage.toFloat(f[5]);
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

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public ArrayList<Voice> getVoices() {
		return voices;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public void setVoices(ArrayList<Voice> voices) {
		this.voices = voices;
	}
}
