/*
 * Switches a parental-control accessibility service on or off by rewriting the secure
 * ENABLED_ACCESSIBILITY_SERVICES list. It also sends the parental password to the
 * com.lanvatec.engeldroid package as a broadcast, and offers helpers for Google account detection
 * and drawable-to-bitmap conversion. enableAccessibility first asks isAccessibilityEnabled about
 * the ASID service and acts only when the requested state differs from the current one. Enabling
 * keeps the current services and appends the package's installed ones, while disabling goes
 * through disableAccessibility, which removes them. Writing Settings.Secure values requires the
 * platform's secure-settings write permission.
 */
package com.lanvatec.engelutils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public class SystemUtils {
	/**
	 * Flattened component id of the parental service, checked by isAccessibilityEnabled before any
	 * change is made.
	 */
	private static final String ASID = "com.lanvatec.engeldroid/.parentalcontrol.ParentalService";

	public static void enableAccessibility(Context context, boolean enable)
			throws Settings.SettingNotFoundException {

		boolean enabled = isAccessibilityEnabled(context, ASID);
		// Nothing to do when the service is already in the requested state
		if (!(enabled || enable) || (enabled && enable))
			return;

		if (enable) {
			AccessibilityManager am = (AccessibilityManager) context
					.getSystemService(Context.ACCESSIBILITY_SERVICE);

			// ACCESSIBILITY_ENABLED is set to 1 before the enabled list is read, and set again
			// after the new list is written.
			Settings.Secure.putInt(context.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED, 1);

			// Coger servicios activos actuales.
			final List<AccessibilityServiceInfo> list = am
					.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);

			// Collects the currently enabled ids joined by ':', for example "a/.X:b/.Y:" before
			// the trailing separator is removed.
			StringBuilder enabledServicesBuilder = new StringBuilder();

			for (AccessibilityServiceInfo accessibilityService : list) {
				enabledServicesBuilder.append(accessibilityService.getId());
				enabledServicesBuilder.append(':');
			}

			// Coger servicios instalados.
			final List<AccessibilityServiceInfo> installedServices = am
					.getInstalledAccessibilityServiceList();

			// The services enabled before stay, and the installed services whose id contains
			// com.lanvatec.engeldroid are added. Each of those brings its own ':' separator.
			if (enabledServicesBuilder.length() > 0)
				enabledServicesBuilder.deleteCharAt(enabledServicesBuilder.length() - 1);

			// Matching is by substring of the id, so any installed service whose id contains the
			// package name is appended, even one already in the enabled list.
			for (AccessibilityServiceInfo accessibilityService : installedServices) {
				if (accessibilityService.getId().contains("com.lanvatec.engeldroid"))
					enabledServicesBuilder.append(':').append(
							accessibilityService.getId());

			}

			// trim only strips surrounding whitespace; the ':' separators stay as built.
			String enabledServicesSetting = enabledServicesBuilder.toString();
			enabledServicesSetting = enabledServicesSetting.trim();

			Settings.Secure.putString(context.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
					enabledServicesSetting);

			Settings.Secure.putInt(context.getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		} else {
			disableAccessibility(context);
		}

	}

	/**
	 * Writes the enabled list without any com.lanvatec.engeldroid service and keeps
	 * ACCESSIBILITY_ENABLED at 1 for the remaining services.
	 */
	public static void disableAccessibility(Context context) {
		AccessibilityManager am = (AccessibilityManager) context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);

		Log.v("MPB", "enabled: " + am.isEnabled());

		am.isEnabled();

		final List<AccessibilityServiceInfo> list = am
				.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
		StringBuilder enabledServicesBuilder = new StringBuilder();

		// Keeps every enabled service except those whose id contains com.lanvatec.engeldroid; for
		// "a/.X", "com.lanvatec.engeldroid/.P" and "b/.Y" the written value is "a/.X:b/.Y".
		for (AccessibilityServiceInfo accessibilityService : list) {
			if (!accessibilityService.getId().contains("com.lanvatec.engeldroid")) {

				enabledServicesBuilder.append(accessibilityService.getId());
				enabledServicesBuilder.append(':');
			}
		}
		// Removes the ':' left after the last kept id; when nothing is kept, an empty string is
		// written.
		int offset = enabledServicesBuilder.length();
		if (offset > 0)
			enabledServicesBuilder.deleteCharAt(offset - 1);

		Settings.Secure.putString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				enabledServicesBuilder.toString());

		Settings.Secure.putInt(context.getContentResolver(),
				Settings.Secure.ACCESSIBILITY_ENABLED, 1);
	}

	/**
	 * The broadcast is limited to the com.lanvatec.engeldroid package, with the password in the extra
	 * "password".
	 */
	public static void sendParentalIntent(Context context, String password) {
		Intent intent = new Intent();
		intent.setAction("com.lanvatec.engeldroid.parentalcontrol.ParentalBroadcast");
		intent.setPackage("com.lanvatec.engeldroid");
		intent.putExtra("password", password);
		context.sendBroadcast(intent);

	}

	public static boolean isAccessibilityEnabled(Context context, String id) {
		AccessibilityManager am = (AccessibilityManager) context
				.getSystemService(Context.ACCESSIBILITY_SERVICE);

		Log.v("MPB", "enabled: " + am.isEnabled());

		// When accessibility as a whole is off, the method reports false without looking at the
		// service list.
		if (!am.isEnabled())
			return false;

		List<AccessibilityServiceInfo> runningServices = am
				.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
		for (AccessibilityServiceInfo service : runningServices) {
			Log.v("MPB", "list: " + service.getId());
			// The test asks whether the given id contains the enabled service's id, so an exact
			// match such as ASID itself returns true.
			if (id.contains(service.getId()))
				return true;
		}

		return false;
	}

	public static boolean hasGoogleAccount(Context context) {
		final AccountManager manager = AccountManager.get(context);
		final Account[] accounts = manager.getAccounts();
		if (accounts.length > 0) {
			for (int i = 0; i < accounts.length; i++) {
				Log.v("MPB", "Name: " + accounts[i].name + " type: " + accounts[i].type);
				// Any account whose type contains com.google counts, and the first match ends the
				// loop.
				if (accounts[i].type.contains("com.google"))
					return true;

			}

		}
		return false;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		// A BitmapDrawable returns the bitmap it already holds, and no new bitmap is drawn.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			return bitmapDrawable.getBitmap();
		}

		// Sides without an intrinsic size are drawn as 1 pixel
		int width = drawable.getIntrinsicWidth();
		if (width <= 0)
			width = 1;
		int height = drawable.getIntrinsicHeight();
		if (height <= 0)
			height = 1;
		// Other drawables are drawn into a new ARGB_8888 bitmap; setBounds next resizes the
		// drawable itself to the full bitmap so that draw fills it.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
