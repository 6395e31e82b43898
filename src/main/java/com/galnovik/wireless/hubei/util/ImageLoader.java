/*
 * Loads network images into views through a file cache: each URL maps to a file in an Images
 * folder under Const.APPPATH. The setImageView and setImageViewUrl methods check that file first.
 * If it decodes, MyQuery shows it. If not, they show the default image and, when the network is
 * up, run downloadImage on the shared download executor, then post a message to mHandler, which
 * loads the new file into the view. The blur and round variants decode the whole file instead,
 * transform it with ImageUtil, keep the result in tempArrayList and set it directly, downloading
 * through MyQuery.download when the file is missing. recyleTempBitmap frees those kept bitmaps.
 */
package com.galnovik.wireless.hubei.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.widget.ImageView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.module.base.MyQuery;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * ImageView加载网络图片工具类
 * 
 */
public class ImageLoader {

	/**
	 * The query passed to the constructor: id(...) picks target views by resource id through it,
	 * and its context is used for every network check.
	 */
	private MyQuery mQ;
	private MyQuery mImageMQ;

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that built this loader; the download runnables post here instead of touching views
	 * themselves.
	 */
	private Handler mHandler;
	
	/**
	 * Every blurred or rounded bitmap this loader makes is added here so recyleTempBitmap can free
	 * it; entries are never removed.
	 */
	private ArrayList<Bitmap> tempArrayList=new ArrayList<Bitmap>();
	/**
	 * 回收内存中的作为模糊背景的图片
	 */
	public void recyleTempBitmap(){
		// Null and already recycled entries are skipped, so calling this again only frees bitmaps
		// added since.
		for(Bitmap item:tempArrayList){
			if( null != item && !item.isRecycled()){
				item.recycle();
			}
		}
	}
	/**
	 * Builds mHandler. A message with what 0 names its view by the "resourceId" int, resolved
	 * through mQ; any other what carries the ImageView itself in obj. Both kinds carry the cache
	 * file in "path".
	 */
	public ImageLoader(MyQuery mq) {
		this.mQ = mq;

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Any exception during the load is printed and dropped, leaving the view with the
				// default image set before the download.
				try {
					if (msg.what == 0) {
						mQ.id(msg.getData().getInt("resourceId", 0))
								.image(new File(msg.getData().getString("path")),
										true, 500, null);
					} else {
						Lg.e("ee", "handler setImage");
						ImageView imageView = (ImageView) msg.obj;
						mImageMQ = new MyQuery(imageView);
						mImageMQ.image(
								new File(msg.getData().getString("path")),
								true, 500, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
	}

	/**
	 * Shorthand that falls back to R.drawable.default_pic.
	 */
	public void setImageView(int ResourceId, final String imageUrl) {
		setImageView(ResourceId, imageUrl, R.drawable.default_pic);
	}

	public void setImageView(MyQuery imageView, final String imageUrl) {
		setImageView(imageView, imageUrl, R.drawable.default_pic);
	}

	/**
	 * 加载图片，如有缓存，从缓存加载，否则从网络获取
	 * 
	 * @param ResourceId
	 * @param imageUrl
	 * @param defaultImage
	 *            如果获取不到图片，显示的默认图片
	 */
	public void setImageView(final int ResourceId, final String imageUrl,
			final int defaultImage) {
		// A null or empty URL shows the default and touches neither the cache nor the network.
		if (TextUtils.isEmpty(imageUrl)) {
			mQ.id(ResourceId).image(defaultImage);
			return;
		}
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");

		// The cache file name is the image URL with "galnovik" appended, placed under the Images
		// directory. A name containing ".." could resolve outside that directory, so the check
		// below must run before any read or write.
		final File target = new File(APPDIR, imageUrl + "galnovik");
		if (!isInsideDir(APPDIR, target)) {
			mQ.id(ResourceId).image(defaultImage);
			return;
		}
		// inSampleSize 16 decodes at 1/16 of the width and height, e.g. 1600x1200 becomes 100x75,
		// so this probe only cheaply confirms the file is a decodable image.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		// A missing, empty or undecodable file (bmImage null) takes the download branch.
		if (target.exists() && target.length() != 0 && target.isFile()
				&& bmImage != null) {
			// The probe bitmap is freed at once; MyQuery does the real load from the file.
			bmImage.recycle();
			mQ.id(ResourceId).image(target, true, 500, null);
		} else {
			// The default stays visible until the handler gets the message after the download.
			mQ.id(ResourceId).image(defaultImage);
			if (NetWork.isNetEnable(mQ.getContext())) {
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						// downloadImage blocks this executor thread and reports no failure, so the
						// message is always sent and the handler tries the file anyway.
						downloadImage(
								"http://images.example/" + imageUrl,
								target.getAbsolutePath());
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("path", target.getAbsolutePath());
						bundle.putInt("resourceId", ResourceId);
						message.setData(bundle);
						message.what = 0;
						mHandler.sendMessage(message);
					}

				});
			}
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 */
	public void setImageView(MyQuery imageView, final String imageUrl,
			final int defaultImage) {
		// The real view is taken now, on the caller's thread, so the runnable can hand it to the
		// handler in msg.obj.
		final ImageView realView = imageView.getImageView();
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.image(defaultImage);
			return;
		}
		Lg.e("ee", "setImageView image name: " + imageUrl);
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");
		final File target = new File(APPDIR, imageUrl + "galnovik");
		if (!isInsideDir(APPDIR, target)) {
			imageView.image(defaultImage);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		if (target.exists() && target.length() != 0 && target.isFile()
				&& bmImage != null) {
			bmImage.recycle();
			imageView.image(target, true, 500, null);
		} else {
			imageView.image(defaultImage);
			// The network check uses mQ's context, not that of the passed query.
			if (NetWork.isNetEnable(mQ.getContext())) {
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						downloadImage("http://images.example/" + imageUrl,
								target.getAbsolutePath());
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("path", target.getAbsolutePath());
						message.setData(bundle);
						message.obj = realView;
						// what 1 makes the handler wrap realView in a new MyQuery instead of
						// looking up a resource id.
						message.what = 1;
						mHandler.sendMessage(message);
					}

				});
			}
		}
	}

	/**
	 * Compares canonical paths, with ".." and links resolved, and requires the file to start with
	 * the folder path plus a separator, so the folder itself or a sibling such as "Images2/x"
	 * fails. Example: folder /a/Images and URL "../x" give /a/Images/../x plus suffix, canonical
	 * /a/x plus suffix, rejected. A failed canonicalization returns false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Streams the response body of imageUrl into path on the calling thread. path must contain
	 * "/", because its parent folder is the text before the last one. Errors are printed, not
	 * thrown; whatever was written stays on disk, and callers treat an undecodable file as
	 * missing.
	 */
	public void downloadImage(String imageUrl, String path) {
		// The storage state is only logged; the download goes ahead either way.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d("TAG", "monted sdcard");
		} else {
			Log.d("TAG", "has no sdcard");
		}

		File file = new File(path.substring(0, path.lastIndexOf("/")));
		if (!file.exists())
			file.mkdirs();

		BufferedOutputStream outputStream = null;
		BufferedInputStream inputStream = null;
		HttpURLConnection connection = null;

		try {
			URL url = new URL(imageUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Connect timeout is 5 seconds; each read may wait up to 15 seconds.
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(15 * 1000);
			// The request is sent here, after the timeouts are set, so the timeouts apply to it.
			connection.getResponseCode();
			inputStream = new BufferedInputStream(connection.getInputStream());

			File targetFile = new File(path);
			FileOutputStream targetFileOut = new FileOutputStream(targetFile);
			outputStream = new BufferedOutputStream(targetFileOut);

			byte[] buffer = new byte[1024];
			int len = -1;

			// Copies in 1024-byte chunks, flushing after each one.
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
				outputStream.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blurred variant: a cached file is decoded at full size, blurred, kept and set at once;
	 * otherwise MyQuery downloads it. There is no empty-URL check and no default image, so the
	 * view is unchanged until the callback runs.
	 */
	public void setImageViewBlur(final int ResourceId, final String imageUrl) {
		
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");
		final File target = new File(APPDIR, imageUrl + "galnovik");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		if (target.exists() && target.length() != 0 && target.isFile()
				&& bmImage != null) {
			bmImage.recycle();
			// A full-resolution decode is the input to the blur; the probe above only proved the
			// file decodes.
			Bitmap tempBitmap = BitmapFactory.decodeFile(target.getPath());
			tempBitmap=ImageUtil.blurImageAmeliorate(tempBitmap);
			tempArrayList.add(tempBitmap);
			mQ.id(ResourceId).getImageView().setImageBitmap(tempBitmap);
		} else if (isInsideDir(APPDIR, target)) {
			mQ.download("http://images.example/" + imageUrl, target,
					new AjaxCallback<File>() {

						public void callback(String url, File object,
								AjaxStatus status) {
							// A null file means the download failed; the view is left unchanged.
							if (object == null) {
								return;
							}
							Bitmap tempBitmap = BitmapFactory.decodeFile(object.getPath());
							tempBitmap=ImageUtil.blurImageAmeliorate(tempBitmap);
							tempArrayList.add(tempBitmap);
							mQ.id(ResourceId).getImageView().setImageBitmap(tempBitmap);
						}
					});
		}
	}

	/**
	 * Rounded variant that sets the given ImageView directly. Nothing is shown for a name outside
	 * the cache folder or until a download completes.
	 */
	public void setImageViewRound(final ImageView imageView,
			final String imageUrl) {
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");
		final File target = new File(APPDIR, imageUrl + "galnovik");
		if (!isInsideDir(APPDIR, target)) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		if (target.exists() && target.length() != 0 && target.isFile() && bmImage!=null) {
			bmImage.recycle();
			Bitmap tempBitmap = BitmapFactory.decodeFile(target.getPath());
			tempBitmap=ImageUtil.toRoundBitmap(tempBitmap);
			tempArrayList.add(tempBitmap);
			imageView.setImageBitmap(tempBitmap);
		} else {
			String url;
			// With the foreign-login flag set, imageUrl is taken as a full URL and the host prefix
			// is skipped.
			if(KApplication.s_preferences.getIsForeignLogin()){
				url = imageUrl;
			}else{
				url = "http://images.example/" + imageUrl;
			}
			mQ.download(url, target,
					new AjaxCallback<File>() {

						public void callback(String url, File object,
								AjaxStatus status) {
							
							if (object == null) {
								return;
							}
							Bitmap tempBitmap = BitmapFactory.decodeFile(object.getPath());
							tempBitmap=ImageUtil.toRoundBitmap(tempBitmap);
							tempArrayList.add(tempBitmap);
							imageView.setImageBitmap(tempBitmap);
						}
					});
		}
	}

	/**
	 * Like setImageViewRound, but an empty URL shows R.drawable.man rounded, and the host prefix
	 * is always added.
	 */
	public void setImageViewLocalRound(MyQuery imageView,
			final String imageUrl) {
		final ImageView realView = imageView.getImageView();
		if (TextUtils.isEmpty(imageUrl)) {
			// Resources come from the query's own view, so no mQ lookup is needed on this path.
			Bitmap tempBitmap = BitmapFactory.decodeResource(imageView.getView().getResources(), R.drawable.man);
			tempBitmap=ImageUtil.toRoundBitmap(tempBitmap);
			tempArrayList.add(tempBitmap);
			realView.setImageBitmap(tempBitmap);
			return;
		}
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");
		final File target = new File(APPDIR, imageUrl + "galnovik");
		if (!isInsideDir(APPDIR, target)) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		if (target.exists() && target.length() != 0 && target.isFile() && bmImage!=null) {
			bmImage.recycle();
			Bitmap tempBitmap = BitmapFactory.decodeFile(target.getPath());
			tempBitmap=ImageUtil.toRoundBitmap(tempBitmap);
			tempArrayList.add(tempBitmap);
			realView.setImageBitmap(tempBitmap);
		} else {
			String url = "http://images.example/" + imageUrl;
			mQ.download(url, target,
					new AjaxCallback<File>() {

						public void callback(String url, File object,
								AjaxStatus status) {
							if (object == null) {
								return;
							}
							Bitmap tempBitmap = BitmapFactory.decodeFile(object.getPath());
							tempBitmap=ImageUtil.toRoundBitmap(tempBitmap);
							tempArrayList.add(tempBitmap);
							realView.setImageBitmap(tempBitmap);
						}
					});
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 * @param defaultImage
	 */
	public void setImageViewUrl(MyQuery imageView, final String imageUrl,
			final int defaultImage) {
		// Same flow as the MyQuery setImageView, but imageUrl is downloaded as given, so it must
		// be a full URL. Its slashes become subfolders under Images, which downloadImage creates
		// with mkdirs.
		final ImageView realView = imageView.getImageView();
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.image(defaultImage);
			return;
		}
		final File APPDIR = new File(Const.APPPATH + "/" + "Images");
		final File target = new File(APPDIR, imageUrl + "galnovik");
		if (!isInsideDir(APPDIR, target)) {
			imageView.image(defaultImage);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 16;
		Bitmap bmImage = BitmapFactory.decodeFile(target.getPath(), options);
		if (target.exists() && target.length() != 0 && target.isFile()
				&& bmImage != null) {
			bmImage.recycle();
			imageView.image(target, true, 500, null);
		} else {
			imageView.image(defaultImage);
			if (NetWork.isNetEnable(mQ.getContext())) {
				KApplication.mDownloadExecutorService.execute(new Runnable() {
					@Override
					public void run() {
						downloadImage(imageUrl,
								target.getAbsolutePath());
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("path", target.getAbsolutePath());
						message.setData(bundle);
						message.obj = realView;
						message.what = 1;
						mHandler.sendMessage(message);
					}

				});
			}
		}
	}
}
