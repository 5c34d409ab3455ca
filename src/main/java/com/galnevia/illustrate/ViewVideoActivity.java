/*
 * Plays one video from the path passed in the intent, sizing the VideoView from a resolution tier
 * chosen by screen size and showing a preroll drawable until the player is prepared. A Handler
 * ticks once a second and shows a progress spinner if the video is still not ready after about
 * three seconds. A static counter, raised in onDestroy, makes instances that see 4, 8, 12 and so
 * on preload an interstitial ad unless the adFreeFlag preference written by isUserAdFree is true.
 * Completion, back press and onPause all run the same step: show the loaded ad and finish when it
 * closes, or finish at once.
 */
package com.galnevia.illustrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;

public class ViewVideoActivity extends Activity implements MediaPlayer.OnCompletionListener
{

	private VideoView mVideoView;
	MediaController media_Controller;
	SurfaceView sur_View;
	ProgressBar pd;
	DisplayMetrics dm;
	String tit_id;
	String word=null;
	int width;
	int videoHeight;
	int cal_height;
	Display display;
	Bitmap bitImage;
	int height;
	float cal_width;
	int i;
	/**
	 * Set true in onPrepared; it stops the spinner ticks and decides whether back runs the ad
	 * step.
	 */
	Boolean ready=false;
	Thread wait;
	int vid_id;
	AdRequest adrequest;
	/**
	 * Assigned in onCreate and read later by the completion, pause and back handlers.
	 */
	static SharedPreferences prefs;
	String jsonString;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitialAds=null;

	/**
	 * Static, so the value carries from one player instance to the next within the process; all ad
	 * checks need it nonzero and divisible by 4.
	 */
	static float video_interstitial_count=0;


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);

		// Marks a video view as open; SplashActivity resets this string to "false" on each launch.
		prefs=PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		SharedPreferences.Editor prefsEditor=prefs.edit();
		prefsEditor.putString("videoview","true");
		prefsEditor.commit();


		//To register screen with GoogleAnalytics
		try 
		{ 
			// Get tracker.
			Tracker t = ((Galnevia) this.getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("Video Player Screen");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

		}catch (Exception e) {
		}

		setContentView(R.layout.activity_videoview);  
		mVideoView = (VideoView)findViewById(R.id.video_view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		word=getIntent().getStringExtra("word");
		pd=(ProgressBar)findViewById(R.id.progressBarToday);
		// getExtras() is dereferenced, so the intent must carry extras; the path is parsed as a
		// URI below.
		String path = getIntent().getExtras().getString("com.galnevia.vod.data.videopath");

		//interstitial ads
		if(!prefs.getBoolean("adFreeFlag", false))
		{
			// The first instance sees 0 and requests no ad. interstitialAds is created only here,
			// and the later ad steps repeat these same three checks before using it.
			if(video_interstitial_count!=0)
			{
				if((video_interstitial_count%4)==0)
				{
					interstitialAds=new InterstitialAd(this);
					interstitialAds.setAdUnitId(AD_UNIT_ID);

					// The emulator and the listed devices are marked as test devices, so they get
					// test ads.
					adrequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(getResources().getString(R.string.sudhir_samsung_device_id))
					.addTestDevice(getResources().getString(R.string.sujith_device_id))
					.addTestDevice(getResources().getString(R.string.pranay_moto_device_id))
					.addTestDevice(getResources().getString(R.string.gomathi_sony_device_id))
					.addTestDevice(getResources().getString(R.string.micromax_device_id))
					.build();

					interstitialAds.loadAd(adrequest);

				}
			}
		}

		display= getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// ROTATION_90 swaps the axes so width and height read as in ROTATION_0; for other
		// rotations both keep their earlier values, which are 0 on a fresh instance.
		if(display.getOrientation()==Surface.ROTATION_0)
		{
			width=size.x;
			height=size.y;
		}
		else if(display.getOrientation()==Surface.ROTATION_90)
		{
			height=size.x;
			width=size.y;
		}



		// Picks the first tier the screen meets: 1080×1920 gives 720 and 1280; 400×600 fails 640
		// but meets 480, giving 360 and 480; 0×0 falls through to 144 and 176.
		if (width >= 720 && height >= 1280)
		{

			videoHeight=720;
			cal_width=1280;
		}
		else if (width >= 360 && height >= 640)
		{

			videoHeight=360;
			cal_width=640;
		}
		else if (width >= 360 && height >= 480)
		{

			videoHeight=360;
			cal_width=480;
		}
		else if (width >= 180 && height >= 320)
		{

			videoHeight=180;
			cal_width=320;
		}

		else
		{

			videoHeight=144;
			cal_width=176;
		}

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();

		try 
		{
			// The preroll image stays as background until onPrepared clears it; if setting it
			// fails the view simply has none.
			mVideoView.setBackgroundDrawable(ViewTitleActivity.preroll);
		} 
		catch (Exception e) {
			// handle exception
		}
		if(display.getOrientation()==Surface.ROTATION_0)
		{
			params.width=width;
			// cal_width is a float, so the ratio keeps its fraction: 1080 / 1280 = 0.84375, times
			// 720 = 607.5, cast to 607, and cal_height gets the same value.
			params.height=(int) ((width / (cal_width)) * videoHeight);
			cal_height=(int) ((width / (cal_width)) * videoHeight);
		}
		else if(display.getOrientation()==Surface.ROTATION_90)
		{
			// In ROTATION_90 the view is sized to the whole display, the long side as width and
			// the short side as height.
			params.width=height;
			params.height=width;
		}
		mVideoView.setLayoutParams(params);
		mVideoView.setVideoURI(Uri.parse(path));
		mVideoView.setMediaController(new MediaController(this));

		// Ticks run at 1 s (i goes from 2 to 1) and 2 s (1 to 0); from 3 s on i stays 0, so each
		// tick shows the spinner. Ticks stop once ready is true or the activity is finishing, and
		// the last tick hides the spinner.
		i=2;
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			public void run() {
				if(i>0)
				{
					--i;
				}
				else
				{
					pd.setVisibility(View.VISIBLE);

				}

				if(i>-1 && !ready && !isFinishing())
				{
					handler.postDelayed(this, 1000);
				}
				else
				{

					pd.setVisibility(View.GONE);
				}
			}
		};


		if(!ready && i>-1)
		{
			handler.postDelayed(runnable, 1000);
		}
		else
		{
			pd.setVisibility(View.GONE);
		}

		mVideoView.requestFocus();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
		{
			public void onPrepared(MediaPlayer mp)
			{
				// The display size is read again, but the layout params are applied below
				// unchanged.
				display=getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				if(display.getOrientation()==Surface.ROTATION_0)
				{
					width=size.x;
					height=size.y;
				}
				else if(display.getOrientation()==Surface.ROTATION_90)
				{
					width=size.y;
					height=size.x;
				}
				try 
				{

					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
					// ready flips before playback, so the next tick stops and back press now
					// reports and runs the ad step; clearing the background removes the preroll
					// image over the video.
					ready=true;
					mVideoView.setBackgroundDrawable(null);
					mVideoView.seekTo(0);

					mVideoView.start();

					pd.setVisibility(View.GONE);
					mVideoView.setLayoutParams(params);
				}
				catch(Exception e){

				}
			}
		});

		mVideoView.setOnCompletionListener(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Portrait restores the tier ratio against the current display width, e.g. 1080 with the
		// 1280/720 tier gives 607; landscape fills the parent. Both branches of the ready test
		// compute the same height.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();

		display= getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(ready)
			{
				params.height=(int) ((size.x / (cal_width)) * videoHeight);
			}
			else
			{

				params.height=(int) ((size.x / (cal_width)) * videoHeight);

			}
			params.width=FrameLayout.LayoutParams.MATCH_PARENT;

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width=FrameLayout.LayoutParams.MATCH_PARENT;
			params.height=FrameLayout.LayoutParams.MATCH_PARENT; 
		}


		mVideoView.setLayoutParams(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.Flurry());
	}

	@Override
	protected void onStop() {
		mVideoView=null;
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mVideoView=null;
		try
		{
			// Uses the application object held in HomeScreenActivity.my_app; a failure to get or
			// send the event is swallowed.
			Tracker t = ((Galnevia) HomeScreenActivity.my_app).getTracker(Galnevia.TrackerName.APP_TRACKER);

			// Build and send an Event.
			t.send(new HitBuilders.EventBuilder()
			.setCategory("Video Player Screen")
			.setAction("play completed")
			.setLabel(word)
			.build());
		}
		catch (Exception e) {
		}

		try {

			// With the ad shown, finish waits for onAdClosed; in every other branch the activity
			// finishes right away. An exception in this block is swallowed and leaves the activity
			// open.
			if(!prefs.getBoolean("adFreeFlag", false))
			{
				if(video_interstitial_count!=0)
				{
					if((video_interstitial_count%4)==0)
					{

						interstitialAds.setAdListener(new AdListener()
						{

							@Override
							public void onAdLoaded() {

							}


							@Override
							public void onAdClosed() {
								finish();
							}
						});

						if(interstitialAds.isLoaded())
						{
							interstitialAds.show();
						}
						else
						{
							finish();
						}
					}
					else
					{
						finish();
					}
				}
				else 
				{
					finish();
				}
			}
			else
			{
				finish();
			}

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag=false;

		switch (item.getItemId())
		{
		// Up navigation runs only if the manifest declares a parent activity; the item counts as
		// handled either way.
		case android.R.id.home:

			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			if (NavUtils.getParentActivityName(this) != null)
			{
				NavUtils.navigateUpFromSameTask(this);
			}
			flag=true;

			break;

		default:
			flag=super.onOptionsItemSelected(item);
			break;

		}
		return flag;
	}

	public void removeImage()
	{

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen runs the same ad-or-finish step as completion, so pausing normally
		// ends the player.
		mVideoView=null;
		try {

			if(!prefs.getBoolean("adFreeFlag", false))
			{
				if(video_interstitial_count!=0)
				{
					if((video_interstitial_count%4)==0)
					{

						interstitialAds.setAdListener(new AdListener()
						{

							@Override
							public void onAdLoaded() {

							}


							@Override
							public void onAdClosed() {
								finish();
							}
						});

						if(interstitialAds.isLoaded())
						{
							interstitialAds.show();
						}
						else
						{
							finish();
						}
					}
					else
					{
						finish();
					}
				}
				else 
				{
					finish();
				}
			}
			else
			{
				finish();
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The counter grows as each instance is destroyed, so the next one sees the new value;
		// after four players have closed it is 4 and the fifth preloads an ad.
		video_interstitial_count++;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Before the video is prepared, back just finishes; after that, the event is reported
			// and the ad-or-finish step runs. Back always returns true so default back handling is
			// skipped; other keys return false.
			if(ready)
			{
				mVideoView=null;
				try 
				{
					// Get tracker.
					Tracker t = ((Galnevia) HomeScreenActivity.my_app).getTracker(Galnevia.TrackerName.APP_TRACKER);

					// Build and send an Event.
					if(t!=null)
					{
						t.send(new HitBuilders.EventBuilder()
						.setCategory("Video Player Screen")
						.setAction("Done Button Tapped")
						.setLabel(word)
						.build());
					}
				}catch (Exception e) 
				{
				}

				try {

					if(!prefs.getBoolean("adFreeFlag", false))
					{
						if(video_interstitial_count!=0)
						{
							if((video_interstitial_count%4)==0)
							{

								interstitialAds.setAdListener(new AdListener()
								{

									@Override
									public void onAdLoaded() {

									}


									@Override
									public void onAdClosed() {
										finish();
									}
								});

								if(interstitialAds.isLoaded())
								{
									interstitialAds.show();
								}
								else
								{
									finish();
								}
							}
							else
							{
								finish();
							}
						}
						else 
						{
							finish();
						}
					}
					else
					{
						finish();
					}

				} catch (Exception e) {
				}
			}
			else
			{
				finish();
			}
			flag = true;
		}
		else
		{
			flag = false;
		}
		return flag;
	}


}
