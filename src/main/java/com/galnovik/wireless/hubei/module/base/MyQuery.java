/*
 * AQuery subclass typed to itself, so chained calls return MyQuery. It adds text and background
 * setters that take a color resource id and resolve it through the current context.
 */
package com.galnovik.wireless.hubei.module.base;

import android.app.Activity;
import android.view.View;

import com.androidquery.AbstractAQuery;

public class MyQuery extends AbstractAQuery<MyQuery> {

	public MyQuery(Activity act) {
		super(act);
	}

	public MyQuery(View root) {
		super(root);
	}

	public MyQuery(Activity act,View root){
		super(act,root);
	}
	
	/**
	 * 按颜色资源id设置文字颜色
	 */
	public MyQuery textColorId(int id) {
		return textColor(getContext().getResources().getColor(id));
	}

	/**
	 * 按颜色资源id设置背景颜色
	 */
	public MyQuery backgroundColorId(int id) {
		return backgroundColor(getContext().getResources().getColor(id));
	}
}
