/*
 * Holds one survey list entry read with opt getters, so missing keys give defaults; Serializable
 * lets it pass between screens as an Intent extra.
 */
package com.galnovik.wireless.hubei.module.menu;

import java.io.Serializable;

import org.json.JSONObject;

public class Survey implements Serializable{
	public String id;	//问卷调查ID
	public String name;	//问卷调查名称
	public String introduce;	//介绍
	public int count;	//参与人数
	
	public Survey( JSONObject jo ){
		id = jo.optString("Id");
		name = jo.optString("QuestionName");
		introduce = jo.optString("Intro");
		count = jo.optInt("AnswerCounts");
	}
}
