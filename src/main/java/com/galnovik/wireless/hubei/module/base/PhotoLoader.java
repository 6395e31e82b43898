/*
 * Loads images by relative URL into the Images cache directory, returning cached files at once and
 * downloading the rest on a pool of three threads. A static, synchronized list of in-flight URLs
 * blocks duplicate requests. When autoIgnore is set, the same list lets tasks for URLs evicted
 * from it stop early. Results and progress reach ImageCallback through the handler created with
 * the loader.
 */
package com.galnovik.wireless.hubei.module.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoLoader {

	/*****************下载机制************************/
	//当前线程池中存在的uel
	public static ArrayList<String> inThreadUrl=new ArrayList<String>();
	//自动忽略，当后面请求太多，忽略已经不需要回调的前面的请求
	public static boolean autoIgnore=false;
	/**
	 * Only the download whose URL equals this value reports progress.
	 */
	public static String currentPholintongl="";
	
	//加入线程池
	public static synchronized void addRequest(String str){
		// At most eight URLs are kept: with eight present, adding a ninth first drops the oldest.
		if (inThreadUrl.indexOf(str)==-1) {
				if(inThreadUrl.size()>7){
					inThreadUrl.remove(0);
				}
				inThreadUrl.add(str);
		}
	}
	
	
	/****************实例化相关********************/
	public MyQuery myQ;

	public PhotoLoader(MyQuery myQuery) {
		this.myQ = myQuery;
	}

	/****************请求参数********************/
	private Handler mhandler=new Handler();
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);

	
	/**************图片加载**********************/
	//按原图加载
	public void loadImg(String url,final ImageCallback callBack){
		loadImg(url, callBack, 1);
	}
	//先读本地缓存，没有则下载
	public void loadImg(final String url,final ImageCallback callBack,final int simpleSize){
		// A URL that is already in flight returns without any callback for this caller.
		if (isQueued(url)) {
			return;
		}
		final File target = new File(Const.APPPATH + "/"
				+ "Images/", url + "galnovik");
		if (!isInImageDir(target)) {
			return;
		}
		// A cached file that decodes is posted straight back. One that fails to decode falls
		// through to a fresh download.
		if (target.exists()) {
			final Bitmap localBitMap = BitmapFactory
					.decodeFile(Const.APPPATH + "/" + "Images/" + url
							+ "galnovik");
			if (localBitMap != null) {
				mhandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.refresh(localBitMap);
					}
				});
				return;
			}
		}
		try {
			// 加入线程池
			addRequest(url);
			threadPool.submit(new Runnable() {

				@Override
				public void run() {
					Lg.d("wc", "inThreadUrlsize:" + inThreadUrl.size());
					// With autoIgnore on, a task whose URL was evicted while it waited in the pool
					// is dropped.
					if (!isQueued(url)&&autoIgnore) {
						Lg.d("wc", "ignore:" + url);
						return;
					}
					File file = new File(Const.APPPATH + "/"
							+ "Images", url + "galnovik");
					OutputStream output = null;
					int timer = 0;
					int totalsize = 0;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try {
						file.createNewFile();
						output = new FileOutputStream(file);
						// 获取下载原始数据
						HttpURLConnection httpURLconnection = (HttpURLConnection) new URL(
								"http://tour.example/" + url).openConnection();
						httpURLconnection.setRequestMethod("GET");
						httpURLconnection.setReadTimeout(6000);

						if (httpURLconnection.getResponseCode() == 200) {
							InputStream inputStream = httpURLconnection
									.getInputStream();
							// A missing or non-numeric Content-Length makes parseInt throw, which
							// deletes the file and ends with a null bitmap.
							final int theTotal = Integer
									.parseInt(httpURLconnection
											.getHeaderField("Content-Length"));
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inputStream.read(buffer)) != -1) {
								if (!isQueued(url)&&autoIgnore) {
									Lg.d("wc", "ignore2:" + url);
									output.close();
									file.delete();
									return;
								}
								output.write(buffer, 0, len);
								totalsize += len;
								baos.write(buffer, 0, len);
								// Progress is posted on every tenth 1 KB read as a percentage; for
								// example, 51200 of 102400 bytes gives 50.
								if (currentPholintongl.equals(url)) {
									if (timer % 10 == 0) {
										final int nowSize = totalsize;
										mhandler.post(new Runnable() {

											@Override
											public void run() {
												callBack.refresh(
														url,
														nowSize * 100
																/ theTotal);
											}
										});
									}
								}
								timer++;
							}
							inputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						totalsize = 0;
						file.delete();
					} finally {
						if (output != null) {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					final Bitmap bitmap;
					// Any response other than 200 leaves totalsize at 0, so the callback gets
					// null.
					if (totalsize > 0) {
						bitmap=BitmapFactory
								.decodeFile(Const.APPPATH + "/" + "Images/"
										+ url + "galnovik");
					} else {
						bitmap = null;
					}
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.refresh(bitmap);
						}
					});
					
					// The URL leaves the in-flight list only after the result is posted, so a
					// repeat request before then is ignored.
					removeRequest(url);
				}
			});

		} catch (Exception e) {
			removeRequest(url);
			e.printStackTrace();
		}
	}
	
	private static synchronized boolean isQueued(String url) {
		return inThreadUrl.indexOf(url) != -1;
	}
	
	private static synchronized void removeRequest(String url) {
		inThreadUrl.remove(url);
	}
	
	private static boolean isInImageDir(File file) {
		try {
			String base = new File(Const.APPPATH + "/" + "Images").getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * refresh(Bitmap) receives the decoded image or null, and refresh(String, int) receives
	 * percent progress for currentPholintongl.
	 */
	public  interface ImageCallback{
		void refresh(Bitmap bm);
		void refresh(String url,int progress);
	}
	
	
}
