/*
 * Encrypts a string with DES in CBC mode and returns the ciphertext as Base64 text. The key comes
 * from the KEY constant's UTF-8 bytes, and the IV is the fixed IV array.
 */
package com.galnovik.wireless.hubei.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** DES 加密（CBC/PKCS5Padding），结果为 Base64 文本 */
public class DES {

	private static final String KEY = "hbtour15";
	private static final byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	public static String encryptForDES(String text) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// DESKeySpec takes the first eight bytes of the supplied key bytes.
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))),
					new IvParameterSpec(IV));
			// NO_WRAP keeps the Base64 output on a single line with no line breaks.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			Lg.e("DES", "encrypt: " + e);
			// Any failure, including a null text, is logged and returned as an empty string, so
			// callers cannot tell it apart from encrypting nothing.
			return "";
		}
	}
}
