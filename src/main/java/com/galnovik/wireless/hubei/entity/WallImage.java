/*
 * Item shown on the photo wall, either a picture or a video according to its type code, carrying a
 * name, full-size and thumbnail addresses and its pixel width and height, all set through setters.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 照片墙的图片/视频：type 1 图片，2 视频
 */
public class WallImage {

	private String name;
	private String url;
	private String thumpUrl;
	private int width;
	private int height;
	private int type;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getThumpUrl() {
		return thumpUrl;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumpUrl(String thumpUrl) {
		this.thumpUrl = thumpUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setType(int type) {
		this.type = type;
	}
}
