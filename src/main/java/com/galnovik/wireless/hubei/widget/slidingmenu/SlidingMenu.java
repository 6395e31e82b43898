/*
 * Stacks a menu layer under a content layer (CustomViewAbove) and slides the content to the right
 * to show the menu. mMenuShowing is the single state flag. showMenu makes the menu layer visible
 * and moves the content, and showContent undoes both. CustomViewAbove reads isMenuShowing to
 * decide what a touch does. The shadow drawn in dispatchDraw follows the content's moved left
 * edge.
 */
package com.galnovik.wireless.hubei.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧滑出菜单：下层是菜单，上层（CustomViewAbove）是Activity的内容。
 * 菜单打开时内容右移，只留出behindOffset宽。
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;

	private final FrameLayout mViewBehind;
	private final CustomViewAbove mViewAbove;
	private int mMode = LEFT;
	private int mBehindOffset = 0;
	private float mFadeDegree = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing = false;

	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The menu layer starts GONE, so it neither draws nor receives touches until showMenu.
		mViewBehind = new FrameLayout(context);
		mViewBehind.setVisibility(View.GONE);
		mViewAbove = new CustomViewAbove(context, this);
		addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added second, the content layer is drawn on top and gets touches first.
		addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 把Activity的内容放到上层，自己替换进内容区 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// Child 0 of android.R.id.content must already be the activity's layout, so this has to
		// run after setContentView; that layout moves under this view, and setContent leaves the
		// menu closed.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContent(content);
	}

	public void setContent(View view) {
		mViewAbove.setContent(view);
		showContent();
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int touchMode) {
		mViewAbove.setTouchMode(touchMode);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		// A new offset is applied at once only while the menu is open; otherwise showMenu uses it
		// next time.
		if (mMenuShowing) {
			showMenu();
		}
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setDispatchTouchListener(CustomViewAbove.DispatchTouchListener listener) {
		mViewAbove.setDispatchTouchListener(listener);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mViewBehind.setVisibility(View.VISIBLE);
		// The content moves by the display width minus mBehindOffset, never below 0: on a 720 px
		// display with offset 120 it moves 600 px, leaving 120 px of content in view; this uses
		// the display width, not this view's width.
		mViewAbove.setTranslationX(Math.max(0, getResources().getDisplayMetrics().widthPixels - mBehindOffset));
		invalidate();
	}

	public void showContent() {
		mMenuShowing = false;
		mViewAbove.setTranslationX(0);
		mViewBehind.setVisibility(View.GONE);
		invalidate();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边缘的阴影
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			// The content's left edge after the shift is its translationX, because the view's own
			// left is 0.
			int left = (int) mViewAbove.getTranslationX();
			// The shadow fills the mShadowWidth strip just left of that edge: edge 600 and width
			// 10 give bounds 590 to 600 over the full height.
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
