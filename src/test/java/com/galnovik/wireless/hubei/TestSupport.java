package com.galnovik.wireless.hubei;

import android.content.Context;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.tour.R;

/** Test setup shared by the areas: the bundled database installed as LoadingActivity installs it. */
public class TestSupport {

	/**
	 * Copies R.raw.tour to Const.APPPATH/Tour.db (replacing the copy of an earlier test) and opens
	 * it through LocalDB.create(), as LoadingActivity does on a first start.
	 */
	public static LocalDB installDatabase() {
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		Context context = RuntimeEnvironment.getApplication();
		new File(Const.APPPATH).mkdirs();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.tour);
			OutputStream out = new FileOutputStream(Const.APPPATH + "/Tour.db");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return LocalDB.create();
	}
}
