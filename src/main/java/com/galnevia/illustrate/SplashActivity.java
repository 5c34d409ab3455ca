/*
 * Shows a splash layout for about two seconds and then replaces itself with HomeScreenActivity. On
 * creation it starts PurchaseService, starts push registration, resets several shared preference
 * flags and launches isUserAdFree, which later stores the adFreeFlag that ViewVideoActivity reads.
 * Push event extras in the launch intent, in later intents or in registration broadcasts go
 * through checkMessage, which then clears one matching extra from the stored intent. Receivers are
 * registered in onCreate and onResume and removed in onPause, and Flurry sessions follow onStart
 * and onStop.
 */
package com.galnevia.illustrate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.fragments.VideoOfTheDayFragment;

import org.apache.http.impl.client.DefaultHttpClient;

public class SplashActivity extends Activity {

	Intent mPurchaseIntent;
	Intent mServiceIntent;
	String TAG="SplashActivity";
	DefaultHttpClient httpclient=new DefaultHttpClient();
	String jsonString;
	Thread splashThread;
	LocationManager mgr;
	double lat;
	double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Receivers are in place before the push manager is started and asked to register below.
		registerReceivers();
		mPurchaseIntent = new Intent(this, PurchaseService.class);
		startService(mPurchaseIntent);
		PushManager pushManager = PushManager.getInstance(this);

		try 
		{
			// Startup failures are swallowed so that registration and the rest of onCreate still
			// run.
			pushManager.onStartup(this);
		}
		catch (Exception e) 
		{

		}

		pushManager.registerForPushNotifications();

		// Handles push extras the activity was launched with; intents that arrive later come
		// through onNewIntent.
		checkMessage(getIntent());

		AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");

		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		SharedPreferences.Editor prefsEditor=prefs.edit();

		// Resets per-launch flags in the default preferences; ViewVideoActivity sets videoview to
		// the string "true" when it opens. commit writes them before the splash thread is started.
		prefsEditor.putBoolean("purchasesFlag", false);
		prefsEditor.putBoolean("locationFlag", false);
		prefsEditor.putString("videoview", "false");
		prefsEditor.commit();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		VideoOfTheDayFragment.pre = null;

		splashThread = new Thread() {
			public void run() {
				try {
					// The ad-free lookup is not waited for, so the home screen can open before
					// adFreeFlag is updated.
					new isUserAdFree().execute();
					int waited = 0;
					// Two one-second sleeps take waited from 0 to 1000 to 2000 ms, then the loop
					// ends and the finally block runs.
					while (waited < 2000) {
						sleep(1000);
						waited += 1000;
					}
				} catch (InterruptedException e) {
					// the finally block below opens the home screen
				} finally {

					// Runs whether the wait completes or is interrupted; the splash is finished so
					// back does not return to it.
					Intent gotoHome = new Intent(SplashActivity.this, HomeScreenActivity.class);
					finish();
					startActivity(gotoHome);
				}
			}
		};

		splashThread.start();


		Utils.clearCache();

		//To register screen with GoogleAnalytics
		try 
		{ 
			// Get tracker.
			Tracker t = ((Galnevia) this.getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("Android Splash Screen");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

		}catch (Exception e) {
		}
	}

	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		checkMessage(intent);
	}

	/**
	 * Push message broadcasts are received but ignored.
	 */
	private BroadcastReceiver mReceiver = new BasePushMessageReceiver() 
	{
		@Override
		protected void onMessageReceive(Intent intent) 
		{
		}
	};

	/**
	 * Registration broadcasts from the push library are passed to checkMessage.
	 */
	BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() 
	{
		@Override
		public void onRegisterActionReceive(Context context, Intent intent)
		{
			checkMessage(intent);
		}
	};

	public void registerReceivers() {
		// Action names are prefixed with the package name, so only broadcasts carrying this app's
		// prefix match.
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

		registerReceiver(mReceiver, intentFilter);

		registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
	}

	/**
	 * Each unregister is wrapped separately, so a receiver that is not registered does not stop
	 * the other from being removed.
	 */
	public void unregisterReceivers() 
	{
		//Unregister receivers on pause
		try 
		{
			unregisterReceiver(mReceiver);
		} 
		catch (Exception e) 
		{
			// pass.
		}

		try 
		{
			unregisterReceiver(mBroadcastReceiver);
		} 
		catch (Exception e) 
		{
			//pass through
		}
	}


	/**
	 * Tests push extras in a fixed order and reacts to the first one found; a null intent is
	 * ignored. resetIntentValues then works on getIntent(), which from onNewIntent is the stored
	 * launch intent rather than this argument.
	 */
	private void checkMessage(Intent intent) 
	{
		if (null != intent) 
		{
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) 
			{
				showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) 
			{
				showMessage("register");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) 
			{
				showMessage("unregister");
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) 
			{
				showMessage("register error");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) 
			{
				showMessage("unregister error");
			}

			resetIntentValues();
		}
	}

	/**
	 * The body is empty, so the texts built in checkMessage are not shown anywhere.
	 */
	private void showMessage(String message) 
	{
	}

	/**
	 * Will check main Activity intent and if it contains any PushWoosh data, will clear it
	 */
	private void resetIntentValues() 
	{
		// Uses the same order as checkMessage and removes only the first extra found; an intent
		// holding both REGISTER_EVENT and REGISTER_ERROR_EVENT loses only REGISTER_EVENT per call.
		Intent mainAppIntent = getIntent();

		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) 
		{
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		} 
		else if (mainAppIntent.hasExtra("REGISTER_EVENT")) 
		{
			mainAppIntent.removeExtra("REGISTER_EVENT");
		} 
		else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) 
		{
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		} 
		else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) 
		{
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		} 
		else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) 
		{
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		setIntent(mainAppIntent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both paths return false without calling the superclass, so no key, back included, gets
		// the default Activity handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.Flurry());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with registerReceivers in onResume, so the receivers are active only while the
		// activity is in the foreground.
		unregisterReceivers();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		registerReceivers();
	}

}
