/*
 * Base type whose initData receives an AJAX response; the default does nothing.
 */
package com.galnovik.wireless.hubei.module.menu;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

public class BaseManager {

	public void initData(String urlAjax , JSONObject json , AjaxStatus status) {}
	
}
