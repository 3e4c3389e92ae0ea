/* Stand-in for the map SDK's DrivingRouteOverlay: puts a drive path on the map as start/end markers (and one per inner point) plus its line, removes them, and zooms to the route. */
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	private final AMap aMap;
	private final DrivePath drivePath;
	private final LatLng start;
	private final LatLng end;
	private final List<Marker> markers = new ArrayList<Marker>();
	/** The route line as drawn: the path's points from start to end. */
	private final List<LatLng> line = new ArrayList<LatLng>();

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.drivePath = drivePath;
		this.start = toLatLng(start);
		this.end = toLatLng(end);
	}

	/** null: the map's default pin. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getDriveBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	public void addToMap() {
		List<LatLonPoint> points = drivePath.getPolyline();
		for (LatLonPoint point : points) {
			line.add(toLatLng(point));
		}
		markers.add(aMap.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor())));
		for (int i = 1; i < line.size() - 1; i++) {
			markers.add(aMap.addMarker(new MarkerOptions().position(line.get(i)).icon(getDriveBitmapDescriptor())));
		}
		markers.add(aMap.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		line.clear();
	}

	public void zoomToSpan() {
		LatLngBounds bounds = new LatLngBounds(start, start).including(end);
		for (LatLng point : line) {
			bounds = bounds.including(point);
		}
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50), 1000, null);
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
