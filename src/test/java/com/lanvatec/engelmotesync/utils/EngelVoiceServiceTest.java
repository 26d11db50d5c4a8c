/*
 * Tests EngelVoiceService's rules for spoken commands: the first word must match a command word,
 * and what follows becomes an app package for ABRIR, raw text for BUSCAR and DESCARGAR, and
 * nothing for CERRAR. service() builds the matcher over a given list of installed apps. app()
 * builds one app entry from JSON through Gson, which also accepts the unquoted names and single
 * quotes used there. Commands that need a parameter throw MissingVoiceParameters when the
 * parameter or the app list is missing.
 */
package com.lanvatec.engelmotesync.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.lanvatec.engelexceptions.MissingVoiceParameters;
import com.lanvatec.engelpackets.EngelLaunchData;
import com.lanvatec.engelpackets.EngelVoiceData;
import com.lanvatec.engelpackets.EnumCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice command rules: command words, app names and missing parameters. */
@RunWith(RobolectricTestRunner.class)
public class EngelVoiceServiceTest {

	private static EngelVoiceService service(EngelLaunchData... apps) {
		return new EngelVoiceService(RuntimeEnvironment.getApplication(), new ArrayList<EngelLaunchData>(Arrays.asList(apps)));
	}

	private static EngelLaunchData app(String pkg, String label) {
		// Builds the entry through Gson from a JSON string rather than a constructor.
		return new Gson().fromJson("{packageName:'" + pkg + "',labelName:'" + label + "'}", EngelLaunchData.class);
	}

	@Test
	public void commandWordsMatchAboveSixtyPercentCaseIgnored() {
		EngelVoiceService s = service();
		assertEquals(EnumCommand.ABRIR, s.getCommandFromVoice("Abrir"));
		// "busca" keeps 5 of the 6 letters of "buscar", about 83%, above the 60% bar.
		assertEquals(EnumCommand.BUSCAR, s.getCommandFromVoice("busca"));
		assertEquals(EnumCommand.DESCARGAR, s.getCommandFromVoice("descarga"));
		assertEquals(EnumCommand.CERRAR, s.getCommandFromVoice("CERRAR"));
		assertEquals(EnumCommand.APAGAR, s.getCommandFromVoice("apaga"));
		// "abr" keeps exactly 3/5 of "abrir": not above the bar.
		assertNull(s.getCommandFromVoice("abr"));
		assertNull(s.getCommandFromVoice("hola"));
		assertEquals(1, EngelVoiceService.computeDistance("gato", "pato"));
		// The classic distance between kitten and sitting is 3; getting 3 with "SITTING" in
		// capitals shows case is ignored.
		assertEquals(3, EngelVoiceService.computeDistance("kitten", "SITTING"));
		// Against an empty string the distance is the other string's length.
		assertEquals(3, EngelVoiceService.computeDistance("", "abc"));
		// This pair scores exactly 0 similarity.
		assertEquals(0.0, EngelVoiceService.similarity("ab", "abcdefgh"), 0);
	}

	@Test
	public void resultsCarryTheAppPackageOrTheTextAndMissingParametersThrow() throws Exception {
		EngelVoiceService s = service(app("com.google.android.youtube", "YouTube"), app("com.android.chrome", "Chrome"),
				app("org.xbmc.kodi", ""));
		EngelVoiceData d = s.getResult("abrir youtube");
		assertEquals(EnumCommand.ABRIR, d.getmCommand());
		assertEquals("com.google.android.youtube", d.getmOption());
		// An app with no label is matched by its package name.
		assertEquals("org.xbmc.kodi", s.getResult("abrir org xbmc kodi").getmOption());
		// An ABRIR with a name that matches no app returns an empty package instead of throwing.
		assertEquals("", s.getResult("abrir qqqqqqqqqqqqqqqqqqqqqqqqqqqq").getmOption());
		d = s.getResult("buscar gatos negros");
		assertEquals(EnumCommand.BUSCAR, d.getmCommand());
		// The text after the command keeps its leading space.
		assertEquals(" gatos negros", d.getmOption());
		d = s.getResult("descargar netflix");
		assertEquals(EnumCommand.DESCARGAR, d.getmCommand());
		assertEquals(" netflix", d.getmOption());
		d = s.getResult("cerrar youtube");
		assertEquals(EnumCommand.CERRAR, d.getmCommand());
		// CERRAR takes no option even when words follow it.
		assertNull(d.getmOption());
		assertEquals(EnumCommand.APAGAR, s.getResult("apagar").getmCommand());
		// A first word that is not a command gives null instead of throwing.
		assertNull(s.getResult("hola youtube"));
		for (String voice : new String[] { "abrir", "buscar", "descargar" })
			missing(s, voice);
		// Naming an app with no apps in the list throws.
		missing(service(), "abrir youtube");
		// So does a null app list.
		missing(new EngelVoiceService(RuntimeEnvironment.getApplication(), null), "abrir youtube");
	}

	private static void missing(EngelVoiceService s, String voice) {
		try {
			s.getResult(voice);
			fail(voice);
		} catch (MissingVoiceParameters e) {
		}
	}
}
