/*
 * Tests the map page. It covers the markers and their icons, the info window that opens the Info
 * page and its route link, the category filters, following location fixes, location provider
 * registration, the taxi, metro map, coupon and profile buttons, and back navigation. @Before
 * grants fine location to every test so the activity can register its listener, and Start.fix
 * feeds it fixes.
 */
package hu.brivefen.mybudapest;

import static hu.brivefen.mybudapest.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void mapShowsEveryPlaceWithItsCategoryIconOnBudapest() throws Exception {
		MainActivity act = start();
		GoogleMap g = act.map.map;
		// One marker per place in the served data.
		assertEquals(14, g.markers.size());
		assertSame(act.items.get(0).marker, marker(act, "r1").icon);
		assertSame(act.items.get(2).marker, marker(act, "e2").icon);
		// The place's parent is its category, whose marker icon its markers must share.
		Item pharmacies = act.searchId(null, "u1").parent;
		assertNotNull(pharmacies.marker);
		assertSame(pharmacies.marker, marker(act, "u1").icon);
		// The test expects place u3's marker to use the map's default icon, not a category icon.
		assertSame(act.map.icon_default, marker(act, "u3").icon);
		// Before any fix the camera sits on this fixed point at zoom 17.
		assertEquals(47.498405, g.target.latitude, 0);
		assertEquals(19.040757, g.target.longitude, 0);
		assertEquals(17, g.zoom, 0);
		assertTrue(act.findViewById(R.id.bt_map).isSelected());
		assertFalse(act.findViewById(R.id.bt_other).isSelected());
		assertEquals(View.VISIBLE, act.findViewById(R.id.bt_locate).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.bt_facebook).getVisibility());
	}

	@Test
	public void markerInfoWindowOpensInfoPageWithRoute() throws Exception {
		MainActivity act = start();
		marker(act, "a1").showInfoWindow();
		View pop = act.map.map.infoWindow;
		assertEquals("Lánchíd Szálloda", ((TextView) pop.findViewById(R.id.marker_name)).getText());
		assertEquals("Lánchíd utca 7.", ((TextView) pop.findViewById(R.id.marker_address)).getText());
		pop.performClick();
		assertTrue(act.current instanceof Info);
		View info = act.current.base;
		assertEquals("Lánchíd Szálloda", ((TextView) info.findViewById(R.id.info_shopname)).getText());
		assertEquals("Lánchíd utca 7.", ((TextView) info.findViewById(R.id.info_address)).getText());
		assertEquals("Reggelivel", ((TextView) info.findViewById(R.id.info_comment)).getText());
		ImageView banner = (ImageView) info.findViewById(R.id.shop_image);
		// The banner starts as the nobanner placeholder and is polled for up to 2 s until the
		// fetched 320-wide image replaces it.
		assertSame(act.drawable_nobanner, banner.getDrawable());
		for (int i = 0; i < 40 && banner.getDrawable() == act.drawable_nobanner; i++)
			idle(50);
		assertEquals(320, banner.getDrawable().getIntrinsicWidth());

		info.findViewById(R.id.info_route).performClick();
		// Without a fix, the route link carries only the place as q. After a fix, it carries daddr
		// for the place and saddr for the device.
		assertEquals("http://maps.google.com/maps?q=47.499,19.042",
				shadowOf(act).getNextStartedActivity().getDataString());
		fix(47.5, 19.05);
		info.findViewById(R.id.info_route).performClick();
		assertEquals("http://maps.google.com/maps?daddr=47.499,19.042&saddr=47.5,19.05",
				shadowOf(act).getNextStartedActivity().getDataString());
	}

	/** Switches a filter row's button by its name. */
	static void toggle(MainActivity act, String name) {
		// Clicks the button of every row whose text equals name.
		LinearLayout l = (LinearLayout) act.filters.base.findViewById(R.id.list);
		for (int i = 0; i < l.getChildCount(); i++)
			if (((TextView) l.getChildAt(i).findViewById(R.id.text)).getText().equals(name))
				l.getChildAt(i).findViewById(R.id.button).performClick();
	}

	@Test
	public void filtersHideTheMarkersOfSwitchedOffCategories() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.bt_sidemenu).performClick();
		assertTrue(act.current instanceof Filters);
		LinearLayout l = (LinearLayout) act.filters.base.findViewById(R.id.list);
		// One filter row per category name, in this order, all switched on at first.
		String[] names = { "Vendéglátás", "Szállás", "Programok", "ATM-ek", "Patikák" };
		assertEquals(names.length, l.getChildCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) l.getChildAt(i).findViewById(R.id.text)).getText());
			assertEquals(View.VISIBLE, l.getChildAt(i).findViewById(R.id.checkmark).getVisibility());
		}
		toggle(act, "Patikák");
		toggle(act, "Vendéglátás");
		// Row 4 is Patikák, the one just switched off.
		assertEquals(View.GONE, l.getChildAt(4).findViewById(R.id.checkmark).getVisibility());
		// The back button leaves Filters and applies the switches to the markers.
		act.filters.base.findViewById(R.id.back).performClick();
		assertTrue(act.current instanceof Map);
		assertFalse(marker(act, "u1").visible);
		assertFalse(marker(act, "r1").visible);
		assertTrue(marker(act, "u3").visible);
		assertTrue(marker(act, "a1").visible);

		act.findViewById(R.id.bt_sidemenu).performClick();
		toggle(act, "Patikák");
		act.filters.base.findViewById(R.id.back).performClick();
		assertTrue(marker(act, "u1").visible);
		// Switching Patikák back on shows u1 again, while Vendéglátás stays off, so r2 stays
		// hidden.
		assertFalse(marker(act, "r2").visible);
	}

	@Test
	public void locateFollowsTheFixes() throws Exception {
		MainActivity act = start();
		GoogleMap g = act.map.map;
		ImageView locate = (ImageView) act.findViewById(R.id.bt_locate);
		fix(47.51, 19.03);
		// A fix does not move the camera while locate is off.
		assertEquals(47.498405, g.target.latitude, 0);
		locate.performClick();
		assertEquals(R.drawable.btn_location_a, shadowOf(locate.getDrawable()).getCreatedFromResId());
		assertTrue(g.myLocation);
		// Turning locate on swaps the icon, enables the map's my-location layer and moves the
		// camera to the last fix.
		assertEquals(47.51, g.target.latitude, 0);
		fix(47.6, 19.06);
		// While locate is on, each new fix moves the camera.
		assertEquals(47.6, g.target.latitude, 0);
		assertEquals(19.06, g.target.longitude, 0);
		locate.performClick();
		assertEquals(R.drawable.btn_location_ia, shadowOf(locate.getDrawable()).getCreatedFromResId());
		assertFalse(g.myLocation);
		fix(47.51, 19.03);
		// After the second click, locate is off and fixes no longer move the camera.
		assertEquals(47.6, g.target.latitude, 0);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void locationListensToNetworkAndGpsAndWarnsWhenBothAreOff() throws Exception {
		LocationManager lm = locationManager();
		shadowOf(lm).setProviderEnabled("network", false);
		shadowOf(lm).setProviderEnabled("gps", false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = handOver(c.get());
		// With both providers off the app warns with a toast, but it still registers its listener
		// on both, so it picks up fixes once a provider is turned on.
		assertEquals("A helymeghatározás nincs engedélyezve!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(lm).getLocationUpdateListeners("network").contains(act.loc));
		assertTrue(shadowOf(lm).getLocationUpdateListeners("gps").contains(act.loc));
		c.pause().stop().destroy();
		// Destroying the activity must remove every listener it registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** Robolectric's LocationManager, refusing a provider the device lacks as Android does. */
	@Implements(LocationManager.class)
	public static class ShadowDeviceLocationManager extends ShadowLocationManager {
		@Implementation
		protected void requestLocationUpdates(String provider, long time, float distance, LocationListener l) {
			// Robolectric's stock shadow accepts any provider name, whereas this one fails like a
			// device does for a provider it lacks.
			if (!getAllProviders().contains(provider))
				throw new IllegalArgumentException("provider \"" + provider + "\" does not exist");
			super.requestLocationUpdates(provider, time, distance, l);
		}
	}

	@Test
	@Config(shadows = ShadowDeviceLocationManager.class)
	public void withoutANetworkProviderGpsIsStillRequested() throws Exception {
		LocationManager lm = locationManager();
		// Requesting network now throws, and gps must still be registered, so the failure of one
		// request cannot skip the other.
		shadowOf(lm).removeProvider("network");
		MainActivity act = start();
		assertTrue(shadowOf(lm).getLocationUpdateListeners("gps").contains(act.loc));
	}

	@Test
	public void callTaxiDials() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.btn_calltaxi).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		// The button opens the dialer with the number rather than calling it.
		assertEquals("tel:003610000000", i.getDataString());
	}

	static void back(MainActivity act) {
		// Calls onKeyDown directly with a back key press.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void metroMapAndCouponReturnToTheMap() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.btn_metromap).performClick();
		assertTrue(act.current instanceof Metromap);
		assertEquals(View.VISIBLE, act.findViewById(R.id.page_metromap).getVisibility());
		back(act);
		assertTrue(act.current instanceof Map);
		act.findViewById(R.id.btn_kupon).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.page_kupon).getVisibility());
		back(act);
		assertTrue(act.current instanceof Map);
		// from deeper pages they too keep only the map to go back to
		act.findViewById(R.id.bt_hospitality).performClick();
		act.findViewById(R.id.btn_kupon).performClick();
		back(act);
		assertTrue(act.current instanceof Map);
		// Waits for the page switch to finish before checking which page views show.
		idle(1000);
		assertEquals(View.VISIBLE, act.findViewById(R.id.page_map).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.page_kupon).getVisibility());
	}

	@Test
	public void facebookOpensTheProfileOrTheWebPage() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.bt_event).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.bt_facebook).getVisibility());
		act.findViewById(R.id.bt_facebook).performClick();
		assertEquals("fb://profile/000000000000000", shadowOf(act).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent that nothing resolves fails. Only the web
		// intent is registered, so the profile link cannot start and the button must fall back to
		// the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.facebook.com/ExamplePage"));
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
		act.findViewById(R.id.bt_facebook).performClick();
		assertEquals(web.getData(), shadowOf(act).getNextStartedActivity().getData());
	}

	@Test
	public void backPopsListSubThenListThenStaysOnTheMap() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.bt_accomodation).performClick();
		ListTest.row(act, "Szállodák").performClick();
		assertTrue(act.current instanceof List_sub);
		back(act);
		assertTrue(act.current instanceof List);
		back(act);
		assertTrue(act.current instanceof Map);
		// Backing out of both list pages empties the page stack.
		assertTrue(act.stack.isEmpty());
	}
}
