/*
 * One group for ExpandAdapter: a name plus its child names. getChildName returns the live list, so
 * changes made through it reach the adapter.
 */
package com.galnovik.wireless.hubei.module.expandview;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其城市，ExpandAdapter 的一组
 */
public class Item {
	private String name;
	private ArrayList<String> childName = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getChildName() {
		return childName;
	}

	public void setChildName(ArrayList<String> childName) {
		this.childName = childName;
	}
}
