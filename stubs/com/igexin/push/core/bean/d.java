// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
package com.igexin.push.core.bean;

import java.util.HashMap;
import java.util.Map;

public class d {
	private final Map<String, e> b = new HashMap<String, e>();

	public Map<String, e> b() {
		return b;
	}
}
