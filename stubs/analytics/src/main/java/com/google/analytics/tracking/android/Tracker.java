/*
 * Stand-in for Google Analytics v2's Tracker (not served; an analytics service, not rebuilt).
 * It logs each event it is given and sends nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
		Log.v("sendEvent " + category + " / " + action + " / " + label + " / " + value);
	}
}
