package com.galnovik.wireless.hubei;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.tour.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup shared by the areas: the bundled database installed as LoadingActivity installs it, the
 * bound music service, and reading texts, rows and grid cells of a screen.
 */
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

	/** Lets BaseActivity's bindService reach the app's own MusicService, as a device does; returns its binder. */
	public static MusicService.ServiceBinder bindMusicService() {
		Application app = RuntimeEnvironment.getApplication();
		MusicService.ServiceBinder binder = (MusicService.ServiceBinder) Robolectric.setupService(MusicService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
		return binder;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** the shown row of data item i (after the list's header row), the list laid out 480 x 1600 */
	public static View row(ListView list, int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** the cell of a filter grid (rows of cells) showing the text */
	public static View cell(ViewGroup grid, String name) {
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				if (name.equals(((TextView) row.getChildAt(c)).getText().toString())) {
					return row.getChildAt(c);
				}
			}
		}
		throw new AssertionError("no cell " + name);
	}
}
