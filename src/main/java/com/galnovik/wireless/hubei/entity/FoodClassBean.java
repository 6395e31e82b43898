/*
 * Gson-exposed, serializable top-level food category: a name and its list of second-level
 * categories.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 美食大类
 */
public class FoodClassBean implements Serializable {
	@Expose
	public String category_name;
	@Expose
	public List<FoodClassSecondBean> subcategories;
}
