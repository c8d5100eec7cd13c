// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient).
// There is no positioning service here: start() reports a fixed place on the main thread to the
// registered listeners. The place is read from the system property "valletia.location" or the
// environment variable "valletia.location" / "VALLETIA_LOCATION", as "province,city,district";
// without a setting it is 广东省,深圳市,南山区.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	static final String DEFAULT_PLACE = "广东省,深圳市,南山区";
	/** Location type of a successful network fix (any value but 167, a server failure). */
	static final int TYPE_NETWORK_FIX = 161;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation currentLocation() {
		if (!option.needAddress) {
			return new BDLocation(TYPE_NETWORK_FIX, null, null, null);
		}
		String[] place = setting().split(",");
		String[] fallback = DEFAULT_PLACE.split(",");
		String[] parts = new String[3];
		for (int i = 0; i < 3; i++) {
			parts[i] = i < place.length && place[i].trim().length() > 0 ? place[i].trim() : fallback[i];
		}
		return new BDLocation(TYPE_NETWORK_FIX, parts[0], parts[1], parts[2]);
	}

	private static String setting() {
		String value = System.getProperty("valletia.location");
		if (value == null || value.trim().isEmpty()) {
			value = System.getenv("valletia.location");
		}
		if (value == null || value.trim().isEmpty()) {
			value = System.getenv("VALLETIA_LOCATION");
		}
		return value == null || value.trim().isEmpty() ? DEFAULT_PLACE : value;
	}
}
