// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
package com.igexin.push.core.c;

public class f {
	private static final f instance = new f();

	public static f a() {
		return instance;
	}

	public void b(String version) {
	}

	public void f(long time) {
	}
}
