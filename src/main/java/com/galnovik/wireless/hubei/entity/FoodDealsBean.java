/*
 * Gson-exposed, serializable food deal carrying an id, a description and a URL as public strings.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FoodDealsBean implements Serializable {
	@Expose
	public String id;
	@Expose
	public String description;
	@Expose
	public String url;
}
