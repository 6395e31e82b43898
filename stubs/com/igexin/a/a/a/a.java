// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
// The SDK's decryption is not here: this stand-in decrypts nothing.
package com.igexin.a.a.a;

public class a {
	public static byte[] a(byte[] data, String key) {
		throw new UnsupportedOperationException("no decryption in the stand-in");
	}
}
