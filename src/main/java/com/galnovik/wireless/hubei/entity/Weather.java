/*
 * Holds one day's forecast: high and low temperature, weather type, and display fields for date,
 * city and icon. The constructor copies the "high", "low" and "type" keys from a JSON object. The
 * date, city name and image URL are not filled from the JSON; callers set them through their
 * setters.
 */
package com.galnovik.wireless.hubei.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Weather {


	/**
	 * These three fields start out null after construction and change only when their setters are
	 * called.
	 */
	private String date; 		//日期
	private String cityName; 	//城市名称
	private String highTemp; 	//最高气温
	private String lowTemp; 	//最低气温
	private String weather; 	//天气
	private String imageUrl; 	//图片地址
	
	/**
	 * optString returns an empty string rather than throwing when a key is absent, so a forecast
	 * with missing values still builds. A null jo would throw a NullPointerException.
	 */
	public Weather(JSONObject jo) {
		super();
		setHighTemp(jo.optString("high"));
		setLowTemp(jo.optString("low"));
		setWeather(jo.optString("type"));// 天气
	}
	
	private String setImageDate(String url) {
		String returnStr = "00.png";
		String imageUrl = url.substring(1, url.length()-4);
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher matcher = pattern.matcher(imageUrl);
		if (matcher.matches()) {
			int num = Integer.parseInt(imageUrl);
			if (num >=0 && num<10) {
				returnStr = String.valueOf(0) + imageUrl + ".png";
			}else{
				returnStr = imageUrl + ".png";
			}
		}
		return returnStr;
		
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	private String setDateString() {
		String dateString = "";
		//当前日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA); 
		dateString += sdf.format(new Date());
		
		//当前星期
		Calendar cal = Calendar.getInstance();
		int i_week = cal.get(Calendar.DAY_OF_WEEK);
		switch (i_week) {
		case 1: // 星期日
			dateString += " 星期日";
			break;
		case 2: // 星期一
			dateString += " 星期一";
			break;
		case 3: // 星期二
			dateString += " 星期二";
			break;
		case 4: // 星期三
			dateString += " 星期三";
			break;
		case 5: // 星期四
			dateString += " 星期四";
			break;
		case 6: // 星期五
			dateString += " 星期五";
			break;
		case 7: // 星期六
			dateString += " 星期六";
			break;
		}
		return dateString;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

}
