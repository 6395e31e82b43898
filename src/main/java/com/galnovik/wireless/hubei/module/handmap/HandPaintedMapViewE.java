/*
 * Same tile map view, except that an IllegalArgumentException thrown while handling a touch is
 * swallowed.
 */
package com.galnovik.wireless.hubei.module.handmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HandPaintedMapViewE extends HandPaintedMapView{
	
	

	public HandPaintedMapViewE(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HandPaintedMapViewE(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HandPaintedMapViewE(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		try {
			b = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {

		}
		// Stays false when the parent threw.
		return b;
	}
}
