/*
 * Stand-in for Google Analytics v2's Log (not served): writes to Android's log under "GAV2".
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void v(String message) {
		android.util.Log.v("GAV2", message);
	}
}
