package com.galnevia.illustrate.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps its context for the classes that have none, and one analytics tracker
 * per tracker name.
 */
public class Galnevia extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	private static Context staticContext;
	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		staticContext = getApplicationContext();
	}

	public static Context getStaticContext() {
		return staticContext;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, new Tracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}
}
