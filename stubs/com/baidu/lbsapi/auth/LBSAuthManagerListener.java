// Stand-in for the Baidu LBS key check listener (the SDK is not served by any registry).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
