/*
 * Robolectric tests for OfflineDownloadActivity, which lists three offline hand-map packages from
 * LocalDB. Tapping a row downloads its package, tapping it again pauses, and a finished package is
 * unzipped under Const.APPPATH/Map/<name>/ and its zip deleted. The tests read progress back from
 * two places: each package's state in LocalDB (3 finished, 1 paused, 0 untouched) and the
 * "offline_prefs" preferences. Those preferences hold the downloaded byte count under the package
 * URL and the update time under the URL plus "_updateTime". setUp deletes any leftover zip so no
 * test starts from a partial download.
 */
package com.galnovik.wireless.hubei.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.TestSupport;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.db.LocalDB;
import com.galnovik.wireless.hubei.entity.OfflineData;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import android.tour.R;

/** offline hand-map packages: download, pause, unzip where the map reads them, update. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadActivityTest {

	private LocalDB db;
	private OfflineDownloadActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		db = TestSupport.installDatabase();
		Backend.start();
		new File(Const.APPPATH + "/Map/huanghelou.zip").delete();
	}

	private void open() {
		activity = Robolectric.buildActivity(OfflineDownloadActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_offline_download);
	}

	private int state(String id) {
		for (OfflineData d : db.getAllOfflineData()) {
			if (d.getmId().equals(id)) {
				return d.getmState();
			}
		}
		// -1 marks an id that is not among the offline rows.
		return -1;
	}

	private Callable<Boolean> finished(final String id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// State 3 is the finished state, reached only once the package has been unzipped.
				return state(id) == 3;
			}
		};
	}

	private void tap(int position) {
		// The clicked view is the child showing that position, found by subtracting the first
		// visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private String rowText(int position, int id) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void tapDownloadsAndUnzipsTheTiles() {
		open();
		assertEquals(3, list.getAdapter().getCount());
		tap(0);
		assertTrue(Backend.await(finished("1")));
		// A tile from inside the package shows it was unzipped, and the missing zip shows the
		// archive was removed afterwards.
		assertTrue(new File(Const.APPPATH + "/Map/huanghelou/map_0_00x00.jpggalnovik").exists());
		assertFalse(new File(Const.APPPATH + "/Map/huanghelou.zip").exists());
		assertEquals(activity.getString(R.string.offline_states_over), rowText(0, R.id.tv_downloadinfo_progress));
		// Package "2" stays at state 0: only the tapped row downloads.
		assertEquals(0, state("2"));
	}

	@Test
	public void tapOnADownloadingRowPausesIt() {
		open();
		tap(0);
		tap(0);
		// The second tap sets the paused state at once, before any queued main-looper work runs.
		assertEquals(1, state("1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.offline_states_pause), rowText(0, R.id.tv_downloadinfo_progress));
	}

	@Test
	public void pausedDownloadGoesOnFromTheBytesOnDisk() throws Exception {
		// as a pause leaves it: 4096 bytes of the package on disk, the row paused
		InputStream in = new URL("http://files.example/huanghelou.zip").openStream();
		byte[] part = new byte[4096];
		for (int n = 0; n < part.length;) {
			// read may return fewer bytes than asked for, so the loop keeps reading until all 4096
			// bytes are in the buffer.
			n += in.read(part, n, part.length - n);
		}
		in.close();
		new File(Const.APPPATH + "/Map").mkdirs();
		FileOutputStream out = new FileOutputStream(Const.APPPATH + "/Map/huanghelou.zip");
		out.write(part);
		out.close();
		RuntimeEnvironment.getApplication().getSharedPreferences("offline_prefs", 0).edit()
				.putInt("http://files.example/huanghelou.zip", part.length).commit();
		db.updateDownLoadStatus("1", 1);
		open();
		assertEquals(activity.getString(R.string.offline_states_pause), rowText(0, R.id.tv_downloadinfo_progress));

		tap(0);
		// the bar never falls back below the part on disk: the download goes on, it doesn't start over
		int least = Integer.MAX_VALUE;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// The main looper is run one task at a time for up to ten seconds, and the bar is sampled
		// after each task. A plain idle would run every task in one go and hide the values in
		// between.
		while (state("1") != 3 && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
				least = Math.min(least, ((ProgressBar) list.getChildAt(0).findViewById(R.id.offline_progress_bar)).getProgress());
			}
		}
		assertEquals(3, state("1"));
		// least stays at or above 4096 only if the progress started from the bytes already on
		// disk.
		assertTrue(least >= part.length);
		assertTrue(new File(Const.APPPATH + "/Map/huanghelou/map_0_00x00.jpggalnovik").exists());
		assertFalse(new File(Const.APPPATH + "/Map/huanghelou.zip").exists());
	}

	@Test
	public void newerPackageIsOfferedAndDownloadedAgain() throws Exception {
		open();
		tap(0);
		assertTrue(Backend.await(finished("1")));
		// the next data sync brings a newer package
		db.updateFileResource(new JSONArray("[{\"Id\":\"1\",\"DownloadUrl\":\"http://files.example/huanghelou.zip\","
				+ "\"ResourceName\":\"黄鹤楼手绘地图\",\"Size\":2097152,\"IsEnable\":1,\"CreateTime\":\"2015-06-01 10:00:00\","
				+ "\"UpdateTime\":\"2015-08-01 10:00:00\",\"ScenicId\":\"101\"}]"));
		open();
		final View update = list.getChildAt(0).findViewById(R.id.tv_downloadinfo_update);
		// The update marker shows because the stored update time is older than the package's new
		// one.
		assertEquals(View.VISIBLE, update.getVisibility());
		tap(0);
		assertTrue(Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return "2015-08-01 10:00:00".equals(activity.getSharedPreferences("offline_prefs", 0)
						.getString("http://files.example/huanghelou.zip_updateTime", ""));
			}
		}));
		assertEquals(3, state("1"));
		// Once downloaded again, the marker turns INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_downloadinfo_update).getVisibility());
	}

	@Test
	@Config(qualifiers = "h160dp")
	public void rowScrolledIntoViewIsTheOneUpdated() {
		open();
		list.setSelection(1);
		// The wait's result is not asserted; tap and rowText map positions to children through the
		// first visible position either way.
		Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFirstVisiblePosition() == 1;
			}
		});
		tap(1);
		assertTrue(Backend.await(finished("2")));
		// Package "2" unzips under its own folder, and its label reads finished on the row at
		// position 1.
		assertTrue(new File(Const.APPPATH + "/Map/donghu/map_2_04x04.jpggalnovik").exists());
		assertEquals(activity.getString(R.string.offline_states_over), rowText(1, R.id.tv_downloadinfo_progress));
	}
}
