package com.lanvatec.engelutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidHelper {

	/**
	 * The versionCode of the app's manifest, or 0 if the package cannot be looked up.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
