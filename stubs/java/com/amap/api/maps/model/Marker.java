/* Stand-in for the map SDK's Marker: a marker on the map with its position, attached object and info-window state; remove() takes it off the map. */
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> map;
	private LatLng position;
	private Object object;
	private boolean infoWindowShown;

	/** Made by the map, which passes the list of markers it holds. */
	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
		this.position = options.getPosition();
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void remove() {
		map.remove(this);
	}
}
