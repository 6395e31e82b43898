// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
package com.igexin.push.core;

public class g {
	public static String D;
	public static String P;
	public static String ag;
}
