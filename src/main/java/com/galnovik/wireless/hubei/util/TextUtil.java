/*
 * Prepares text for display: converts between full-width and half-width characters, strips HTML
 * tags and rewrites line breaks either as tab-indented paragraphs or as indented HTML paragraphs,
 * and formats byte counts as KB or MB. Both text-cleaning methods finish with ToDBC, and every
 * string method returns null or empty input unchanged.
 */
package com.galnovik.wireless.hubei.util;

import android.text.TextUtils;

/**
 * 
 * 将内容全角转换为半角的工具类
 * 
 */
public class TextUtil {
	/**
	 * 全角转半角
	 * 
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		if (!TextUtils.isEmpty(input)) {
			char[] c = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				// 12288 becomes 32. Characters from 65281 to 65374 shift down by 65248 into 33 to
				// 126, e.g. 65281 becomes 33 ('!'); everything else is kept.
				if (c[i] == 12288) {
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			return new String(c);
		}
		return input;
	}

	/**
	 * Reverse of ToDBC: a space becomes the full-width space, and 33 to 126 shift up by 65248,
	 * e.g. 'A' (65) becomes 65313.
	 */
	public static String ToSBC(String input) {
		if (!TextUtils.isEmpty(input)) {
			char ch[] = input.toCharArray();
			for (int i = 0; i < ch.length; i++) {
				if (ch[i] == ' ') {
					ch[i] = '　';
				} else if (ch[i] > ' ' && ch[i] < 127) {
					ch[i] += 65248;
				}
			}
			return new String(ch);
		}
		return input;
	}

	/**
	 * 将html格式替换
	 * 
	 * @param input
	 * @return
	 */
	public static String removeBlankLine(String input) {
		if (!TextUtils.isEmpty(input)) {
			input = input.replaceAll("\t", "");
			// Tags go first, so line breaks inside removed tags still reach the next step. Each
			// newline run with its surrounding whitespace becomes a blank line plus four tabs,
			// e.g. "a\n \nb" gives "a\n\n\t\t\t\tb".
			input = input.replaceAll("<[^<>]+>", "");
			input = input.replaceAll("(\\s)*(\n)+(\\s)*", "\n\n\t\t\t\t");
			// Leading 160s are stripped before leading 12288s, so a 160 that follows a 12288
			// stays.
			while (input.length() > 0 && input.codePointAt(0) == 160) {
				input = input.substring(1);
			}
			while (input.length() > 0 && input.codePointAt(0) == 12288) {
				input = input.substring(1);
			}
			if (input.startsWith("\n\n")) {
				input = input.substring(2);
			} else if (!input.startsWith("\t")) {
				input = "\t\t\t\t" + input.trim();
			}
			if (input.endsWith("\n\n\t\t\t\t")) {
				// Drops a trailing six-character paragraph separator.
				input = input.substring(0, input.length() - 6);
			}
			input = ToDBC(input);
		}
		return input;
	}

	/**
	 * 增加标签
	 * 
	 * @param input
	 * @return
	 */
	public static String addHTMLTag(String input) {
		if (!TextUtils.isEmpty(input)) {
			input = input.replaceAll("\t", "");
			input = input.replaceAll("<[^<>]+>", "");
			input = input.replaceAll("(\\s)*(\n)+(\\s)*",
					"</p><p style='text-indent:2em'>");
			// Leading 160, 12288 and space characters are stripped in any mix.
			while (input.length() > 0
					&& (input.codePointAt(0) == 160
							|| input.codePointAt(0) == 12288 || input
							.codePointAt(0) == 32)) {
				input = input.substring(1);
			}
			input.trim();
			// A leading "</p>" from a first line break is removed so the opening tag is added
			// next.
			if (input.startsWith("</p>")) {
				input = input.substring(4);
			}
			if (!input.startsWith("<p"))
				input = "<p style='text-indent:2em'>" + input;
			if (!input.endsWith("</p>"))
				input = input + "</p>";

			input = ToDBC(input);
		}
		return input;
	}

	/**
	 * 根据文件的大小动态显示文件大小单位
	 * 
	 * @param doubleSize
	 *            文件大小
	 * @return
	 */
	public static String getFileSizeText(double doubleSize) {
		String fileSizeTextMB;
		// Example: 3670016 bytes gives "3.5MB" and 512000 gives "500.0KB"; anything below 1 MB,
		// including zero, uses KB.
		if ((int) (doubleSize / 1024 / 1024) > 0) {
			fileSizeTextMB = String.format("%.1fMB", (double) doubleSize / 1024
					/ 1024);
		} else {
			fileSizeTextMB = String.format("%.1fKB", (double) doubleSize / 1024);
		}
		return fileSizeTextMB;
	}
}
