/*
 * Runs RangeDownloader against the test Backend with part of the package already on disk. The
 * handler's messages are recorded, and awaitLast waits for a given code to be the newest. The test
 * checks that the transfer resumes at the bytes on disk, that every message carries the row passed
 * to the constructor, that the full size is stored under the URL, and that the package is
 * unzipped.
 */
package com.galnovik.wireless.hubei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovik.wireless.hubei.Backend;
import com.galnovik.wireless.hubei.consts.Const;
import com.galnovik.wireless.hubei.consts.DownloadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The offline downloader's rules: resume from the bytes on disk, report with the row, unzip for the map. */
@RunWith(RobolectricTestRunner.class)
public class RangeDownloaderTest {

	private static final String URL = "http://files.example/wudangshan.zip";
	private final List<Message> messages = new ArrayList<Message>();
	private SharedPreferences prefs;
	private RangeDownloader loader;

	@Before
	public void setUp() {
		Backend.start();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("offline_prefs", 0);
		// The last constructor argument, 5, comes back as arg1 of every message, so the caller can
		// tell which row each report belongs to.
		loader = new RangeDownloader(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original after
				// handleMessage returns.
				messages.add(Message.obtain(msg));
			}
		}, prefs, 5);
	}

	/**
	 * Polls through Backend.await until the most recent recorded message has the given what code.
	 */
	private boolean awaitLast(final int what) {
		return Backend.await(new Callable<Boolean>() {
			public Boolean call() {
				return !messages.isEmpty() && messages.get(messages.size() - 1).what == what;
			}
		});
	}

	@Test
	public void resumesFromThePartOnDiskAndUnzips() throws Exception {
		// The whole package is read from the test server first, so its bytes and total size are
		// known for the checks.
		InputStream in = new URL(URL).openStream();
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			whole.write(b, 0, n);
		}
		in.close();
		String zip = Const.APPPATH + "/Map/wudangshan.zip";
		new File(zip).getParentFile().mkdirs();
		FileOutputStream part = new FileOutputStream(zip);
		// Only the first 1000 bytes go to the target path, leaving a partial file for the
		// downloader to resume from.
		part.write(whole.toByteArray(), 0, 1000);
		part.close();

		loader.download(URL, "武当山手绘地图");
		assertTrue(awaitLast(DownloadStatus.MESSAGE_UNZIP_END));
		Message start = messages.get(0);
		assertEquals(DownloadStatus.MESSAGE_DOWNLOAD_START, start.what);
		// arg2 of the start message is the offset the transfer resumed from, so it is 1000 rather
		// than 0.
		assertEquals(1000, start.arg2);
		for (Message m : messages) {
			assertEquals(5, m.arg1);
		}
		// The value kept under the URL key is the full size, not the 1000 bytes that were resumed
		// from.
		assertEquals(whole.size(), prefs.getInt(URL, 0));
		assertEquals(zip, messages.get(messages.size() - 1).obj);
		// The package is extracted into a folder named after the zip without its .zip suffix.
		assertTrue(new File(Const.APPPATH + "/Map/wudangshan/map_1_02x02.jpggalnovik").exists());
	}

	@Test
	public void missingFileIsReportedAsADownloadError() {
		loader.download("http://files.example/none.txt", "无");
		assertTrue(awaitLast(DownloadStatus.MESSAGE_DOWNLOAD_ERROR));
		assertEquals(5, messages.get(0).arg1);
	}

	@Test
	public void unzippingAMissingPackageIsReported() {
		// Unzipping a package that was never downloaded must be reported through the handler as
		// MESSAGE_UNZIP_ERROR.
		loader.unZipFile("http://files.example/gone.zip", "无");
		assertTrue(awaitLast(DownloadStatus.MESSAGE_UNZIP_ERROR));
	}
}
