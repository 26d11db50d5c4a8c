/*
 * Robolectric tests of the app's stored settings and the parental black list. Persistence is
 * checked by building a second EngelSharedData on the same context and reading back what the first
 * one wrote. The black list is driven only through ParentalControlBlackList's static methods and
 * read back through its lookups.
 */
package com.lanvatec.engeldatalib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.lanvatec.engelutils.EngelBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** EngelSharedData and ParentalControlBlackList. */
@RunWith(RobolectricTestRunner.class)
public class EngelDataTest {
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void sharedSettingsAndUserPersist() {
		// Private to the app, so the settings (the parental password among them) also open for a
		// newer target, where a world-readable file throws.
		c.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// On fresh storage, the first reads give the defaults: first boot, no parental control,
		// the default background colour and no user.
		EngelSharedData data = new EngelSharedData(c);
		assertTrue(data.isFirstBoot());
		assertFalse(data.isPCActivated());
		assertEquals(EngelBackground.DEFAULT_COLOR, data.getBackgroundColor());
		assertNull(data.getUser());
		data.setHasBoot();
		data.setParentalControl("1234");
		data.setBackgroundColor(Color.RED);
		// The device name comes before the type, as the constructor takes them, and 34 is the
		// country.
		data.setEngelUser(new EngelUser("ana@mail.es", "dev1", "Salon", "EN1008", "g42", "", 34, "", ""));

		// A new instance reads from storage, so these checks fail if the setters only changed
		// fields of the first object.
		data = new EngelSharedData(c);
		assertFalse(data.isFirstBoot());
		assertTrue(data.isPCActivated());
		assertEquals("1234", data.getPCPassword());
		assertEquals(Color.RED, data.getBackgroundColor());
		EngelUser user = data.getUser();
		assertEquals("ana@mail.es", user.getEmail());
		assertEquals("dev1", user.getDeviceID());
		assertEquals("Salon", user.getDeviceName());
		assertEquals("EN1008", user.getDeviceType());
		assertEquals("g42", user.getGoogleID());
		assertEquals(34, user.getCountry());
		// The country is also read straight from the settings, not only through the user.
		assertEquals(34, data.getCountry());
	}

	@Test
	public void noUserWithoutGoogleIdOrWithNegativeCountry() {
		EngelSharedData data = new EngelSharedData(c);
		// An empty Google ID stores a user that getUser will not return.
		data.setEngelUser(new EngelUser("ana@mail.es", "", "", "", "", "", 34, "", ""));
		assertNull(data.getUser());
		// With a Google ID present, a negative country still gives no user.
		data.setEngelUser(new EngelUser("ana@mail.es", "", "", "", "g42", "", -1, "", ""));
		assertNull(data.getUser());
	}

	@Test
	public void defaultBlackListHoldsTheDefaultApps() {
		// Seeds the default list. Each listed package is then found, and a package outside the
		// list is not.
		ParentalControlBlackList.initBlackList(c);
		for (String pkg : new String[] { "com.android.vending", "com.android.chrome", "com.google.android.youtube",
				"com.android.providers.settings", "com.android.browser", "com.android.email", "com.android.launcher" })
			assertTrue(pkg, ParentalControlBlackList.isInBlackList(c, pkg));
		assertFalse(ParentalControlBlackList.isInBlackList(c, "com.example.game"));
	}

	@Test
	public void blackListEditsShowInTheLookup() {
		// Trace: x is added, then a and b are set on and a is set off, then x is removed and y is
		// added. Looking up a, b, x, y and z therefore gives false, true, false, true, false.
		ParentalControlBlackList.setBlackApp(c, "x");
		ParentalControlBlackList.setBlackList(c, new ArrayList<String>(Arrays.asList("a", "b")), true);
		ParentalControlBlackList.setBlackList(c, new ArrayList<String>(Arrays.asList("a")), false);
		ParentalControlBlackList.removeBlackListApp(c, "x");
		ParentalControlBlackList.setBlackApp(c, "y");
		assertArrayEquals(new boolean[] { false, true, false, true, false }, ParentalControlBlackList.getBlackList(c,
				new ArrayList<String>(Arrays.asList("a", "b", "x", "y", "z"))));
	}
}
