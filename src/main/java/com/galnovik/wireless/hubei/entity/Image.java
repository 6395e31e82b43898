/*
 * Describes one image row: ids, name, full and thumbnail URLs, size and file type, all held as
 * strings. id, newsId and isTitleImg can be set but have no getters.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;

/**
 * 图片（image 表）
 */
public class Image implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String newsId;
	private String url;
	private String thumbnailUrl;
	/**
	 * width and height are kept as strings, exactly as given, with no check that they are numeric;
	 * callers must parse them to use them as numbers.
	 */
	private String width;
	private String height;
	private String fileType;
	private String isTitleImg;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public String getFileType() {
		return fileType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIsTitleImg(String isTitleImg) {
		this.isTitleImg = isTitleImg;
	}
}
