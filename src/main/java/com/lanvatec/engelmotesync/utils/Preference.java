package com.lanvatec.engelmotesync.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class Preference {

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * "preference_volume" is written as a string by EngelMote and as an integer by MediaMote, so
	 * the reads take whichever type is stored instead of throwing ClassCastException.
	 */
	public static String readString(Context context, String key, String defValue) {
		Object value = getPrefs(context).getAll().get(key);
		return value == null ? defValue : value.toString();
	}

	public static void writeString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/**
	 * A stored value that is not a number gives defValue.
	 */
	public static int readInteger(Context context, String key, int defValue) {
		Object value = getPrefs(context).getAll().get(key);
		try {
			return value == null ? defValue : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static void writeInteger(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
