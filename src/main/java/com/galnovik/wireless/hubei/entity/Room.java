/*
 * Builds a hotel room from a nine-field detail_message, keeping area, floor, network, bed type,
 * computer and breakfast as text. Price and images come from setters.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间，detail_message：Name, Area, Floor, Network, BedType, Computer, Breakfast, Details, Disount
 */
public class Room implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String area;
	private String floor;
	private String network;
	private String bedType;
	private String computer;
	private String breakfast;
	/**
	 * price is not one of the parsed fields and stays null until setPrice is called.
	 */
	private String price;
	private ArrayList<Image> images = new ArrayList<Image>();

	/**
	 * Positions 7 and 8, details and discount, are not read. With a short message such as "Twin
	 * SEPARATOR 30", only name and area are set and the rest become empty strings.
	 */
	public Room(String detailMessage) {
		String[] f = DetailMessage.split(detailMessage, 9);
		name = f[0];
		area = f[1];
		floor = f[2];
		network = f[3];
		bedType = f[4];
		computer = f[5];
		breakfast = f[6];
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArea() {
		return area;
	}

	public String getFloor() {
		return floor;
	}

	public String getNetwork() {
		return network;
	}

	public String getBedType() {
		return bedType;
	}

	public String getComputer() {
		return computer;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}
}
