// Stand-in for the analytics service's Tracker (no analytics SDK is served here): a sent hit is
// logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String name;
	private String screenName;

	public Tracker(String name) {
		this.name = name;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", name + " [" + screenName + "] " + hit);
	}
}
