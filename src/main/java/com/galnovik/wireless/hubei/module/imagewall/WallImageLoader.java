/*
 * Process-wide image cache for the photo wall, plus a helper that decodes a file scaled down by
 * width. The cache is created once through getInstance and sized in bytes.
 */
package com.galnovik.wireless.hubei.module.imagewall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 照片墙图片的内存缓存（LruCache，占可用内存的1/8）和按宽度压缩的解码
 */
public class WallImageLoader {

	private static WallImageLoader mImageLoader;

	private LruCache<String, Bitmap> mMemoryCache;

	private WallImageLoader() {
		// The budget is in bytes, matching sizeOf below: with a 64 MB heap limit the cache holds
		// up to 8 MB of bitmaps before evicting the least recently used.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static WallImageLoader getInstance() {
		if (mImageLoader == null) {
			mImageLoader = new WallImageLoader();
		}
		return mImageLoader;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, not replaced.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 解码本地图片，宽度压缩到不小于reqWidth
	 */
	public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int inSampleSize = 1;
		// Worked case: a 1000-pixel-wide file with reqWidth 300 gives round(3.33) = 3. A zero
		// reqWidth or a narrower image decodes at full size.
		if (reqWidth > 0 && options.outWidth > reqWidth) {
			inSampleSize = Math.round((float) options.outWidth / (float) reqWidth);
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}
}
