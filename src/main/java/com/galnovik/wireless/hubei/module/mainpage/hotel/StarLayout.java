/*
 * Shows a star rating as repeated copies of one star icon, each in its own ImageView inside this
 * layout. init loads the icon once and one 20x20 layout with 2-pixel margins that all stars share.
 */
package com.galnovik.wireless.hubei.module.mainpage.hotel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.tour.R;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StarLayout extends LinearLayout{
	
	private Drawable image;
	private ImageView mImageView;
	private LayoutParams param;
	
	private Context context;
	
	public StarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StarLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context_) {
		context = context_;
		image = context.getResources().getDrawable(R.drawable.icon_hotelstar);
		param = new LayoutParams(20,20);
		param.setMargins(2, 2, 2, 2);
	}

	public void setStar(String star_){
		if (!TextUtils.isEmpty(star_)) {
			// Non-empty text must parse as an integer; "3" draws three stars. Values under 2 leave
			// the current stars untouched. Otherwise the old stars are removed first so repeated
			// calls don't add up.
			int s = Integer.parseInt(star_);
			if (s >= 2) {
				removeAllViews();
				for (int i = 0; i < s; i++) {
					mImageView = new ImageView(context);
					mImageView.setLayoutParams(param);
					mImageView.setBackgroundDrawable(image);
					addView(mImageView);
				}
				requestLayout();
			}
		}
		
	}
	
}
