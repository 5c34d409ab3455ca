// Stand-in for the push notification service (none can be reached here): registering answers at
// once with the register broadcast that the app's RegisterBroadcastReceiver listens for.
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	public static final String REGISTER_BROAD_CAST_ACTION = "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";
	private final Context context;

	private PushManager(Context context) {
		this.context = context;
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context);
	}

	public void onStartup(Context context) {
	}

	public void registerForPushNotifications() {
		Intent intent = new Intent(context.getPackageName() + "." + REGISTER_BROAD_CAST_ACTION);
		intent.putExtra("REGISTER_EVENT", "local-device-token");
		context.sendBroadcast(intent);
	}
}
