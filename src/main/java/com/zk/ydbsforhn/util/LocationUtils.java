/*
 * Lazily created singleton around the system LocationManager. It picks GPS when enabled and
 * otherwise the network provider, returns the last known fix, and registers a listener that keeps
 * overwriting the shared location field. The listener stays registered until
 * removeLocationUpdatesListener is called, and later showLocation calls may return a newer fix
 * gathered in between.
 */
package com.zk.ydbsforhn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位：showLocation 返回最近一次位置（无则为 null），并开始监听更新。
 */
public class LocationUtils {

	private static LocationUtils instance;
	private LocationManager locationManager;
	private Location location;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			location = l;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationUtils(Context context) {
		// The application context is used, so the long-lived singleton does not keep a caller's
		// Activity alive.
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	@SuppressLint("MissingPermission")
	public Location showLocation() {
		try {
			String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
			// Updates arrive when at least 2000 ms and 10 m have passed. Registering the same
			// listener again replaces its earlier request instead of adding a second one.
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		} catch (Exception e) {
			// On a missing permission or provider failure, the error is printed and whatever
			// location held before is returned, possibly null.
			e.printStackTrace();
		}
		return location;
	}

	public void removeLocationUpdatesListener() {
		locationManager.removeUpdates(locationListener);
	}
}
