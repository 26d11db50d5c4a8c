package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The resource package gives each resource the id the committed R classes name it by. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Checks every int field of r's inner classes that res defines; returns how many matched. */
	private static int check(Class<?> r) throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int matched = 0;
		for (Class<?> type : r.getClasses())
			for (Field f : type.getFields()) {
				if (f.getType() != int.class)
					continue;
				String name;
				try {
					name = res.getResourceTypeName(f.getInt(null)) + "/" + res.getResourceEntryName(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				assertEquals(type.getSimpleName() + "/" + f.getName(), name.replace('.', '_'));
				matched++;
			}
		return matched;
	}

	@Test
	public void rFieldsNameTheResourcesAtTheirIds() throws Exception {
		String pub = new String(Files.readAllBytes(new File("src/main/res/values/public.xml").toPath()), "UTF-8");
		assertEquals(pub.split("<public ").length - 1, check(R.class));
		// The library R names 16 of them, at the same ids.
		assertEquals(16, check(com.lanvatec.engeldatalib.R.class));
	}
}
