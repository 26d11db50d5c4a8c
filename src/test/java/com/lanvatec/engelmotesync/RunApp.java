package com.lanvatec.engelmotesync;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatec.engelmotesync.utils.ClingerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the app from its launcher activity under Robolectric, its host here, doing the host's part
 * only: the phone's Wi-Fi on this machine and its speech recognizer, the activities the app starts,
 * NetworkService bound as the system binds it (new for a bind, destroyed once unbound). Prints what
 * each screen shows as it changes, and each toast ([id] before a view's text; "[netstatIcon selected]" = connected). Not a test: with the box stand-in running
 * (java stubs/engelbox/EngelBox.java --bind=127.0.0.1), run: mvn -B test -Dtest=RunApp [-Drun.seconds=60]
 * The user's and the phone's part is typed in that terminal (or -Drun.input=FILE), one per line;
 * README.md lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private final BlockingQueue<String> input = new LinkedBlockingQueue<String>();
	/** The last activity the app started outside itself (recognizer, picture picker). */
	private Intent outside;
	/** The last toast printed. */
	private Toast toast;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Box.wifi(true);
		Box.recognizer();
		System.setProperty("robolectric.bindRealServices", "true");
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
				System.out.println("== starts " + (outside = next) + " (outside the app)");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			StringBuilder out = new StringBuilder();
			show(screen.get().getWindow().getDecorView(), "  ", out);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				show(dialog.getWindow().getDecorView(), "  | ", out);
			if (!out.toString().equals(shown))
				System.out.print("-- " + screen.get().getLocalClassName() + "\n" + (shown = out.toString()));
			if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
			}
			String line = input.poll();
			if (line != null)
				try {
					act(screen, line.trim());
				} catch (Exception e) {
					System.out.println("(" + line + ": " + e + ")");
				}
			next = shadowOf(app).getNextStartedActivity();
			if (next == null && screen.get().isFinishing())
				break;
		}
	}

	/** Prints the texts of the views shown on screen, and the ids of the views one can click or of the hint. */
	private static void show(View v, String prefix, StringBuilder out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()))
			return;
		String id = v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) : null; // not generated ids
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim()
				+ (((TextView) v).getError() == null ? "" : " (error: " + ((TextView) v).getError() + ")") : v instanceof ProgressBar
				? (((ProgressBar) v).isIndeterminate() ? "..." : ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax()) : "";
		if (!text.isEmpty() || (v.isClickable() || v instanceof ClingerView) && id != null)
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

	/** The id of a view named as printed, the app's own or Android's (button1). */
	private static int id(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		return id != 0 ? id : activity.getResources().getIdentifier(name, "id", "android");
	}

	/** Does what the user, or the phone, does on the screen (or on its dialog when one shows). */
	private void act(ActivityController<? extends Activity> screen, String line) {
		System.out.println("> " + line);
		Activity activity = screen.get();
		String[] word = line.split("\\s+", 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
		if (word[0].equals("page"))
			find(root, ViewPager.class).setCurrentItem(Integer.parseInt(word[1]), false);
		else if (word[0].equals("tap") || word[0].equals("long")) {
			AdapterView<?> list = find(root, AdapterView.class);
			int row = Integer.parseInt(word[1]);
			View cell = list.getChildAt(row - list.getFirstVisiblePosition());
			// The app grids listen on the row view.
			if (word[0].equals("long"))
				cell.performLongClick();
			else if (!cell.performClick())
				list.performItemClick(cell, row, list.getItemIdAtPosition(row));
		} else if (word[0].equals("click"))
			root.findViewById(id(activity, word[1])).performClick();
		else if (word[0].equals("type"))
			find(root, EditText.class).setText(word[1]);
		else if (word[0].equals("keys"))
			for (char c : word[1].replace("\\n", "\n").toCharArray())
				find(root, EditText.class).getText().append(c);
		else if (word[0].equals("del")) {
			Editable text = find(root, EditText.class).getText();
			text.delete(text.length() - 1, text.length());
		} else if (word[0].equals("back"))
			activity.onBackPressed();
		else if (word[0].equals("rotate")) {
			RuntimeEnvironment.setQualifiers("+" + word[1]);
			screen.configurationChange().visible();
		} else if (word[0].equals("touch")) {
			// A finger goes down at the first point, moves to each next one, and lifts at the last.
			String[] at = word[1].split("\\s+");
			View view = at[0].equals("screen") ? null : root.findViewById(id(activity, at[0]));
			long down = SystemClock.uptimeMillis();
			for (int i = 1; i <= at.length; i++) {
				String[] xy = at[Math.min(i, at.length - 1)].split(",");
				MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 1 ? MotionEvent.ACTION_DOWN
						: i == at.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
				if (view == null)
					activity.dispatchTouchEvent(e);
				else
					view.dispatchTouchEvent(e);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			}
		} else if (word[0].equals("menu"))
			activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id(activity, word[1]), 0);
		else if (word[0].equals("said"))
			shadowOf(activity).receiveResult(outside, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<String>(Arrays.asList(word[1].split("\\|")))));
		else if (word[0].equals("picked"))
			shadowOf(activity).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.parse(word[1])));
		else if (word[0].equals("wifi")) {
			Box.wifi(word[1].equals("on"));
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
}
