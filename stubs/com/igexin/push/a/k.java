// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
// The SDK's stored settings.
package com.igexin.push.a;

class k {
	static Integer e, f, h, i;
	static Long g;
	static long t;
	static boolean j, k, l, m, n, o, p, q, r, s, u, v, w, A;
	static com.igexin.push.core.bean.d x;
	static String y, z;
}
