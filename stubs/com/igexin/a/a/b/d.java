// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
// Runs nothing: the SDK's task queue is not here.
package com.igexin.a.a.b;

public class d {
	private static final d instance = new d();

	public static d c() {
		return instance;
	}

	public boolean a(Object task, boolean b1, boolean b2) {
		return false;
	}
}
