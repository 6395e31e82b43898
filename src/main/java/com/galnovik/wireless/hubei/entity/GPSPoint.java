/*
 * Ties a latitude/longitude to a position on a hand-drawn map picture and to the layout params and
 * ImageButton that show it. lat, lng and pointType come from the constructor. Picture coordinates,
 * start offsets, layout and button are set by the caller once placement is worked out.
 */
package com.galnovik.wireless.hubei.entity;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * 手绘地图上的点：经纬度、图上位置及其按钮
 */
public class GPSPoint {

	private double lat;
	private double lng;
	private double picX;
	private double picY;
	/**
	 * startX and startY default to 0 and are stored as given; nothing here relates them to picX or
	 * picY.
	 */
	private double startX;
	private double startY;
	private int pointType;
	/** 参照点不设置 lp，也按它计算位置，所以默认有一个 */
	private RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * button stays null until setButton is called.
	 */
	private ImageButton button;

	/** @param pointType 0 景区，其他为景点 */
	public GPSPoint(double lat, double lng, int pointType) {
		this.lat = lat;
		this.lng = lng;
		this.pointType = pointType;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public double getPicX() {
		return picX;
	}

	public double getPicY() {
		return picY;
	}

	public double getStartX() {
		return startX;
	}

	public double getStartY() {
		return startY;
	}

	public int getPointType() {
		return pointType;
	}

	public RelativeLayout.LayoutParams getLp() {
		return lp;
	}

	public ImageButton getButton() {
		return button;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPicX(double picX) {
		this.picX = picX;
	}

	public void setPicY(double picY) {
		this.picY = picY;
	}

	public void setStartX(double startX) {
		this.startX = startX;
	}

	public void setStartY(double startY) {
		this.startY = startY;
	}

	public void setLp(RelativeLayout.LayoutParams lp) {
		this.lp = lp;
	}

	public void setButton(ImageButton button) {
		this.button = button;
	}
}
