/*
 * Downloads an APK on a background thread and reports progress in one notification under
 * NOTIFY_ID. onStartCommand reads the "titleId" and "url" extras, shows the first notification and
 * starts the thread. download streams the file into Const.APPPATH/update.apk and updates the
 * notification every five percent. It then posts the result to the main thread, which opens the
 * package installer on success and stops the service either way.
 */
package com.galnovik.wireless.hubei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.util.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK：通知栏显示进度，下载完成后打开安装界面。
 * 启动时传入 titleId（通知标题的字符串id）和 url（APK地址）。
 */
public class UpdateService extends Service {

	/**
	 * Every notifyProgress call uses this id, so each update replaces the previous notification
	 * instead of adding another.
	 */
	private static final int NOTIFY_ID = 0x1001;
	private NotificationManager mNotificationManager;
	/**
	 * Bound to the main looper, so the final install-or-fail step runs on the UI thread, not on
	 * the download thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mTitle;
	private Thread mThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, such as from a restart, or a start while a download thread already
		// exists, is ignored. Later starts on the same instance therefore never begin a second
		// download.
		if (intent == null || mThread != null) {
			return START_NOT_STICKY;
		}
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// If titleId is missing, the notification title falls back to the app name.
		mTitle = getString(intent.getIntExtra("titleId", android.tour.R.string.app_name));
		final String url = intent.getStringExtra("url");
		final File apk = new File(Const.APPPATH, "update.apk");
		notifyProgress("开始下载", 0, true, null);
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, apk);
			}
		});
		mThread.start();
		return START_NOT_STICKY;
	}

	private void download(String url, final File apk) {
		boolean ok = false;
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 leaves ok false, which produces the failure notification.
			if (conn.getResponseCode() == 200) {
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int len, done = 0, lastPercent = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// getContentLength returns -1 when the size is unknown; percent then stays 0
					// and no progress updates are shown.
					int percent = total > 0 ? (int) ((long) done * 100 / total) : 0;
					// This throttles updates to steps of at least five percent. For example, with
					// total 1000000, done 52000 gives 5 and notifies; the next update waits for
					// 10.
					if (percent >= lastPercent + 5) {
						lastPercent = percent;
						notifyProgress("正在下载 " + percent + "%", percent, true, null);
					}
				}
				out.close();
				in.close();
				ok = true;
			}
			conn.disconnect();
		} catch (Exception e) {
			Lg.e("UpdateService", "download " + url + ": " + e);
		}
		// Copied into a final local so the posted Runnable can read the result.
		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The finished notification carries the same install intent, so tapping it
					// reopens the installer after the direct start below.
					notifyProgress("下载完成，点击安装", 100, false,
							PendingIntent.getActivity(UpdateService.this, 0, install, PendingIntent.FLAG_IMMUTABLE));
					startActivity(install);
				} else {
					notifyProgress("下载失败", 0, false, null);
				}
				// The service stops itself after either outcome; the notification stays because it
				// is no longer ongoing.
				stopSelf();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void notifyProgress(String text, int percent, boolean downloading, PendingIntent contentIntent) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.tour.R.drawable.ic_launcher)
				.setContentTitle(mTitle)
				.setContentText(text)
				.setOngoing(downloading)
				.setAutoCancel(!downloading);
		if (downloading) {
			builder.setProgress(100, percent, false);
		}
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}
}
