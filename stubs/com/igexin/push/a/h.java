// Stand-in for a getui push SDK internal (the SDK is not served by any registry), with only what
// src/main/java/com/igexin/push/a/a.java (a class of that SDK) needs to compile.
// A database task of the SDK; it does nothing here.
package com.igexin.push.a;

class h {
	h(a owner) {
	}
}
