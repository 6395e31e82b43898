/*
 * Shows one photo-wall image full screen. The path is built from the "wallPage" extra under the
 * PhotoWallFalls folder, and any path that resolves outside that folder closes the activity.
 * Otherwise the cached file is decoded, or the image is downloaded into that same file and decoded
 * on arrival. The bitmap is kept in a field so onDestroy can recycle it.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.tour.R;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.module.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * @function 显示图片
 **/
public class ShowImageActivity extends BaseActivity{
	
	/**
	 * Set by the cache branch or the download callback, and recycled in onDestroy.
	 */
	Bitmap mbBitmap ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final WallImageView wallImageView = new WallImageView(this);
		setContentView(wallImageView);
		
		final File tempFile = new File(Const.APPPATH + "/PhotoWallFalls/" + getIntent().getStringExtra("wallPage"));
		// A "wallPage" value such as "../x" resolves outside the folder, so the activity finishes
		// before it reads or writes any file.
		if (!isInsideFolder(new File(Const.APPPATH + "/PhotoWallFalls/"), tempFile)) {
			finish();
			return;
		}
		
		// The placeholder stays until a decode succeeds.
		wallImageView.setImageResource(R.drawable.empty_photo);
		
		// 本地已缓存时直接显示，否则下载后再显示
		if( tempFile.exists() && tempFile.length() > 0 ) {
			mbBitmap = WallImageLoader.decodeSampledBitmapFromResource(tempFile.getPath(), 800);
			// If the cached file fails to decode, control falls through and the file is downloaded
			// again over it.
			if (mbBitmap != null) {
				wallImageView.setImageBitmap(mbBitmap);
				return ;
			} 
		}
		
		mQ.download("http://photowall.example/"+getIntent().getStringExtra("wallPage"), tempFile, new AjaxCallback<File>(){
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				if (file != null) {
					// Decodes from tempFile's path, which is the download target, rather than from
					// the callback's file argument.
					mbBitmap = WallImageLoader.decodeSampledBitmapFromResource(tempFile.getPath(), 800);
					wallImageView.setImageBitmap(mbBitmap);
				}
			}
		});
	}
	
	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling folder with the same prefix, such as
			// "PhotoWallFalls2", from passing the prefix test.
			String folderPath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		if ( mbBitmap != null) {
			mbBitmap.recycle();
		}
		super.onDestroy();
	}
}
