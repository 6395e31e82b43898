/*
 * Mutable record for one offline data package: id, name, address, create and update times, an int
 * state, an int enable flag, a double size and a scenic id. Every accessor stores or returns its
 * field unchanged.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * 离线数据实体类
 */
public class OfflineData {
	private String mId;
	private String mName;
	private String mAddres;
	private String mCreateTime;
	private int mState;
	private int isEnable;
	private double mSize;
	private String mUpdateTime;
	private String scenicId;
	
	/**
	 * Accessor names keep the field's m prefix, as in getmId and setmName, while isEnable and
	 * scenicId have plain accessor names.
	 */
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmAddres() {
		return mAddres;
	}
	public void setmAddres(String mAddres) {
		this.mAddres = mAddres;
	}
	public String getmCreateTime() {
		return mCreateTime;
	}
	public void setmCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public int getmState() {
		return mState;
	}
	public void setmState(int mState) {
		this.mState = mState;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public double getmSize() {
		return mSize;
	}
	public void setmSize(double mSize) {
		this.mSize = mSize;
	}
	public String getmUpdateTime() {
		return mUpdateTime;
	}
	public void setmUpdateTime(String mUpdateTime) {
		this.mUpdateTime = mUpdateTime;
	}
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	
}
