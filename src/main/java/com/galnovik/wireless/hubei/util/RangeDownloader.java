/*
 * Downloads a zip in resumable chunks on a background thread, then unpacks it next to the zip. The
 * resume offset comes from the existing file's length, and the byte count written so far is also
 * stored in the SharedPreferences under the URL. Every state change reaches the caller's Handler
 * as a Message whose what is a DownloadStatus code. arg1 is the row index and arg2 the byte count;
 * for unzip messages, obj is the zip path. cancel sets a flag the loop checks between reads, so a
 * paused download can later continue from where it stopped.
 */
package com.galnovik.wireless.hubei.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.consts.DownloadStatus;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 离线包断点下载：按 Range 续传到 Const.APPPATH/Map/xxx.zip，已下载字节数按地址存在给定的
 * SharedPreferences 里，下载完成后解压到 Const.APPPATH/Map/xxx，通过 handler 发送
 * DownloadStatus 中的消息，arg1 为所在行。
 */
public class RangeDownloader {

	private Handler mHandler;
	public SharedPreferences mSharedPreferences;
	private int mIndex;
	/**
	 * Volatile because cancel is called on another thread from the one running the download loop.
	 */
	private volatile boolean mCancel = false;

	public RangeDownloader(Handler handler, SharedPreferences sharedPreferences, int index) {
		mHandler = handler;
		mSharedPreferences = sharedPreferences;
		mIndex = index;
	}

	/** 开始或继续下载，完成后自动解压 */
	public void download(final String url, final String name) {
		// Clears any earlier cancel so a reused instance can download again.
		mCancel = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File zip = new File(zipPath(url));
				zip.getParentFile().mkdirs();
				// The current file length is the resume point; a missing file starts at 0.
				int done = zip.exists() ? (int) zip.length() : 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Asks for the remaining bytes, for example "bytes=5000-" when 5000 are
					// already on disk.
					conn.setRequestProperty("Range", "bytes=" + done + "-");
					// 服务器不支持续传时从头写
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						done = 0;
					}
					if (conn.getResponseCode() >= 400) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// 连接期间已暂停
					if (mCancel) {
						return;
					}
					RandomAccessFile out = new RandomAccessFile(zip, "rw");
					// setLength truncates the file to done. When the server sent the whole file,
					// done is 0 and the old partial data is removed before writing.
					out.setLength(done);
					out.seek(done);
					send(DownloadStatus.MESSAGE_DOWNLOAD_START, done, null);
					InputStream in = conn.getInputStream();
					byte[] buffer = new byte[8192];
					int len;
					while (!mCancel && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// Progress is saved after every chunk, keyed by the URL.
						mSharedPreferences.edit().putInt(url, done).apply();
						// Once cancelled, no further progress messages are sent, so the cancel
						// message comes last.
						if (!mCancel) {
							send(DownloadStatus.MESSAGE_UPDATE_DOWNLOAD_PROGRESS, done, null);
						}
					}
					out.close();
					in.close();
					if (mCancel) {
						send(DownloadStatus.MESSAGE_DOWNLOAD_CANCEL, done, null);
						return;
					}
					// Only a completed read reaches this point; the error and cancel paths return
					// earlier, so unZip runs only after a finished download.
					send(DownloadStatus.MESSAGE_DOWNLOAD_FINISH, done, null);
				} catch (Exception e) {
					Lg.e("RangeDownloader", name + ": " + e);
					send(DownloadStatus.MESSAGE_DOWNLOAD_ERROR, done, null);
					return;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				unZip(url);
			}
		}).start();
	}

	/** 解压已下载的包 */
	public void unZipFile(final String url, String name) {
		// Unzipping runs on its own thread so the caller's thread is not blocked.
		mCancel = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				unZip(url);
			}
		}).start();
	}

	public void cancel() {
		mCancel = true;
	}

	private void unZip(String url) {
		String zip = zipPath(url);
		send(DownloadStatus.MESSAGE_UNZIP_START, 0, zip);
		// A missing archive sends UNZIP_ERROR after the UNZIP_START that was already sent.
		if (!new File(zip).exists()) {
			send(DownloadStatus.MESSAGE_UNZIP_ERROR, 0, zip);
			return;
		}
		// 解压出的文件名带 "galnovik" 后缀，手绘地图按此读取
		ZipFun.unZip(zip, zip.substring(0, zip.length() - 4));
		send(DownloadStatus.MESSAGE_UNZIP_END, 0, zip);
	}

	/** 地址最后一段即包名，如 .../huanghelou.zip 存为 APPPATH/Map/huanghelou.zip */
	private static String zipPath(String url) {
		return Const.APPPATH + "/Map/" + url.substring(url.lastIndexOf("/") + 1);
	}

	private void send(int what, int bytes, Object obj) {
		// arg1 carries the row index and arg2 the byte count, so a single handler can serve many
		// rows.
		Message msg = mHandler.obtainMessage(what, mIndex, bytes, obj);
		mHandler.sendMessage(msg);
	}
}
