/*
 * Holds a day-trip line with name, intro, day count, details, time and images. It picks a display
 * image either from an explicit URL or from its image list.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一日游线路
 */
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String intro;
	private int days;
	private String details;
	private String imageUrl;
	private String time;
	private ArrayList<Image> images = new ArrayList<Image>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntro() {
		return intro;
	}

	public int getDays() {
		return days;
	}

	public String getDetails() {
		return details;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	/** 图片：服务端线路给出 imageUrl，本地线路取第一张图片 */
	public String getImageUrl() {
		// The image list is checked only when imageUrl is null; an explicit empty string is
		// returned as it is. With no images and no URL the result is null. For example, a null
		// imageUrl with two images gives the first image's thumbnail.
		if (imageUrl == null && images.size() > 0) {
			return images.get(0).getThumbnailUrl();
		}
		return imageUrl;
	}
}
