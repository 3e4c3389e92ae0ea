/* Stand-in for the map SDK's GeocodeSearch: reverse geocoding without the geocoding server; answers on the main thread with code 0 and an address text made from the query's point. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	/** Coordinate type of the map's own (AMap) system. */
	public static final String AMAP = "amap";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					RegeocodeAddress address = new RegeocodeAddress(describe(query.getPoint()));
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}

	/** e.g. "北纬39.9100,东经116.4100". */
	private static String describe(LatLonPoint point) {
		double lat = point.getLatitude();
		double lon = point.getLongitude();
		return String.format(Locale.US, "%s%.4f,%s%.4f", lat < 0 ? "南纬" : "北纬", Math.abs(lat),
				lon < 0 ? "西经" : "东经", Math.abs(lon));
	}
}
