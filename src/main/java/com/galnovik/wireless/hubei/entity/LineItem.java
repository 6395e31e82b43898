/*
 * Serializable line entry with an id, a time bucket string, content text and a list of VirturalPoi
 * items, exposed through plain getters and setters.
 */
package com.galnovik.wireless.hubei.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class LineItem implements Serializable{
	private String id;
	private String time_bucket;
	private String content;
	/**
	 * For Java serialization of a LineItem to succeed, every VirturalPoi in this list must be
	 * serializable too.
	 */
	private ArrayList<VirturalPoi> VirturalPois;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTime_bucket() {
		return time_bucket;
	}
	public void setTime_bucket(String time_bucket) {
		this.time_bucket = time_bucket;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public ArrayList<VirturalPoi> getVirturalPois() {
		return VirturalPois;
	}
	public void setVirturalPois(ArrayList<VirturalPoi> virturalPois) {
		VirturalPois = virturalPois;
	}
	
	
}
