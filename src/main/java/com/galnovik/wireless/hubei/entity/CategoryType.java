/*
 * Plain bean that pairs a subcategory id with its display name; both stay null until their setters
 * run.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 美食分类（小类）
 */
public class CategoryType {

	private String subcat_id;
	private String subcat_name;

	public String getSubcat_id() {
		return subcat_id;
	}

	public String getSubcat_name() {
		return subcat_name;
	}

	public void setSubcat_id(String subcat_id) {
		this.subcat_id = subcat_id;
	}

	public void setSubcat_name(String subcat_name) {
		this.subcat_name = subcat_name;
	}
}
