package com.lanvatec.engelmotesync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatec.engelmotesync.comunication.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the app from its launcher activity under Robolectric, its host here, doing the host's part
 * only: the phone's Wi-Fi on this machine, the activities the app starts, NetworkService bound as
 * the system binds it. Prints what each screen shows as it changes ([id] before a view's text;
 * "[netstatIcon selected]" = connected). Not a test: with the box stand-in running
 * (java stubs/engelbox/EngelBox.java --bind=127.0.0.1), run: mvn -B test -Dtest=RunApp [-Drun.seconds=60]
 * The user's part is typed in that terminal (or -Drun.input=FILE), one per line:
 *   page N | tap N (list row N) | click ID (button1 = a dialog's yes) | type TEXT | back
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private final BlockingQueue<String> input = new LinkedBlockingQueue<String>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DhcpInfo dhcp = new DhcpInfo(); // Wi-Fi connected, at 127.0.0.1 / 255.0.0.0 (little-endian)
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		NetworkService service = Robolectric.setupService(NetworkService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkService.class), service.onBind(null));
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("run.input", "/dev/tty")))) {
				for (String line;;)
					if ((line = in.readLine()) != null)
						input.add(line);
					else
						Thread.sleep(200);
			} catch (Exception e) {
				System.out.println("(no input: " + e.getMessage() + ")");
			}
		});
		reader.setDaemon(true);
		reader.start();
		Intent next = Intent.makeMainActivity(new ComponentName(app, LauncherActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> screen = null;
		String shown = "";
		for (long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 60); System.currentTimeMillis() < end;) {
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				if (screen != null && screen.pause().stop().get().isFinishing())
					screen.destroy();
				System.out.println("== " + next.getComponent().getShortClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			} else if (next != null)
				System.out.println("== starts " + next + " (outside the app)");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			StringBuilder out = new StringBuilder();
			show(screen.get().getWindow().getDecorView(), "  ", out);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				show(dialog.getWindow().getDecorView(), "  | ", out);
			if (!out.toString().equals(shown))
				System.out.print("-- " + screen.get().getLocalClassName() + "\n" + (shown = out.toString()));
			String line = input.poll();
			if (line != null)
				try {
					act(screen.get(), line.trim());
				} catch (Exception e) {
					System.out.println("(" + line + ": " + e + ")");
				}
			next = shadowOf(app).getNextStartedActivity();
			if (next == null && screen.get().isFinishing())
				break;
		}
	}

	/** Prints the texts of the views shown on screen, and the ids of the views one can click. */
	private static void show(View v, String prefix, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		String id = v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) : null; // not generated ids
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim()
				+ (((TextView) v).getError() == null ? "" : " (error: " + ((TextView) v).getError() + ")") : v instanceof ProgressBar
				? (((ProgressBar) v).isIndeterminate() ? "..." : ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax()) : "";
		if (!text.isEmpty() || v.isClickable() && id != null)
			out.append(prefix).append(id == null ? "" : "[" + id + (v.isSelected() ? " selected] " : "] ")).append(text).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				show(((ViewGroup) v).getChildAt(i), v instanceof AdapterView ? prefix + "row " + (((AdapterView<?>) v).getFirstVisiblePosition() + i) + ": " : prefix, out);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		T found = type.isInstance(v) && v.isShown() ? type.cast(v) : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), type);
		return found;
	}

	/** Does what the user does on the screen (or on its dialog when one shows). */
	private static void act(Activity activity, String line) {
		System.out.println("> " + line);
		String[] word = line.split("\\s+", 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
		if (word[0].equals("page"))
			find(root, ViewPager.class).setCurrentItem(Integer.parseInt(word[1]), false);
		else if (word[0].equals("tap")) {
			AdapterView<?> list = find(root, AdapterView.class);
			int row = Integer.parseInt(word[1]);
			list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
		} else if (word[0].equals("click")) {
			int id = activity.getResources().getIdentifier(word[1], "id", activity.getPackageName());
			root.findViewById(id != 0 ? id : activity.getResources().getIdentifier(word[1], "id", "android")).performClick();
		} else if (word[0].equals("type"))
			find(root, EditText.class).setText(word[1]);
		else if (word[0].equals("back"))
			activity.onBackPressed();
	}
}
