/*
 * Runs the map page. The first Show fetches the map from its fragment, sets it up, and adds a
 * marker for every leaf item under the top-level categories, with markers and markeritems kept as
 * parallel lists by index. Each marker's snippet holds its item's id, which the info window and
 * its click use to find the item again. Every Show re-applies the items' off flags to marker
 * visibility.
 */
package hu.brivefen.mybudapest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.vortex.ui.Resizer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Map extends MenuItem implements View.OnClickListener,
		GoogleMap.OnInfoWindowClickListener {

	boolean dontmove; // parancsra nem mozgatjuk
	/**
	 * True while locate mode is on; only toggleLoc(true), from the locate button, flips it.
	 */
	boolean locating;
	boolean dontanimate;

	public GoogleMap map;

	BitmapDescriptor icon_default;

	ArrayList<Marker> markers = new ArrayList<Marker>();
	ArrayList<Item> markeritems = new ArrayList<Item>();

	// an item is off if it or any of its parent categories is switched off
	private boolean isOff(int id) {
		// Index i must be valid in markeritems; a parentless item is on unless its own flag is
		// set.
		boolean off = false;

		Item it = markeritems.get(id);
		if (it.off)
			off = true;
		else
			do {
				if (it == null)
					break;
				it = it.parent;
				if (it != null)
					if (it.off) {
						off = true;
						break;
					}
			} while (it != null);

		return off;
	}

	public Map(final MainActivity inact, int mainid) {
		super(inact, mainid);
		act.findViewById(R.id.bt_sidemenu).setOnClickListener(this);
		act.findViewById(R.id.btn_calltaxi).setOnClickListener(this);
		act.findViewById(R.id.btn_metromap).setOnClickListener(this);
		act.findViewById(R.id.btn_kupon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_sidemenu)
			act.SetMenu(Filters.class);
		else if (v.getId() == R.id.btn_calltaxi)
			CallTaxi();
		else if (v.getId() == R.id.btn_metromap)
			act.MetroMap();
		else if (v.getId() == R.id.btn_kupon)
			act.ViewKupon();
		else
			filterset();
	}

	public void CallTaxi() {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:003610000000"));
		act.startActivity(intent);
	}

	@Override
	public void Hide() {
		super.Hide();
		act.findViewById(R.id.bt_facebook).setVisibility(View.VISIBLE);
		act.findViewById(R.id.bt_locate).setVisibility(View.GONE);
		act.findViewById(R.id.bt_sidemenu).setVisibility(View.GONE);
	}

	void filterset() {
		if (map != null) {
			int ms = markers.size();
			for (int i = 0; i < ms; i++) {
				markers.get(i).setVisible(!isOff(i));
			}
		}
	}

	public void toggleLoc(boolean button) {
		dontmove = true; // parancsra nem mozgatjuk

		// With button true, locate mode flips along with the my-location layer, the compass and
		// the button icon; with false, only the camera move runs, to the last position in act.loc.
		if (button) {
			locating = !locating;
			ImageView iv = (ImageView) act.findViewById(R.id.bt_locate);

			if (locating) {
				map.getUiSettings().setCompassEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
				map.setMyLocationEnabled(true);
				iv.setImageResource(R.drawable.btn_location_a);
			} else {
				map.setMyLocationEnabled(false);
				map.getUiSettings().setCompassEnabled(false);
				map.getUiSettings().setMyLocationButtonEnabled(false);
				iv.setImageResource(R.drawable.btn_location_ia);
			}
		}
		map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(
				act.loc.lat, act.loc.lon)));
	}

	/**
	 * A subcategory without its own icon takes the nearest one up the parent chain starting at
	 * root, and a leaf uses root's icon or the default one. Example: category A with icon X
	 * holding a subcategory B without one gives B, and every leaf directly in B, icon X.
	 */
	void AddMarker(Item root) {
		for (int i = 0; i < root.subitems.size(); i++) {
			Item item = root.subitems.get(i);

			if (item.category) {
				Item m = root;
				while (m != null && item.marker == null) {
					item.marker = m.marker;
					m = m.parent;
				}
				AddMarker(item);
			} else {
				BitmapDescriptor bm = icon_default;

				if (root.marker != null)
					bm = root.marker;

				markers.add(map
						.addMarker(new MarkerOptions()
								.position(new LatLng(item.lat, item.lon))
								.icon(bm).snippet(item.id)));

				// Added right after its marker so both lists keep the same index.
				markeritems.add(item);
			}
		}
	}

	@Override
	public void Show() {
		if (dontanimate) {
			dontanimate = false;
		} else
			super.Show();

		act.TabbarReset(R.id.bt_map);

		base.findViewById(R.id.map).setVisibility(View.VISIBLE);
		act.findViewById(R.id.bt_sidemenu).setVisibility(View.VISIBLE);

		// Setup happens once; if the fragment yields no map, the activity is closed instead.
		if (map == null) {
			markers.clear();
			markeritems.clear();

			map = ((SupportMapFragment) act.getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			if (map == null) {
				Toast.makeText(act, "A program működéséhez GoogleMap szükséges!",
						Toast.LENGTH_LONG).show();
				act.finish();
				return;
			}

			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setIndoorEnabled(false);
			map.setMyLocationEnabled(false);
			map.setTrafficEnabled(false);

			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(false);

			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				@Override
				public View getInfoWindow(Marker marker) {
					View v = act.getLayoutInflater().inflate(

					R.layout.marker_pop, null);

					new Resizer(act, (ViewGroup) v, act.mFont, act.mFontbold);

					String id = marker.getSnippet();

					// Looks the item up through the whole tree; with no match, the popup keeps its
					// layout's texts.
					Item mi = act.searchId(null, id);

					if (mi != null) {
						TextView note = (TextView) v
								.findViewById(R.id.marker_name);
						note.setText(mi.name);

						TextView address = (TextView) v
								.findViewById(R.id.marker_address);
						address.setText(mi.address);
					}

					return v;
				}

				@Override
				public View getInfoContents(Marker marker) {
					return null;
				}
			});

			// Default icon is 36 by 41 scaled by fontzoom2, a whole number: 2 gives 72 by 82 pixels.
			int bw = (int) (36 * Resizer.fontzoom2);
			int bh = (int) (41 * Resizer.fontzoom2);

			Drawable dr = act.getResources().getDrawable(R.drawable.btn_cancel_a);
			Bitmap bm = ((BitmapDrawable) dr).getBitmap();

			icon_default = BitmapDescriptorFactory.fromBitmap(Bitmap
					.createScaledBitmap(bm, bw, bh, true));

			map.setOnInfoWindowClickListener(this);
			// The camera starts at a fixed point at zoom 17 before markers are added from every
			// top-level item.
			LatLng l = new LatLng(47.498405, 19.040757);

			map.moveCamera(CameraUpdateFactory.newLatLngZoom(l, 17));

			for (int i = 0; i < act.items.size(); i++)
				AddMarker(act.items.get(i));
		}

		// Runs on every Show, so flags changed while another page was open reach the markers.
		filterset();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Linear search for the first item whose id equals the marker's snippet; no match does
		// nothing.
		int ms = markeritems.size();
		String id = marker.getSnippet();

		for (int i = 0; i < ms; i++) {
			Item mi = markeritems.get(i);

			if (mi.id.contentEquals(id)) {
				MyBudapest.selected = mi;
				act.SetMenu(Info.class);
				break;
			}
		}
	}
}
