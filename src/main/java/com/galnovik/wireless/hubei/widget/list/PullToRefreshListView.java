/*
 * Gives PullToRefreshBase a ListView whose first row is an empty header that cannot be selected,
 * so every adapter position a click listener receives is one higher than the data index.
 * setAdapter and setOnItemClickListener hand their argument straight to that inner list.
 */
package com.galnovik.wireless.hubei.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的ListView。列表第0行是刷新用的头部行，所以条目的position要减1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context);
		lv.setId(android.R.id.list);
		// The header is an empty FrameLayout added with isSelectable false, so it takes position 0
		// but cannot be clicked, and data item i sits at position i + 1.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context) {
			super(context);
		}

		/**
		 * Through EmptyViewMethodAccessor, this hands the base class ListView's own setEmptyView.
		 */
		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
