/*
 * Tests DiscoverActivity: finding boxes with Wi-Fi on, the hint and picker shown with Wi-Fi off,
 * and connecting to an address typed in a dialog. start switches the Box harness's Wi-Fi state
 * before the activity is set up. until polls a condition while running the main looper, because
 * results from the network reach the UI as posted messages. assertConnects checks the single
 * outcome every successful path must reach: EngelMote started with the address on port 50000, the
 * address stored as last_ip, and the activity finishing.
 */
package com.lanvatec.engelmotesync.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatec.engelmotesync.Box;
import com.lanvatec.engelmotesync.EngelMote;
import com.lanvatec.engelmotesync.R;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.IdentifierPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Finding boxes on Wi-Fi, and connecting to a typed address. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	/** Starts DiscoverActivity with the phone's Wi-Fi on this machine (127.0.0.1 / 255.0.0.0), connected or not. */
	private static ActivityController<DiscoverActivity> start(boolean wifi) {
		// Has to happen before setup, because the activity reads the Wi-Fi state while it is
		// created.
		Box.wifi(wifi);
		return Robolectric.buildActivity(DiscoverActivity.class).setup();
	}

	private static void until(Callable<Boolean> condition, long millis) throws Exception {
		// Checks the condition, then sleeps 20 ms between tries until it holds.
		for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(20)) {
			// Fails as soon as the deadline passes without the condition holding, instead of
			// looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the posted UI updates so the next check sees the adapter and progress bar as
			// they now are.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Asserts that EngelMote was started for the address and the address remembered. */
	private static void assertConnects(Activity activity, String ip) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EngelMote.class.getName(), next.getComponent().getClassName());
		IdentifierPacket pkt = (IdentifierPacket) next.getSerializableExtra("connect");
		assertEquals(ip, pkt.getIP());
		// Every connect path gets port 50000, whether the address came from the scan list or the
		// dialog.
		assertEquals(50000, pkt.getPORT());
		assertEquals(ip, Preference.readString(activity, "last_ip", null));
		// After starting EngelMote the discovery screen closes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scanListsTheBoxOnceThenRefreshAndTapConnect() throws Exception {
		Box.start();
		DiscoverActivity activity = start(true).get();
		final ListView list = (ListView) activity.findViewById(R.id.w_liv_discover);
		final ProgressBar progress = (ProgressBar) activity.findViewById(R.id.w_prb_discover);
		TextView title = (TextView) activity.findViewById(R.id.w_tev_discover_title);
		// With Wi-Fi connected the hint overlay stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.clingerView1).getVisibility());

		// The box answers each of the five hellos; it is listed once.
		until(() -> !progress.isIndeterminate(), 30000);
		assertTrue(ShadowLog.getLogsForTag("MPB").stream().anyMatch(l -> l.msg.equals("Send hello to 127.255.255.255")));
		assertEquals(activity.getString(R.string.txt_discovery_finished), title.getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		// An entry shows the box address followed by the model in brackets.
		assertEquals("127.0.0.1 (EN1008)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString().trim());

		activity.findViewById(R.id.w_imb_discover_refresh).performClick();
		// Refresh empties the list right away and puts the title back to the searching text before
		// any new answer arrives.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.txt_info_discovery), title.getText().toString());
		// A fresh scan lists the same box again within 5 seconds.
		until(() -> list.getAdapter().getCount() == 1, 5000);

		// Tapping the only row connects to the box it shows.
		list.performItemClick(null, 0, 0);
		assertConnects(activity, "127.0.0.1");
	}

	@Test
	public void withoutWifiShowsTheHintAndTheWifiPicker() throws Exception {
		ActivityController<DiscoverActivity> controller = start(false);
		DiscoverActivity activity = controller.get();
		TextView title = (TextView) activity.findViewById(R.id.w_tev_discover_title);
		// Runs the posted work so the screen can settle into its no-Wi-Fi state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.clingerView1).getVisibility());
		// The overlay is both visible and drawn, not just marked visible.
		assertFalse(activity.findViewById(R.id.clingerView1).willNotDraw());
		assertEquals(activity.getString(R.string.txt_info_discovery_not_found), title.getText().toString());
		// No scan is running, so the progress bar is not spinning.
		assertFalse(((ProgressBar) activity.findViewById(R.id.w_prb_discover)).isIndeterminate());

		activity.findViewById(R.id.w_imb_discover_wifi).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", picker.intent.getAction());
		// Back from the picker with a network chosen, it scans again.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
		assertEquals(activity.getString(R.string.txt_info_discovery), title.getText().toString());
		// Left and come back to, the screen still holds its one multicast lock until destroyed.
		controller.pause().stop().start().resume().pause().stop().destroy();
		// After the activity is destroyed no multicast lock is held, so pausing and resuming did
		// not leave an extra lock behind.
		assertEquals(0, shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
	}

	@Test
	public void manualAddressConnectsOnlyToAnIpAddress() {
		// The dialog's field starts with the last address saved; each round sets it to the address
		// just connected, so the second round expects the first round's address.
		String last = "10.0.0.7";
		Preference.writeString(RuntimeEnvironment.getApplication(), "last_ip", last);
		// One IPv4 and one IPv6 address, so both kinds are accepted.
		for (String ip : new String[] { "192.168.1.10", "fe80::1" }) {
			DiscoverActivity activity = start(false).get();
			activity.findViewById(R.id.w_imb_discover_manaul).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText input = (EditText) shadowOf(dialog).getView();
			assertEquals(last, input.getText().toString());

			if (ip.equals("192.168.1.10")) {
				// Three octets are not an address: the field shows an error, the dialog stays open
				// and nothing starts.
				input.setText("192.168.1");
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				assertEquals(activity.getString(R.string.txt_info_must_be_an_ip_address), String.valueOf(input.getError()));
				assertTrue(dialog.isShowing());
				assertNull(shadowOf(activity).getNextStartedActivity());
			}

			// The leading space is trimmed before checking and saving, since assertConnects
			// expects the address without it.
			input.setText(" " + ip);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertConnects(activity, ip);
			assertFalse(dialog.isShowing());
			last = ip;
		}
	}
}
