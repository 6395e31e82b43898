/*
 * A HorizontalScrollView whose three constructors only pass through to the platform view. Callers
 * can store an owning CollectActivity and a row index on each instance through setActivity and
 * setIndex.
 */
package com.galnovik.wireless.hubei.module.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 收藏列表的一行：前面是内容，向左滑出后面的删除；记住所在的行和收藏页
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private CollectActivity activity;
	private int index;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(CollectActivity activity) {
		this.activity = activity;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
