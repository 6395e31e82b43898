/*
 * Carries a shop as read from JSON: id, name, position, distance and its deals, plus address,
 * phone and the raw JSON kept alongside. Subclasses override getShop_id and getShop_name, so
 * callers should read these through the getters rather than assume the fields.
 */
package com.galnovik.wireless.hubei.entity;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 糯米商户（Gson 按 JSON 键名填充 @Expose 字段；地址、电话来自商户详情）
 */
public class FoodNuomi implements Serializable {

	private static final long serialVersionUID = 1L;


	@Expose
	private String shop_id;
	@Expose
	private String shop_name;
	@Expose
	private float latitude;
	@Expose
	private float longitude;
	@Expose
	private float distance;
	@Expose
	private List<FoodDealsNuomi> deals = new ArrayList<FoodDealsNuomi>();
	private String address = "";
	private String phone = "";
	private String json_str;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/** 距离（米） */
	public float getDistance() {
		return distance;
	}

	public List<FoodDealsNuomi> getDeals() {
		return deals;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** 本对象的 JSON（收藏时存入 TB_Collection.message） */
	public String getJson_str() {
		return json_str;
	}

	public void setJson_str(String json_str) {
		this.json_str = json_str;
	}
}
