/*
 * Holds the content view and decides, gesture by gesture, whether touches go to the sliding menu
 * or to the content's children. onInterceptTouchEvent records the down x and forwards each phase
 * to the optional DispatchTouchListener. It claims a move once the listener says so, or, without a
 * listener, once the drag goes right by more than 10 px. onTouchEvent then opens or closes the
 * menu on the up event. mDownX and mDragging carry one gesture's state between the two methods.
 */
package com.galnovik.wireless.hubei.widget.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单上层放内容的视图：拦截触摸前先把按下/移动/抬起交给DispatchTouchListener，
 * 由它决定这次拖动归菜单（onChildInterceptTouch为true）还是留给子视图。
 */
public class CustomViewAbove extends FrameLayout {

	public interface DispatchTouchListener {
		/** 为true时这次拖动由侧滑菜单处理 */
		public boolean onChildInterceptTouch(MotionEvent ev);

		public void onInterceptTouchDown(MotionEvent ev);

		public void onInterceptTouchMove(MotionEvent ev);

		public void onInterceptTouchUp(MotionEvent ev);
	}

	private final SlidingMenu mSlidingMenu;
	private DispatchTouchListener mDispatchTouchListener;
	private int mTouchMode = SlidingMenu.TOUCHMODE_FULLSCREEN;
	private float mDownX;
	private boolean mDragging = false;

	public CustomViewAbove(Context context, SlidingMenu slidingMenu) {
		super(context);
		mSlidingMenu = slidingMenu;
	}

	public void setDispatchTouchListener(DispatchTouchListener listener) {
		mDispatchTouchListener = listener;
	}

	void setTouchMode(int touchMode) {
		mTouchMode = touchMode;
	}

	public void setContent(View content) {
		removeAllViews();
		if (content != null) {
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only TOUCHMODE_NONE is checked, so MARGIN and FULLSCREEN behave the same here.
		if (mTouchMode == SlidingMenu.TOUCHMODE_NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture starts undragged, so a drag flag left from an earlier gesture cannot
			// open the menu.
			mDownX = ev.getX();
			mDragging = false;
			if (mDispatchTouchListener != null) {
				mDispatchTouchListener.onInterceptTouchDown(ev);
			}
			// 菜单打开时点到内容上就收起菜单
			return mSlidingMenu.isMenuShowing();
		case MotionEvent.ACTION_MOVE:
			if (mDispatchTouchListener != null) {
				mDispatchTouchListener.onInterceptTouchMove(ev);
				// The listener's answer is read again on every move, so a later move can take back
				// an earlier claim.
				mDragging = mDispatchTouchListener.onChildInterceptTouch(ev);
			} else {
				// Only a rightward drag counts: dx 15 intercepts, and dx -30 never does.
				mDragging = ev.getX() - mDownX > 10;
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDispatchTouchListener != null) {
				mDispatchTouchListener.onInterceptTouchUp(ev);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchMode == SlidingMenu.TOUCHMODE_NONE) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			return mSlidingMenu.isMenuShowing();
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (mSlidingMenu.isMenuShowing()) {
				// While the menu is open, an up event with dx <= 0 (a tap or a leftward drag)
				// closes it, and a rightward drag leaves it open.
				if (dx <= 0) {
					mSlidingMenu.showContent();
				}
			} else if (mDragging && dx > getWidth() / 8) {
				// A closed menu opens only after an intercepted drag longer than an eighth of the
				// width, using integer division: 480 px wide needs dx > 60.
				mSlidingMenu.showMenu();
			}
			mDragging = false;
			return true;
		}
		// Every other action is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
