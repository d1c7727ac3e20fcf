/*
 * When the city-data host cannot be reached, startup shows the toast asserted below, finishes the
 * activity and loads no categories.
 */
package hu.brivefen.mybudapest;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs where citydata.example resolves nowhere (pom.xml, execution no-data). */
@RunWith(RobolectricTestRunner.class)
public class NoDataTest {
	@Test
	public void withoutTheApiTheAppSaysSoAndFinishes() throws Exception {
		MainActivity act = Start.start();
		assertEquals("A programhoz internet szükséges!", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
		assertTrue(act.items.isEmpty());
	}
}
