/**
 * Stand-in for the Baidu location SDK (a device): the device position is the system property
 * "baidu.location" = "lat,lng[,city]", read at start(). After start() every registered listener gets it
 * once on the main thread, unless stop() came first; with the property unset nothing is reported.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Options are ignored here; Baidu's client uses the scan span to report again and again, while
	 * this reports once per start().
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		String spec = System.getProperty("baidu.location");
		if (spec == null || spec.length() == 0) {
			return;
		}
		String[] parts = spec.split(",", 3);
		final BDLocation location = new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2].trim() : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
