/*
 * Checks that Parser returns arrays and objects by key, and returns null instead of throwing when
 * a key is missing, holds the other JSON type, or the text is malformed or null.
 */
package hu.brivefen.mybudapest;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParserTest {
	@Test
	public void returnsArraysAndObjectsByKeyAndNullOnError() throws Exception {
		Parser p = new Parser("{\"places\":[{\"id\":\"r1\"},{\"id\":\"r2\"}],\"root\":{\"id\":\"useful\"}}");
		assertEquals("r2", p.getJSONArray("places").getJSONObject(1).getString("id"));
		assertEquals("useful", p.getJSONObject("root").getString("id"));
		// The root object has two keys, places and root.
		assertEquals(2, p.getRoot().length());
		assertNull(p.getJSONArray("missing"));
		assertNull(p.getJSONObject("missing"));
		assertNull(p.getJSONArray("root"));
		assertNull(p.getJSONObject("places"));

		Parser broken = new Parser("{\"places\":[{\"id\":");
		assertNull(broken.getJSONArray("places"));
		assertNull(broken.getJSONObject("root"));
		assertNull(broken.getRoot());
		assertNull(new Parser((String) null).getRoot());
	}
}
