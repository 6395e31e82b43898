/*
 * Mutable record describing one app listing: identifiers, ad and icon image ids with their URLs,
 * name, details, version, create and update times as strings, an int enable flag, an int size and
 * a download URL. Every accessor stores or returns its field unchanged, with no validation or
 * conversion.
 */
package com.galnovik.wireless.hubei.entity;

public class AppInfo {
	/**
	 * Id is a string while AppInfoId is a separate int; nothing here keeps the two in step, so
	 * callers must set each one.
	 */
	private String Id;
	private int AppInfoId;
	private String AdImageId;
	private String AdImageIdUrl;
	private String IconImageId;
	private String IconImageUrl;
	private String Name;
	private String Details;
	private String VersionName;
	private String CreateTime;
	private String UpdateTime;
	private int IsEnable;
	private int Size;
	/**
	 * Only downUrl starts lowercase, so its setter needs this. to tell the field from the
	 * same-named parameter; the capitalized fields are assigned bare.
	 */
	private String downUrl;
	
	public int getIsEnable() {
		return IsEnable;
	}
	public void setIsEnable(int i) {
		IsEnable = i;
	}
	public int getSize() {
		return Size;
	}
	public void setSize(int size) {
		Size = size;
	}
	public int getAppInfoId() {
		return AppInfoId;
	}
	public void setAppInfoId(int appInfoId) {
		AppInfoId = appInfoId;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getAdImageId() {
		return AdImageId;
	}
	public void setAdImageId(String adImageId) {
		AdImageId = adImageId;
	}
	public String getAdImageIdUrl() {
		return AdImageIdUrl;
	}
	public void setAdImageIdUrl(String adImageIdUrl) {
		AdImageIdUrl = adImageIdUrl;
	}
	public String getIconImageId() {
		return IconImageId;
	}
	public void setIconImageId(String iconImageId) {
		IconImageId = iconImageId;
	}
	public String getIconImageUrl() {
		return IconImageUrl;
	}
	public void setIconImageUrl(String iconImageUrl) {
		IconImageUrl = iconImageUrl;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDetails() {
		return Details;
	}
	public void setDetails(String details) {
		Details = details;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}
	

}
