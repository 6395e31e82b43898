/*
 * Wraps its single child, which may be a ViewPager, and filters the touch stream so that a drag
 * toward the next page reaches the child only when the IScrolling listener returns true.
 * dispatchTouchEvent compares each move with the down position and either forwards the event or
 * consumes it; a blocked gesture also has its release consumed.
 */
package com.galnovik.wireless.hubei.module.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class QuestionLayout extends ViewGroup {

	private View content;
	private float newX, lastX;
	private float newY, lastY;
	boolean isMoved = false;
	private IScrolling listener;

	public QuestionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (content != null) {

			// Only the first child is placed, from the origin to r and b.
			content.layout(0, 0, r, b);

		}
	}

	/**
	 * Measures only child 0, with the same specs given to this view, and keeps it as content for
	 * onLayout.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		content = getChildAt(0);
		if (content != null) {
			content.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// swallow the release of a gesture that was blocked
			if (isMoved) {
				return result;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			newX = ev.getX();
			newY = ev.getY();
			// lastX is set only on down, so this tests the whole drag so far: the finger is left
			// of where it started. A refused drag sets isMoved so up and cancel are eaten too;
			// with no listener the move goes through to the child.
			if (newX < lastX) {
				if( listener != null ){
					if(listener.onScrolling()){
						return super.dispatchTouchEvent(ev);
					}
					isMoved = true;
					return result;
				}
			} else if (content instanceof ViewPager) {
				ViewPager vp = (ViewPager) content;
				// On the pager's first page, other moves are gated by the listener as well; when
				// refused the move is consumed, since result stays true.
				if (vp.getCurrentItem() == 0 && listener != null) {
					if(listener.onScrolling()){
						result = super.dispatchTouchEvent(ev);
					}
					return result;
				}
			}
			break;
		default:
			break;
		}
		
		result = super.dispatchTouchEvent(ev);
		return result;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("zl", "onInterceptTouchEvent down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("zl", "onInterceptTouchEvent move");

			break;
		case MotionEvent.ACTION_UP:
			Log.e("zl", "onInterceptTouchEvent up");
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("zl", "onTouchEvent");
		return super.onTouchEvent(event);
	}
	
	public void setScrolling(IScrolling listener){
		this.listener = listener;
	}
	
	public interface IScrolling{
		public boolean onScrolling();
	}
}
