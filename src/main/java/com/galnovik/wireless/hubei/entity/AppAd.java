/*
 * Mutable holder for one app advertisement: an id, an ad image id with a separate URL, an icon
 * image id, a version name and a name. Each one is read and written through a plain getter and
 * setter that stores the value as given, null included.
 */
package com.galnovik.wireless.hubei.entity;

public class AppAd {
	
	private String id;
	private String adImageId;
	private String adImageIdUrl;
	private String iconImageId;
	private String versionName;
	private String name;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdImageId() {
		return adImageId;
	}
	public void setAdImageId(String adImageId) {
		this.adImageId = adImageId;
	}
	public String getAdImageIdUrl() {
		return adImageIdUrl;
	}
	public void setAdImageIdUrl(String adImageIdUrl) {
		this.adImageIdUrl = adImageIdUrl;
	}
	public String getIconImageId() {
		return iconImageId;
	}
	public void setIconImageId(String iconImageId) {
		this.iconImageId = iconImageId;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	
}
