/*
 * ImageView subclass for the wall's large picture, adding nothing beyond the Context constructor.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.content.Context;
import android.widget.ImageView;

/**
 * 照片墙的大图显示控件
 */
public class WallImageView extends ImageView {

	public WallImageView(Context context) {
		super(context);
	}
}
