/* Stand-in for the map SDK's MarkerOptions: builder for a marker's anchor, icon or animated icons, frame period and position. */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {

	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private int period = 20;
	private LatLng position;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
