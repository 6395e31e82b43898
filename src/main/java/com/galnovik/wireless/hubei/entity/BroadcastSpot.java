/*
 * Holds one voice broadcast point as a plain bean: an id, the voiceId to play, a lat/lon position,
 * a trigger radius and a heading. It has no logic of its own, so any distance or direction test
 * lives in the caller.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 语音播报点：进入 distance 米内且方向与 angle 相符（-1 为任意方向）时播放 voiceId
 */
public class BroadcastSpot {

	private String id;
	private String voiceId;
	private float lat;
	private float lon;
	private int distance;
	/**
	 * angle is stored as given, with no range check here.
	 */
	private int angle;

	public String getId() {
		return id;
	}

	public String getVoiceId() {
		return voiceId;
	}

	public float getLat() {
		return lat;
	}

	public float getLon() {
		return lon;
	}

	public int getDistance() {
		return distance;
	}

	public int getAngle() {
		return angle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}
}
