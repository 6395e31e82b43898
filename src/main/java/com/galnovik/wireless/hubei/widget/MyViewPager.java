/*
 * A ViewPager that watches each touch gesture from down to up. When a leftward swipe ends on the
 * last page, it calls the registered onLastListener.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galnovik.wireless.hubei.module.pictorial.onLastListener;

/**
 * ViewPager：在最后一页继续向左滑时回调onLastListener
 */
public class MyViewPager extends ViewPager {

	private onLastListener mOnLastListener;
	private float mDownX;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers the callback, or clears it with null.
	 */
	public void onIsLast(onLastListener listener) {
		mOnLastListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// 在最后一页向左滑过一定距离
			if (mOnLastListener != null && getAdapter() != null
					&& getCurrentItem() == getAdapter().getCount() - 1
					&& mDownX - ev.getX() > getWidth() / 5) {
				mOnLastListener.doSomething();
			}
			break;
		}
		// Every event is still passed to ViewPager, so normal paging works alongside the callback.
		return super.dispatchTouchEvent(ev);
	}
}
