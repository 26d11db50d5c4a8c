/*
 * Checks the key codes KeyCodeComp gives for each box model, using parallel arrays where index i
 * of home, menu and apps holds the codes for types[i]. The lower-case "en1005" gets EN1005's
 * codes, so the model name is matched ignoring case. Unknown, empty and null names fall back to
 * 102, 59 and 187.
 */
package com.lanvatec.engelmotesync.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The remote's back, home, menu and recent-tasks keys per box model. */
@RunWith(RobolectricTestRunner.class)
public class KeyCodeCompTest {

	@Test
	public void keysFollowTheBoxModel() {
		String[] types = { "EN1004M", "EN1005", "EN1007M", "EN1007N", "EN1007T", "EN1008", "en1005", "EN9999", "", null };
		int[] home = { 172, 172, 102, 172, 102, 172, 172, 102, 102, 102 };
		int[] menu = { 127, 127, 59, 139, 59, 59, 127, 59, 59, 59 };
		int[] apps = { 187, 92, 187, 187, 187, 187, 92, 187, 187, 187 };
		for (int i = 0; i < types.length; i++) {
			// Every model's row uses build "20140114", so its home code does not come from the
			// EN1007N build case below.
			assertEquals(types[i], home[i], KeyCodeComp.getHome(types[i], "20140114"));
			assertEquals(types[i], menu[i], KeyCodeComp.getMenu(types[i]));
			assertEquals(types[i], apps[i], KeyCodeComp.getApps(types[i]));
		}
		assertEquals(158, KeyCodeComp.getBack("EN1008"));
		// EN1007N's home key depends on its build.
		assertEquals(60, KeyCodeComp.getHome("EN1007N", "20140301"));
	}
}
