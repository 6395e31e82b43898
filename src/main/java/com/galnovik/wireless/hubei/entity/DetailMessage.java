/*
 * Package-private helpers that every entity constructor uses to turn one delimited detail_message
 * string into fixed positions and numbers.
 */
package com.galnovik.wireless.hubei.entity;

/**
 * detail_message 字段：LocalDB 的 update 方法把各字段按固定顺序以 " SEPARATOR " 相连后存入
 */
final class DetailMessage {

	/** 拆出 count 个字段，缺少的字段为 "" */
	static String[] split(String detailMessage, int count) {
		// A limit of -1 keeps trailing empty fields. For example, "A SEPARATOR B" with count 4
		// gives A, B, "", "", and null gives all empty strings.
		String[] parts = detailMessage == null ? new String[0] : detailMessage.split(" SEPARATOR ", -1);
		String[] fields = new String[count];
		for (int i = 0; i < count; i++) {
			fields[i] = i < parts.length ? parts[i] : "";
		}
		return fields;
	}

	/** 数字文本转 float，空或非数字为 0 */
	static float toFloat(String text) {
		// Null text throws inside the try and so also yields 0, as do "" and "abc"; "12.5 " is
		// trimmed and gives 12.5.
		try {
			return Float.parseFloat(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
