// Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry).
// start() reports one fix to the registered listeners on the main thread, as the real client does
// when it gets one. The place is the one set for the run: system property
// baidu.location = "latitude,longitude,province,city" (BD-09), by default a place in Wuhan.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private static final String DEFAULT_LOCATION = "30.5928,114.3055,湖北省,武汉市";

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = currentLocation(mOption);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		mStarted = false;
	}

	private static BDLocation currentLocation(LocationClientOption option) {
		String[] parts = System.getProperty("baidu.location", DEFAULT_LOCATION).split(",");
		boolean withAddress = "all".equals(option.addrType);
		// Coordinates come back as set, whatever coorType asks, where the real client converts to
		// that type; the radius is fixed at 10 with GPS on, else 40.
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
				option.openGps ? 10f : 40f,
				withAddress && parts.length > 2 ? parts[2].trim() : null,
				withAddress && parts.length > 3 ? parts[3].trim() : null);
	}
}
