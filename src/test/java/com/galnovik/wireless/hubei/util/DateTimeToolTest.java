/*
 * Checks both formatDate overloads of DateTimeTool. A count of seconds becomes minutes and
 * seconds. A publish timestamp becomes a relative phrase within a day and a shortened date after
 * that.
 */
package com.galnovik.wireless.hubei.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Player times and the publish times shown under posts and comments. */
public class DateTimeToolTest {

	/**
	 * Gives a timestamp the given number of seconds before now, formatted to whole seconds in the
	 * pattern the publish times use.
	 */
	private static String ago(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	@Test
	public void playerTimeIsMinutesAndSeconds() {
		assertEquals("00:00", DateTimeTool.formatDate(0));
		assertEquals("01:15", DateTimeTool.formatDate(75));
		// 3725 seconds is 62 minutes and 5 seconds, so minutes are never folded into hours.
		assertEquals("62:05", DateTimeTool.formatDate(3725));
	}

	@Test
	public void publishTimeIsRelativeForOneDayThenTheDate() {
		assertEquals("刚刚", DateTimeTool.formatDate(ago(10)));
		assertEquals("5分钟前", DateTimeTool.formatDate(ago(5 * 60 + 10)));
		assertEquals("3小时前", DateTimeTool.formatDate(ago(3 * 3600 + 10)));
		// A timestamp from 2015 is well over a day old, so the seconds are dropped. The T
		// separator form gives the same result.
		assertEquals("2015-03-07 14:05", DateTimeTool.formatDate("2015-03-07 14:05:09"));
		assertEquals("2015-03-07 14:05", DateTimeTool.formatDate("2015-03-07T14:05:09"));
		// text already shortened by Topic stays as it is
		assertEquals("03-07 14:05", DateTimeTool.formatDate("03-07 14:05"));
	}
}
