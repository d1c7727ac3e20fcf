// Stand-in for Google Maps' Marker: keeps its options and whether it is shown.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	public final BitmapDescriptor icon;
	private final LatLng position;
	private final String snippet;
	public boolean visible = true;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		icon = options.icon;
		position = options.position;
		snippet = options.snippet;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Only stores the flag, unlike Google Maps, which redraws the marker.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
