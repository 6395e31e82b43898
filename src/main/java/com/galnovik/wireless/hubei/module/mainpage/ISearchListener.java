/*
 * Declares two callbacks: onKeySearch receives a search string; onLoading takes nothing.
 */
package com.galnovik.wireless.hubei.module.mainpage;

public interface ISearchListener {

	public void onKeySearch(String searchString);

	public void onLoading();

}
