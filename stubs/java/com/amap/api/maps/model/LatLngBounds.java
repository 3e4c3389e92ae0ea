/* Stand-in for the map SDK's LatLngBounds: a south-west/north-east box that including(point) widens into a new box. */
package com.amap.api.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** A new box holding this one and the point. */
	public LatLngBounds including(LatLng point) {
		return new LatLngBounds(
				new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude)),
				new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude)));
	}
}
