/*
 * Holds the signed-in user's profile as one shared, lazily built instance whose fields are filled
 * from a JSON object. getInstance rebuilds that instance from the JSON string stored in
 * KApplication.s_preferences whenever the user is logged in and nothing is cached yet. reLoad
 * overwrites the cached fields from a JSON string the caller passes in. Both paths read the same
 * keys, so a key added to one parse block must also be added to the other.
 */
package com.galnovik.wireless.hubei.entity;

import com.galnovik.wireless.hubei.KApplication;

import org.json.JSONObject;

public class UserInfo {
	
	private String AccountNo; 	  //账号
	private String Address;   	//地址
	private String City;         //所在城市
	
	private String CreateTime;	 	
	private String UpdateTime;	 	
	private String Birthday; 
	private int Gender;
	private int IsEnable;  			
	private String IdentityCardNo; 		//身份证号码
	private String NickName; 		//用户名
	private String CreateUserId; 	//创建者ID
	private String Telphone; 	  	//电话                        
	private String PortraitUrl;   //头像存储的地址
	private String Email;   		//email
	private String Id; 
	private String Nation;
	private String Office;
	private String Company;
	
	/**
	 * Shared cache read and written by both getInstance and reLoad; the private constructor means
	 * every caller shares this one object.
	 */
	public static UserInfo mUserInfo;
	/**
	 * Rebuilds when nothing is cached or when the preferences report a logged-out state. While
	 * logged out, every call therefore returns a new, empty object and discards any earlier cached
	 * one. While logged in, the first call parses the stored string and later calls reuse that
	 * result.
	 */
	public static UserInfo getInstance(){
		if (mUserInfo == null || !KApplication.s_preferences.getUserloginState()) {
			mUserInfo = new UserInfo();
			if (KApplication.s_preferences.getUserloginState()) {
				try {
					// optString yields an empty string and optInt yields 0 for absent keys, so a
					// partial stored record still loads, with the missing fields left empty or 0.
					JSONObject json = new JSONObject(KApplication.s_preferences.getUserInfoString());
					mUserInfo.setNickName(json.optString("NickName"));
					mUserInfo.setAccountNo(json.optString("AccountNo"));
					mUserInfo.setAddress(json.optString("Address"));
					mUserInfo.setCity(json.optString("City"));
					mUserInfo.setCreateTime(json.optString("CreateTime"));
					mUserInfo.setUpdateTime(json.optString("UpdateTime"));
					mUserInfo.setGender(json.optInt("Gender"));
					mUserInfo.setIsEnable(json.optInt("IsEnable"));
					mUserInfo.setIdentityCardNo(json.optString("IdentityCardNo"));
					mUserInfo.setNickName(json.optString("NickName"));
					mUserInfo.setCreateUserId(json.optString("CreateUserId"));
					mUserInfo.setTelphone(json.optString("Telphone"));
					mUserInfo.setPortraitUrl(json.optString("PortraitUrl"));
					mUserInfo.setEmail(json.optString("Email"));
					mUserInfo.setId(json.optString("Id"));
					mUserInfo.setBirthday(json.optString("Birthday"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mUserInfo;
	}
	/**
	 * Calls getInstance first so mUserInfo is never null before its fields are overwritten. A
	 * parse failure leaves whatever getInstance loaded, and the same object is returned either
	 * way. Only the in-memory copy changes here; nothing is written back to the preferences.
	 */
	public static UserInfo reLoad(String info){
		getInstance();
		try {
			JSONObject json = new JSONObject(info);
			mUserInfo.setNickName(json.optString("NickName"));
			mUserInfo.setAccountNo(json.optString("AccountNo"));
			mUserInfo.setAddress(json.optString("Address"));
			mUserInfo.setCity(json.optString("City"));
			mUserInfo.setCreateTime(json.optString("CreateTime"));
			mUserInfo.setUpdateTime(json.optString("UpdateTime"));
			mUserInfo.setGender(json.optInt("Gender"));
			mUserInfo.setIsEnable(json.optInt("IsEnable"));
			mUserInfo.setIdentityCardNo(json.optString("IdentityCardNo"));
			mUserInfo.setNickName(json.optString("NickName"));
			mUserInfo.setCreateUserId(json.optString("CreateUserId"));
			mUserInfo.setTelphone(json.optString("Telphone"));
			mUserInfo.setPortraitUrl(json.optString("PortraitUrl"));
			mUserInfo.setEmail(json.optString("Email"));
			mUserInfo.setId(json.optString("Id"));
			mUserInfo.setBirthday(json.optString("Birthday"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserInfo;
	}
	
	/**
	 * Private, so instances come only from getInstance, which keeps one cached object per process.
	 */
	private UserInfo(){}
	
	public int getIsEnable() {
		return IsEnable;
	}
	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}
	public int getGender() {
		return Gender;
	}
	public void setGender(int gender) {
		Gender = gender;
	}
	public String getIdentityCardNo() {
		return IdentityCardNo;
	}
	public void setIdentityCardNo(String identityCardNo) {
		IdentityCardNo = identityCardNo;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getCreateUserId() {
		return CreateUserId;
	}
	public void setCreateUserId(String createUserId) {
		CreateUserId = createUserId;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getTelphone() {
		return Telphone;
	}
	public void setTelphone(String telphone) {
		Telphone = telphone;
	}
	public String getPortraitUrl() {
		return PortraitUrl;
	}
	public void setPortraitUrl(String portraitUrl) {
		PortraitUrl = portraitUrl;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAccountNo() {
		return AccountNo;
	}
	public void setAccountNo(String accountNo) {
		AccountNo = accountNo;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
}
