/*
 * A vertical LinearLayout holding a header, a refreshable view from the subclass, and a footer.
 * The header and footer start at height 0 and grow as the user drags. Touch handling starts a drag
 * only when the child is scrolled to the relevant edge and the mode allows that direction. Height
 * follows finger travel divided by FRICTION, and letting go past mLoadingHeight calls
 * startRefresh. The container then ignores touches until the owner calls onRefreshComplete, which
 * collapses both views and resets their labels.
 */
package com.galnovik.wireless.hubei.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器：头部、可刷新的视图、底部。可刷新的视图在顶端时向下拉、在底端时向上拉，
 * 拉过头部高度后松手即进入刷新状态并回调监听，直到调用onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Says which edges may start a pull; BOTH is the default.
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能从顶端下拉 */
		PULL_FROM_START,
		/** 只能从底端上拉 */
		PULL_FROM_END,
		/** 两端都可以 */
		BOTH;

		/**
		 * Used by startDragIfReady to decide whether a downward drag may start.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Unlike OnRefreshListener, this gets a separate callback for each direction.
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/**
	 * Pull height in pixels needed to trigger a refresh.
	 */
	private final int mLoadingHeight;
	/**
	 * Smallest finger travel that counts as a drag instead of a tap.
	 */
	private final int mTouchSlop;

	private Mode mMode = Mode.BOTH;
	/** 当前这次拉动的方向：PULL_FROM_START 或 PULL_FROM_END */
	private Mode mCurrentMode = null;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	private float mInitialY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp converted to pixels; at density 3.0 this is 180 px.
		mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多");
		// The subclass's view is created before the children are added; the override of addView
		// below depends on mRefreshableView being set.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView is used because this class's addView sends children into the refreshable
		// view. Header and footer start at height 0, and the middle view takes all remaining space
		// through weight 1.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 子类创建被包裹的可刷新视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 布局里写在本控件内的子视图放进可刷新的视图里 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared inside this control in XML end up inside the wrapped view instead of
		// beside the header and footer.
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * @deprecated 用 setMode(Mode.DISABLED)
	 */
	public void setPullToRefreshEnabled(boolean enable) {
		// true maps to BOTH and false to DISABLED, replacing any other mode that was set.
		setMode(enable ? Mode.BOTH : Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Setting one listener type clears the other, so at most one is ever called.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 刷新结束：收起头部和底部 */
	public final void onRefreshComplete() {
		// Owners must call this after the refresh work finishes; until then, touch handling stays
		// off.
		mRefreshing = false;
		mBeingDragged = false;
		mCurrentMode = null;
		setLoadingHeight(mHeaderLayout, 0);
		setLoadingHeight(mFooterLayout, 0);
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	protected boolean isReadyForPullStart() {
		// The view is at the top when it can no longer scroll up, which is direction -1.
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		// The view is at the bottom when it can no longer scroll down, which is direction 1.
		return !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, gestures are never taken from the child.
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				// Once startDragIfReady sets mBeingDragged, returning true takes over the gesture
				// and later events go to onTouchEvent.
				startDragIfReady(event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		// true takes the gesture from the child so it stops scrolling.
		return mBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			// Returning true for DOWN makes sure the following MOVE and UP events are delivered
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfReady(event.getY());
			} else {
				pullTo(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				pullTo(event.getY());
				// Only a real UP past the threshold refreshes; CANCEL, or a short pull, collapses
				// through onRefreshComplete.
				if (event.getAction() == MotionEvent.ACTION_UP && pullDistance(event.getY()) >= mLoadingHeight) {
					startRefresh();
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return false;
	}

	private void startDragIfReady(float y) {
		float diff = y - mInitialY;
		// Movement within the touch slop is treated as possible tap jitter and does not start a
		// drag.
		if (Math.abs(diff) <= mTouchSlop) {
			return;
		}
		// A downward move pulls the header and an upward move pulls the footer, each only at the
		// matching edge and when mMode allows it.
		if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mBeingDragged = true;
		// Applies the first height right away so the header or footer responds on the same move
		// event.
		pullTo(y);
	}

	private int pullDistance(float y) {
		// Distance is measured along the current direction and clamped at 0, so moving back past
		// the start point leaves the view collapsed instead of negative.
		float diff = mCurrentMode == Mode.PULL_FROM_START ? y - mInitialY : mInitialY - y;
		return Math.max(0, Math.round(diff / FRICTION));
	}

	private void pullTo(float y) {
		int distance = pullDistance(y);
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		setLoadingHeight(layout, distance);
		// Past the threshold the label changes to the release prompt, and dragging back below it
		// restores the pull label.
		if (distance >= mLoadingHeight) {
			layout.releaseToRefresh();
		} else {
			layout.pull();
		}
	}

	private void startRefresh() {
		mRefreshing = true;
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		// The active view locks at exactly mLoadingHeight while refreshing, whatever the distance
		// pulled.
		setLoadingHeight(layout, mLoadingHeight);
		layout.refreshing();
		// The single-callback listener wins; with the two-callback listener, the direction decides
		// which method runs.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setLoadingHeight(View layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// Updates the layout only when the height really changes, avoiding a layout pass on every
		// move event.
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}
}
