/*
 * Declares setters for a pull-to-refresh loading layout's labels, loading drawable and typeface,
 * so callers can restyle it without knowing the concrete layout.
 */
package com.galnovik.wireless.hubei.widget.list;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);

}
