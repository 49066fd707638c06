package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client. No device position or location service is rebuilt
 * here: each start() posts one location to the listeners on the main thread, whose province is
 * the system property "location.standin.province" (null when it is unset).
 */
public class LocationClient {
	private Handler handler;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored in this stub; the SDK's client applies the option, for example repeating fixes at
	 * the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		final BDLocation location = new BDLocation(System.getProperty("location.standin.province"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Drops a location not yet delivered.
	 */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
