/*
 * Gives PullToRefreshBase a CustomerScrollView that fills its viewport.
 */
package com.galnovik.wireless.hubei.widget.list;

import android.content.Context;
import android.util.AttributeSet;

import com.galnovik.wireless.hubei.widget.CustomerScrollView;

/**
 * 可上拉加载的ScrollView；布局里写在它里面的子视图放进CustomerScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CustomerScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomerScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The view is built with null attributes, so the attrs given to createRefreshableView are
		// not applied to it.
		CustomerScrollView scrollView = new CustomerScrollView(context, null);
		// fillViewport stretches a child shorter than the view to the view's full height.
		scrollView.setFillViewport(true);
		return scrollView;
	}
}
