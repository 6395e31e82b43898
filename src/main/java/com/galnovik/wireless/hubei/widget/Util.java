package com.galnovik.wireless.hubei.widget;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util 
{
	/**
	 * Converts the given dp value to pixels for the provided screen density.
	 * <p>
	 * For example, when running on a device with a display density of 2, passing 10 will result in this function returning 20.
	 * 
	 * @param res Resource to get screen density from.
	 * @param dp The dp value to convert
	 * @return An integer value to represent the given dp value in pixels.
	 */
	public static int dpToPx(Resources res, int dp)
	{
		// The float result is truncated rather than rounded, so 10 dp at density 1.5 gives 15, and
		// 1 dp at 0.75 gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
