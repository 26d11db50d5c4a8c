/*
 * Tests three helpers against Robolectric's shadowed system services. EngelDeviceInfo builds query
 * strings and names models and densities; EngelBackground shows a color picker, stores the chosen
 * color and makes gradients; SystemUtils edits the secure accessibility setting, sends the
 * parental broadcast, finds Google accounts and turns drawables into bitmaps. Locale and the color
 * callback are static state, so restore() puts them back after each test. The accessibility tests
 * read the secure setting directly to see what SystemUtils wrote.
 */
package com.lanvatec.engelutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.lanvatec.colorpicker.ColorPickerDialog;
import com.lanvatec.engeldatalib.EngelSharedData;
import com.lanvatec.engeldatalib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** EngelDeviceInfo, EngelBackground and SystemUtils. */
@RunWith(RobolectricTestRunner.class)
public class EngelUtilsTest {
	/**
	 * The parental service as a flattened component name, the form the enabled-services setting
	 * stores.
	 */
	private static final String PARENTAL = "com.lanvatec.engeldroid/.parentalcontrol.ParentalService";
	private final Context c = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = c.getContentResolver();
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		Locale.setDefault(locale);
		// Removes the callback registered in the picker test so later tests don't report into it.
		EngelBackground.unRegisterCallback();
	}

	@Test
	public void queryApiNamesModelLanguageSdkVersionAndCountry() {
		ShadowBuild.setModel("EngelDroid EN1005");
		Locale.setDefault(new Locale("es", "ES"));
		new EngelSharedData(c).setCountry(34);
		// Fields are model code, language, SDK level, 1, and the stored country code, joined with
		// commas.
		assertEquals("EN1005,es," + Build.VERSION.SDK_INT + ",1,34", EngelDeviceInfo.getQueryApi(c));
	}

	@Test
	public void queryApiFallsBackToSpanishAndNeedsAContext() {
		Locale.setDefault(Locale.ROOT);
		// With no language in the locale the query uses "es"; an unknown model gives "UNKNOWN" and
		// an unset country gives 0.
		assertEquals("UNKNOWN,es," + Build.VERSION.SDK_INT + ",1,0", EngelDeviceInfo.getQueryApi(c));
		// A null context gives an empty string rather than an exception.
		assertEquals("", EngelDeviceInfo.getQueryApi(null));
	}

	@Test
	public void modelMapping() {
		String[][] cases = { { "engel-TB0800", "", "TB0800" }, { "EN1001", "20121205", "EN1007M" },
				{ "EN1001", "20130201", "EN1007M" }, { "EN1001", "20130101", "EN1007T" },
				{ "Pixel 8", "", "UNKNOWN" } };
		for (String[] m : cases) {
			ShadowBuild.setModel(m[0]);
			ShadowBuild.setId(m[1]);
			// EN1001 is told apart by the build id: these rows give EN1007M for 20121205 and
			// 20130201 but EN1007T for 20130101.
			assertEquals(m[0] + " " + m[1], m[2], EngelDeviceInfo.getModelType());
		}
		assertEquals(EngelMsgCodes.EngelType.STB, EngelDeviceInfo.getTypeID("EN1008"));
		assertEquals(EngelMsgCodes.EngelType.TAB, EngelDeviceInfo.getTypeID("TB0841IPS"));
		assertEquals(EngelMsgCodes.EngelType.UNKNOWN, EngelDeviceInfo.getTypeID(null));
	}

	@Test
	public void macAndDensityNames() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// The colons are removed from the MAC address.
		assertEquals("aabbccddeeff", EngelDeviceInfo.getDeviceMac(c));
		assertEquals("LDPI", EngelDeviceInfo.getDeviceSize(120));
		assertEquals("XHDPI", EngelDeviceInfo.getDeviceSize(320));
		// A density with no name here returns the text "UNKNOW".
		assertEquals("UNKNOW", EngelDeviceInfo.getDeviceSize(480));
	}

	/** The swatch views of the picker's rows. */
	private static List<View> swatches(ColorPickerDialog picker) {
		ViewGroup palette = (ViewGroup) picker.getDialog().findViewById(R.id.color_picker);
		List<View> views = new ArrayList<View>();
		for (int r = 0; r < palette.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) palette.getChildAt(r);
			// Each palette row holds five swatches.
			assertEquals(5, row.getChildCount());
			for (int i = 0; i < row.getChildCount(); i++)
				views.add(row.getChildAt(i));
		}
		return views;
	}

	private static ColorPickerDialog show(Activity activity) {
		ColorPickerDialog picker = EngelBackground.showColorPicker(activity);
		picker.show(activity.getFragmentManager(), "color");
		// Runs the fragment transaction so the dialog exists when the swatches are read.
		ShadowLooper.idleMainLooper();
		return picker;
	}

	private static boolean checked(View swatch) {
		// A swatch counts as chosen when its checkmark is visible.
		return swatch.findViewById(R.id.color_picker_checkmark).getVisibility() == View.VISIBLE;
	}

	@Test
	public void colorPickerMarksStoresReportsAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] reported = { 0 };
		EngelBackground.registerCallback(color -> reported[0] = color);
		ColorPickerDialog picker = show(activity);
		List<View> swatches = swatches(picker);
		assertEquals(EngelBackground.colors.length, swatches.size());
		for (int i = 0; i < swatches.size(); i++)
			assertEquals(i == 0, checked(swatches.get(i)));

		swatches.get(7).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(EngelBackground.colors[7], reported[0]);
		assertEquals(EngelBackground.colors[7], EngelBackground.getBackground(c));
		// The dialog closes after the choice.
		assertNull(picker.getDialog());
		// Opening the picker again checks the stored color's swatch, index 7.
		assertTrue(checked(swatches(show(activity)).get(7)));
	}

	@Test
	public void gradientGoesFromDarkerToLighter() {
		float[] hsv = { 200f, 0.5f, 0.8f };
		GradientDrawable gradient = (GradientDrawable) EngelBackground.generateGradient(c, Color.HSVToColor(hsv));
		assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getOrientation());
		Color.colorToHSV(gradient.getColors()[0], hsv);
		// The start color is darker: value 0.8 falls to about 0.48, 60% of it, with the hue kept.
		assertEquals(0.48f, hsv[2], 0.01f);
		assertEquals(200f, hsv[0], 1f);
		Color.colorToHSV(gradient.getColors()[1], hsv);
		// The end color is at full value.
		assertEquals(1f, hsv[2], 0.01f);
	}

	private AccessibilityManager accessibility(boolean on, String... enabled) {
		AccessibilityManager am = (AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> list = new ArrayList<AccessibilityServiceInfo>();
		for (String id : enabled)
			list.add(service(id));
		shadowOf(am).setEnabled(on);
		shadowOf(am).setEnabledAccessibilityServiceList(list);
		return am;
	}

	private static AccessibilityServiceInfo service(String id) {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.setComponentName(ComponentName.unflattenFromString(id));
		return info;
	}

	@Test
	public void enablesTheParentalAccessibilityService() throws Exception {
		// Turns accessibility on with only the reader enabled; the setting itself starts empty.
		AccessibilityManager am = accessibility(true, "com.other/.Reader");
		shadowOf(am).setInstalledAccessibilityServiceList(Arrays.asList(service("com.other/.Reader"), service("com.more/.Talk"), service(PARENTAL)));
		SystemUtils.enableAccessibility(c, true);
		// The service already enabled stays on; of the installed ones only the parental one is added.
		assertEquals("com.other/.Reader:" + PARENTAL, enabled());
		// Enabling also sets the global accessibility flag to 1.
		assertEquals(1, Settings.Secure.getInt(cr, Settings.Secure.ACCESSIBILITY_ENABLED));
	}

	private String enabled() {
		return Settings.Secure.getString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
	}

	@Test
	public void accessibilityChangesOnlyWhenNeededAndDisablingKeepsOthers() throws Exception {
		Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "kept");
		accessibility(true, "com.other/.Reader", PARENTAL, "com.more/.Talk");
		assertTrue(SystemUtils.isAccessibilityEnabled(c, PARENTAL));
		SystemUtils.enableAccessibility(c, true);
		// With parental already enabled, enabling writes nothing, so the setting keeps its old
		// value.
		assertEquals("kept", enabled());
		SystemUtils.enableAccessibility(c, false);
		// Disabling writes the enabled list without the parental service, joined with ':'.
		assertEquals("com.other/.Reader:com.more/.Talk", enabled());

		Settings.Secure.putString(cr, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "kept");
		accessibility(false, PARENTAL);
		// With accessibility off the service counts as not enabled even though it is in the list.
		assertFalse(SystemUtils.isAccessibilityEnabled(c, PARENTAL));
		SystemUtils.enableAccessibility(c, false);
		// Disabling a service that isn't enabled leaves the setting untouched.
		assertEquals("kept", enabled());
	}

	@Test
	public void parentalBroadcastAndGoogleAccount() {
		SystemUtils.sendParentalIntent(c, "1234");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The parental broadcast is the most recent one sent.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals("com.lanvatec.engeldroid.parentalcontrol.ParentalBroadcast", intent.getAction());
		// The intent is limited to the receiving package, with the password as an extra.
		assertEquals("com.lanvatec.engeldroid", intent.getPackage());
		assertEquals("1234", intent.getStringExtra("password"));

		assertFalse(SystemUtils.hasGoogleAccount(c));
		shadowOf(AccountManager.get(c)).addAccount(new Account("ana", "com.example"));
		assertFalse(SystemUtils.hasGoogleAccount(c));
		shadowOf(AccountManager.get(c)).addAccount(new Account("ana@gmail.com", "com.google"));
		// Only an account of type "com.google" counts.
		assertTrue(SystemUtils.hasGoogleAccount(c));
	}

	@Test
	public void drawableToBitmapKeepsOwnBitmapOrDrawsAtLeastOnePixel() {
		Bitmap own = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		// A BitmapDrawable hands back its own bitmap rather than a copy.
		assertSame(own, SystemUtils.drawableToBitmap(new BitmapDrawable(c.getResources(), own)));
		Bitmap drawn = SystemUtils.drawableToBitmap(new ColorDrawable(Color.RED));
		// A ColorDrawable has no intrinsic size (-1), so the drawn bitmap is at least 1x1.
		assertEquals(1, drawn.getWidth());
		assertEquals(1, drawn.getHeight());
	}
}
