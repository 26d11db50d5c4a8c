package com.lanvatec.engelutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lanvatec.engeldatalib.EngelDevice;
import com.lanvatec.engeldatalib.EngelSharedData;
import com.lanvatec.engeldatalib.EngelUser;
import com.lanvatec.engelutils.EngelMsgCodes.EngelType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers that identify the model and report hardware, network and display details.
 */
public class EngelDeviceInfo {
	/**
	 * Model de TAB/STB
	 */
	public static final String DEVICE_EN1007M = "EN1007M";
	public static final String DEVICE_EN1007N = "EN1007N";
	public static final String DEVICE_EN1005 = "EN1005";
	public static final String DEVICE_EN1008 = "EN1008";
	public static final String DEVICE_EN1007T = "EN1007T";
	public static final String DEVICE_EN1004M = "EN1004M";

	public static final String DEVICE_TB0700 = "TB0700";
	public static final String DEVICE_TB0701 = "TB0701";
	public static final String DEVICE_TB1042RET = "TB1042RET";
	public static final String DEVICE_TB0801HD = "TB0801";
	public static final String DEVICE_TB0800 = "TB0800";
	public static final String DEVICE_TB0900HD = "TB0900";
	public static final String DEVICE_TB0841IPS = "TB0841IPS";
	
	/**
	 * Build especiales
	 */
	public static final String BUILD_M6_SPECIAL = "20140114";
	/**
	 * Modelos que comparten nombre en el build.prop
	 */
	private static final String M1_AND_M3 = "EN1001";

	/**
	 * Build.ID values that turn EN1001 into EN1007M. Any other ID turns it into EN1007T.
	 */
	private static final String ID_M1 = "20121205";
	private static final String ID_M1_2 = "20130201";
	/**
	 * Listado de STB
	 */
	private static final String[] DEVICE_STB_LIST = { M1_AND_M3,
			DEVICE_EN1004M, DEVICE_EN1007N, DEVICE_EN1008, DEVICE_EN1005 };
	/**
	 * Listado de TABS
	 */
	private static final String[] DEVICE_TAB_LIST = { DEVICE_TB0801HD, DEVICE_TB0800, DEVICE_TB0900HD,
			DEVICE_TB0700, DEVICE_TB0841IPS, DEVICE_TB1042RET };
	
	/**
	 * Devuelve el ID del hardware configurado en el build.prop
	 */
	public static String getModelBuild() {
		return Build.ID;
	}

	/**
	 * Devuelve el modelo del dispositivo
	 * 
	 * @return El modelo en String
	 */
	public static String getModelType() {
		// Removes the prefixes wherever they occur. For example, "engel-TB0800" becomes "TB0800".
		String model = Build.MODEL.replace("EngelDroid", "").replace("engel-", "").trim();

		// getTypeID matches case-sensitively, so only a model in the list's exact case gets into
		// the loops below.
		EngelType type = getTypeID(model);
		if (type == EngelType.STB) {
			for (int i = 0; i < DEVICE_STB_LIST.length; i++) {
				if (DEVICE_STB_LIST[i].equalsIgnoreCase(model)) {

					// TODO Workaround para marcar entre M1 y M3 por estar
					// compartiendo nombre
					if (model.equalsIgnoreCase(M1_AND_M3)) {
						// The first ID must match exactly, while the second only needs to be
						// contained. For example, Build.ID "20121205" gives EN1007M.
						if (Build.ID.equals(ID_M1)
								|| Build.ID.contains(ID_M1_2)) {
							model = DEVICE_EN1007M;
						} else
							model = DEVICE_EN1007T;
					} else
						model = DEVICE_STB_LIST[i];
					break;
				}
			}
		} else if (type == EngelType.TAB) {
			for (int i = 0; i < DEVICE_TAB_LIST.length; i++) {
				if (DEVICE_TAB_LIST[i].equalsIgnoreCase(model)) {
					model = DEVICE_TAB_LIST[i];
					break;
				}
			}
		} else
			model = EngelType.UNKNOWN.name();
		// Models in neither list return "UNKNOWN", not the stripped string. EN1001 returns EN1007M
		// or EN1007T.
		return model;
	}

	/**
	 * Devuelve el tipo de equipo
	 * 
	 * @param deviceModel
	 *            El modelo del equipo en String
	 * @return El tipo de equipo
	 */
	public static EngelType getTypeID(String deviceModel) {
		// STB entries are checked before TAB entries. A null or unlisted model gives UNKNOWN.
		for (int i = 0; i < DEVICE_STB_LIST.length; i++) {
			if (DEVICE_STB_LIST[i].equals(deviceModel))
				return EngelType.STB;
		}
		for (int i = 0; i < DEVICE_TAB_LIST.length; i++) {
			if (DEVICE_TAB_LIST[i].equals(deviceModel))
				return EngelType.TAB;
		}

		return EngelType.UNKNOWN;
	}

	/**
	 * Devuelve el equipo actual
	 * 
	 * @param context
	 *            El contexto actual de la aplicación
	 * @return Un EngelDevice con todos los datos
	 */
	public static EngelDevice getDevice(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String model = getModelType();
		// A model in the tablet list is a TAB; every other model counts as an STB.
		return new EngelDevice(Build.ID, model, android_id, getTypeID(model) == EngelType.TAB ? EngelType.TAB : EngelType.STB);
	}

	/**
	 * Devuelve la MAC del WIFI
	 * 
	 * @return La MAC en un String
	 */
	public static String getDeviceMac(Context context) {
		// Colons are removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff. An empty string is
		// returned when the MAC is null.
		WifiManager wifiMan = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		if (wifiInf.getMacAddress() != null) {
			return wifiInf.getMacAddress().replace(":", "");
		}
			
		return "";
	}
	
	/**
	 * Devuelve la MAC del Ethernet
	 * 
	 * @return La MAC en un String
	 */
	public static String getEthernetMac() {
		String eth = "";
		try {
			// Keeps the first 17 characters (aa:bb:cc:dd:ee:ff), upper-cases them and drops the
			// colons, leaving 12 hex digits. Returns "" if the file cannot be read.
			eth = loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17).replace(":", "");
		} catch (IOException e) {
		}
		return eth;

	}
	
	/**
	 * Devuelve si tiene un dongle de red para utilizar internet.
	 * 
	 * @return True si tiene, false si no tiene
	 */
	public static boolean hasEthernet() {
		// Presence is judged only by whether eth0's address file can be read.
		try {
			loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * Devuelve si tiene un dongle de WIFI para utilizar internet.
	 * 
	 * @return True si tiene, false si no tiene
	 */
	public static boolean hasWifi(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_WIFI);
	}
	
	/**
	 * Devuelve si tiene un dongle de NFC.
	 * 
	 * @return True si tiene, false si no tiene
	 */
	public static boolean hasNFC(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_NFC);
	}
	
	/**
	 * Devuelve si tiene un dongle de Bluetooth.
	 * 
	 * @return True si tiene, false si no tiene
	 */
	public static boolean hasBluetooth(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH);
	}
	
	/**
	 * Devuelve si tiene un dongle de GPS.
	 * 
	 * @return True si tiene, false si no tiene
	 */
	public static boolean hasGPS(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS);
	}

	/**
	 * Carga un archivo como String
	 * 
	 * @param filePath
	 *            La ruta del archivo a cargar
	 * @return El contenido del archivo en String
	 * @throws IOException
	 */
	private static String loadFileAsString(String filePath) throws IOException {
		// Reads the whole file in chunks of 1024 chars.
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Devuelve el ancho y largo de la ventana
	 * 
	 * @param context
	 *            El contexto actual de la aplicacion
	 * @return Un objeto Point con el tamaño de la ventana
	 */
	public static Point getWindowsSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Genera el String estandar para las querys de la API
	 * 
	 * @param context
	 *            El contexto de la aplicación
	 * 
	 * @return String con la query para la api
	 */
	public static String getQueryApi(Context context) {
		// A null context yields an empty query.
		if (context == null)
			return "";

		// Uses the two-letter language code and falls back to "es" when the language has fewer
		// than two characters.
		String loc = Locale.getDefault().getLanguage();
		if (loc.isEmpty() || loc.length() < 2)
			loc = "es";
		loc = loc.substring(0, 2);
		
		EngelSharedData data = new EngelSharedData(context);
		EngelUser mEngelUser = data.getUser();
		
		// The user's country takes precedence over the stored device country.
		int country;
		if (mEngelUser != null)
			country = mEngelUser.getCountry();
		else country = data.getCountry();
		
		// The format is model,lang,sdk,versionCode,country. For example: "EN1005,es,17,42,34".
		String result = getModelType() + "," + loc + ","
				+ Build.VERSION.SDK_INT + "," + AndroidHelper.getVersionCode(context) + "," + country;

		Log.v("MPB", "Query: " + result);
		return result;
	}

	/**
	 * Devuelve el tamaño de la densidad en String
	 * 
	 * @param density
	 *            La densida de la pantala Desde 120 a 320
	 * @return Un String con el resultado
	 */
	public static String getDeviceSize(int density) {
		String size;
		// Only densities 120, 160, 240 and 320 are named. Any other value gives "UNKNOW".
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			size = "LDPI";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = "MDPI";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = "HDPI";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = "XHDPI";
			break;
		default:
			size = "UNKNOW";
			break;
		}
		return size;
	}

	/**
	 * Devuelve todo un listado de informacion del sistema, usado para los
	 * informes
	 * 
	 * @param activity
	 *            La actividad actual
	 * @return Un String con todos los datos
	 */
	public static String getInfo(Activity activity) {
		// Package lines are left out if the package lookup fails. Everything after them is always
		// appended.
		String info = "";
		try {

			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			info += "\n APP Package Name: " + activity.getPackageName();
			info += "\n APP Version Name: " + pInfo.versionName;
			info += "\n APP Version Code: " + pInfo.versionCode;
			info += "\n";

		} catch (PackageManager.NameNotFoundException e) {
		}

		info += "\n OS Version: " + System.getProperty("os.version") + " ("
				+ Build.VERSION.INCREMENTAL + ")";
		info += "\n OS API Level: " + Build.VERSION.SDK_INT;
		info += "\n Device: " + Build.DEVICE;
		info += "\n Model (and Product): " + Build.MODEL + " ("
				+ Build.PRODUCT + ")";

		info += "\n Extras: " + Build.ID + " " + Build.BOARD + " "
				+ Build.BOOTLOADER + " " + Build.BRAND + " " + Build.DISPLAY
				+ " " + Build.HARDWARE + " " + "unknown" + " "
				+ Build.CPU_ABI + " " + Build.CPU_ABI2;

		info += "\n Manufacturer: " + Build.MANUFACTURER;

		info += "\n Other TAGS: " + Build.TAGS;

		info += "\n screenWidth: "
				+ activity.getWindow().getWindowManager()
						.getDefaultDisplay().getWidth();
		info += "\n screenHeigth: "
				+ activity.getWindow().getWindowManager()
						.getDefaultDisplay().getHeight();
		info += "\n Keyboard available: "
				+ (activity.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS);
		info += "\n Trackball available: "
				+ (activity.getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL);

		info += "\n SD Card state: " + Environment.getExternalStorageState();

		// Appends every system property. The casts require String keys and values.
		Properties prop = System.getProperties();
		Enumeration<Object> props = prop.keys();
		while (props.hasMoreElements()) {
			String key = (String) props.nextElement();
			String value = (String) prop.get(key);
			info += "\n > " + key + " = " + value;
		}

		return info;
	}
}
