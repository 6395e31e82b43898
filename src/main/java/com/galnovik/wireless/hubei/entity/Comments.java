/*
 * Comment record built from server JSON or set field by field, with two display helpers: a
 * shortened timestamp and a masked account name. The JSON constructor fills only id, details,
 * create time, account and portrait URL, leaving nickname null and gender 0.
 */
package com.galnovik.wireless.hubei.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class Comments {
	private String Details;
	private String CreateTime;
	private String PortraitUrl;
	private String NickName;
	private String id;
	private int gender;
	private String userAccount;
	
	public Comments() {}
	/**
	 * optString yields an empty string for a missing key, so these fields come out empty rather
	 * than null; the account is read from the UserName key.
	 */
	public Comments(JSONObject json){
		setId(json.optString("Id"));
		setDetails(json.optString("Details"));
		setCreateTime(json.optString("CreateTime"));
		setUserAccount(json.optString("UserName"));
		setPortraitUrl(json.optString("PortraitUrl"));
	}
	/**
	 * Reshapes a create time of the form YYYY-MM-DD hh:mm:ss into MM-DD hh:mm by dropping year and
	 * seconds; a null or empty time gives an empty string.
	 */
	public String getCommentTime(){
		String time = "";
		if(!TextUtils.isEmpty(getCreateTime())){
			String[] daytimes = getCreateTime().split(" ");
			if(!TextUtils.isEmpty(daytimes[0])){
				String[] days = daytimes[0].split("-");
				// Fewer than three date parts adds nothing, so a bare MM-DD is skipped.
				if(days.length>=3){
					time+=days[1]+"-"+days[2];
				}
			}
			if(daytimes.length>1 && !TextUtils.isEmpty(daytimes[1])){
				String[] timestr = daytimes[1].split(":");
				// Seconds must be present: hh:mm alone has only two parts and adds no time.
				if(timestr.length>= 3){
					time+=" "+timestr[0]+":"+timestr[1];
				}
			}
		}
		return time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDetails() {
		return Details;
	}
	public void setDetails(String details) {
		Details = details;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getPortraitUrl() {
		return PortraitUrl;
	}
	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	/**
	 * Masks the account to its first and last character, so "abcdef" becomes "a***f". A null or
	 * empty account gives an empty string.
	 */
	public String getUserHideAccount(){
		if(TextUtils.isEmpty(userAccount)){
			return "";
		}
		return userAccount.substring(0, 1)+"***"+userAccount.substring(userAccount.length()-1);
	}
	
}
