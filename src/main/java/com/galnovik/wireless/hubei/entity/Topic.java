/*
 * Topic post parsed from server JSON through one of two constructors. The single-argument one
 * reads a listing entry with its author and an optional embedded latest comment; the (type, json)
 * one reads a detail record or a user post. Every field is filled through its setter, so create
 * times read by the (type, json) constructor pass through setCreateTime's trimming. Fields a given
 * shape does not read keep Java defaults of null, 0 or false. The masked account getters return an
 * empty string instead of failing on a missing account.
 */
package com.galnovik.wireless.hubei.entity;

import com.galnovik.wireless.hubei.util.Lg;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic {
	private String id;
	private String title;
	private String content;
	private String contentPicUrl;
	private String contentPicUrlThumbnail;
	private String publishTime;
	private String nickName;
	/**
	 * Kept as the raw JSONArray from the listing JSON; it is null when UserPortraitList is absent
	 * or not an array.
	 */
	private JSONArray commentPicUrls;
	private String commentContent;
	private String commentNickName;
	private String commentUserPicUrl;
	private String commentPublishTime;
	private String commentId;
	private int commentCount;
	private int userGender;
	private String userAccount;
	private String commentUserAccount;
	private int commentGender;
	private String userPicUrl;
	private int commentPopulation;
	private int isEnable;
	
	private String details;
	private String digest;
	private String digestImageUrl;
	private int CollectedCount;
	private int PraisedCount;
	private boolean IsCollected;
	private boolean IsPraise;
	private String createTime;
	
	/**
	 * Reads the listing shape: Details goes to content and UpdateTime to publishTime, unlike the
	 * (type, json) constructor, which stores Details in details. Missing string keys become empty
	 * strings and missing ints become 0.
	 */
	public Topic(JSONObject topicObj) {
		setId(topicObj.optString("Id"));
		setTitle(topicObj.optString("Title"));
		setContent(topicObj.optString("Details"));
		setPublishTime(topicObj.optString("UpdateTime"));
		setContentPicUrl(topicObj.optString("ImageUrl"));
		setContentPicUrlThumbnail(topicObj.optString("ThumbnailUrl"));
		setNickName(topicObj.optString("NickName"));
		setUserPicUrl(topicObj.optString("PortraitUrl"));
		setUserGender(topicObj.optInt("Gender"));
		setUserAccount(topicObj.optString("AccountNo"));
		setIsEnable(topicObj.optInt("IsEnable"));
		// The listing JSON names the comment count CommentCnt, while the other constructor reads
		// CommentCount.
		setCommentCount(topicObj.optInt("CommentCnt"));
		setCommentPopulation(topicObj.optInt("CommentPopulation"));
		JSONArray imgArray = topicObj.optJSONArray("UserPortraitList");
		setCommentPicUrls(imgArray);
		// The latest comment is optional; without a UserComment object every comment field stays
		// null and commentGender stays 0.
		JSONObject commentObj = topicObj.optJSONObject("UserComment");
		if(commentObj!=null){
			setCommentContent(commentObj.optString("Details"));
			setCommentNickName(commentObj.optString("NickName"));
			setCommentUserAccount(commentObj.optString("AccountNo"));
			setCommentPublishTime(commentObj.optString("CreateTime"));
			setCommentUserPicUrl(commentObj.optString("PortraitUrl"));
			setCommentId(commentObj.optString("Id"));
			setCommentGender(commentObj.optInt("Gender"));
		}
	}
	
	/**
	 * Type 1 reads a detail record and type 0 a user post; any other type leaves every field at
	 * its default.
	 */
	public Topic(int type,JSONObject json){
		if(1==type){
			// Only the type 1 branch checks json for null; the type 0 branch calls it directly, so
			// it requires a non-null object.
			if(json!=null){
				setTitle(json.optString("Title"));
				setDigest(json.optString("Digest"));
				setDetails(json.optString("Details"));
				setDigestImageUrl(json.optString("DigestImageUrl"));
				// Goes through setCreateTime, so the stored value is trimmed, e.g. YYYY-MM-DD
				// hh:mm:ss becomes MM-DD hh:mm.
				setCreateTime(json.optString("CreateTime"));
				setIsCollected(json.optBoolean("IsCollected"));
				setCollectedCount(json.optInt("CollectedCount"));
				// The key is IsPraised while the field is IsPraise.
				setIsPraise(json.optBoolean("IsPraised"));
				setPraisedCount(json.optInt("PraisedCount"));
				setCommentCount(json.optInt("CommentCount"));
				
			}
		}else if(0==type){
			setId(json.optString("Id"));
			// A post's author goes into userAccount, so getUserHideAccount masks it the same way
			// as a listing's AccountNo.
			setUserAccount(json.optString("Author"));
			setDetails(json.optString("Details"));
			setContentPicUrl(json.optString("ImageUrl"));
			setContentPicUrlThumbnail(json.optString("ThumbnailUrl"));
			// Unlike the listing constructor, UpdateTime here becomes createTime and is trimmed by
			// setCreateTime; publishTime stays null.
			setCreateTime(json.optString("UpdateTime"));
			setIsCollected(json.optBoolean("IsCollected"));
			setCollectedCount(json.optInt("CollectedCount"));
			setIsPraise(json.optBoolean("IsPraised"));
			setPraisedCount(json.optInt("PraisedCount"));
			setCommentCount(json.optInt("CommentCount"));
			setUserPicUrl(json.optString("PortraitUrl"));
		}
		
	}
	
	public boolean isIsCollected() {
		return IsCollected;
	}

	public void setIsCollected(boolean isCollected) {
		IsCollected = isCollected;
	}

	public int getCollectedCount() {
		return CollectedCount;
	}

	public void setCollectedCount(int collectedCount) {
		CollectedCount = collectedCount;
	}

	public boolean isIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(boolean isPraise) {
		IsPraise = isPraise;
	}

	public int getPraisedCount() {
		return PraisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		PraisedCount = praisedCount;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDigestImageUrl() {
		return digestImageUrl;
	}

	public void setDigestImageUrl(String digestImageUrl) {
		this.digestImageUrl = digestImageUrl;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentPicUrl() {
		return contentPicUrl;
	}
	public void setContentPicUrl(String contentPicUrl) {
		this.contentPicUrl = contentPicUrl;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserPicUrl() {
		return userPicUrl;
	}
	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
	public JSONArray getCommentPicUrls() {
		return commentPicUrls;
	}
	public void setCommentPicUrls(JSONArray commentPicUrl) {
		this.commentPicUrls = commentPicUrl;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public String getCommentNickName() {
		return commentNickName;
	}
	public void setCommentNickName(String commentNickName) {
		this.commentNickName = commentNickName;
	}
	public String getCommentUserPicUrl() {
		return commentUserPicUrl;
	}
	public void setCommentUserPicUrl(String commentUserPicUrl) {
		this.commentUserPicUrl = commentUserPicUrl;
	}
	public String getCommentPublishTime() {
		return commentPublishTime;
	}
	public void setCommentPublishTime(String commentPublishTime) {
		this.commentPublishTime = commentPublishTime;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}

	public int getCommentGender() {
		return commentGender;
	}

	public void setCommentGender(int commentGender) {
		this.commentGender = commentGender;
	}

	public int getCommentPopulation() {
		return commentPopulation;
	}

	public void setCommentPopulation(int commentPopulation) {
		this.commentPopulation = commentPopulation;
	}

	public String getUserAccount() {
		return userAccount;
	}

	/**
	 * Masks the account to its first character, three asterisks and its last character, so abcdef
	 * gives a***f and a one-character a gives a***a. A null or empty account throws inside
	 * substring, and the catch turns that into an empty string.
	 */
	public String getUserHideAccount(){
		String hideAccount = "";
		try{
			hideAccount =  userAccount.substring(0, 1)+"***"+userAccount.substring(userAccount.length()-1);
		}catch(Exception e){}
		return hideAccount;
	}
	
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getCommentUserAccount() {
		return commentUserAccount;
	}

	public void setCommentUserAccount(String commentUserAccount) {
		this.commentUserAccount = commentUserAccount;
	}
	
	/**
	 * Same masking as getUserHideAccount, applied to the comment author's account; with no
	 * embedded comment the account is null and the result is empty.
	 */
	public String getCommentUserHideAccount(){
		String commentHideAccount = "";
		try{
			commentHideAccount = commentUserAccount.substring(0, 1)+"***"+commentUserAccount.substring(commentUserAccount.length()-1);
		}catch(Exception e){}
		return commentHideAccount;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public String getContentPicUrlThumbnail() {
		return contentPicUrlThumbnail;
	}

	public void setContentPicUrlThumbnail(String contentPicUrlThumbnail) {
		this.contentPicUrlThumbnail = contentPicUrlThumbnail;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Trims a full timestamp to the text between the first '-' and the last ':'. YYYY-MM-DD
	 * hh:mm:ss becomes MM-DD hh:mm, and YYYY-MM-DD hh:mm becomes MM-DD hh. A value lacking either
	 * character, such as an empty string, is stored unchanged. The argument must not be null,
	 * since contains is called on it.
	 */
	public void setCreateTime(String createTime) {
		Lg.e("ee", ""+createTime);
		// The first '-' must come before the last ':', otherwise substring gets a start past its
		// end and throws.
		if(createTime.contains("-")&&createTime.contains(":")){
			this.createTime = createTime.substring(createTime.indexOf("-")+1, createTime.lastIndexOf(":"));
		}else{
			this.createTime = createTime;
		}
	}

}
