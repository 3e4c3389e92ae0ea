/* Stand-in for the location SDK's LocationManagerProxy: hands requests on to Android's LocationManager (the SDK's provider "lbs" is NETWORK_PROVIDER here, other names pass as they are) and gives each fix to the listener as an AMapLocation. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String TAG = "LocationManagerProxy";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> requests =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A proxy over the context's LocationManager; each call gives a new one, ended by destory(). */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		removeUpdates(listener);
		try {
			locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forward,
					Looper.getMainLooper());
			requests.put(listener, forward);
		} catch (SecurityException e) {
			// The SDK reports a missing location permission instead of throwing.
			Log.w(TAG, "no location permission: " + e.getMessage());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = requests.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	/** Ends every request this proxy made. */
	public void destory() {
		for (LocationListener forward : requests.values()) {
			locationManager.removeUpdates(forward);
		}
		requests.clear();
	}
}
