/*
 * Gson-exposed, serializable second-level food category: a name and a list of plain string
 * sub-category names.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 美食小类
 */
public class FoodClassSecondBean implements Serializable{
	@Expose
	public String category_name;
	@Expose
	public List<String> subcategories;
}
