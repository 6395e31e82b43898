/*
 * A vertical ScrollView with only the two pass-through constructors. PullToRefreshScrollView wraps
 * it as the refreshable view, which PullToRefreshBase checks for scroll position.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 竖直滚动的ScrollView，也是PullToRefreshScrollView里被包裹的视图
 */
public class CustomerScrollView extends ScrollView {

	public CustomerScrollView(Context context) {
		super(context);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
