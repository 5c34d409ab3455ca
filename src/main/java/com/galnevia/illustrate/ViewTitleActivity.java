/*
 * Shows the detail screen for one dictionary word: a swipeable strip of video thumbnails, the list
 * of meanings, and a grid of related and recommended words. onCreate reads the video id and title
 * from the intent extras, sizes views from the screen width, wires the search, share and favourite
 * buttons, and starts ViewTitle. ViewTitle posts to the server, fills mListing, lstRelated and
 * lstRecom, then builds the pager, the meaning rows and the GridAdapter on the UI thread. Tapping
 * a pager thumbnail runs DownloadImageTask and PlayVideo, which fetches the video URL and opens
 * ViewVideoActivity; the shared clicked flag, reset in onResume, lets the search, grid, back and
 * play paths start only one navigation per resume. SharedPreferences hold the first-view overlay
 * flag, the share-prompt counters and the ad-free flag.
 */
package com.galnevia.illustrate;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.ExploreMore;
import com.galnevia.illustrate.dataobjects.Meaning;
import com.galnevia.illustrate.viewpagerindicator.CirclePageIndicator;
import com.galnevia.lazy.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The async tasks return null and leave their results in fields of this activity, so most fields
 * below are the channel between the background threads, the UI callbacks and the adapters.
 */
public class ViewTitleActivity extends NavigationDrawer {
	private String title;
	/**
	 * A value of -1 marks an external word looked up by title instead of by id; it also selects
	 * the footer layout in onCreate and gates the ad calls and the video_watched flag in onPause,
	 * onResume and onDestroy.
	 */
	int video_id;
	String TAG = "ViewTitleActivity";

	/**
	 * One client instance is shared by ViewTitle, favoriteAsync and PlayVideo for every request
	 * this screen makes.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();

	private ArrayList<Meaning> mListing = new ArrayList<Meaning>();
	/**
	 * After parsing, every recommended entry is appended to lstRelated, and lstRelated alone backs
	 * the grid and is indexed by the grid click handler.
	 */
	private ArrayList<ExploreMore> lstRecom = new ArrayList<ExploreMore>();
	private ArrayList<ExploreMore> lstRelated = new ArrayList<ExploreMore>();
	/**
	 * postFavorate is assigned by the favourite click handler immediately before favoriteAsync
	 * starts, and that task's doInBackground reads it from here.
	 */
	private String Post_str, postFavorate;
	/**
	 * jsonString is written on the background thread and read in onPostExecute; it stays null when
	 * the request throws, which leads to the not-found dialog.
	 */
	private String jsonString, jsonString_video;
	public static ListView lstMeaning;
	/**
	 * Static so that GridAdapter can read the padding derived from the screen width in onCreate.
	 */
	public static int borderPadding;
	ImagePagerAdapter imageadapter = null;
	String word = null;
	private static int pagerVideoId;
	Boolean bolFavorate;
	int intLike, intDislike;
	public static final String MyPREFERENCES = "Settings";
	private String Title_id;
	private AutoCompleteTextView edt_search;
	private AdView adView;
	private LinearLayout rlContainer;
	public static Drawable preroll;
	CirclePageIndicator mIndicator;
	/**
	 * Stays null until the title response sets it; while it is null a thumbnail tap does nothing
	 * at all.
	 */
	Boolean Subscribe = null;
	Boolean Premium = false;
	/**
	 * Counts the meanings whose video is available; it is the page count of the thumbnail pager
	 * and the point where the auto-swipe wraps back to page zero.
	 */
	int j = 0;
	/**
	 * imageurl and videoid are filled together, so the same index gives a page's thumbnail URL and
	 * its video id.
	 */
	ArrayList<String> imageurl = null;
	ArrayList<String> videoid;
	Handler handler = new Handler();
	Timer swipeTimer;
	/**
	 * Update moves the pager one page; swipeTimer posts it to handler on the main thread because
	 * the Timer runs on its own thread and cannot touch views.
	 */
	Runnable Update;
	/**
	 * Overwritten with 2000 before each page's countdown starts, so the countdown always runs for
	 * two seconds.
	 */
	int starttime = 27000;
	/**
	 * Milliseconds of countdown ticks summed across every pager page; nothing in this class resets
	 * it, so the play button rules in instantiateItem depend on how many ticks all pages have run.
	 */
	int count_no = 0;
	/**
	 * Static thumbnail size shared with GridAdapter; both values are derived from the screen width
	 * in onCreate.
	 */
	public static int imageWidth;
	public static int imageHeight;
	/**
	 * Replaced each time SharingMethod runs; ResponseListener and ProfileDataListener read the
	 * current instance through this field.
	 */
	private static SocialAuthAdapter socialAdapter;
	GridAdapter adapter;
	GridView gridExplore;
	SharedPreferences sharedpreferences;
	ImageView imagewordnik;
	ImageView mImgFacebook;
	int currentPage;
	int width;
	int height;
	ImageView favorate,facebook;
	Boolean Fav;
	/**
	 * Set when a navigation starts and cleared in onResume, so repeated taps before the next
	 * resume cannot launch a second screen.
	 */
	boolean clicked;
	RelativeLayout rlMain;
	/**
	 * Set in onPause when a video word is shown and checked in onResume, so the share prompt can
	 * appear only after coming back from another screen.
	 */
	boolean video_watched;
	/**
	 * view holds the first-view overlay preference and click holds the "videoview" preference that
	 * gates the share prompt.
	 */
	String view, click;
	LinearLayout listLiner,external_word;

	ScrollView scroll;
	ViewPager viewPager;
	// Ratting Dialog box variable
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * With the stored launch count starting at 0 and incremented before the check, a threshold of
	 * 1 is met from the first resume onward.
	 */
	private static final int LAUNCH_UNTIL_PROMPT = 1;
	Long date_firstLaunch;
	static long launch_count;
	/**
	 * Set to 0 on the very first resume (no stored first-launch date) and to 1 afterwards, giving
	 * the number of days that must pass before the prompt.
	 */
	private static int DAYS_UNTIL_PROMPT;
	// Ratting Dialog box variable closed

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nd_viewtitle);
		HomeScreenActivity.B_Home = false;
		clicked = false;
		Fav = false;
		video_watched = false;
		Utils.clearCache();
		// getExtras() must not be null here; a missing video id extra reads as 0, and a missing
		// title leaves title null, which is later URL-encoded for external words.
		video_id = getIntent().getExtras().getInt(
				"com.galnevia.vod.data.video_id");
		title = getIntent().getExtras()
				.getString("com.galnevia.vod.data.title");

		// Analytics failures are swallowed so they never stop the screen from opening.
		try {
			Tracker t = ((Galnevia) getApplication())
					.getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("Word Detail Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {

		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		// Image thumbnail dimensions calculation
				imageWidth = (int) (0.35 * width / 8) * 8;
				imageHeight = (int) (0.75 * imageWidth);
				
		// extra space between thumbnail dimensions calculations
				borderPadding = (int) (0.075 * width);
				favorate = (ImageView) findViewById(R.id.imgFav);
				facebook = (ImageView) findViewById(R.id.imgFacebook);		
				viewPager = (ViewPager) findViewById(R.id.pager_viewtitle);
				scroll = (ScrollView) findViewById(R.id.viewscroll);
				sharedpreferences = PreferenceManager
						.getDefaultSharedPreferences(Galnevia.getStaticContext());
		
		// Viewpager dimension calculation
				int newimageWidth = (int) (0.9 * width / 6) * 6;
				int newimageHeight = (int) (0.34 * newimageWidth);
				int newborderPadding = (int) (0.05 * width);
				rlMain = (RelativeLayout) findViewById(R.id.mainLayout);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newimageWidth,
						newimageHeight);
				lp.setMargins(newborderPadding, 0, newborderPadding, 0);
				viewPager.setLayoutParams(lp);
				mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_view);
				// Places the page indicator at 28% of the width from the top, 302 px on a 1080 px
				// screen, which sits near the bottom edge of the 330 px pager.
				int wodFrameHeight1 = (int) (0.28 * width);
				mIndicator.setY(wodFrameHeight1);
				viewscreen = (ImageView) findViewById(R.id.image_viewscreen);
		// video word first Screen
		if (sharedpreferences != null) {

			// "view" is stored as the string "true" once the first-view overlay has been dismissed
			// by a tap, the back image or the back key.
			view = sharedpreferences.getString("view",
					null);
		}
		
		if (sharedpreferences != null) {

			click = sharedpreferences.getString("videoview",
					null);
		}
		// The overlay stays visible unless the stored value equals "true" ignoring case; a missing
		// preference keeps it shown.
		if (view != null) {
			if (view.equalsIgnoreCase("true")) {
				viewscreen.setVisibility(View.GONE);

			}
		}
		// Dismissing the overlay persists the flag with commit, so it is not shown again on later
		// visits.
		viewscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewscreen.setVisibility(View.GONE);

				SharedPreferences.Editor editor = sharedpreferences.edit();

				editor.putString("view", "true");
				editor.commit();

			}
		});

		// video word first Screen closed
		if (Utils.isConnected(this)) {
			try {
				// onPostExecute runs on this same main thread, so it cannot run until onCreate has
				// returned; the views it uses, such as gridExplore and listLiner, are assigned
				// further down before then.
				new ViewTitle().execute();
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.network_not_available),
					Toast.LENGTH_SHORT).show();
		}
	
		initialize();
		
		// banner layout code
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.title_footer);
				// With ads enabled, external words (video_id -1) swap the video frame for the
				// external-word layout and show a static banner image instead of an ad; every
				// other word gets a live banner ad.
				boolean adFreeFlag = sharedpreferences.getBoolean("adFreeFlag", false);
				if (!adFreeFlag) {

					if (video_id == -1) {
						LinearLayout frame_viewtitle = (LinearLayout) findViewById(R.id.frame_viewtitle);
						frame_viewtitle.setVisibility(View.GONE);
						external_word = (LinearLayout) findViewById(R.id.external_word);
						external_word.setVisibility(View.VISIBLE);
						layout.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.illustratebanner));
					} else {
						adView = new AdView(this);
						adView.setAdSize(AdSize.BANNER);
						adView.setAdUnitId(AD_UNIT_ID);
						layout.addView(adView);
						AdRequest adRequest;
						// Initiate a generic request to load it with an ad
						if (getResources().getString(R.string.production_status)
								.equalsIgnoreCase("false")) {
							adRequest = new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.addTestDevice(
											getResources().getString(
													R.string.sudhir_samsung_device_id))
									.addTestDevice(
											getResources().getString(
													R.string.sujith_device_id))
									.addTestDevice(
											getResources().getString(
													R.string.pranay_moto_device_id))
									.addTestDevice(
											getResources().getString(
													R.string.gomathi_sony_device_id))
									.addTestDevice(
											getResources().getString(
													R.string.micromax_device_id))
									.build();
						} else {
							adRequest = new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.build();
						}
						adView.loadAd(adRequest);
					}
				} else {
					// Ad-free users still get the external-word layout swap, but the whole footer
					// is hidden.
					if (video_id == -1) {
						LinearLayout frame_viewtitle = (LinearLayout) findViewById(R.id.frame_viewtitle);
						frame_viewtitle.setVisibility(View.GONE);
						external_word = (LinearLayout) findViewById(R.id.external_word);
						external_word.setVisibility(View.VISIBLE);
					}
					layout.setVisibility(View.GONE);
				}
		// Custom title of Action bar starts
		getActionBar().setCustomView(R.layout.one_toptext);
		TextView lblTitle = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.lblTopText);

		lblTitle.setText(title);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		LinearLayout imagebk = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.image_back);
		imagebk.setVisibility(View.VISIBLE);
		// The back image releases both image caches, records the overlay as seen, and finishes
		// without the clicked guard used by the back key.
		imagebk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If-else condition for release the memory
				if (adapter != null) {
					adapter.imageLoader.clearCache();
				}
				if (imageadapter != null) {
					imageadapter.imageLoader.clearCache();
				}
				viewscreen.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("view", "true");
				editor.commit();
				finish();
			}
		});
		rlContainer = (LinearLayout) findViewById(R.id.rl_container);
		listLiner = (LinearLayout) rlContainer.findViewById(R.id.verticalliner);
		// Exploremore bar dimension 
		gridExplore = (GridView) findViewById(R.id.gridviewSee);

		// Caluculation for explore more height
		int exploreMoreFrameHeight = (imageHeight + imageWidth / 5) * 8
				+ (int) (0.075 * width) * 6 + 10;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, exploreMoreFrameHeight);
		if (sharedpreferences.getBoolean("adFreeFlag", false)) {
			param.setMargins(0, 0, 0, 0);
		}

		gridExplore.setLayoutParams(param);
		// Tapping the search field opens SearchActivity and passes this word's id and title plus
		// the caller name "ViewTitle".
		edt_search = (AutoCompleteTextView) findViewById(R.id.image_search);
		edt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clicked blocks a second search launch until onResume clears it.
				if (!clicked) {
					clicked=true;
					// If-else condition for release the memory
					if (adapter != null) {
						adapter.imageLoader.clearCache();
					}
					if (imageadapter != null) {
						imageadapter.imageLoader.clearCache();
					}
					try {
						Tracker t = ((Galnevia) getApplication())
								.getTracker(Galnevia.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("Word Detail Screen")
								.setAction("Tapped").setLabel("search bar")
								.build());
					} catch (Exception e) {

					}

					Intent intent = new Intent(ViewTitleActivity.this,
							SearchActivity.class);
					intent.putExtra("Activity", "ViewTitle");
					intent.putExtra("com.galnevia.vod.data.video_id",
							video_id);
					intent.putExtra("com.galnevia.vod.data.title", title);

					// This screen is finished before SearchActivity starts, so it is not left on
					// the back stack.
					finish();
					startActivity(intent);
				}

			}
		});
		// Sharing needs a connection; the analytics call and SharingMethod share one try block, so
		// an analytics failure also skips the share dialog.
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isConnected(ViewTitleActivity.this)) {
					try {
						Tracker t = ((Galnevia) getApplication())
								.getTracker(Galnevia.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder()
								.setCategory("Word Detail View Screen")
								.setAction("share").setLabel("facebook")
								.build());
						SharingMethod();
					} catch (Exception e) {

					}
				} else {
					Toast.makeText(
							ViewTitleActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// The request chosen depends on Fav: mark when it is false, unmark when it is true. Fav
		// and the final icon change only in favoriteAsync, after the server replies OK.
		favorate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utils.isConnected(ViewTitleActivity.this)) {

					if (!Fav) {

						favorate.setImageResource(R.drawable.fav);
						try {
							Tracker t = ((Galnevia) getApplication())
									.getTracker(Galnevia.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("Word Detail Screen")
									.setAction("favorite").setLabel(word)
									.build());
						} catch (Exception e) {

						}
						try {
							// The title id comes from the title response; before that response
							// arrives Title_id is null and the request carries that text.
							postFavorate = JSONData.ViewTitle
									+ "action=mark_as_favorite_title&title_id="
									+ Title_id;
							new favoriteAsync().execute();
						} catch (Exception e) {

						}

					} else {
						favorate.setImageResource(R.drawable.favtapped);
						try {
							Tracker t = ((Galnevia) getApplication())
									.getTracker(Galnevia.TrackerName.APP_TRACKER);
							t.send(new HitBuilders.EventBuilder()
									.setCategory("Word Detail Screen")
									.setAction("unfavorite").setLabel(word)
									.build());
						} catch (Exception e) {

						}
						try {
							postFavorate = JSONData.ViewTitle
									+ "action=unmark_favorite_title&title_id="
									+ Title_id;
							new favoriteAsync().execute();
						} catch (Exception e) {

						}
					}
				} else {
					Toast.makeText(
							ViewTitleActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// If word not available condition execute
	private void showNotFound() {
		// Non-cancelable so the only way out is OK, which finishes the activity; shown when the
		// title request fails, the server answers NOK, or the response has no recommended words.
		AlertDialog alertDialog1 = new AlertDialog.Builder(ViewTitleActivity.this)
				.create();
		alertDialog1.setTitle(getResources().getString(
				R.string.dialognotfoundtitle_text));
		alertDialog1.setMessage(getResources().getString(
				R.string.dialognotfoundbody_text));
		alertDialog1.setCancelable(false);
		alertDialog1.setButton(getResources().getString(
				R.string.alert_dialog_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});
		alertDialog1.show();
	}

	// Dialog Box
	protected void SharingMethod() {
		// Opens the share dialog and builds a fresh SocialAuthAdapter; the Facebook icon starts
		// authorization and closes the dialog, and the rest of the flow continues in
		// ResponseListener.
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(" Share With Friends");
		dialog.show();
		// Resets "videoview" to "false", which turns off the share prompt in onResume until that
		// preference is set to "true" again.
		SharedPreferences.Editor editor1 = sharedpreferences.edit();
		editor1.remove("videoview");
		editor1.putString("videoview", "false");
		editor1.commit();

		mImgFacebook = (ImageView) dialog.findViewById(R.id.share_Fb);
		socialAdapter = new SocialAuthAdapter(new ResponseListener());
		mImgFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				socialAdapter.authorize(ViewTitleActivity.this,
						SocialAuthAdapter.Provider.FACEBOOK);
				dialog.dismiss();
			}
		});

	}

	// Listener for the social login dialog
	private final class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// After a successful login the profile is loaded asynchronously and handled by
			// ProfileDataListener.onExecute.
			socialAdapter.getUserProfileAsync(new ProfileDataListener());

		}

		@Override
		public void onBack() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(SocialAuthError error) {

		}
	}

	// Listener for the loaded user profile
	private final class ProfileDataListener implements SocialAuthListener<Profile> {

		final public void onExecute(String provider, Profile profileMap) {
			// Collects the provider id and any non-null profile fields into a text summary.
			StringBuilder sb = new StringBuilder(socialAdapter
					.getCurrentProvider().getProviderId());
			sb.append(", Validation ID: " + profileMap.getValidatedId());
			if (profileMap.getEmail() != null) {
				sb.append(", Email ID: " + profileMap.getEmail());
			}
			if (profileMap.getFirstName() != null) {
				sb.append(", First Name: " + profileMap.getFirstName());
			}
			if (profileMap.getLastName() != null) {
				sb.append(", Last Name: " + profileMap.getLastName());
			}
			if (profileMap.getFullName() != null) {
				sb.append(", Full Name: " + profileMap.getFullName());
			}
			if (profileMap.getDisplayName() != null) {
				sb.append(", Display Name: " + profileMap.getDisplayName());
			}
			// Only the Facebook provider gets the editable share dialog; other providers finish
			// here with no further action.
			if (provider.equalsIgnoreCase("facebook")) {

				final Dialog msgDialog = new Dialog(ViewTitleActivity.this);
				msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				msgDialog.setContentView(R.layout.text_update);
				TextView text = (TextView) msgDialog
						.findViewById(R.id.dialogTitle);
				text.setText("Share Update");
				final EditText edit = (EditText) msgDialog
						.findViewById(R.id.editTxt);
				Button update = (Button) msgDialog.findViewById(R.id.update);
				// The text field is prefilled with a message that names the current word and can
				// be edited before posting.
				edit.setText("Just watched the video for the word \"" + title
						+ "\" , in illustrate - Video Dictionary, a cool Video Dictionary ");
				msgDialog.show();
				update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						try {
							// Posts the edited text as a story with a fixed caption, store link
							// and logo image; the result is reported to MessageListener.
							socialAdapter
									.updateStory(
											edit.getText().toString(),
											"illustrate app for Android",
											"",
											"Just watched the video for the word \"" + title
													+ "\" , in illustrate - Video Dictionary, a cool Video Dictionary ",
											"https://play.google.com/store/apps/details?id=com.galnevia.illustrate&hl=en",
											"https://cdn.example/sharedresources/images/illustrate_logo.png",

											new MessageListener());

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		public void onError(SocialAuthError arg0) {

		}

	}

	// Listener for the story update result
	private final class MessageListener implements SocialAuthListener<Integer> {
		@Override
		public void onExecute(String provider, Integer t) {

		}

		@Override
		public void onError(SocialAuthError e) {
			// Posting failures are shown to the user as a long toast with the library's error
			// message.
			Toast.makeText(ViewTitleActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	// onResume life cycle
	public void onResume() {
		// Each resume clears the clicked guard, resumes the ad, counts the launch, and may show
		// the share prompt.
		super.onResume();
		clicked=false;
		// adView exists only for video words when ads are enabled, hence both checks.
		if (video_id != -1) {
			if (adView != null) {
				adView.resume();
			}
		}
		try {
			Tracker t = ((Galnevia) getApplication())
					.getTracker(Galnevia.TrackerName.APP_TRACKER);
			t.setScreenName("Word Detail View Screen");
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {

		}
		// Ratting Dialog box
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// Unlike onCreate, a missing "videoview" value reads as "false" here, so the prompt stays
		// off until it is set to "true".
		click = sharedpreferences.getString("videoview",
				"false");

		// The launch counter and, on first use, the first-launch time are both written in the
		// commit just below.
		launch_count = sharedpreferences.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		date_firstLaunch = sharedpreferences.getLong("date_first_launch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			DAYS_UNTIL_PROMPT = 0;
			editor.putLong("date_first_launch", date_firstLaunch);
		} else {
			DAYS_UNTIL_PROMPT = 1;
		}

		editor.commit();
		// The prompt needs all of: the launch threshold, "videoview" equal to "true" ignoring
		// case, and a return from another screen (video_watched).
		if (launch_count >= LAUNCH_UNTIL_PROMPT) {
			if (click != null) {
				if (click.equalsIgnoreCase("true")) {
					if (video_watched) {

						// With DAYS_UNTIL_PROMPT 1, a first-launch time T needs the clock to reach
						// T + 86,400,000 + 1 ms; on the first resume T is set to now and the delay
						// is 0, so only one millisecond has to pass.
						if (System.currentTimeMillis() >= (date_firstLaunch
						+ DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS + 1)) {

					// Restarting the first-launch time to now means the next prompt again waits a
					// full day.
					SharedPreferences.Editor editor1 = sharedpreferences
							.edit();
					editor1.remove("date_first_launch");
					editor1.putLong("date_first_launch",
							System.currentTimeMillis());
					editor1.commit();
					date_firstLaunch = sharedpreferences.getLong(
							"date_first_launch", 0);
					SharingMethod();
					// Cleared so the prompt does not repeat on the next resume unless the activity
					// pauses again first.
					video_watched = false;

				}

					}

				}
				

			}

		}

	}

	@Override
	// onPause life cycle
	public void onPause() {
		// Marks video_watched on any pause of a video word, which arms the share prompt check in
		// the next onResume.
		if (video_id != -1) {
			video_watched = true;
			if (adView != null) {
				adView.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// clear all the memory cache when on destroy the activity
		gridExplore.setAdapter(null);
		if (imageadapter != null) {
			imageadapter.imageLoader.clearCache();
		}
		if (video_id != -1) {
			video_watched = false;
			if (adView != null) {
				adView.destroy();
			}
		}
		// Stopping the timer first means no new Update posts arrive before the queued ones are
		// removed below.
		if (swipeTimer != null) {
			swipeTimer.cancel();
		}
		// Drops pending pager swipes so no Update runs against the pager after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	// This method is device key event
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while clicked is false; it records the overlay as seen,
		// turns the share prompt preference off, frees both image caches and finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!clicked)) {
			clicked=true;
			viewscreen.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("view", "true");
			editor.commit();
			SharedPreferences.Editor editor1 = sharedpreferences.edit();
			editor1.remove("videoview");
			editor1.putString("videoview", "false");
			editor1.commit();
			if (adapter != null) {
				adapter.imageLoader.clearCache();
			}
			if (imageadapter != null) {
				imageadapter.imageLoader.clearCache();
			}
			finish();
			return true;
		}
		// Every other key, and back after clicked is set, returns false without delegating to the
		// superclass.
		return false;
	}

	/*
	 * Grid Adapter for see also listing
	 */
	public class GridAdapter extends ArrayAdapter<ExploreMore> {

		/**
		 * Each adapter owns its own ImageLoader, whose cache the activity clears before navigating
		 * away.
		 */
		ImageLoader imageLoader;
		Context context;

		public GridAdapter(Context context, int resourceId,
				List<ExploreMore> objects) {
			super(context, resourceId, objects);
			this.context = context;
			imageLoader = new ImageLoader(context.getApplicationContext());
		}

		private class ViewHolder {
			ImageView placeOver, imgThumbnail;
			RelativeLayout thumbnail_layout;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds one grid cell: a thumbnail with an optional tag overlay drawn on top of it.
			ExploreMore rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;
			// New cells get their layout sizes set once and a ViewHolder stored in the tag;
			// recycled cells reuse the holder.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.one_see_alsolist_title, null);
				holder = new ViewHolder();
				holder.placeOver = (ImageView) convertView
						.findViewById(R.id.thumbnail_header);
				holder.imgThumbnail = (ImageView) convertView
						.findViewById(R.id.thumbnail_see);
				holder.thumbnail_layout = (RelativeLayout) convertView
						.findViewById(R.id.thumbnail_layout);
				// The cell frame is one fifth of the thumbnail width larger in both directions;
				// with a 376 by 282 thumbnail that gives 451 by 357 px, with 81 px left, 40 px top
				// and -81 px right margins.
				RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(imageWidth + imageWidth / 5,
						imageWidth / 5 + imageHeight);

				lp4.setMargins(
						borderPadding, 
						borderPadding / 2, -borderPadding  , 0);

				holder.thumbnail_layout.setLayoutParams(lp4);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

				// These margins are raw pixel values and do not scale with the screen density.
				lp.setMargins(0, 23,
						20, 5);
				
				
				holder.imgThumbnail.setLayoutParams(lp);
				holder.placeOver.setLayoutParams(lp);
				holder.imgThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.placeOver.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(holder);

			} else {
				// A recycled cell has its overlay background cleared before the tag for the new
				// item is applied.
				holder = (ViewHolder) convertView.getTag();
				holder.placeOver.setBackgroundDrawable(null);
			}
			// Tag overlay by feature type
			if (getItem(position).getIsFeatured()) {
				switch (getItem(position).getFeatureType()) {
				case 1:
					holder.placeOver.setImageResource(R.drawable.new_tag);
					break;
				case 2:
					holder.placeOver.setImageResource(R.drawable.trend_tag);
					break;
				case 3:
					holder.placeOver.setImageResource(R.drawable.astericks_tag);
					break;
				case 4:
					holder.placeOver.setImageResource(R.drawable.sat_tag);
					break;
				case 5:
					holder.placeOver.setImageResource(R.drawable.gmat_tag);
					
					break;
				default:
					break;
				}
			}

			// A failed image load is ignored; an OutOfMemoryError is caught as a Throwable and
			// finishes the activity to free memory.
			try {
				imageLoader.DisplayImage(rowItem.getmThumbnailURL()
						.toString(),
						holder.imgThumbnail);
			} catch (Exception e) {
			} catch (Throwable ex) {
				ex.printStackTrace();
				if (ex instanceof OutOfMemoryError) {
					finish();
				}

			}  

			return convertView;
		}
		 /**
		  * Starts from the view's current text size and lowers it by 1 px until the measured text
		  * bounds fit desiredWidth, then applies the size in pixels; for example, text 220 px wide
		  * at 40 px against a 200 px limit shrinks until the width is 200 px or less.
		  */
		 public void correctWidth(TextView textView, int desiredWidth, String text){
		        Paint paint = new Paint();
		        Rect bounds = new Rect();

		        paint.setTypeface(textView.getTypeface());
		        float textSize = textView.getTextSize();
		        paint.setTextSize(textSize);
		        paint.getTextBounds(text, 0, text.length(), bounds);

		        while (bounds.width() > desiredWidth){
		            textSize--;
		            paint.setTextSize(textSize);
		            paint.getTextBounds(text, 0, text.length(), bounds);
		        }

		        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		    }
	}

	/*
	 * View Title JSON Parsing Async
	 */
	private class ViewTitle extends AsyncTask<Void, Void, String> {
		/**
		 * A small spinner centred in rlMain while the title request runs.
		 */
		ProgressBar pd = new ProgressBar(ViewTitleActivity.this, null,
				android.R.attr.progressBarStyleSmall);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setIndeterminate(true);
			pd.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					50, 50);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlMain.addView(pd, params);

		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				// A known video id fetches the title by id and screen width; video_id -1 looks the
				// word up by URL-encoded title instead, with fixed device parameters and the user
				// id.
				if (video_id != -1) {
					Post_str = JSONData.ParentUrl + "action="
							+ "get_title"
							+ "&video_id=" + video_id + "&width=" + width;
				} else {
					Post_str = JSONData.SERVER + "action=get_external_title&devicetype=iphone&retina=false&os=ios&data="
							+ URLEncoder.encode(title, "UTF-8") + "&user_id=" + Utils.getUserID();
				}
				// The same query string is used both as the request URL and as the JSON-typed
				// body.
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);

				httpost.setEntity(se);
				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				httpost.setParams(params);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");

				// The response body is stored in jsonString; any exception leaves it null, and
				// onPostExecute treats null as "not found".
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception e) {

			}
			// The result is always null; onPostExecute reads jsonString instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (jsonString != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						// A "code" key marks an error reply; only "NOK" shows the not-found
						// dialog, and any code skips the title fields but parsing continues below.
						if (jsonObject.has("code")) {
							String code = jsonObject.optString("code");
							if (code.equalsIgnoreCase("NOK")) {

								imagewordnik = (ImageView) findViewById(R.id.imagewordnik);
								imagewordnik.setVisibility(View.GONE);
								showNotFound();

							}
						} else {

							// A normal reply sets the word, its title id, the subscription and
							// premium flags, and the initial favourite state.
							word = jsonObject.optString("title");
							try {
								Tracker t = ((Galnevia) getApplication())
										.getTracker(Galnevia.TrackerName.APP_TRACKER);
								t.send(new HitBuilders.EventBuilder()
										.setCategory("Word Detail Screen")
										.setAction("word viewed")
										.setLabel(word).build());
							} catch (Exception e) {

							}
							Title_id = jsonObject.optString("title_id");
							Subscribe = jsonObject.optBoolean("subscribed");
							Premium = jsonObject.optBoolean("premium");

							// The like and dislike booleans are stored as 0 or 1 integers.
							if (!jsonObject.optBoolean("user_like")) {
								intLike = 0;
							} else {
								intLike = 1;
							}
							if (!jsonObject.optBoolean("user_unlike")) {
								intDislike = 0;
							} else {
								intDislike = 1;
							}
							// A title already marked favourite starts with the tapped icon and Fav
							// true, so the next tap sends the unmark request.
							bolFavorate = jsonObject.optBoolean("is_favorite");
							if (bolFavorate) {
								favorate.setImageResource(R.drawable.favtapped);
								Fav = true;
							}
						}

						// Each meaning copies only the keys present in its object; absent keys
						// leave the Meaning defaults.
						if (jsonObject.has("meaning")) {
							JSONArray arrMeaning = jsonObject
									.getJSONArray("meaning");

							if (arrMeaning.length() > 0) {
								for (int i = 0; i < arrMeaning.length(); i++) {
									Meaning meaning = new Meaning();
									JSONObject obj = arrMeaning
											.getJSONObject(i);

									if (obj.has("description")) {
										meaning.setDescription(obj
												.optString("description"));
									}
									if (obj.has("usage_text")) {
										meaning.setUsage_text(obj
												.optString("usage_text"));
									}
									if (obj.has("video_available")) {
										meaning.setVideo_available(obj
												.optBoolean("video_available"));
									}
									if (obj.has("pos")) {
										meaning.setPos(obj.optString("pos"));
									}

									if (obj.has("desc_id")) {
										meaning.setDesc_id(obj
												.optString("desc_id"));
									}
									
									// Video id and thumbnail are copied only when the title id is
									// not "-1".
									if (!"-1".equals(Title_id)) {

										if (obj.has("video_id")) {
											meaning.setVideo_id(obj
													.optString("video_id"));
										}
										if (obj.has("thumbnail_url")) {
											meaning.setThumbnail_url(obj
													.optString("thumbnail_url"));
										}
									}

									mListing.add(meaning);
								}
							}

						}

						// Recommended entries are parsed the same way as related ones below, into
						// lstRecom.
						if (jsonObject.has("recommended")) {
							JSONArray arrRecom = jsonObject
									.getJSONArray("recommended");
							

							for (int i = 0; i < arrRecom.length(); i++) {
								ExploreMore explore = new ExploreMore();
								JSONObject obj = arrRecom.getJSONObject(i);
								
								if (obj.has("is_featured_word")) {
									explore.setIsFeatured(obj
											.optBoolean("is_featured_word"));
								}
								if (obj.has("feature_type")) {
									explore.setFeatureType(obj
											.optInt("feature_type"));
								}
								if (obj.has("description")) {
									explore.setmDescription(obj
											.optString("description"));
								}
								if (obj.has("thumbnail_url")) {
									explore.setmThumbnailURL(obj
											.optString("thumbnail_url"));
								}
								if (obj.has("title")) {
									explore.setmTitle(obj.optString("title"));
								}
								if (obj.has("video_id")) {
									explore.setmId(obj.optInt("video_id"));
								}
								lstRecom.add(explore);
							}
						} 

						// Related entries go straight into lstRelated, which the grid displays.
						if (jsonObject.has("related")) {
							JSONArray arrRea = jsonObject
									.getJSONArray("related");

							for (int i = 0; i < arrRea.length(); i++) {
								ExploreMore explore = new ExploreMore();
								JSONObject obj = arrRea.getJSONObject(i);
								
                                       
								if (obj.has("is_featured_word")) {
									explore.setIsFeatured(obj
											.optBoolean("is_featured_word"));
								}
								if (obj.has("feature_type")) {
									explore.setFeatureType(obj
											.optInt("feature_type"));
								}

								if (obj.has("description")) {
									explore.setmDescription(obj
											.optString("description"));
								}
								if (obj.has("thumbnail_url")) {
									explore.setmThumbnailURL(obj
											.optString("thumbnail_url"));
								}
								if (obj.has("title")) {
									explore.setmTitle(obj.optString("title"));
								}
								if (obj.has("video_id")) {
									explore.setmId(obj.optInt("video_id"));
								}
								lstRelated.add(explore);
							}

						} 
						// Recommended items follow the related ones; with 3 related and 2
						// recommended words the grid shows 5 cells and positions 3 and 4 are the
						// recommended ones.
						if (lstRecom.size() != 0) {
							lstRelated.addAll(lstRecom);
						}

						pd.setVisibility(View.GONE);
						// The adapter is built only after both lists are merged, because it shares
						// the lstRelated list object.
						adapter = new GridAdapter(ViewTitleActivity.this,
								R.layout.one_see_alsolist_title, lstRelated);
						gridExplore.setAdapter(adapter);
						gridExplore
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										if (Utils
												.isConnected(ViewTitleActivity.this)) {

											// clicked lets only one grid tap open a new screen
											// before the next resume.
											if (!clicked) {
												clicked=true;
												Utils.clearCache();
												
												if (adapter != null) {
													adapter.imageLoader
															.clearCache();
												}
												if (imageadapter != null) {
													imageadapter.imageLoader
															.clearCache();
												}
												try {
													Tracker t = ((Galnevia) getApplication())
															.getTracker(Galnevia.TrackerName.APP_TRACKER);
													t.send(new HitBuilders.EventBuilder()
															.setCategory(
																	"Word Detail Screen")
															.setAction(
																	"Tapped")
															.setLabel(
																	"Explore More 1")
															.build());
												} catch (Exception e) {

												}
												// A grid tap reopens this same activity for the
												// chosen word, passing its video id and title.
												Intent intent = new Intent(
														ViewTitleActivity.this,
														ViewTitleActivity.class);
												intent.putExtra(
														"com.galnevia.vod.data.video_id",
														lstRelated
																.get(position)
																.getmId());
												intent.putExtra(
														"com.galnevia.vod.data.title",
														lstRelated
																.get(position)
																.getmTitle());
												// Finishing first keeps a single word detail screen
												// on the back stack.
												finish();
												startActivity(intent);
											}
										} else {
											Toast.makeText(
													ViewTitleActivity.this,
													getResources()
															.getString(
																	R.string.network_not_available),
													Toast.LENGTH_SHORT).show();
										}
									}

								});
						// Thumbnail scrolling code

						if (mListing.size() != 0) {
							// Any exception while building the slideshow is swallowed and the
							// meaning rows below are still built.
							try {
								imageurl = new ArrayList<String>();
								videoid = new ArrayList<String>();
								for (int i = 0; i < mListing.size(); i++) {
									Boolean check = mListing.get(i)
											.getVideo_available();
									String img = mListing.get(i)
											.getThumbnail_url();
									String vidint = mListing.get(i)
											.getVideo_id();

									// Only meanings with an available video become pager pages; j,
									// imageurl and videoid grow together.
									if (check) {
										j++;
										imageurl.add(img);
										videoid.add(vidint);

										// A new adapter is created for each video meaning; all of
										// them read the same imageurl and videoid lists.
										imageadapter = new ImagePagerAdapter();
									}
									System.out.println("checking count image"
											+ j + imageurl.size());

									// The pager gets its adapter for a meaning with a video and a
									// description id other than "-1"; a meaning whose description
									// id is "-1" hides the pager, and because this runs per
									// meaning a later "-1" hides a pager set up earlier.
									if (!"-1".equals(mListing.get(i).getDesc_id())
											&& mListing.get(i)
													.getVideo_available()) {

										viewPager.setAdapter(imageadapter);
										viewPager
												.setOnTouchListener(new View.OnTouchListener() {
													@Override
													public boolean onTouch(View view, MotionEvent event) {
														// Stops the enclosing ScrollView from taking the
														// touch so horizontal swipes reach the pager;
														// returning false lets the pager still handle the
														// event.
														scroll.requestDisallowInterceptTouchEvent(true);
														return false;
													}
												});
									} else if ("-1".equals(mListing.get(i).getDesc_id())) {

										pagerVideoId = -1;
										viewPager.setVisibility(View.GONE);
									}

								}
								
								// The slideshow starts only if at least one page exists.
								if (j > 0) {
									Update = new Runnable() {
										public void run() {
											// With j = 3 the pager shows pages 0, 1 and 2; when
											// currentPage reaches 3 it resets to 0, so the cycle
											// repeats.
											if (currentPage == j) {
												currentPage = 0;
											}
											viewPager.setCurrentItem(
													currentPage++, true);
										}
									};

									// First swipe after 700 ms, then every 5000 ms, each posted to
									// the main thread through handler.
									swipeTimer = new Timer();
									swipeTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											handler.post(Update);
										}
									}, 700, 5000);
									// The indicator is shown only when there are at least two
									// pages, but it is bound to the pager whenever there is one.
									if (j > 1) {
										mIndicator.setVisibility(View.VISIBLE);
									}
									mIndicator.setViewPager(viewPager);
								}
							} catch (Exception e) {

							}

							// One row per meaning is inflated into listLiner, showing the part of
							// speech in parentheses, for example "(noun)", then the description
							// and the usage text.
							for (int i = 0; i < mListing.size(); i++) {
								View view = getLayoutInflater().inflate(
										R.layout.one_meaning, null);

								TextView lblPos = (TextView) view
										.findViewById(R.id.lblPos);
								lblPos.setText("("
										+ mListing.get(i).getPos() + ")");
								TextView lblDsc = (TextView) view
										.findViewById(R.id.lblDesc);
								
								lblDsc.setText(mListing.get(i)
										.getDescription());

								TextView lblUsages = (TextView) view
										.findViewById(R.id.lblUsageText);
								lblUsages.setText(mListing.get(i)
										.getUsage_text());
								// added view to layout
								listLiner.addView(view);

							}
						}
						// A response with no recommended words also ends in the not-found dialog,
						// even if meanings were shown.
						if (lstRecom.size() == 0) {

							imagewordnik = (ImageView) findViewById(R.id.imagewordnik);
							imagewordnik.setVisibility(View.GONE);
							showNotFound();
						}

					}

				} catch (JSONException e) {
					// A malformed response is only logged; the screen stays as it is with the
					// spinner still showing.
					e.printStackTrace();
				}

			} else {
				// No response body at all is treated as "word not found".
				imagewordnik = (ImageView) findViewById(R.id.imagewordnik);
				imagewordnik.setVisibility(View.GONE);
				showNotFound();
			}

		}

	}

	/*
	 * Favorate JSON Parsing
	 */
	private class favoriteAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute; stays null if the request
		 * throws, and then nothing changes.
		 */
		String jsonString_like;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request string prepared by the click handler serves as both URL and body.
				StringEntity se = new StringEntity(postFavorate);
				HttpPost httpost = new HttpPost(postFavorate);

				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString_like = EntityUtils.toString(httpResponse.getEntity());
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonString_like != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString_like);
					String check = jsonObject.optString("code");

					// Only an "OK" reply flips Fav and sets the matching icon; "NOK" and any other
					// code leave both unchanged.
					if (check.compareTo("OK") == 0) {
						if (Fav) {
							favorate.setImageResource(R.drawable.fav);
							Fav = false;
						} else {
							favorate.setImageResource(R.drawable.favtapped);
							Fav = true;

						}

					} else if (check.compareTo("NOK") == 0) {

					}

				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Pager adapter
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		ImageView imgDisplay, image_play;
		ImageLoader imageLoader;
		private LayoutInflater inflater;

		@Override
		public int getCount() {
			// One page per entry in imageurl, so the page count equals j.
			return imageurl.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View viewLayout = inflater.inflate(R.layout.multplethumbnail,
					container, false);
			imgDisplay = (ImageView) viewLayout
					.findViewById(R.id.thumbnail_multi);
			image_play = (ImageView) viewLayout
					.findViewById(R.id.thumbnailcheck);

			try {
				// Stores this page's video id in the static pagerVideoId; a non-numeric id throws,
				// and the catch below skips the rest of the page setup.
				pagerVideoId = Integer.parseInt(videoid.get(position));

				URL url = new URL(imageurl.get(position));

				if (url != null) {

					imageLoader = new ImageLoader(ViewTitleActivity.this);
					imageLoader.DisplaywideImage(imageurl.get(position),
							imgDisplay);
					// The countdown lasts 2000 ms with one tick per 1000 ms, and the play button
					// shown on the first ticks is hidden in onFinish.
					starttime = 2000;
					new CountDownTimer(starttime, 1000) {

						// This method is called on each tick
						@Override
						public void onTick(long millisUntilFinished) {
							// The first tick overall picks the play icon: the plain one for normal
							// words, the gold one for premium words.
							if (count_no == 0) {
								// This loop check whether the
								// word premium or not
								if (!Premium) {
									image_play
											.setBackgroundResource(R.drawable.playbutton);
								} else if (Premium) {
									image_play
											.setBackgroundResource(R.drawable.playbutton_gold);
								}
							}
							// After adding 1000: a total of 1000 shows the button, totals from
							// 3000 to 21000 hide it, totals above 22000 show it again, and exactly
							// 2000 or 22000 change nothing.
							count_no = count_no + 1000;
							if ((count_no > 2000) && (count_no < 22000)) {
								image_play.setVisibility(View.GONE);
							} else if ((count_no < 2000)
									|| (count_no > 22000)) {
								image_play.setVisibility(View.VISIBLE);
							}
						}

						// called when the countdown is finished
						@Override
						public void onFinish() {
							// Whatever the ticks did, the button is hidden when the countdown
							// ends.
							image_play.setVisibility(View.GONE);
						}
					}.start();
					imgDisplay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Check the word whether premium word or not
							if (Subscribe != null) {
								if (Subscribe) {
									// check whether the internet connection
									// available or not
									if (Utils
											.isConnected(ViewTitleActivity.this)) {
										try {
											// The thumbnail is downloaded in parallel with the
											// video URL request; the resulting drawable is stored
											// in the static preroll.
											new DownloadImageTask().execute(imageurl
													.get(position));

											try {
												// Only the first tap per resume starts PlayVideo; an
												// unparseable video id is ignored silently.
												if (!clicked) {
													Log.i("click", clicked + "");
													int videoId = Integer
															.parseInt(videoid
																	.get(position));
													new PlayVideo().execute(videoId);
													clicked = true;
												}

											} catch (Exception e) {

											}
										} catch (Exception e) {
											// If-else condition for release the
											// memory
											Utils.clearCache();
											// If starting the tasks throws, image memory is
											// released and the activity finishes.
											if (adapter != null) {
												adapter.imageLoader
														.clearCache();
											}

											imgDisplay
													.setDrawingCacheEnabled(false);
											Runtime.getRuntime().gc();
											finish();
										}

										// Blocks further taps until onResume even if PlayVideo was
										// not started.
										if (!clicked) {
											clicked = true;
										}

									} else {
										Toast.makeText(
												ViewTitleActivity.this,
												getResources()
														.getString(
																R.string.network_not_available),
												Toast.LENGTH_SHORT).show();

									}

								} else {
									// Non-subscribers get a dialog asking them to buy the word;
									// its OK button finishes the activity.
									AlertDialog alertDialog1 = new AlertDialog.Builder(
											ViewTitleActivity.this).create();
									// Setting Dialog Title
									alertDialog1.setTitle("Premium word");
									alertDialog1
											.setMessage("Please buy this word from premium purchase");
									// OK button finishes the activity
									alertDialog1.setButton("OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											});
									alertDialog1.show();

								}
							}

						}
					});

					container.addView(viewLayout);
				}
			} catch (Exception e) {

			}
			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Requires the root view of the page layout to be a FrameLayout, or this cast fails.
			container.removeView((FrameLayout) object);
		}
	}

	/**
	 * The full-screen first-view overlay, hidden once the "view" preference is "true".
	 */
	ImageView viewscreen;

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry sessions are opened in onStart and closed in onStop so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, Utils.Flurry());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * PlayVideo Async Class
	 */
	private class PlayVideo extends AsyncTask<Integer, Void, String> {

		// Create progress bar programmatically
		ProgressBar pd = new ProgressBar(ViewTitleActivity.this, null,
				android.R.attr.progressBarStyleSmall);

		@Override
		protected void onPreExecute() {
			// Shows a centred spinner while the video URL is fetched; it is hidden in
			// onPostExecute.
			super.onPreExecute();
			pd.setIndeterminate(true);
			pd.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					50, 50);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlMain.addView(pd, params);

		}

		@Override
		protected String doInBackground(Integer... videoIds) {

			try {

				// Requests the playable URL for the tapped video, sending the title id and the
				// screen height.
				String Post_str = JSONData.ParentUrl + "action="
						+ "get_video_url" + "&video_id="
						+ videoIds[0] + "&title_id=" + Title_id + "&height="
						+ height;
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);
				httpost.setEntity(se);

				HttpParams params = new BasicHttpParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);
				httpost.setParams(params);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");

				HttpResponse httpResponse = httpclient.execute(httpost);
				// Stored in a field and read in onPostExecute; a failure leaves the value from any
				// earlier run, or null.
				jsonString_video = EntityUtils.toString(httpResponse
						.getEntity());
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The spinner is hidden before the response is checked, so it also disappears when the
			// request failed.
			pd.setVisibility(View.GONE);
			if (jsonString_video != null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString_video);
					// The analytics call sits in the same try block as the launch, so an exception
					// from it also skips opening the video.
					Tracker t = ((Galnevia) getApplication())
							.getTracker(Galnevia.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder()
							.setCategory("Word Detail Screen")
							.setAction("Tapped").setLabel(word).build());
					if (jsonObject != null) {
						// optString returns an empty string when "video_url" is missing, and that
						// empty path is still passed to the video screen.
						String path = jsonObject.optString("video_url");
						Intent intent = new Intent(ViewTitleActivity.this,
								ViewVideoActivity.class);
						intent.putExtra("com.galnevia.vod.data.videopath", path);
						// Passes the static ThumbnailURL and the current word along with the video
						// path.
						intent.putExtra("Thumbnail", ThumbnailURL);
						intent.putExtra("word", word);
						try {
							// A failed launch shows a short toast instead of crashing.
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(
									ViewTitleActivity.this,
									"An error occurred while trying to show the video",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				} catch (Exception e) {

				}
			}

		}
	}

	/**
	 * Static value sent to ViewVideoActivity as the "Thumbnail" extra.
	 */
	public static String ThumbnailURL;

	/*
	 * Get the image bitmap of loaded image
	 */
	public static class DownloadImageTask extends
			AsyncTask<String, Void, Drawable> {
		Drawable bmImage;

		@Override
		protected Drawable doInBackground(String... urls) {
			// Only the first URL is used; it is opened, decoded to a Bitmap and wrapped with the
			// application's resources.
			String urldisplay = urls[0];
			Drawable d = null;
			Bitmap bitmap;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
				d = new BitmapDrawable(Galnevia.getStaticContext().getResources(),
						bitmap);
			} catch (IOException e) {
				// On an IOException a garbage collection is requested and null is returned.
				Runtime.getRuntime().gc();
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Publishes the drawable in the static preroll field for other screens to read; it
			// becomes null when the download failed.
			preroll = result;
		}
	}
}
