/*
 * Tests startup. The splash must report sync progress and then open the map with the full data
 * set. An empty answer for one data file must still end the sync, with the no-internet toast and a
 * finished activity. Restarting with unchanged cached files must leave them untouched, while a
 * stale or deleted file is fetched again.
 */
package hu.brivefen.mybudapest;

import static hu.brivefen.mybudapest.Start.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashSyncsTheDataThenOpensTheMap() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(act.current instanceof Splash);
		TextView status = (TextView) act.findViewById(R.id.splash_text);
		boolean synced = false;
		// Polls every 20 ms, up to 600 times, and records whether the status ever read "data sync:
		// N%".
		for (int i = 0; i < 600 && !(act.current instanceof Map); i++) {
			idle(20);
			synced |= status.getText().toString().matches("data sync: \\d+%");
		}
		assertTrue(synced);
		handOver(act);
		// Counts the expected menus, categories and markers for the served data.
		assertEquals(8, act.menus.size());
		assertEquals(4, act.items.size());
		assertEquals(View.VISIBLE, act.findViewById(R.id.page_map).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.page_splash).getVisibility());
		assertEquals(14, act.map.markers.size());
	}

	@Test
	public void anEmptyResponseStillEndsTheSync() throws Exception {
		// The path is relative to the working directory, and the original bytes are written back
		// in finally even when an assertion fails.
		Path useful = Paths.get("stubs/citydata/api/useful.json");
		byte[] data = Files.readAllBytes(useful);
		try {
			// the city-data stand-in answers useful.json with an empty body for this test alone
			Files.write(useful, new byte[0]);
			MainActivity act = start();
			assertTrue(act.isFinishing());
			// Only three of the four categories load, and the app finishes instead of opening the
			// map.
			assertEquals(3, act.items.size());
			assertEquals("A programhoz internet szükséges!", ShadowToast.getTextOfLatestToast());
		} finally {
			Files.write(useful, data);
		}
	}

	@Test
	public void unchangedCachedFilesAreNotFetchedAgain() throws Exception {
		MainActivity act = start();
		File dir = act.getCacheDir();
		String[] kept = { "restaurant.json", "program.json", "useful.json", "icon_map_bar.png",
				"icon_list_pharmacy.png" };
		for (String f : kept)
			assertTrue(new File(dir, f).setLastModified(1000));
		assertTrue(new File(dir, "accom.json").setLastModified(1000));
		// With its stored lastmod pref set to 1, accom.json is expected to be fetched again, which
		// changes its modification time.
		act.prefs.SetLong("lastmod_accom.json", 1);
		// A deleted icon must be downloaded again on the next start.
		assertTrue(new File(dir, "icon_map_hotel.png").delete());

		MainActivity again = handOver(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(14, again.map.markers.size());
		for (String f : kept)
			assertEquals(f, 1000, new File(dir, f).lastModified());
		assertNotEquals(1000, new File(dir, "accom.json").lastModified());
		assertTrue(new File(dir, "icon_map_hotel.png").exists());
	}
}
