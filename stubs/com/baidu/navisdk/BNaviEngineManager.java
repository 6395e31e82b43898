// Stand-in for the Baidu navigation SDK's BNaviEngineManager (the SDK is not served by any registry).
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
