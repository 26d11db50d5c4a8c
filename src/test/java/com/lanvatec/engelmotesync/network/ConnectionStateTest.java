/*
 * Tests the manifest receiver ConnectionState by sending the system connectivity broadcast, with
 * the Box harness setting whether Wi-Fi is connected. Every change stops NetworkService at once.
 * Only a change with Wi-Fi connected and connectivity present schedules a restart 20 seconds
 * later, on the main looper. The restart is skipped when the service is running again by then, or
 * when the app's own process is not in the running list. The tests move the main looper's clock
 * forward to reach those moments.
 */
package com.lanvatec.engelmotesync.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvatec.engelmotesync.Box;
import com.lanvatec.engelmotesync.comunication.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The manifest receiver ConnectionState restarts or stops NetworkService. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {
	/**
	 * Class name compared with the component of the intents the receiver stopped or started.
	 */
	private static final String SERVICE = NetworkService.class.getName();
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

	/** Sends the connectivity change as the system does, with Wi-Fi connected or not. */
	private void change(boolean wifi, boolean noConnectivity) {
		Box.wifi(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
		// Runs the receiver, so the stop it causes is recorded before the caller checks.
		ShadowLooper.idleMainLooper();
	}

	private static String name(Intent service) {
		// Null stays null, so assertNull can check that no intent was recorded.
		return service == null ? null : service.getComponent().getClassName();
	}

	@Test
	public void wifiChangeRestartsTheServiceAfter20s() {
		change(true, false);
		assertEquals(SERVICE, name(shadowOf(app).getNextStoppedService()));
		// At 19 of the 20 seconds nothing has been started yet.
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
		// One more second reaches the 20-second mark, and the start runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(SERVICE, name(shadowOf(app).getNextStartedService()));
	}

	@Test
	public void withoutWifiOrWithoutConnectivityItOnlyStops() {
		change(false, false);
		change(true, true);
		// Each of the two broadcasts stops the service once, so two stops are recorded.
		assertEquals(SERVICE, name(shadowOf(app).getNextStoppedService()));
		assertEquals(SERVICE, name(shadowOf(app).getNextStoppedService()));
		// Waiting past 20 seconds shows that neither change scheduled a restart.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void noRestartWhenTheServiceRunsAgainOrTheAppIsGone() {
		change(true, false);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, NetworkService.class);
		// NetworkService now shows in the running list, so the restart due at 20 seconds is
		// dropped.
		shadowOf(am).setServices(Collections.singletonList(running));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(am).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.processName = app.getPackageName() + ":remote";
		// The only running process is the package's ":remote" one; without a process named exactly
		// like the package, the app counts as gone and no start follows.
		shadowOf(am).setProcesses(Collections.singletonList(other));
		change(true, false);
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
