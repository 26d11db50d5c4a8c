package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatec.engelmotesync.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Random;

/** Box apps, favourites, voice commands and pictures on an EngelMote connected to the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	/** Opens an app list from the portrait remote and returns its grid. */
	private static GridView openList(EngelMote mote, int button) {
		// The list buttons sit on the portrait fragment. Idling runs the fragment transaction, so
		// the "list" fragment has a view by the next line.
		mote.fragments[EngelMote.TAB_PORTRAIT].getView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) mote.getFragmentManager().findFragmentByTag("list").getView().findViewById(R.id.gv_portrait_all_apps);
	}

	private static String label(View cell) {
		return ((TextView) cell.findViewById(R.id.txt_icon_view)).getText().toString();
	}

	@Test
	public void appListLaunchesAppsAndKeepsFavourites() throws Exception {
		// Portrait qualifier, so the portrait remote holding the list buttons is the one shown.
		RuntimeEnvironment.setQualifiers("+port");
		EngelMote mote = Box.connect().get();
		GridView grid = openList(mote, R.id.bt_portrait_apps_all);
		assertEquals(3, grid.getChildCount());
		View youtube = grid.getChildAt(0);
		assertEquals("YouTube", label(youtube));
		// The box's icon (48 px) replaces the placeholder; it may come from the shared cache.
		ImageView icon = (ImageView) youtube.findViewById(R.id.img_icon_view);
		// The icon is fetched on ImageLoader's pool and set through a post to the main thread, so
		// the test idles the looper until it arrives.
		Box.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// A long tap on the second cell makes it a favourite, and a tap on the first launches it.
		// The box logs the launch, and the list closes.
		grid.getChildAt(1).performLongClick();
		youtube.performClick();
		Box.await("op=ABRIR name=com.google.android.youtube -> 200");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(mote.getFragmentManager().findFragmentByTag("list"));

		// The favourites list holds only the app long-tapped; a long tap there removes it.
		grid = openList(mote, R.id.bt_portrait_apps_fav);
		assertEquals(1, grid.getChildCount());
		assertEquals("Chrome", label(grid.getChildAt(0)));
		grid.getChildAt(0).performLongClick();
		assertEquals(0, grid.getAdapter().getCount());
		// The long tap stores false under the package name. The default of true shows that the
		// false is really stored.
		assertFalse(Preference.readBoolean(mote, "com.android.chrome", true));
	}

	/**
	 * The pad button starts the speech recognizer for a result. The test answers that request as
	 * the recognizer would, with the words as the only result.
	 */
	private static void say(EngelMote mote, String words) {
		mote.findViewById(R.id.bt_menu_pad).performClick();
		ShadowActivity shadow = shadowOf(mote);
		ArrayList<String> results = new ArrayList<String>();
		results.add(words);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
	}

	@Test
	public void voiceCommandsAndAPictureReachTheBox() throws Exception {
		EngelMote mote = Box.connect().get();
		// Installed before the first command, so the recognizer intent resolves to an activity.
		Box.recognizer();

		say(mote, "abrir youtube");
		Box.await("op=ABRIR name=com.google.android.youtube -> 200");
		say(mote, "buscar gatos negros");
		// The name keeps the space that followed the command word: "buscar gatos negros" gives "
		// gatos negros".
		Box.await("op=BUSCAR name=\" gatos negros\" -> 200");
		say(mote, "descargar netflix");
		Box.await("op=DESCARGAR name=\" netflix\" -> 200");
		say(mote, "cerrar");
		Box.await("op=CERRAR");
		say(mote, "apagar");
		// Switching the box off is sent as key 116 (KEY_POWER), not as an op.
		Box.await("EVENT key 116 KEY_POWER down");
		// A command with no name shows the missing-parameters tip instead.
		say(mote, "abrir");
		TextView tip = (TextView) mote.findViewById(R.id.txt_click_for_info);
		assertEquals(mote.getString(R.string.txt_voice_missing_params), tip.getText().toString());

		// The picked picture is uploaded to the box.
		byte[] bytes = new byte[3000];
		// Random bytes, so the stored copy can be compared byte for byte.
		new Random().nextBytes(bytes);
		File picture = File.createTempFile("picture", ".jpg");
		Files.write(picture.toPath(), bytes);
		// The button opens a picker. Its result is a file: Uri, which FileManagerUtils.getPath
		// turns into the path to upload.
		mote.findViewById(R.id.bt_menu_dlna).performClick();
		ShadowActivity shadow = shadowOf(mote);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		String line = Box.await("op=FILE file=" + picture.getName() + " -> 200");
		// The log line carries "stored <path> bytes=". The text between " stored " (8 characters)
		// and " bytes=" is the path the box wrote.
		assertArrayEquals(bytes, Files.readAllBytes(Paths.get(line.substring(line.indexOf(" stored ") + 8, line.lastIndexOf(" bytes=")))));
		picture.delete();
	}
}
