/*
 * The header or footer view of a pull-to-refresh container, made of a small progress spinner and a
 * label. PullToRefreshBase moves it through three states: pull shows the pull label with the
 * spinner hidden, releaseToRefresh changes only the label, and refreshing shows the spinner with
 * the loading label. Label setters only store text, which appears at the next state change.
 */
package com.galnovik.wireless.hubei.widget.list;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的头部和底部：一个进度圈和一行提示文字
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ProgressBar mProgress;
	private final TextView mText;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel = "正在加载...";
	private CharSequence mReleaseLabel = "松开即可刷新";

	/**
	 * pullLabel is the text shown in the idle and pulling state, such as the header's "下拉刷新".
	 */
	LoadingLayout(Context context, CharSequence pullLabel) {
		super(context);
		mPullLabel = pullLabel;
		setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mText = new TextView(context);
		mText.setPadding(10, 0, 0, 0);
		addView(mProgress);
		addView(mText);
		// Starts in the pull state, with the spinner hidden and the pull label shown.
		reset();
	}

	void pull() {
		mProgress.setVisibility(GONE);
		mText.setText(mPullLabel);
	}

	void releaseToRefresh() {
		// The spinner's visibility is left unchanged; it is still hidden from the preceding pull
		// state.
		mText.setText(mReleaseLabel);
	}

	void refreshing() {
		mProgress.setVisibility(VISIBLE);
		mText.setText(mRefreshingLabel);
	}

	/**
	 * Resetting is the same as returning to the pull state.
	 */
	void reset() {
		pull();
	}

	CharSequence getText() {
		return mText.getText();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// Replaces the spinner's indeterminate animation drawable.
		mProgress.setIndeterminateDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
	}
}
