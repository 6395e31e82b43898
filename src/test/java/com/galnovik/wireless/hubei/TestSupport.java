package com.galnovik.wireless.hubei;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.UserInfo;
import com.galnovik.wireless.hubei.service.MusicService;
import com.galnovik.wireless.hubei.widget.PlayMusicView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.tour.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test setup shared by the areas: the bundled database installed as LoadingActivity installs it, the
 * bound music service, a device without a network, and reading texts, rows and grid cells of a screen.
 */
public class TestSupport {

	/** the screens created since the last installDatabase() */
	private static final List<Activity> screens = new ArrayList<Activity>();

	/**
	 * A fresh install, as LoadingActivity finds it on a first start: an empty Const.APPPATH and none of
	 * what earlier tests left (see freshStart), then R.raw.tour copied to Const.APPPATH/Tour.db and
	 * opened through LocalDB.create().
	 */
	public static LocalDB installDatabase() {
		if (LocalDB.db != null && LocalDB.db.isOpen()) {
			LocalDB.db.close();
		}
		freshStart();
		Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		new File(Const.APPPATH).mkdirs();
		try {
			InputStream in = app.getResources().openRawResource(R.raw.tour);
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

	/**
	 * What a new process starts with, where an earlier test of this JVM left something that changes a
	 * later test's outcome: the screens it left open no longer tick; Const.APPPATH, computed once per
	 * JVM, is empty again (no unzipped hand-map packs, pictures or voices of earlier tests); the
	 * profile UserInfo keeps of the user logged in then is read again from this test's preferences.
	 */
	private static void freshStart() {
		for (Activity screen : screens) {
			stopMusicViews(screen.getWindow().getDecorView());
		}
		screens.clear();
		delete(new File(Const.APPPATH), false);
		UserInfo.mUserInfo = null;
	}

	/**
	 * The music views of the screens an earlier test left open go on ticking (a Timer thread each) and
	 * write the auto-voice preference of whatever test runs then: stopped, with their ticks not yet run.
	 */
	private static void stopMusicViews(View view) {
		if (view instanceof PlayMusicView) {
			((PlayMusicView) view).timer.cancel();
			try {
				Field handler = PlayMusicView.class.getDeclaredField("mHandler");
				handler.setAccessible(true);
				((Handler) handler.get(view)).removeCallbacksAndMessages(null);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				stopMusicViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void delete(File file, boolean self) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	/** Lets BaseActivity's bindService reach the app's own MusicService, as a device does; returns its binder. */
	public static MusicService.ServiceBinder bindMusicService() {
		Application app = RuntimeEnvironment.getApplication();
		MusicService.ServiceBinder binder = (MusicService.ServiceBinder) Robolectric.setupService(MusicService.class).onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
		return binder;
	}

	/** Takes the wifi and mobile networks down, as on a device with no connection. */
	public static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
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
