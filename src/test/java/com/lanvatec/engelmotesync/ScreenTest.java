/*
 * Exercises EngelMote's options menu, back-button exit dialog, rating prompt and box-picker
 * dialog. Most cases start the activity through launch, which binds a NetworkService instance the
 * way the system would, and inspect the latest AlertDialog through shown and click. started pops
 * the next started intent, so successive assertions check the launches in order. Preferences
 * written during one launch persist to the next within a test, and the rating prompt and tutorial
 * cases rely on that.
 */
package com.lanvatec.engelmotesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import com.lanvatec.engelmotesync.comunication.DiscoverActivity;
import com.lanvatec.engelmotesync.comunication.NetworkService;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.EngelDroidIdentifyer;
import com.lanvatec.engelpackets.EngelList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.util.ArrayList;

/** Menu, back and exit, rating prompt, box picker. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts EngelMote from an intent with no box, NetworkService bound as the system binds it. */
	private <T extends EngelMote> T launch(Class<T> type) {
		NetworkService service = Robolectric.setupService(NetworkService.class);
		// Registers the service's binder for its component so that the activity's bindService call
		// receives it; onBind is given a null intent.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class), service.onBind(null));
		return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
	}

	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog can still be the latest one, so isShowing is checked; null means no
		// dialog is visible.
		return d != null && d.isShowing() ? d : null;
	}

	private static void click(int button) {
		shown().getButton(button).performClick();
		// Idling runs whatever the button handler posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// Explicit intents are reported by class name, and implicit ones as action plus data.
		// getNextStartedActivity removes the intent, so the next call sees the following start.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
	}

	/** Picks an item of the options menu EngelMote inflates. */
	private static void menu(EngelMote mote, int item) {
		// Runs the item's selection as the system does for a chosen menu item, without opening the
		// menu panel.
		mote.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
	}

	@Test
	public void optionsMenuItems() {
		EngelMote mote = launch(EngelMote.class);
		menu(mote, R.id.menuManual);
		assertEquals(Intent.ACTION_VIEW + " http://www.remote-manual.example/?wpfb_dl=18", started());
		menu(mote, R.id.menuRate);
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.lanvatec.engelmotesync", started());
		menu(mote, R.id.menudiscovery);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(mote.isFinishing());
		menu(mote, R.id.menudiscovery);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(DiscoverActivity.class.getName(), started());
		assertTrue(mote.isFinishing());

		mote = launch(EngelMote.class);
		menu(mote, R.id.menuTuto);
		// The read uses a default of false, so true here must have been written by the tutorial
		// item.
		assertTrue(Preference.readBoolean(app, "first_time", false));
		assertEquals(LauncherActivity.class.getName(), started());
		assertTrue(mote.isFinishing());
	}

	@Test
	public void backClosesTheListThenExitAsks() throws Exception {
		RuntimeEnvironment.setQualifiers("+port");
		EngelMote mote = Box.connect().get();
		mote.fragments[EngelMote.TAB_PORTRAIT].getView().findViewById(R.id.bt_portrait_apps_all).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(mote.getFragmentManager().findFragmentByTag("list"));
		// The first back removes the app list fragment and must not raise the exit dialog.
		mote.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(mote.getFragmentManager().findFragmentByTag("list"));
		assertNull(shown());

		mote.onBackPressed();
		click(DialogInterface.BUTTON_NEUTRAL);
		assertNull(shown());
		assertNull(shadowOf(app).getNextStartedActivity());
		mote.onBackPressed();
		click(DialogInterface.BUTTON_NEGATIVE);
		// peek leaves the intent queued, so started reads the same home intent, whose data is
		// null.
		assertTrue(shadowOf(app).peekNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(Intent.ACTION_MAIN + " null", started());
		assertFalse(mote.isFinishing());
		mote.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(mote.isFinishing());
	}

	/** Launches until the rating prompt shows (two launches in three). */
	private AlertDialog prompt() {
		// Forty launches bound the search, so a prompt that never appears fails instead of looping
		// forever.
		for (int i = 0; i < 40; i++) {
			launch(EngelMote.class);
			if (shown() != null)
				return shown();
		}
		throw new AssertionError("no rating prompt");
	}

	@Test
	public void ratingPromptOnLaterLaunches() {
		launch(EngelMote.class);
		assertNull(shown());
		AlertDialog d = prompt();
		assertEquals(app.getString(R.string.txt_dialog_vote_title), shadowOf(d).getTitle().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(Preference.readBoolean(app, "user_has_vote", false));
		prompt();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Preference.readBoolean(app, "user_has_vote", false));
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.lanvatec.engelmotesync", started());
		// Once the user has voted, none of the next six launches shows the prompt.
		for (int i = 0; i < 6; i++) {
			launch(EngelMote.class);
			assertNull(shown());
		}
		// Clearing the vote flag brings the prompt back, so the test can check that the negative
		// button also sets the flag.
		Preference.writeBoolean(app, "user_has_vote", false);
		prompt();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Preference.readBoolean(app, "user_has_vote", false));
	}

	/**
	 * Records the box passed to onItemSelected before the normal handling, so the test can read
	 * the choice.
	 */
	public static class Picker extends EngelMote {
		EngelDroidIdentifyer picked;

		@Override
		public void onItemSelected(EngelDroidIdentifyer item) {
			picked = item;
			super.onItemSelected(item);
		}
	}

	@Test
	public void boxPickerListsBoxesAndReportsTheChoice() throws Exception {
		Picker mote = launch(Picker.class);
		ArrayList<EngelDroidIdentifyer> boxes = new ArrayList<EngelDroidIdentifyer>();
		boxes.add(new EngelDroidIdentifyer("EN1008", InetAddress.getByName("192.168.1.20"), 50000));
		boxes.add(new EngelDroidIdentifyer("EN1005", InetAddress.getByName("10.0.0.7"), 50000));
		mote.showDialog(new EngelList(boxes));
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = shown().getListView();
		assertEquals("EN1008 @IP:192.168.1.20", rows.getAdapter().getItem(0));
		assertEquals("EN1005 @IP:10.0.0.7", rows.getAdapter().getItem(1));
		// Position 1 with a null view selects the second row, and its box is expected back in
		// picked.
		rows.performItemClick(null, 1, 1);
		assertEquals("EN1005", mote.picked.getIdDroid());
	}
}
