/*
 * Keeps a blocked flag for each package in a private SharedPreferences file, keyed by package
 * name, where true means blocked. Every method is static and first reopens the file from the given
 * Context, so no setup is needed. A package that was never written reads as not blocked.
 */
package com.lanvatec.engeldatalib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class ParentalControlBlackList {

	private static final String SHARED_PREFERENCE_NAME = "ENGEL_BLACK_LIST_SHARED_PREFERENCE";
	/**
	 * Reassigned on every call from the Context passed in.
	 */
	private static SharedPreferences mPrefs;
	
	public static final String[] defaultList = {
		"com.android.vending",
		"com.android.chrome",
		"com.google.android.youtube",
		"com.android.providers.settings",
		"com.android.browser",
		"com.android.email",
		"com.android.launcher"
	};

	/**
	 * Marks each default package as blocked, with one commit per entry. Other entries are left
	 * alone, and running it again only rewrites true.
	 */
	public static void initBlackList(Context c){
		for(int i=0; i<defaultList.length; i++){
			setBlackApp(c, defaultList[i]);
		}
	}
	
	public static void setBlackApp(Context c, String pkgName){
		mPrefs = c.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(pkgName, true);
		editor.commit();
	}
	
	public static void setBlackList(Context c, ArrayList<String> pkgName, boolean enabled){
		mPrefs = c.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		for(String s : pkgName){
			// Every package in the list gets the same flag, and all are saved in one commit.
			editor.putBoolean(s, enabled);
		}
		editor.commit();
	}
	
	public static boolean isInBlackList(Context c, String pkgName){
		mPrefs = c.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return mPrefs.getBoolean(pkgName, false);
	}
	
	public static void removeBlackListApp(Context c, String pkgName){
		mPrefs = c.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		// Removing the key makes later reads return false, the same as storing false.
		editor.remove(pkgName);
		editor.commit();
	}
	
	public static boolean[] getBlackList(Context c, ArrayList<String> pkgNames){
		mPrefs = c.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// The result is parallel to pkgNames: for [a, b] with only a stored as true, it returns
		// [true, false]. An empty list gives an empty array.
		boolean[] resultList = new boolean[pkgNames.size()];
		for(int i=0; i<pkgNames.size(); i++){
			resultList[i]=mPrefs.getBoolean(pkgNames.get(i), false);
		}
		return resultList;
	}
}
