/*
 * Formats durations and server timestamps for display. The int overload gives minutes and seconds,
 * and the String overload gives a relative phrase or an absolute date depending on the time's age.
 */
package com.galnovik.wireless.hubei.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间显示工具 */
public class DateTimeTool {

	/** 播放时间：秒数转 "mm:ss"，如 75 为 "01:15" */
	public static String formatDate(int seconds) {
		// Minutes are not wrapped into hours, so 3725 seconds shows as "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 发布时间：服务端时间 "yyyy-MM-dd HH:mm:ss"（也可为 'T' 或 '/' 分隔）显示为 "刚刚"、"N分钟前"、"N小时前"，
	 * 一天以上为 "yyyy-MM-dd HH:mm"；不能解析的文字原样返回
	 */
	public static String formatDate(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			// Both 'T' and '/' are normalised to the space-and-dash form so one pattern parses all
			// three layouts.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.parse(time.replace('T', ' ').replace('/', '-'));
		} catch (ParseException e) {
			return time;
		}
		// A timestamp in the future gives negative seconds, fails every branch below, and is shown
		// in the absolute format.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds >= 0 && seconds < 60) {
			return "刚刚";
		} else if (seconds >= 0 && seconds < 3600) {
			// For example, 150 seconds ago gives 150 / 60 = 2 minutes.
			return seconds / 60 + "分钟前";
		} else if (seconds >= 0 && seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
