/*
 * Shows one image whose URL arrives in the "url" intent extra, under a title bar whose left button
 * closes the screen. Loading the image into iv_photo is left to mImageLoader.
 */
package com.galnovik.wireless.hubei.module.base;

import android.os.Bundle;
import android.tour.R;
import android.view.View;

public class SinglePhotoActivity extends BaseActivity{
	private String urlString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_photo);
		urlString=getIntent().getStringExtra("url");
		mQ.id(R.id.NavigateTitle).text("图片");
		mQ.id(R.id.Navigateleft).visibility(View.VISIBLE);
		mQ.id(R.id.Navigateleft).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mImageLoader.setImageView(R.id.iv_photo, urlString);
	}
	
	/*========================Other Override===============*/
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
