// Stand-in for the Flurry analytics SDK: sessions are logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end " + context.getClass().getSimpleName());
	}
}
