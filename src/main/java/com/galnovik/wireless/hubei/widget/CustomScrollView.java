/*
 * A HorizontalScrollView that snaps to one of two positions when a drag ends, scroll X 0 (left) or
 * the view's measured width (right), and reports to an OnScrollListener once scrolling settles.
 * onMeasure sets the snap threshold to a quarter of the width. onTouchEvent records X on press and
 * release, and on release picks the target from drag distance and clamped velocity.
 * onScrollChanged stores each new scroll X in intitPosition; a call that sees the same X counts as
 * stopped and posts a check 200 ms later to report left edge, right edge or a middle position.
 * setViews appends the given pages to a LinearLayout child.
 */
package com.galnovik.wireless.hubei.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomScrollView extends HorizontalScrollView {
	/**
	 * 屏幕密度
	 */
	private final float scale ;
	/**
	 * oldX is set on press and newX on release; a positive distanceX means the finger moved right.
	 */
	private float newX, oldX, distanceX;
	private VelocityTracker mVelocityTracker;
	private ArrayList<View> views;
	private LinearLayout mContainer,mContainer1;
	private FrameLayout.LayoutParams WM_LayoutParams;
	// 切换页面所需的拖动距离
	private int scrollDis;
	/**
	 * viewWidth is the measured width minus EDGE_WIDHT, exposed by getViewWidth; intitPosition is
	 * the last scroll X recorded by onScrollChanged.
	 */
	private int viewWidth,intitPosition;
	private static final String TAG = "CustomScrollView";
	private final int EDGE_WIDHT = 60;
	private OnScrollListener mScrollListener;
	/**
	 * Total child width, summed lazily; 0 means not yet summed.
	 */
	private int childWidth = 0;

	public CustomScrollView(Context context) {
		super(context);
		scale = context.getResources().getDisplayMetrics().density;
		init(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = context.getResources().getDisplayMetrics().density;
		init(context);

	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = context.getResources().getDisplayMetrics().density;
		init(context);
	}
	
	
	private void init(Context context) {

	}


	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// E.g. a width of 1080 gives scrollDis 270 and viewWidth 1020.
		scrollDis = getMeasuredWidth() / 4;
		viewWidth =  getMeasuredWidth() - EDGE_WIDHT;
	}

	@Override
	protected void onFinishInflate() {
		Log.e("CustomScrollView", "------>onFinishInflate");
		super.onFinishInflate();
	}

	public void setViews(ArrayList<View> views) {
		this.views = views;
		if (mContainer == null) {
			// Because mContainer is kept, later calls append more views instead of replacing
			// earlier ones.
			if (getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				mContainer = new LinearLayout(getContext());
				addView(mContainer);
			}
		}
		for (View view : views) {
			// mContainer is the inflated LinearLayout child, or one created above when there is
			// none.
			mContainer.addView(view);
		}
	}

	public int getViewWidth(){
		return viewWidth;
	}
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * Action values 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL; other
	 * actions only feed the tracker, and every event still goes to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		/**
		 * 触摸屏幕，速度跟踪器对象
		 */
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final VelocityTracker v = mVelocityTracker;
		switch (ev.getAction()) {
		case 0:// 按下
			distanceX = 0;
			oldX = ev.getX();
			break;

		case 1:// 放开的瞬间，到达结束位置的时候，滑动的距离记录

			newX = ev.getX();
			distanceX = newX - oldX;
			// Snapping happens only when the view is scrolled away from 0; a release at scroll X 0
			// stays put.
			if (getScrollX() != 0) {

				Log.e(TAG, "---------->" + distanceX);

				// Units of 1 give pixels per millisecond, and the magnitude is clamped to 0.01, so
				// any rightward speed of at least 0.01 px/ms reads exactly 0.01 and snaps left,
				// whatever the distance.
				v.computeCurrentVelocity(1, 0.01f);
				// 取得当前的速度
				if (v.getXVelocity() == 0.01f) {
					scrollTo(0, 0);

				} else {
					// With width 1080: a 300 px drag to the right exceeds 270 and shows the left;
					// a 200 px drag returns to the right.
					if (distanceX >= 0) {

						// 向右拖动距离大于切换距离，则显示左边
						if (distanceX > scrollDis) {
							scrollTo(0, 0);
						} else if (distanceX <= scrollDis) {
							// 向右拖动距离不足切换距离，则回到右边

							this.scrollTo(getMeasuredWidth(), 0);
						}
					}
				}
				// A clamped leftward velocity of -0.01 snaps right; this check runs independently
				// of the first block.
				if (v.getXVelocity() == -1* 0.01f) {
					this.scrollTo(getMeasuredWidth(), 0);

				} else {
					if (distanceX < 0) {

						// 向左拖动距离大于切换距离，则显示右边
						if (distanceX < -scrollDis) {

							this.scrollTo(getMeasuredWidth(), 0);
						} else if (distanceX >= -scrollDis) {
							// 向左拖动距离不足切换距离，则回到左边
							scrollTo(0, 0);
						}
					}
				}
			}
			// The tracker is recycled after each release or cancel and obtained again on the next
			// event.
			releaseVelocityTracker();
			break;
		case 3:
			releaseVelocityTracker();
			break;
		}

		return super.onTouchEvent(ev);
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		final int newPosition = getScrollX();

		// A scroll change that reports the same X as the last recorded one is treated as the
		// scroll having stopped.
		if (intitPosition - newPosition == 0){
			if (mScrollListener == null) {
				return;
			}
			mScrollListener.onScrollStoped();
			//滚动停止后延迟200毫秒再查看当前滚动条的位置
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Rect outRect = new Rect();
			        CustomScrollView.this.getDrawingRect(outRect);
					if (getScrollX() == 0) {
						// to left
						mScrollListener.onScroll(0);
						mScrollListener.onScrollToLeft();
			        } else if (childWidth + getPaddingLeft()+getPaddingRight() == outRect.right) {
						// to right
						mScrollListener.onScroll(getScrollX());
						mScrollListener.onScrollToRight();
					} else {
						mScrollListener.onScroll(getScrollX());
					}
				}
			}, 200);
			
			
		}else{
			intitPosition = getScrollX();
			// Widths are summed on the first moving change; if they are still 0, the sum is
			// retried on later changes.
			checkTotalWidth();
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	private void checkTotalWidth(){
		if(childWidth<=0){
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
	        }


		}
		
	}

	/**
	 * Package-private, so listeners must live in this package.
	 */
	interface OnScrollListener {
		public void onScroll(int whichScreen);

		public void onScrollToLeft();

		public void onScrollToRight();
		
		public void onScrollStoped();
	}

	/**
	 * 释放速度监视器
	 */
	private void releaseVelocityTracker() {
		// recycle returns the tracker to the system pool; the null lets onTouchEvent obtain a
		// fresh one.
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
