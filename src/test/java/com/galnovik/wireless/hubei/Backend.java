/*
 * Test helper around a local HTTP/HTTPS server that answers the app's hosts, plus waits that idle
 * Robolectric's main looper, where android-query delivers its callbacks. start() launches the
 * server on its first call in a class loader and only resets its data on later calls. down() reads
 * the server that start() stored, so it needs start() first. await polls a condition between
 * idles, and settle blocks until android-query's request pool has drained.
 */
package com.galnovik.wireless.hubei;

import android.os.Looper;

import com.androidquery.callback.AbstractAjaxCallback;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in (stubs/server) that answers the app's hosts (stubs/hosts), started
 * once in this JVM, and a wait for its answers, which android-query delivers on the main looper.
 */
public class Backend {

	private static boolean started;
	private static Server server;

	/**
	 * Starts the stand-in on 127.0.0.1:80/443 from stubs/server/data.json; later calls bring it back to that
	 * data, so that what one test posted doesn't change another's answers.
	 */
	public static synchronized void start() {
		// A reset failure is rethrown unchecked, so the test errors instead of running against
		// stale data.
		if (started) {
			try {
				if (server != null) {
					server.reset();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return;
		}
		try {
			server = Server.start(Server.DATA);
			// The JVM's default trust manager reads these system properties, so HTTPS connections
			// opened through it accept the server's certificate.
			if (server.trustStore != null) {
				// the JVM trusts the stand-in's certificate for https://app-config.example
				System.setProperty("javax.net.ssl.trustStore", server.trustStore.getPath());
				System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
				System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			}
		} catch (BindException e) {
			// already listening: started by another Robolectric sandbox of this JVM
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// This is also reached after a BindException, with server still null, so later start()
		// calls in this sandbox skip the reset.
		started = true;
	}

	/** While down, the stand-in fails every request (503) until up again or the next start(). */
	public static void down(boolean down) {
		server.down = down;
	}

	/** Idles the main looper until the condition holds or 10 s pass; returns the condition's last value. */
	public static boolean await(Callable<Boolean> condition) {
		return await(condition, 10);
	}

	/** Idles the main looper until the condition holds or the given seconds pass; returns the condition's last value. */
	public static boolean await(Callable<Boolean> condition, int seconds) {
		// seconds * 1000L forces long arithmetic, and the condition is checked after each idle and
		// before the deadline test, so it runs at least once even with 0 seconds.
		long end = System.currentTimeMillis() + seconds * 1000L;
		try {
			while (true) {
				// The idle runs queued main-looper messages, and android-query callbacks among
				// them, before each check.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Idles the main looper until every request the app has handed to android-query so far is answered
	 * and its answer delivered, so that a test can tell that a tap sent nothing: all of android-query's
	 * request threads are taken by tasks queued after those requests, then let go.
	 */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Field f = AbstractAjaxCallback.class.getDeclaredField("fetchExe");
			f.setAccessible(true);
			ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(null);
			if (requests != null) {
				// The pool gets one blocking task per core thread; once every core thread holds
				// one, no thread can still be running a request handed over before them.
				int threads = requests.getCorePoolSize();
				final CountDownLatch running = new CountDownLatch(threads);
				final CountDownLatch release = new CountDownLatch(1);
				for (int i = 0; i < threads; i++) {
					// Each task counts down running once it holds a thread, then waits on release
					// so that no other work can take that thread.
					AbstractAjaxCallback.execute(() -> {
						running.countDown();
						try {
							release.await();
						} catch (InterruptedException e) {
						}
					});
				}
				boolean answered = running.await(60, TimeUnit.SECONDS);
				// release is counted down before the timeout check, so the held threads are freed
				// even on failure and the pool stays usable for later tests.
				release.countDown();
				if (!answered) {
					throw new AssertionError("requests still unanswered after 60 s");
				}
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		// This second idle delivers the callbacks the finished requests posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
