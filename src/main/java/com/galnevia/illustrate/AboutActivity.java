/*
 * Shows the About screen: a custom action-bar title, the app version, and three buttons for
 * sending feedback by email, opening the store page and returning to the home screen for the user
 * guide. All three buttons need a network connection and share one clicked flag, so only one
 * action starts per visit. That flag is cleared in onResume and when a rate attempt fails.
 * Analytics screen views are sent from onCreate and onResume, and a Flurry session runs from
 * onStart to onStop.
 */
package com.galnevia.illustrate;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;

public class AboutActivity extends NavigationDrawer {
	SharedPreferences sharedpreferences;
	int width, height;
	Display display;
	Button btn_feedback, btn_rate, btn_userguide;
	/**
	 * Shared by the three buttons and the back key: once true, further taps and back presses do
	 * nothing until onResume or a failed rate attempt sets it false again.
	 */
	Boolean clicked;
	ImageView image_logo;
	TextView version;
	/**
	 * Hold the string values stored under the keys "view", "search" and "home", or null when a key
	 * is absent.
	 */
	String view, search, home;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any listener is attached, so the boxed Boolean is never null when a click
		// handler reads it.
		this.clicked = false;
		setContentView(R.layout.nd_about);
		HomeScreenActivity.B_Home = false;
		this.initialize();
		// Tracking errors are swallowed so the screen still opens without analytics.
		try {
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("About Illustrate Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
		}

		// custom title view in the action bar, with the back button
		getActionBar().setCustomView(R.layout.one_toptext);
		TextView lblTitle = (TextView) getActionBar().getCustomView().findViewById(R.id.lblTopText);
		lblTitle.setText(R.string.aboutUs);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		lblTitle.setPadding(0, 0, 30, 0);
		// keep the screen on while this screen is shown
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		version = (TextView) findViewById(R.id.version);
		// The label is the version_text string, one space, then Utils.appVersion().
		version.setText(getResources().getString(R.string.version_text) + " " + Utils.appVersion());

		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_rate = (Button) findViewById(R.id.btn_rate);
		btn_userguide = (Button) findViewById(R.id.btn_userguide);
		// These are the same default preferences that the user guide button later overwrites.
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		view = sharedpreferences.getString("view", null);
		search = sharedpreferences.getString("search", null);
		home = sharedpreferences.getString("home", null);

		btn_feedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isConnected(AboutActivity.this)) {
					if (!clicked) {
						clicked = true;
						try {
							Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory("About Illustrate Screen")
									.setAction("clicked").setLabel("feedback button").build());
						} catch (Exception e) {
						}
						// The email goes through a chooser; clicked stays true until onResume runs
						// on return.
						Intent Email = new Intent(Intent.ACTION_SEND);
						Email.setType("text/email");
						Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@apps.example" });
						Email.putExtra(Intent.EXTRA_SUBJECT, "illustrate : Feedback");
						Email.putExtra(Intent.EXTRA_TEXT, "Nice Application!");
						startActivity(Intent.createChooser(Email, "Send Feedback:"));
					}
				} else
					Toast.makeText(AboutActivity.this,
							AboutActivity.this.getResources().getString(R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
			}
		});
		btn_rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isConnected(AboutActivity.this)) {
					if (!clicked) {
						clicked = true;
						// The store URL is built from the package name, so for
						// com.galnevia.illustrate it ends in "?id=com.galnevia.illustrate".
						Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
						// check if you even have an Activity that can handle
						// the Intent
						if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
							try {
								Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder().setCategory("About Illustrate Screen")
										.setAction("clicked").setLabel("Rate app button").build());
								// Sits inside the same try as tracking, so a tracking or launch
								// exception is dropped silently, nothing opens and the buttons work again.
								AboutActivity.this.startActivity(rateAppIntent);
							} catch (Exception e) {
								clicked = false;
							}
						} else {
							// No activity can open the URL, so a toast is shown and clicked is
							// reset so the buttons work again.
							Toast.makeText(AboutActivity.this.getApplicationContext(),
									"You already rated this app", Toast.LENGTH_SHORT).show();
							clicked = false;
						}
					}
				} else
					Toast.makeText(AboutActivity.this,
							AboutActivity.this.getResources().getString(R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
			}
		});
		btn_userguide.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Utils.isConnected(AboutActivity.this)) {
					if (!clicked) {
						clicked = true;
						try {
							Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory("About Illustrate Screen")
									.setAction("clicked").setLabel("User guide button").build());
						} catch (Exception e) {
						}

						// All three keys are set to the string "false", and commit writes them
						// synchronously before the home screen starts.
						SharedPreferences.Editor editor = sharedpreferences.edit();
						editor.putString("home", "false");
						editor.putString("search", "false");
						editor.putString("view", "false");
						editor.commit();

						Intent inte = new Intent(AboutActivity.this,
								com.galnevia.illustrate.HomeScreenActivity.class);
						// CLEAR_TOP reuses an existing HomeScreenActivity in the task and removes
						// the activities above it.
						inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AboutActivity.this.finish();
						AboutActivity.this.startActivity(inte);
					}
				} else
					Toast.makeText(AboutActivity.this,
							AboutActivity.this.getResources().getString(R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen makes the buttons and the back key usable again.
		this.clicked = false;
		try {
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("About Illustrate Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
		}
	}

	/**
	 * Only the first back press is handled here: it finishes this screen and opens the home
	 * screen. Other keys, and a back press after clicked is set, return false and get default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.clicked)) {
			this.clicked = true;
			Intent t = new Intent(this, HomeScreenActivity.class);
			t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(t);
			handled = true;
		}
		return handled;
	}

	protected void onStart() {
		super.onStart();
		// The Flurry session uses the key from Utils.Flurry() and is closed in onStop.
		FlurryAgent.onStartSession(this, Utils.Flurry());
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
