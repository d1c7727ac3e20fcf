// Stand-in for Google Maps' GoogleMap: draws no tiles; it keeps the camera, the markers and the
// settings the app gives it, and shows a marker's info window over the map view.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final ViewGroup view;
	private final UiSettings uiSettings = new UiSettings();
	public final ArrayList<Marker> markers = new ArrayList<Marker>();
	public int mapType;
	public boolean indoor, traffic, myLocation;
	public LatLng target;
	public float zoom;
	public View infoWindow;
	private InfoWindowAdapter adapter;
	private OnInfoWindowClickListener listener;

	GoogleMap(ViewGroup view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setIndoorEnabled(boolean enabled) {
		indoor = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.adapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.listener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		return m;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom))
			zoom = update.zoom;
	}

	/**
	 * Moves the camera at once, unlike Google Maps, which animates it over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** What a tap on a marker does: the adapter's window over the map, its click to the listener. */
	public void showInfoWindow(final Marker marker) {
		if (infoWindow != null)
			view.removeView(infoWindow);
		// Only getInfoWindow is used; Google Maps falls back to getInfoContents in a default frame
		// when it returns null, where this stub throws.
		infoWindow = adapter.getInfoWindow(marker);
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onInfoWindowClick(marker);
			}
		});
		view.addView(infoWindow);
	}
}
