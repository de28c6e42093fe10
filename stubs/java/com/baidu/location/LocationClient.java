// Stand-in for the Baidu location SDK's LocationClient: reports the place set in baidu.location.* system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Each start posts a single fix, and the option's scan span, mode and coordinate type are
	 * ignored; the Baidu SDK keeps sending fixes when a scan span of 1000 ms or more is set.
	 */
	public void start() {
		started = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentFix();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	// Tests move the device with System.setProperty("baidu.location.city", ...) and the others below.
	private BDLocation currentFix() {
		BDLocation fix = new BDLocation();
		fix.locType = Integer.parseInt(System.getProperty("baidu.location.type", "" + BDLocation.TypeNetWorkLocation));
		fix.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "39.9066"));
		fix.longitude = Double.parseDouble(System.getProperty("baidu.location.lon", "116.4603"));
		if (option.needAddress) {
			fix.city = System.getProperty("baidu.location.city", "北京市");
			fix.district = System.getProperty("baidu.location.district", "朝阳区");
			fix.street = System.getProperty("baidu.location.street", "建国路");
			fix.streetNumber = System.getProperty("baidu.location.streetNumber", "88号");
		}
		return fix;
	}
}
