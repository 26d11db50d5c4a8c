package com.lanvatec.engelmotesync;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.lanvatec.engelmotesync.comunication.NetworkService;
import com.lanvatec.engelmotesync.utils.Preference;
import com.lanvatec.engelpackets.IdentifierPacket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the box stand-in (stubs/engelbox) on loopback once per test run, reads its log,
 * and does the system's part of starting EngelMote against it (binding NetworkService, the phone's
 * Wi-Fi and speech recognizer).
 */
public class Box {
	private static Process process;
	private static final BlockingQueue<String> log = new LinkedBlockingQueue<String>();

	public static synchronized void start() throws Exception {
		if (process != null)
			return;
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/engelbox/EngelBox.java", "--bind=127.0.0.1")
				.redirectErrorStream(true).start();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					for (String line; (line = in.readLine()) != null;)
						log.add(line);
				} catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		await("EngelBox ready");
	}

	/** Drops the log lines read so far. */
	public static void clear() {
		log.clear();
	}

	/**
	 * Runs the main looper until the box logs a line containing text, and returns it; fails after
	 * 10 s.
	 */
	public static String await(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String line = log.poll(20, TimeUnit.MILLISECONDS);
			if (line != null && line.contains(text))
				return line;
		}
		throw new AssertionError("the box logged no line with: " + text);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The phone's Wi-Fi on this machine (127.0.0.1 / 255.0.0.0), connected or not. */
	public static void wifi(boolean connected) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected));
		// DhcpInfo is little-endian; any scan stays on loopback.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	/** Installs a speech recognizer on the phone. */
	public static void recognizer() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.voice";
		recognizer.activityInfo.name = "Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	/** The packet DiscoverActivity hands EngelMote for the stand-in on this machine. */
	public static IdentifierPacket identifier() {
		IdentifierPacket id = new IdentifierPacket();
		id.setIP("127.0.0.1");
		id.setPORT(50000);
		return id;
	}

	/**
	 * Starts EngelMote as DiscoverActivity does, binds NetworkService as the system would, and
	 * waits until the box's state has arrived. The box's log is read from the connection on.
	 */
	public static ActivityController<EngelMote> connect() throws Exception {
		start();
		clear();
		Preference.writeBoolean(RuntimeEnvironment.getApplication(), "user_has_vote", true);
		NetworkService service = Robolectric.setupService(NetworkService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), NetworkService.class), service.onBind(null));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngelMote.class).putExtra("connect", identifier());
		final ActivityController<EngelMote> controller = Robolectric.buildActivity(EngelMote.class, intent).setup();
		idleUntil(() -> controller.get().stbApps != null && controller.get().itemNetstat.isSelected());
		return controller;
	}
}
