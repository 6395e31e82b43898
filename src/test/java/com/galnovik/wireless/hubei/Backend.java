package com.galnovik.wireless.hubei;

import android.os.Looper;

import java.net.BindException;
import java.util.concurrent.Callable;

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
		started = true;
	}

	/** While down, the stand-in fails every request (503) until up again or the next start(). */
	public static void down(boolean down) {
		server.down = down;
	}

	/** Idles the main looper until the condition holds or 10 s pass; returns the condition's last value. */
	public static boolean await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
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
}
