/*
 * Plain Serializable bean for one picking item: id, name, introduction, price, picking time and
 * images. Every field is set through a setter and read back unchanged; price and pickTime are free
 * text and are never parsed. images starts as an empty list, and setImages replaces the whole
 * list.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 采摘项目
 */
public class PickItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String introduce;
	private String price;
	private String pickTime;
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

	public String getPrice() {
		return price;
	}

	public String getPickTime() {
		return pickTime;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
