/*
 * Tests the category list pages (List) and the place lists (List_sub). It covers tab selection,
 * the top bar's visible controls, expanding rows, the no-data toast, text filtering, sorting by
 * name and by distance, and tapping a place to open it on the map. The static helpers read the
 * current page's ListView through its adapter, so they work on whichever list page is showing.
 */
package hu.brivefen.mybudapest;

import static hu.brivefen.mybudapest.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
	/**
	 * Both List and List_sub put their ListView under shops_base in the current page's base view.
	 */
	static ListView list(MainActivity act) {
		return (ListView) act.current.base.findViewById(R.id.shops_base);
	}

	/** The row of the current list page that shows the item of that name. */
	static View row(MainActivity act, String name) {
		// Builds a fresh row with getView and a null convertView, so the row is not attached to
		// the ListView, but its click listeners are the adapter's. Returns null when no item has
		// that name, and callers then fail with a NullPointerException.
		ListView lv = list(act);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((Item) lv.getAdapter().getItem(i)).name.equals(name))
				return lv.getAdapter().getView(i, null, lv);
		return null;
	}

	/**
	 * Joins the item names in adapter order, each followed by ';'. For example, two items give
	 * "A;B;".
	 */
	static String names(MainActivity act) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list(act).getAdapter().getCount(); i++)
			s.append(((Item) list(act).getAdapter().getItem(i)).name).append(';');
		return s.toString();
	}

	@Test
	public void eachTabListsItsCategory() throws Exception {
		MainActivity act = start();
		// The tab order matches act.items, so tab t must select items.get(t).
		int[] tabs = { R.id.bt_hospitality, R.id.bt_accomodation, R.id.bt_event, R.id.bt_other };
		for (int t = 0; t < tabs.length; t++) {
			act.findViewById(tabs[t]).performClick();
			assertTrue(act.current instanceof List);
			assertSame(act.items.get(t), MyBudapest.catselected);
			assertEquals(act.items.get(t).subitems.size(), list(act).getAdapter().getCount());
			// Of all tab buttons, only the one just clicked is selected.
			for (int id : MainActivity.tabitems)
				assertEquals(id == tabs[t], act.findViewById(id).isSelected());
			assertEquals(View.VISIBLE, act.findViewById(R.id.bt_facebook).getVisibility());
			assertEquals(View.GONE, act.findViewById(R.id.bt_locate).getVisibility());
		}
	}

	/** Each control the page shows in the top bar lies wholly on the screen, so a user can press it. */
	static void barOnScreen(MainActivity act, int... shown) {
		// A control counts as reachable when it has a positive width and its screen x plus width
		// fits within the bar's width.
		ViewGroup bar = (ViewGroup) act.findViewById(R.id.topbar);
		int[] at = new int[2];
		for (int id : shown) {
			View v = bar.findViewById(id);
			assertEquals(View.VISIBLE, v.getVisibility());
			v.getLocationOnScreen(at);
			// For example, x=300 and width=60 in a 320-wide bar fail, because 360 > 320.
			assertTrue(at[0] >= 0 && v.getWidth() > 0 && at[0] + v.getWidth() <= bar.getWidth());
		}
	}

	@Test
	public void topBarShowsEveryControlOfThePage() throws Exception {
		MainActivity act = start();
		barOnScreen(act, R.id.bt_sidemenu, R.id.btn_calltaxi, R.id.btn_metromap, R.id.btn_kupon,
				R.id.bt_locate, R.id.bt_gallery);
		act.findViewById(R.id.bt_hospitality).performClick();
		// Gives the page change time to lay out before positions are measured.
		idle(100);
		barOnScreen(act, R.id.btn_calltaxi, R.id.btn_metromap, R.id.btn_kupon, R.id.bt_facebook,
				R.id.bt_gallery);
		View bars = row(act, "Bárok");
		bars.performClick();
		((ViewGroup) bars.findViewById(R.id.container)).getChildAt(0).performClick();
		idle(100);
		barOnScreen(act, R.id.btn_calltaxi, R.id.btn_metromap, R.id.btn_kupon, R.id.bt_sort_abc,
				R.id.bt_sort_km, R.id.bt_facebook);
	}

	@Test
	public void rowsExpandOpenListSubOrSayThereIsNoData() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.bt_hospitality).performClick();
		View bars = row(act, "Bárok");
		View container = bars.findViewById(R.id.container);
		assertEquals(View.GONE, container.getVisibility());
		bars.performClick();
		assertEquals(View.VISIBLE, container.getVisibility());
		bars.performClick();
		assertEquals(View.GONE, container.getVisibility());
		// Expanding and collapsing a row keeps the List page.
		assertTrue(act.current instanceof List);

		View wine = ((android.view.ViewGroup) container).getChildAt(0);
		assertEquals("Borozók", ((TextView) wine.findViewById(R.id.name)).getText());
		wine.performClick();
		assertTrue(act.current instanceof List_sub);
		assertEquals("dunai borozó;Tabáni Borozó;", names(act));

		act.findViewById(R.id.bt_hospitality).performClick();
		row(act, "Kávézók").performClick();
		assertEquals("Alkotás Kávézó;Óbudai Kávézó;", names(act));

		act.findViewById(R.id.bt_accomodation).performClick();
		row(act, "Hostelek").performClick();
		// A subcategory with no places shows a toast and stays on List instead of opening an empty
		// List_sub.
		assertEquals("Nincs adat!", ShadowToast.getTextOfLatestToast());
		assertTrue(act.current instanceof List);

		// A touch on the search field of a List page opens List_sub with every place of the
		// selected category.
		touch(act.current.base.findViewById(R.id.shops_edit), MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(act.current instanceof List_sub);
		assertEquals("Gellért Szálloda;Lánchíd Szálloda;", names(act));
	}

	@Test
	public void listSubShowsFiltersAndSortsPlaces() throws Exception {
		// Granted before start so the activity can listen for location fixes in this test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		MainActivity act = start();
		act.findViewById(R.id.bt_hospitality).performClick();
		touch(act.current.base.findViewById(R.id.shops_edit), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("Alkotás Kávézó;Duna Söröző;dunai borozó;Kert Söröző;Tabáni Borozó;Óbudai Kávézó;",
				names(act));
		View r4 = row(act, "Tabáni Borozó");
		assertEquals("Attila út 5.", ((TextView) r4.findViewById(R.id.address)).getText());
		// With no fix yet, the distance shows "-".
		assertEquals("-", ((TextView) r4.findViewById(R.id.distance)).getText());
		ImageView thumb = (ImageView) r4.findViewById(R.id.image);
		assertSame(act.drawable_noicon, thumb.getDrawable());
		// The thumbnail starts as the noicon placeholder while a background thread fetches it. The
		// loop polls up to 40 times 50 ms, about 2 s.
		for (int i = 0; i < 40 && thumb.getDrawable() == act.drawable_noicon; i++)
			idle(50);
		assertEquals(48, thumb.getDrawable().getIntrinsicWidth());

		((EditText) act.current.base.findViewById(R.id.shops_edit)).setText("DUNA");
		// The filter ignores case: "DUNA" matches both "Duna Söröző" and "dunai borozó".
		assertEquals("Duna Söröző;dunai borozó;", names(act));
		touch(act.findViewById(R.id.bt_sort_km), MotionEvent.ACTION_DOWN, 1, 1);
		// Without a fix, sorting by distance leaves the order as it was.
		assertEquals("Duna Söröző;dunai borozó;", names(act));

		fix(47.4990, 19.0420);
		((EditText) act.current.base.findViewById(R.id.shops_edit)).setText("");
		// Once a fix arrives, the list comes back in distance order and the km button shows as
		// selected.
		assertEquals("Tabáni Borozó;Duna Söröző;Kert Söröző;dunai borozó;Alkotás Kávézó;Óbudai Kávézó;",
				names(act));
		assertEquals("4", ((TextView) row(act, "Óbudai Kávézó").findViewById(R.id.distance)).getText());
		assertTrue(act.findViewById(R.id.bt_sort_km).isSelected());
		touch(act.findViewById(R.id.bt_sort_abc), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals("Alkotás Kávézó;Duna Söröző;dunai borozó;Kert Söröző;Tabáni Borozó;Óbudai Kávézó;",
				names(act));
		// Choosing abc restores name order and deselects the km button.
		assertFalse(act.findViewById(R.id.bt_sort_km).isSelected());
	}

	@Test
	public void placeTappedInListSubShowsItsMarker() throws Exception {
		MainActivity act = start();
		act.findViewById(R.id.bt_event).performClick();
		row(act, "Múzeumok").performClick();
		row(act, "Ludwig Múzeum").performClick();
		assertTrue(act.current instanceof Map);
		// Tapping a place switches to the map with that place's info window open and the camera on
		// its coordinates at zoom 17.
		assertEquals("Ludwig Múzeum",
				((TextView) act.map.map.infoWindow.findViewById(R.id.marker_name)).getText());
		assertEquals(47.468, act.map.map.target.latitude, 0);
		assertEquals(19.068, act.map.map.target.longitude, 0);
		assertEquals(17, act.map.map.zoom, 0);
	}
}
