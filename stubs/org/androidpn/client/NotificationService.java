// Stand-in for the androidpn push client's NotificationService (the library is not served by any
// registry): the app only stops it, nothing starts it.
package org.androidpn.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing happens when this stub is started, unlike androidpn's service, which connects to its
 * XMPP push server.
 */
public class NotificationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
