/*
 * Shows the home screen: a list of word themes, each with a horizontal row of thumbnails, under a
 * header that holds a rotating info bar and an auto-advancing pager of three daily fragments, plus
 * a banner ad unless the ad-free flag is set. When cached theme JSON exists in the default shared
 * preferences, onCreate renders it and starts get_status; otherwise it runs HomeAsync and InfoBar
 * directly. get_status compares server update times with stored timestamps and starts those same
 * tasks when the server is newer. The tasks write their response and a timestamp back to
 * preferences, then rebuild the list or info bar on the UI thread. Three overlay images form a
 * guide, each dismissal persisting a flag.
 */
package com.galnevia.illustrate;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.adapter.DayPageAdapter;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.SwipeDetector;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.Entries;
import com.galnevia.illustrate.dataobjects.Word_Array;
import com.galnevia.illustrate.fragments.FactOfTheDayFragment;
import com.galnevia.illustrate.fragments.QuestionOfTheDayFragment;
import com.galnevia.illustrate.fragments.VideoOfTheDayFragment;
import com.galnevia.illustrate.viewpagerindicator.CirclePageIndicator;
import com.galnevia.lazy.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenActivity extends NavigationDrawer {
	AutoCompleteTextView edt_search;
	ProgressBar pulltorefresh;
	String Server_Json;
	public static Application my_app;
	String jsonString;
	String jsonStatus;
	TextView info_text;
	TextView info_text2;
	/**
	 * Computed once in onCreate from the screen width and read by GridAdapter when it sizes
	 * thumbnails and rows.
	 */
	public static int imageWidth;
	public static int imageHeight;
	public static int borderPadding;
	public RelativeLayout rlMain;
	public int width;
	/**
	 * Index of the next pager page for the auto-advance runnable; it wraps to 0 once it equals
	 * fragments.size().
	 */
	int currentPage;
	RelativeLayout infoLayout;
	ListView list_home;
	/**
	 * One-shot guard shared by the search bar tap and the back key so a repeated tap cannot launch
	 * twice; onResume clears it.
	 */
	boolean clicked;
	private AdView adView;
	/**
	 * Posted to handler by swipeTimer; it is replaced when the last guide overlay is dismissed.
	 */
	Runnable Update;
	Timer swipeTimer;
	/**
	 * Holds the current info bar alternation loop so a rebuild can remove it before posting a new
	 * one; otherwise two loops would toggle the texts at once.
	 */
	Runnable infoBarSwitch;
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "Settings";
	SwipeDetector s1;
	boolean set = false;
	String search;
	String home;
	String menu;
    String server_data;
	ImageView image_homescreen;
	ImageView image_menu;
	ImageView image_searchscreen;
	Handler handler = new Handler();
	/**
	 * Static flag read by the initial timer task; it only posts a page change while this is true,
	 * and onCreate and onResume set it.
	 */
	public static Boolean B_Home;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private DayPageAdapter dayPageAdapter;

	List<Fragment> fragments = new Vector<Fragment>();
	ViewPager mPager;

	CirclePageIndicator mIndicator;
	/**
	 * One client instance is shared by HomeAsync, get_status and InfoBar.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * startY is the y of the last ACTION_DOWN, THRESHOLD is the pull distance in pixels,
	 * STATE_REFRESHING blocks a second refresh until HomeAsync finishes, and STATE_REFRESH_ENABLED
	 * is decided at touch down.
	 */
	Long wod_time = 0L;
	Float startY = 0f;
	Float THRESHOLD = 50f;
	Boolean STATE_REFRESHING = false;
	Boolean STATE_REFRESH_ENABLED = false;
	TextView lbl_Trending;
	FrameLayout trending_scroll, wodFrame;
	FrameLayout frameWords;
	TextView word;
	FrameLayout frameWordsFirst;
	TextView wordfirst;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nd_homescreen);
		initialize();
		clicked = false;
		B_Home = true;
		list_home = (ListView) findViewById(R.id.list_home);
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		VideoOfTheDayFragment.pre = null;
		// Kept in a static field so the thumbnail click listener in GridAdapter can reach the
		// analytics tracker.
		my_app = (Galnevia) getApplication();
		// The keys home, search and menu hold the guide-dismissal flags as the string "true";
		// server_data holds the last word-theme JSON fetched by HomeAsync.
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		home = sharedpreferences.getString("home", null);
		search = sharedpreferences.getString("search", null);
		menu = sharedpreferences.getString("menu", null);
        server_data=sharedpreferences.getString("server_data", null);
		image_homescreen = (ImageView) findViewById(R.id.image_homescreen);
		image_menu = (ImageView) findViewById(R.id.image_menu);
		image_searchscreen = (ImageView) findViewById(R.id.image_searchscreen);

		// The home overlay is shown unless dismissed, but the search and menu overlays are only
		// hidden here when their flags are set, so otherwise their starting visibility comes from
		// the layout.
		if (home != null && home.equalsIgnoreCase("true")) {
			image_homescreen.setVisibility(View.GONE);
		} else {
			image_homescreen.setVisibility(View.VISIBLE);
		}
		if (search != null && search.equalsIgnoreCase("true"))
			image_searchscreen.setVisibility(View.GONE);
		if (menu != null && menu.equalsIgnoreCase("true"))
			image_menu.setVisibility(View.GONE);

		try {
			// Analytics errors are swallowed so screen setup continues without tracking.
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("Home Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.footer);
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		if (!sharedpreferences.getBoolean("adFreeFlag", false)) {
			layout.addView(adView);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keeps
																						// the screen
																						// on
			
			AdRequest adRequest = null;
			// A production_status resource equal to "false" builds a request that registers
			// several extra test devices; any other value registers only the emulator.
			if(getResources().getString(R.string.production_status).equalsIgnoreCase("false")){//Production Status is variable which should be true when pushing to Production.
				adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getResources().getString(R.string.sudhir_samsung_device_id))
						.addTestDevice(getResources().getString(R.string.sujith_device_id)).addTestDevice(getResources().getString(R.string.pranay_moto_device_id)).addTestDevice(getResources().getString(R.string.gomathi_sony_device_id))
						.addTestDevice(getResources().getString(R.string.micromax_device_id)).build();//Test Devices added
			} else{
				adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();//Test Devices Not Added, only Emulator is Added.
			}



			// Start loading the ad in the background.
			adView.loadAd(adRequest);

		} else {
			// Zeroing the list margins lets the list fill the space the hidden footer leaves.
			RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) list_home.getLayoutParams();
			rl1.setMargins(0, 0, 0, 0);
			list_home.setLayoutParams(rl1);
			layout.setVisibility(View.GONE);
		}

		ActionBar mActionBar = getActionBar();
		mActionBar.setCustomView(R.layout.one_toptext);

		TextView lblTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.lblTopText);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		lblTitle.setText(R.string.home);
		lblTitle.setPadding(0, 0, 30, 0);

		pulltorefresh = (ProgressBar) findViewById(R.id.pulltorefresh); //Progress Bar on Header for Pull to Refresh
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with the list as parent only for layout params, then added as a non-selectable
		// header so the info bar and pager frame scroll with the themes.
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.one_listheader, list_home, false);
		list_home.addHeaderView(header, null, false);

		// below code is for getting the width of the screen
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;

		// Thumbnail width is 35% of the screen rounded down to a multiple of 8; for a 1080 px
		// screen, 0.35 * 1080 / 8 = 47.25, cast to 47, times 8 gives 376, so imageHeight is
		// (int)(0.75 * 376) = 282 and borderPadding is (int)(0.075 * 1080) = 81.
		imageWidth = (((int) (0.35 * width / 8)) * 8);
		imageHeight = (int) (0.75 * imageWidth);
		borderPadding = (int) (0.075 * width);

		rlMain = (RelativeLayout) findViewById(R.id.rl_main);
		infoLayout = (RelativeLayout) header.findViewById(R.id.info_layout);
		wodFrame = (FrameLayout) header.findViewById(R.id.vod_scroll);
		info_text = (TextView) header.findViewById(R.id.info_text);
		info_text2 = (TextView) header.findViewById(R.id.info_text2);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// For a 1080 px screen the indicator sits at y = 437, while the pager frame set below is
		// 464 px tall, so the dots overlap the frame's lower edge.
		int wodFrameHeight1 = (int) (0.405 * width);
		mIndicator.setY(wodFrameHeight1);
		// initialisePaging needs mPager and mIndicator, so it must run after both are found.
		initialisePaging();
		// Words of the day
		int wodFrameHeight = (int) (0.43 * width);
		LinearLayout.LayoutParams lp_wod = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, wodFrameHeight);
		wodFrame.setLayoutParams(lp_wod);
		edt_search = (AutoCompleteTextView) findViewById(R.id.image_search);
		// The search field acts as a button that opens SearchActivity with the "Activity" extra
		// set to "Home" instead of taking text input here.
		edt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clicked) {
					clicked = true;
					try {
						Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder().setCategory("Home Screen").setAction("Tapped").setLabel("search bar").build());
					} catch (Exception e) {}
					Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
					intent.putExtra("Activity", "Home");
					startActivity(intent);
				}
			}
		});

		// The guide runs home, then search, then menu; each tap hides its overlay, stores its flag
		// and shows the next overlay.
		image_homescreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				image_homescreen.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("home", "true");
				editor.commit();
				image_searchscreen.setVisibility(View.VISIBLE);

			}
		});

		image_searchscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image_searchscreen.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("search", "true");
				editor.commit();
				image_menu.setVisibility(View.VISIBLE);
			}
		});

		// Dismissing the last overlay installs a runnable that cycles pages without checking the
		// home flag, and schedules it on a new Timer because a cancelled Timer cannot take new
		// tasks; this timer also posts regardless of B_Home.
		image_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image_menu.setVisibility(View.GONE);
				Update = new Runnable() {
					public void run() {
						try {
							// With three fragments currentPage runs 0, 1, 2, then reaching 3
							// resets to 0; the post-increment shows the current page and then
							// advances.
							if (currentPage == fragments.size()) {
								currentPage = 0;
							}
							mPager.setCurrentItem(currentPage++, true);
						} catch (Exception e) {
						}
					}
				};
				swipeTimer.cancel();
				swipeTimer = new Timer();
				swipeTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.post(Update);
					}
				}, 700, 5000);
				mIndicator.setViewPager(mPager);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("menu", "true");
				editor.commit();
			}
		});
        // Cached path: any exception while parsing or binding clears server_data and falls back to
        // a fresh HomeAsync fetch.
        if(server_data!=null){
			try {
				ArrayList<Word_Array> word_theme = new ArrayList<Word_Array>();

				JSONObject jsonObject = new JSONObject(server_data);
				if (jsonObject != null) {
					// Each theme needs theme_title, since getString throws when it is absent,
					// while every entry field is optional and set only when its key exists, so
					// missing ones keep Entries' defaults.
					if (jsonObject.has("word_themes")) {
						JSONArray array = jsonObject.getJSONArray("word_themes");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							Word_Array w_array = new Word_Array();
							w_array.setTheme_title(object.getString("theme_title"));
							ArrayList<Entries> word_entries = new ArrayList<Entries>();
							if (object.has("entries")) {
								JSONArray arrayentries = object.getJSONArray("entries");
								for (int j = 0; j < arrayentries.length(); j++) {
									Entries entry = new Entries();
									JSONObject obj = arrayentries.getJSONObject(j);
									if (obj.has("description"))
										entry.setDescription(obj.optString("description"));
									if (obj.has("is_featured_word"))
										entry.setIs_featured_word(obj.optBoolean("is_featured_word"));
									if (obj.has("feature_type"))
										entry.setFeature_type(obj.optInt("feature_type"));
									if (obj.has("thumbnail_url"))
										entry.setThumbnail_url(obj.optString("thumbnail_url"));
									if (obj.has("title"))
										entry.setTitle(obj.optString("title"));
									if (obj.has("video_id"))
										entry.setVideo_id(obj.optInt("video_id"));
									word_entries.add(entry);
								}
							}
							w_array.setEntries(word_entries);
							word_theme.add(w_array);
						}
					}
					// When word_themes is absent the adapter receives an empty list and the list
					// shows only its header.
					GridAdapter adapter = new GridAdapter(HomeScreenActivity.this, R.layout.one_wordthemes, word_theme);
					adapter.notifyDataSetChanged();
					list_home.setAdapter(adapter);

					STATE_REFRESHING = false;
					// Restores the cached info bar the same way InfoBar.onPostExecute builds it; a
					// missing "available" key throws a JSONException that is caught and printed,
					// leaving the bar unchanged.
					if(sharedpreferences.getString("infotext_data", null)!=null) {
						try {
							JSONObject jsonobj = new JSONObject(sharedpreferences.getString("infotext_data", null));
							if (jsonobj.getBoolean("available")) {
								final String type = jsonobj.optString("type");
								final String code = jsonobj.optString("code");
								final String productId = jsonobj.optString("android_product_id");
								info_text.setText(jsonobj.optString("text"));
								// Type app_tip makes the text inert, type info opens
								// PremiumPlaylistActivity with the code and product ID, and any
								// other type leaves the text's listeners untouched.
								if (type.equalsIgnoreCase("app_tip")) {
									info_text.setClickable(false);
								} else if (type.equalsIgnoreCase("info")) {
									info_text.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
												t.send(new HitBuilders.EventBuilder().setCategory("Home Screen").setAction("Tapped").setLabel("Info Bar").build());
											} catch (Exception e) {}
											Intent inte = new Intent(HomeScreenActivity.this, PremiumPlaylistActivity.class);
											inte.putExtra("PlaylistID", code);
											inte.putExtra("AndroidID", productId);
											startActivity(inte);
										}

									});

								}

								info_text2.setClickable(true);
								info_text2.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Launches the quiz app when its package is installed;
										// otherwise it opens the store listing through the market
										// scheme, and if no app handles that scheme it opens the
										// same listing as a web page.
										boolean installed = appInstalledOrNot("com.illustrate.quiz");
										if (installed) {
											Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.illustrate.quiz");
											startActivity(LaunchIntent);

										} else {
											try {
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.illustrate.quiz&hl=en")));
											} catch (ActivityNotFoundException anfe) {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("https://play.google.com/store/apps/details?id=com.illustrate.quiz&hl=en")));
											}

										}

									}
								});

								info_text2.setText("\"illustrate - Word Quiz\" launched. Download now from the app store.");



								// Both texts start hidden; the runnable's counter starts at 1, so
								// its first run, posted with no delay, shows info_text on the blue
								// background, and each later run 3000 ms apart swaps to the other
								// text and colour.
								info_text2.setVisibility(View.GONE);
								info_text.setVisibility(View.GONE);
								handler.removeCallbacks(infoBarSwitch);
								// Alternates between the two info texts every 3 seconds
								final Runnable runnable = new Runnable() {
									int i = 1;

									@Override
									public void run() {
										if (i == 0) {
											info_text2.setVisibility(View.VISIBLE);
											infoLayout.setBackgroundColor(Color.parseColor("#fc9400"));
											info_text.setVisibility(View.GONE);

											i = 1;
										} else {
											infoLayout.setBackgroundColor(Color.parseColor("#0032B4"));
											info_text.setVisibility(View.VISIBLE);
											info_text2.setVisibility(View.GONE);
											i = 0;

										}
										handler.postDelayed(this, 3000);
									}
								};
								infoBarSwitch = runnable;
								handler.postDelayed(runnable, 0);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Asks the server whether any cached content is stale; onResume also starts
					// get_status, so on this path the check runs twice at startup.
					new get_status().execute();

				}
			} catch (Exception e) {
				server_data = null;
				new HomeAsync().execute();
			}
        }else{
			// Without cached data and without a connection, only a toast appears and the list
			// stays empty until a pull-to-refresh.
			if(Utils.isConnected(HomeScreenActivity.this)){
				Utils.clearHome();
				new HomeAsync().execute();
				new InfoBar().execute();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available) , Toast.LENGTH_SHORT).show();
			}
		}
		// Pull to refresh: reload the home data when the list is dragged down
		list_home.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int firstVisibleItem = list_home.getFirstVisiblePosition();
				float y;
				y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = y;
					View c = list_home.getChildAt(0);
					STATE_REFRESH_ENABLED = false;
					// Refresh is enabled at touch down only when the first child's top is not
					// scrolled above the list's top and the last item is not visible; the
					// firstVisiblePosition result on the line before is replaced by the next
					// assignment.
					if (c.getTop() < 0) {
						STATE_REFRESH_ENABLED = false;
					} else {
						STATE_REFRESH_ENABLED = (list_home.getFirstVisiblePosition() == 0);
						STATE_REFRESH_ENABLED = (list_home.getLastVisiblePosition() == list_home.getCount() - 1) ? false : true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// A downward drag of more than THRESHOLD pixels starts one refresh, for
					// example startY 200 and y 260 gives 60 > 50; STATE_REFRESHING then blocks
					// another until HomeAsync completes.
					if ((y - startY) > THRESHOLD && STATE_REFRESH_ENABLED && !STATE_REFRESHING && (y > startY)) {
						STATE_REFRESHING = true;
						pulltorefresh.setVisibility(View.VISIBLE);
						Utils.clearHome();
						new HomeAsync().execute();
						new InfoBar().execute();
						STATE_REFRESH_ENABLED = false;
					}
					break;
				}
				// Returning false leaves the list's own scrolling and click handling intact.
				return false;
			}
		});
	}

	/**
	 * Pages are added in the order question, video, fact; the timer fires 700 ms after start and
	 * then every 5000 ms on its own thread, so it posts Update to handler to change pages on the
	 * UI thread.
	 */
	private void initialisePaging() {
		fragments.add(new QuestionOfTheDayFragment());
		fragments.add(new VideoOfTheDayFragment());
		fragments.add(new FactOfTheDayFragment());
		FragmentManager fm = this.getSupportFragmentManager();
		dayPageAdapter = new DayPageAdapter(fm, fragments);

		mPager.setAdapter(dayPageAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}

		});
		// Returning false passes touches through so the pager still swipes normally.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		Update = new Runnable() {
			public void run() {
				try {
					// home is read once in onCreate, so until the home flag was stored before this
					// launch, each tick snaps back to page 0; dismissing the home overlay does not
					// start cycling in the current session.
					if (home != null && home.equalsIgnoreCase("true")) {
						if (currentPage == fragments.size()) {
							currentPage = 0;
						}
						mPager.setCurrentItem(currentPage++, true);
					} else {
						mPager.setCurrentItem(0, true);
					}
				} catch (Exception e) {
				}
			}
		};

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (B_Home) {
					handler.post(Update);
				}
			}
		}, 700, 5000);

		mIndicator.setViewPager(mPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		B_Home = true;
		System.gc();
		new get_status().execute();
		clicked = false;
		if (adView != null) {
			adView.resume();
		}
		try {
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("Home Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {

		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		// Cancelling the timer and removing all handler callbacks stops the page cycle and the
		// info bar loop from touching views after the activity is gone.
		swipeTimer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * The first back press stores the home flag, logs an event and kills the app's own process
	 * instead of finishing the activity; other keys, or any key once clicked is set, return false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!clicked) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				clicked = true;
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("home", "true");
				editor.commit();
				try {
					Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory("Home Screen").setAction("clicked").setLabel("exit button").build());
				} catch (Exception e) {
				}

				android.os.Process.killProcess(android.os.Process.myPid());
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 20971520 bytes is 20 * 1024 * 1024, so the warning appears when external storage has
		// under 20 MiB free; its button only dismisses it.
		if (Environment.getExternalStorageDirectory().getFreeSpace() < 20971520) {
			new AlertDialog.Builder(this).setTitle("Warning")
					.setMessage("Your memory is full.Please clear some data to enable the app to function properly")
					.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					}).setIcon(android.R.drawable.ic_dialog_alert).show();

		}
		// Paired with onEndSession in onStop so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, Utils.Flurry());

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	/**
	 * Binds one row per theme; whether server_data was non-null when the adapter was built and
	 * when a row is bound decides which ImageLoader constructor and display call are used, and
	 * HomeAsync does not change that field.
	 */
	public class GridAdapter extends ArrayAdapter<Word_Array> {
		Context context;
		List<Word_Array> arraylist;
		ImageLoader imageLoader;
		public GridAdapter(Context context, int resourceId, List<Word_Array> objects) {

			super(context, resourceId, objects);
			this.context = context;
			arraylist = objects;
            if(server_data!=null) {
                imageLoader = new ImageLoader(context.getApplicationContext(),"");
            }else{
                imageLoader = new ImageLoader(context.getApplicationContext());
            }
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Word_Array rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.one_wordthemes, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.words);
				holder.entries_layout = (LinearLayout) convertView.findViewById(R.id.horizontal_layout);
				holder.horizontal = (HorizontalScrollView) convertView.findViewById(R.id.horizontal);

				// Row height is a quarter of the thumbnail width plus its height; with 376 by 282
				// that is 94 + 282 = 376 px.
				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageWidth / 4 + imageHeight);
				lp4.setMargins(0, HomeScreenActivity.borderPadding, 0, 0);
				holder.horizontal.setLayoutParams(lp4);
				FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageWidth / 4 + imageHeight);
				holder.entries_layout.setLayoutParams(lp5);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(rowItem.getTheme_title());
			holder.entries_layout.removeAllViews();
			for (int i = 0; i < rowItem.getEntries().size(); i++) {
				final int j = i;
				FrameLayout frame = new FrameLayout(context);
				ImageView tagImage = new ImageView(context);
				// Featured entries get an overlay tag by feature_type 1 to 5; other values, and
				// entries not featured, leave the tag image empty.
				if (rowItem.getEntries().get(i).getIs_featured_word()) {
					switch (rowItem.getEntries().get(i).getFeature_type()) {
					case 1:
						tagImage.setImageResource(R.drawable.new_tag);
						break;
					case 2:
						tagImage.setImageResource(R.drawable.trend_tag);
						break;
					case 3:
						tagImage.setImageResource(R.drawable.astericks_tag);
						break;
					case 4:
						tagImage.setImageResource(R.drawable.sat_tag);
						break;
					case 5:
						tagImage.setImageResource(R.drawable.gmat_tag);
						break;

					}
				}
				// j is a final copy of the loop index so each listener opens ViewTitleActivity for
				// its own entry's video ID and title.
				final ImageView thumbnail = new ImageView(context);
				thumbnail.setClickable(true);
				thumbnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Tracker t = ((Galnevia) my_app).getTracker(Galnevia.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder().setCategory("Home Screen").setAction("Tapped").setLabel(rowItem.getTheme_title()).build());
						} catch (Exception e) {
						}
						Intent intent = new Intent(HomeScreenActivity.this, ViewTitleActivity.class);
						intent.putExtra("com.galnevia.vod.data.video_id", rowItem.getEntries().get(j).getVideo_id());
						intent.putExtra("com.galnevia.vod.data.title", rowItem.getEntries().get(j).getTitle());
						startActivity(intent);
					}
				});
				// The frame stacks the tag image over the thumbnail, both imageWidth by
				// imageHeight and stretched to fit, with 20 px margins on the sides and top and 5
				// px below.
				holder.entries_layout.addView(frame);
				frame.addView(thumbnail);
				frame.addView(tagImage);
				LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(imageWidth, imageHeight);
				FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(imageWidth, imageHeight);
				lp6.setMargins(20, 20, 20, 5);
				thumbnail.setLayoutParams(lp7);
				frame.setLayoutParams(lp6);
				thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
				tagImage.setLayoutParams(lp7);
				tagImage.setScaleType(ImageView.ScaleType.FIT_XY);
				// Image loading errors are swallowed so one bad entry does not stop the rest of
				// the row.
				try {
                    if(server_data==null){
						imageLoader.DisplayImage(rowItem.getEntries().get(i).getThumbnail_url(), thumbnail);
					}else{
                        imageLoader.DisplayOfflineImage(rowItem.getEntries().get(i).getThumbnail_url(),thumbnail);
                    }
				} catch (Exception e) {
				}

			}

			return convertView;

		}

		private class ViewHolder {
			TextView title;
			LinearLayout entries_layout;
			HorizontalScrollView horizontal;
		}

		/**
		 * This function reduces the text size if a TextView is too large for
		 * the TextView
		 * 
		 * @param textView
		 *            - TextView in question
		 * @param desiredWidth
		 *            - Max width the TextView should be... ex:
		 *            getDisplayWidth()*.95
		 * @param title
		 *            - Text to be inserted to the TextView
		 */
		public void correctWidth(TextView textView, int desiredWidth, String title) {
			Paint paint = new Paint();
			Rect bounds = new Rect();

			paint.setTypeface(textView.getTypeface());
			float textSize = textView.getTextSize();
			paint.setTextSize(textSize);
			paint.getTextBounds(title, 0, title.length(), bounds);

			while (bounds.width() > desiredWidth) {
				textSize--;
				paint.setTextSize(textSize);
				paint.getTextBounds(title, 0, title.length(), bounds);
			}

			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

	}

	/**
	 * Fetches the word themes; the response is kept in the jsonString field rather than the task
	 * result, and onPostExecute caches it with a timestamp and rebuilds the list adapter.
	 */
	private class HomeAsync extends AsyncTask<Void, Void, String> {
		ProgressBar pd = new ProgressBar(HomeScreenActivity.this, null, android.R.attr.progressBarStyleSmall);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The centred spinner is added only when the pull-to-refresh bar is not already
			// showing progress.
			if (pulltorefresh.getVisibility() != View.VISIBLE) {
				pd.setIndeterminate(true);
				pd.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rlMain.addView(pd, params);
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				// The query is sent both in the URL and as the request body, and includes the
				// screen width in pixels.
				String Post_str = JSONData.ParentUrl + "action=get_word_themes" + "&width=" + width;
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);
				httpost.setEntity(se);
				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				httpost.setParams(params);
				// Set Headers
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (jsonString != null) {
				Server_Json = jsonString;
				// getTimeInMillis is epoch milliseconds whatever the zone; get_status compares it
				// with the server's last_updated_time for WordTheme.
				Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
				long millies = mCalendar.getTimeInMillis();
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.remove("server_data");
				editor.putString("wordtheme_time", millies + "");
				editor.putString("server_data", jsonString);
				editor.commit();
				
				try {
					ArrayList<Word_Array> word_theme = new ArrayList<Word_Array>(0);

					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						if (jsonObject.has("word_themes")) {
							JSONArray array = jsonObject.getJSONArray("word_themes");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								Word_Array w_array = new Word_Array();
								w_array.setTheme_title(object.getString("theme_title"));
								ArrayList<Entries> word_entries = new ArrayList<Entries>();
								if (object.has("entries")) {
									JSONArray arrayentries = object.getJSONArray("entries");
									for (int j = 0; j < arrayentries.length(); j++) {
										Entries entry = new Entries();
										JSONObject obj = arrayentries.getJSONObject(j);
										if (obj.has("description"))
											entry.setDescription(obj.optString("description"));
										if (obj.has("is_featured_word"))
											entry.setIs_featured_word(obj.optBoolean("is_featured_word"));
										if (obj.has("feature_type"))
											entry.setFeature_type(obj.optInt("feature_type"));
										if (obj.has("thumbnail_url"))
											entry.setThumbnail_url(obj.optString("thumbnail_url"));
										if (obj.has("title"))
											entry.setTitle(obj.optString("title"));
										if (obj.has("video_id"))
											entry.setVideo_id(obj.optInt("video_id"));
										word_entries.add(entry);
									}
								}
								w_array.setEntries(word_entries);
								word_theme.add(w_array);
							}
						}
						// On a successful parse both spinners are hidden and STATE_REFRESHING is
						// cleared so another pull can start.
						pd.setVisibility(View.GONE);
						GridAdapter adapter = new GridAdapter(HomeScreenActivity.this, R.layout.one_wordthemes, word_theme);
						adapter.notifyDataSetChanged();
						list_home.setAdapter(adapter);
						pulltorefresh.setVisibility(View.GONE);
						STATE_REFRESHING = false;

					}
					
				} catch (Exception e) {

				}

			} else {
				// The request produced no response, so the progress state is reset to let the user
				// pull again.
				pd.setVisibility(View.GONE);
				pulltorefresh.setVisibility(View.GONE);
				STATE_REFRESHING = false;
			}
		}

	}

	/**
	 * Reads each API's last update time from the server and compares it with the timestamp stored
	 * after the matching fetch; stored values default to "0", so any positive server time triggers
	 * a fetch when nothing was stored, and with wordtheme_time 1000 and a server time of 1500
	 * HomeAsync runs.
	 */
	private class get_status extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String Post_str1 = JSONData.SERVER + "action=get_homescreen_api_update_status";
				StringEntity se = new StringEntity(Post_str1);
				HttpPost httpost = new HttpPost(Post_str1);
				httpost.setEntity(se);
				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				httpost.setParams(params);
				// Set Headers
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonStatus = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (jsonStatus != null) {
					JSONObject jsonobj = new JSONObject(jsonStatus);
					if (jsonobj.getString("code").equalsIgnoreCase("OK")) {
						if (jsonobj.has("entries")) {
							JSONArray array = jsonobj.getJSONArray("entries");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String value = jsonObject.getString("api");
								Long updatedTime = Long.parseLong(jsonObject.getString("last_updated_time"));
								if (value.equalsIgnoreCase("InfoText")) {
									Long storedTime = Long.parseLong(sharedpreferences.getString("infotext_time", "0"));
									if (updatedTime > storedTime) {
										new InfoBar().execute();
									}
								}
								else if (value.equalsIgnoreCase("WordTheme")) {
									Long storedTime = Long.parseLong(sharedpreferences.getString("wordtheme_time", "0"));
									if (updatedTime > storedTime) {
										new HomeAsync().execute();
									}
								} else if (value.equalsIgnoreCase("QuizoftheDay")) {
									Long storedTime = Long.parseLong(sharedpreferences.getString("quiz_time", "0"));
									if (updatedTime > storedTime) {
										SharedPreferences.Editor editor = sharedpreferences.edit();
										// For quiz updates only the check_time flag is set to
										// "false" here; its use lies with the code reading that
										// preference.
										editor.putString("check_time", "false");
										editor.commit();
									}
								}
							}
						}
					} else {
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the info bar content for the current user ID, stores it and its fetch time for
	 * get_status and the next onCreate, then builds the bar as the cached path in onCreate does.
	 */
	private class InfoBar extends AsyncTask<Void, Void, String> {
		String jsoninfobar;
		ProgressBar pd = new ProgressBar(HomeScreenActivity.this, null, android.R.attr.progressBarStyleSmall);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Same spinner rule as HomeAsync, so a pull-to-refresh shows only the header progress
			// bar.
			if (pulltorefresh.getVisibility() != View.VISIBLE) {
				pd.setIndeterminate(true);
				pd.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rlMain.addView(pd, params);
			}

		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String Post_str1 = JSONData.SERVER + "action=get_iod&user_id=" + Utils.getUserID();
				Log.i("Home_info", Post_str1);
				StringEntity se = new StringEntity(Post_str1);
				HttpPost httpost = new HttpPost(Post_str1);
				httpost.setEntity(se);
				HttpParams params = new BasicHttpParams();
				params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				httpost.setParams(params);
				// Set Headers
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsoninfobar = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (jsoninfobar != null) {
				pd.setVisibility(View.GONE);
				Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
				long millies = mCalendar.getTimeInMillis();
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("infotext_data", jsoninfobar);
				editor.putString("infotext_time", millies + "");
				editor.commit();
				try {
					JSONObject jsonobj = new JSONObject(jsoninfobar);
					if (jsonobj.getBoolean("available")) {
						final String type = jsonobj.optString("type");
						final String code = jsonobj.optString("code");
						final String productId = jsonobj.optString("android_product_id");
						info_text.setText(jsonobj.optString("text"));
						if (type.equalsIgnoreCase("app_tip")) {
							info_text.setClickable(false);
						} else if (type.equalsIgnoreCase("info")) {
							info_text.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
										t.send(new HitBuilders.EventBuilder().setCategory("Home Screen").setAction("Tapped").setLabel("Info Bar").build());
									} catch (Exception e) {}
									Intent inte = new Intent(HomeScreenActivity.this, PremiumPlaylistActivity.class);
									inte.putExtra("PlaylistID", code);
									inte.putExtra("AndroidID", productId);
									startActivity(inte);
								}

							});

						}

						info_text2.setClickable(true);
						info_text2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean installed = appInstalledOrNot("com.illustrate.quiz");
								if (installed) {
									Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.illustrate.quiz");
									startActivity(LaunchIntent);

								} else {
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.illustrate.quiz&hl=en")));
									} catch (ActivityNotFoundException anfe) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.illustrate.quiz&hl=en")));
									}

								}

							}
						});

						info_text2.setText("\"illustrate - Word Quiz\" launched. Download now from the app store.");


						info_text2.setVisibility(View.GONE);
						info_text.setVisibility(View.GONE);
						// Removes the previous alternation loop before starting a new one, so a
						// refresh does not leave two runnables toggling the texts.
						handler.removeCallbacks(infoBarSwitch);
						// Alternates between the two info texts every 3 seconds
						final Runnable runnable = new Runnable() {
							int i = 1;

							@Override
							public void run() {
								if (i == 0) {
									info_text2.setVisibility(View.VISIBLE);
									infoLayout.setBackgroundColor(Color.parseColor("#fc9400"));
									info_text.setVisibility(View.GONE);

									i = 1;
								} else {
									infoLayout.setBackgroundColor(Color.parseColor("#0032B4"));
									info_text.setVisibility(View.VISIBLE);
									info_text2.setVisibility(View.GONE);
									i = 0;

								}
								handler.postDelayed(this, 3000);
							}
						};
						infoBarSwitch = runnable;
						handler.postDelayed(runnable, 0);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				pd.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
}
