/*
 * Splash screen that prepares the local database, then moves on to either the main tabs or a
 * pictorial screen. onCreate copies Tour.db from a raw resource, or replaces it, when it is
 * missing, unusable or older than table_version. A worker thread then posts message 13 to hide the
 * progress bar and, one second later, 12 to request the pictorial list. The response fills
 * mPicUrls and starts DownPictorialListener, which tries to fetch the first image for up to five
 * seconds. It then posts 1 to open PictorialActivity or 0 to open MainTabActivity, and every
 * screen change runs through mHandler on the UI thread.
 */
package com.galnovik.wireless.hubei.module.base;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.tour.R;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.galnovik.wireless.hubei.KApplication;
import com.galnovik.wireless.hubei.UrlSource;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.DBConst;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.module.main.MainTabActivity;
import com.galnovik.wireless.hubei.module.pictorial.PictorialActivity;
import com.galnovik.wireless.hubei.module.pictorial.PictorialActivity.Pictorial;
import com.galnovik.wireless.hubei.util.Lg;
import com.galnovik.wireless.hubei.util.NetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	private int versionId = 0;

	private LocalDB db;
	private List<Pictorial> mPicUrls = new ArrayList<Pictorial>();
	private Map<String, Boolean> mHasLoadMap = new HashMap<String, Boolean>();
	private ProgressBar mPBLoadProgress;
	private TextView mTVLoadProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing user name is replaced with a guest name before anything else reads it.
		if (TextUtils.isEmpty(KApplication.s_preferences.getUserName())) {
			KApplication.s_preferences.setUserName("游客");
		}
		setContentView(R.layout.loading);
		findViewById(R.id.load_layout).setBackgroundDrawable(getDrawableById(R.drawable.start_page));
		// Any exception from the database setup shows card_error. Because initMapData then never
		// runs, none of the messages that move on to another activity are posted.
		try {
			initDataBase();
			initMapData();
		} catch (Exception e) {
			MakeToastLong(getString(R.string.card_error));
		}
	}

	private void requestPictorial() {
		if (NetWork.isNetEnable(this)) {
			sendRequest(UrlSource.getPictorialUrls(), null, "getPictorialUrls");
		} else {
			// Without a network there is nothing to fetch, so message 0 goes straight to the main
			// tabs.
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initMapData() {
		mPBLoadProgress = (ProgressBar) findViewById(R.id.pb_scenicspot_load);
		mTVLoadProgress = (TextView) findViewById(R.id.tv_scenicspot_load);

		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(13);
				mHandler.sendEmptyMessageDelayed(12, 1000);
			}
		}).start();
	}

	/**
	 * Message codes: 0 opens MainTabActivity and finishes, 1 opens PictorialActivity with mPicUrls
	 * as "pics", 10 shows the unpacking text, 11 sets the progress bar from arg1, 12 starts the
	 * pictorial request, and 13 hides the progress bar.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				startActivity(MainTabActivity.class);
				break;
			case 1:
				Intent intent = new Intent(LoadingActivity.this, PictorialActivity.class);
				intent.putParcelableArrayListExtra("pics", (ArrayList<Pictorial>) mPicUrls);
				startActivity(intent);

				finish();
				break;
			case 10:
				mTVLoadProgress.setText("数据解压中……");
				break;
			case 11:
				mPBLoadProgress.setProgress(msg.arg1);
				break;
			case 12:
				requestPictorial();
				break;
			case 13:
				mPBLoadProgress.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * AQuery calls this by name from sendRequest. Only a Code of 1 fills mPicUrls. Entries whose
	 * Url resolves outside the Images directory are skipped, while entries with an empty Url are
	 * still added without one. The download thread starts whatever the result, so a failed request
	 * or an empty list ends at the main tabs.
	 */
	public void getPictorialUrls(String url, JSONObject result, AjaxStatus status) {
		if (result != null) {
			if (result.optInt("Code") == 1) {
				JSONArray ja = result.optJSONArray("ImageDataObject");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.optJSONObject(i);
						Pictorial p = new Pictorial();
						String str = jo.optString("Url");
						if (!TextUtils.isEmpty(str)) {
							if (!isInImageDir(new File(Const.APPPATH + "/" + "Images", str + "galnovik"))) {
								continue;
							}
							p.url = str;
						}
						String webUrl = jo.optString("ImageNewsUrl");
						if (!TextUtils.isEmpty(webUrl)) {
							p.webUrl = webUrl;
						}
						mPicUrls.add(p);
					}
				}
			}
		}
		new Thread(new DownPictorialListener()).start();
	}

	/**
	 * Each pass looks only at the first entry. If its cached file is missing, empty or
	 * undecodable, it is downloaded and then decoded again at 1/16 size. The loop posts 0 and
	 * stops once more than 5000 ms have passed or the list is empty, and posts 1 and stops once
	 * the decode succeeds. A download that keeps failing is retried on every pass until the time
	 * runs out.
	 */
	class DownPictorialListener implements Runnable {

		@Override
		public void run() {
			Bitmap bitmap = null;
			long oldTime = System.currentTimeMillis();
			while (true) {
				if (mPicUrls.size() != 0) {
					final File target = new File(Const.APPPATH + "/" + "Images", mPicUrls.get(0).url + "galnovik");
					final BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 16;

					final Bitmap bitmap2 = BitmapFactory.decodeFile(target.getPath(), opts);
					if (!target.exists() || target.length() == 0 || !target.isFile() || bitmap2 == null) {
						mImageLoader.downloadImage("http://tour.example/" + mPicUrls.get(0).url, target.getAbsolutePath());
					}
				}
				if (mPicUrls.size() != 0) {
					final File target = new File(Const.APPPATH + "/" + "Images", mPicUrls.get(0).url + "galnovik");
					final BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 16;

					bitmap = BitmapFactory.decodeFile(target.getPath(), opts);
					Lg.d("wc", target.getPath());
				}

				final long newTime = System.currentTimeMillis();
				if (newTime - oldTime > 5000 || mPicUrls.size() == 0) {
					Log.e("zl", "" + (newTime - oldTime));
					mHandler.sendEmptyMessage(0);
					break;
				}

				if (mPicUrls.size() != 0 && bitmap != null) {
					mHandler.sendEmptyMessage(1);
					break;
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so names such as "../x" that resolve outside Images return false,
	 * as does any IOException.
	 */
	private static boolean isInImageDir(File file) {
		try {
			String base = new File(Const.APPPATH + "/" + "Images").getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(LoadingActivity.this, cls);
		startActivity(intent);
		finish();
	}

	/* =====================初始化数据库========================== */
	/** 判断本地数据库的情况 */
	private void initDataBase() {
		// An existing file is kept only when isDBEnable passes and the stored version is not below
		// table_version. For example, a stored 2 against table_version 3, or the -1 returned for
		// an empty version table, closes, deletes and recopies the file.
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		if (!f.exists()) {
			copyFileToSDcard();
		} else {
			db = LocalDB.create();
			if (isDBEnable()) {
				versionId = getDBVersion();
				if (versionId < Integer.parseInt(getString(R.string.table_version))) {
					LocalDB.getInstance();
					LocalDB.db.close();
					deleDBFile();
					copyFileToSDcard();
				}
			} else {

				LocalDB.db.close();
				deleDBFile();
				copyFileToSDcard();
			}
		}
		// The database is reopened here because the branches above may have replaced the file. The
		// version row is then set to table_version.
		db = LocalDB.create();
		udpateTableVersion();

		// 重置上次遗留的下载任务状态
		db.updateDownloadStatus(2, 1);
		db.updateDownloadStatus(8, 9);
	}

	/** 判断数据库文件是否存在 */
	public boolean checkDBisExists() {
		File file = new File(Const.APPPATH + "/" + "Tour.db");
		return file.exists();
	}

	/** 从raw目录中将数据库文件复制到SD卡中 */
	public void copyFileToSDcard() {
		File file = new File(Const.APPPATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		FileOutputStream os;
		try {
			os = new FileOutputStream(Const.APPPATH + "/" + "Tour.db");

			InputStream is = getResources().openRawResource(R.raw.tour);
			int count = 0;
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks. An IOException is only printed and skips recording the last
			// time.
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
				os.flush();

			}
			is.close();
			os.close();

			KApplication.s_preferences.setLastTime(getResources().getString(R.string.table_time));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除数据库文件，用于替换为新版本的数据库文件 */
	public void deleDBFile() {
		File file = new File(Const.APPPATH + "/" + "Tour.db");
		if (file.exists()) {
			// The last time and the first-login flag are reset only when a file was actually
			// deleted.
			file.delete();
			KApplication.s_preferences.setLastTime(getResources().getString(R.string.table_time));
			KApplication.s_preferences.setFirstLogin(true);
		}
	}

	/** 更新数据库版本 */
	public void udpateTableVersion() {
		ContentValues value = new ContentValues();
		value.put(DBConst.COLUMN_VERSION_ID, Integer.parseInt(getString(R.string.table_version)));
		// The null where clause updates every row of the version table.
		LocalDB.db.update(DBConst.TABLE_VERSION, value, null, null);
	}

	/** 查询数据库版本 */
	public int getDBVersion() {
		Cursor cursor = null;
		int id = -1;
		cursor = LocalDB.db.query(DBConst.TABLE_VERSION, null, null, null, null, null, null);
		// Returns -1 when the version table has no rows.
		if (cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex(DBConst.COLUMN_VERSION_ID));
		}
		if (cursor != null) {
			cursor.close();
		}
		return id;
	}

	/**
	 * 判断数据库是否可用 检查文件是否存在，同时检查表的数量
	 */
	public boolean isDBEnable() {
		File f = new File(Const.APPPATH + "/" + "Tour.db");
		if (f.exists()) {
			Cursor cursor = null;
			String sql = "select count(*) as c from sqlite_master";
			try {
				cursor = LocalDB.db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					// sqlite_master lists every table, index and trigger. More than one entry
					// counts as usable, and any query error counts as unusable.
					if (count > 1) {
						return true;
					}
				}
			} catch (Exception e) {

			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/* =====================监听==================== */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process, so the super call below is reached only for other keys.
			System.exit(0);

		}

		return super.onKeyDown(keyCode, event);
	}

}
