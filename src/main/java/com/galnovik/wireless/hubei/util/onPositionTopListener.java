/*
 * Callback telling a listener whether some view is at its top.
 */
package com.galnovik.wireless.hubei.util;

/**
 * 监听回调接口(监听某个View当前是否处于顶部)
 */
public interface onPositionTopListener
{
    public void onSelfNotTop();

    public void onSelfIsTop();
}
