package com.galnovik.wireless.hubei.widget.list;

import android.view.View;

/**
 * Allows the PullToRefresh library to be transparent and mimic the normal ListView by passing methods to it's child ListView instance. This interface
 * controls access to the setEmptyView(View) and setEmptyViewInternal(View) methods.
 * 
 */
public interface EmptyViewMethodAccessor
{

    /**
     * Calls upto AdapterView.setEmptyView(View) on the Child View.
     * <p>
     * In reality, this function probably shouldn't be called directly. Instead the View should be set using {@link PullToRefreshBase#setEmptyView(View)}.
     * That function will correctly handle the Refreshable View.
     * 
     * @param emptyView - Empty View to be used by AdapterView
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls upto AdapterView.setEmptyView(View) on the Child View.
     * <p>
     * In most cases, it's easier to call {@link PullToRefreshBase#setEmptyView(View) setEmptyView(View)} on the PullToRefreshBase View, which will
     * delegate to this function in the correct sub-class.
     * 
     * @param emptyView - View to be used to Empty View
     */
    public void setEmptyViewInternal( View emptyView );
}
