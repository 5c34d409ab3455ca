/*
 * Runs a timed daily quiz. DownloadAsync fetches the day's questions from the server. A background
 * thread then asks DownloadService for each question's media one at a time, and after the last
 * request the loading dialog closes and countload shows the first question. answerTimer drives
 * each question's countdown, and its finish either moves q to the next question or opens the score
 * dialog; nextQuestionDelay calls that same finish one second after an answer. The fields q,
 * sample, scoremap, Score, isAnswered and videoPlaying carry the state these callbacks share, and
 * addQuizPerformance posts the final tally.
 */
package com.galnevia.illustrate;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.app.Galnevia.TrackerName;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.dataobjects.AnswersQuiz;
import com.galnevia.illustrate.dataobjects.Questions;
import com.galnevia.illustrate.service.DownloadService;
import com.galnevia.illustrate.viewpagerindicator.ProgressWheel;
import com.galnevia.illustrate.data.impl.JSONData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are read and written by UI-thread callbacks and timers, but quizclosed,
 * counterThread, TimerInWait and c_true are also written from worker threads started below.
 */
public class QuizPageActivity extends NavigationDrawer {

	/**
	 * Folder appended to the external storage directory when media are looked up; a question's
	 * file is that folder followed by its question ID, so question 42 maps to the folder path plus
	 * "42".
	 */
	String root = "/.com.galnevia.illustrate/quiz/";
	/**
	 * The four answer slots show sample entries 0 to 3 in that order, and the answer listener maps
	 * a checked button back to the same sample index to test correctness.
	 */
	RadioButton RADIO_FIRST, RADIO_SECOND, RADIO_THIRD, RADIO_Fourth;
	RadioGroup quiz_radiogroup;
	/**
	 * Set by the first back key press in onKeyDown, so only that press is consumed by this
	 * activity.
	 */
	Boolean clicked = false;
	TextView text_quiz;
	ImageView icon, image;
	VideoView video;
	/**
	 * questionType holds the type of the question countload shows, where 2 selects video and 3 an
	 * image; answerTimer uses a local of the same name for later questions.
	 */
	int questionType, check;
	AutoCompleteTextView auto_search;
	JSONObject obj;
	/**
	 * Options of every question are appended here in server order, so after parsing it holds all
	 * answers back to back; hash_count records where each question's run ends.
	 */
	ArrayList<AnswersQuiz> ansListing = new ArrayList<AnswersQuiz>();
	/**
	 * Questions in server order; q picks the one on screen and counterThread the one whose media
	 * is being requested.
	 */
	ArrayList<Questions> questionlist = new ArrayList<Questions>();
	ArrayList<Questions> question_downloaded = new ArrayList<Questions>();
	/**
	 * Rebuilt for each JSON entry before being appended to questionlist.
	 */
	Questions question;
	/**
	 * Options of the question on screen after shuffling; it is cleared once an answer is scored
	 * and again before the next question's options are added.
	 */
	ArrayList<AnswersQuiz> sample = new ArrayList<AnswersQuiz>(0);
	CountDownTimer answerTimer;
	CountDownTimer nextQuestionDelay;
	/**
	 * Static and only assigned once the question list has been parsed, so onPause can find it null
	 * before then.
	 */
	public static CountDownTimer countload;
	RelativeLayout rlMain;
	ProgressWheel pw;
	ProgressWheel pr_score;
	/**
	 * q is the current question index, count the wrong tally and checkcount the milliseconds
	 * counted inside one answer countdown. Score is the running total, counterThread the next
	 * media index, and c_true the correct tally that the score progress thread later counts down
	 * to zero.
	 */
	int q = 0, count = 0, checkcount = 0, Score = 0, counterThread = 0,
			c_true = 0, progress = 0;
	/**
	 * Seconds left on the countdown when the player answers; the scoring formula reads it, and it
	 * stays 10 during the lead-in ticks and while a video plays.
	 */
	long s_val;
	ProgressBar pb_correct;
	Thread childthread;
	Dialog dialog1, dialogScore;
	String jsonString, path;
	TextView txt_wrong, txt_correct, txt_score;
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Maps a question index to the size of ansListing right after that question's options were
	 * added, a running total. Questions with 4, 3 and 2 options give {0:4, 1:7, 2:9}; subtracting
	 * neighbours gives each question's option count and the previous entry gives its start.
	 */
	HashMap<Integer, Integer> hash_count = new HashMap<Integer, Integer>();
	/**
	 * Keyed by question ID as text; every question is put as false when shown and overwritten on
	 * answer, so unanswered questions count as wrong and repeated IDs collapse into one entry.
	 */
	HashMap<String, Boolean> scoremap = new HashMap<String, Boolean>();
	LinearLayout linear;
	FrameLayout frame;
	/**
	 * Polls the download state and requests each question's media in turn, then starts the quiz.
	 */
	Thread downloadThread;
	/**
	 * Built during field initialization on the UI thread, so runnables posted from the score
	 * progress thread update the bar on the UI thread.
	 */
	private Handler progressBarHandler = new Handler();
	/**
	 * correct_ans freezes the correct count for the upload, because the progress thread drains
	 * c_true to zero.
	 */
	int val,correct_ans;
	SharedPreferences sharedpreferences;
	/**
	 * Set by the download loop before each media request and not reset anywhere in this class.
	 */
	public static Boolean TimerInWait = false;

	@SuppressLint("NewApi")
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nd_quiz);

		initialize();
		rlMain = (RelativeLayout) findViewById(R.id.quizpage);
		// Get tracker.
		try {
			// Analytics failures are swallowed so the quiz still opens when the tracker is
			// unavailable.
			Tracker t = ((Galnevia) this.getApplication())
					.getTracker(TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("Quiz Screen");
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception err) {

		}
		// The server callbacks below store quiz_time, check_time and quiz_score in these default
		// preferences.
		sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(Galnevia.getStaticContext());

		// Replaces the action bar with a custom title view whose back image closes the activity.
		getActionBar().setCustomView(R.layout.one_toptext);
		TextView lblTitle = (TextView) getActionBar().getCustomView()
				.findViewById(R.id.lblTopText);
		lblTitle.setText("QuizPage");

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);

		LinearLayout imagebk = (LinearLayout) getActionBar().getCustomView()
				.findViewById(R.id.image_back);
		imagebk.setVisibility(View.VISIBLE);

		imagebk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// countload appends the first question's options without clearing, so sample must start
		// empty.
		sample.clear();

		// The navigation bar height is only logged; the layout math below uses the status bar and
		// action bar heights.
		int navbar_height = 0;
		int resourceId = getResources().getIdentifier(
				"navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			navbar_height = getResources().getDimensionPixelSize(resourceId);
		}
		Log.i("Galnevia_navbar_height", " " + navbar_height);

		int stbar_height = 0;
		int resourceId1 = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId1 > 0) {
			stbar_height = getResources().getDimensionPixelSize(resourceId1);
		}
		Log.i("Galnevia_stbar_height", " " + stbar_height);

		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		// The action bar height comes from the theme's actionBarSize attribute and stays 0 if the
		// theme does not define it.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
			Log.i("Galnevia_actionBarHeight", " " + actionBarHeight);
		}

		// getting screen width and height
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		Log.d("kimwidth", "" + width);
		Log.d("kimheight", "" + height);

		// Usable height under the bars; for example, 1920 px minus a 63 px status bar and a 168 px
		// action bar gives 1689.
		int actual_height = height
				- (stbar_height + actionBarHeight);

		video = (VideoView) findViewById(R.id.video_quiz);
		// A 16:9 band across the width, e.g. 607 px for a 1080 px screen; the bottom margin of
		// 1689 - 607 = 1082 keeps the video in the top band.
		int video_height = (int) (width * 9 / 16.0);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) video
				.getLayoutParams();
		layoutParams2.setMargins(0, 0, 0, actual_height - video_height);
		layoutParams2.height = video_height;
		video.setLayoutParams(layoutParams2);

		image = (ImageView) findViewById(R.id.image_quiz);
		// The image uses the same 16:9 band and margin as the video, so either can fill the same
		// slot.
		int image_height = (int) (width * 9 / 16.0);
		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) image
				.getLayoutParams();
		layoutParams3.setMargins(0, 0, 0, actual_height - image_height);
		layoutParams3.height = image_height;
		image.setLayoutParams(layoutParams3);

		text_quiz = (TextView) findViewById(R.id.text_quiz);
		RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) text_quiz.getLayoutParams();

		// Margins are scaled from a 720 px reference width: the top is 426 px at 720 and 639 px at
		// 1080, placing the question text just below the media band.
		layoutParams5.setMargins((int) (0.02 * width),
				(int) (426 * width / 720.0), (int) (0.02 * width), 0);
		text_quiz.setLayoutParams(layoutParams5);

		quiz_radiogroup = (RadioGroup) findViewById(R.id.quiz_radiogroup);
		RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) quiz_radiogroup
				.getLayoutParams();
		layoutParams6.setMargins((int) (width * 0.01), 10,
				(int) (width * 0.01), 0);
		quiz_radiogroup.setLayoutParams(layoutParams6);

		RADIO_FIRST = (RadioButton) findViewById(R.id.RADIO_FIRST);

		RadioGroup.LayoutParams layoutParams7 = (RadioGroup.LayoutParams) RADIO_FIRST
				.getLayoutParams();
		// Each option gets a 1% side margin and a top gap of 3% of the width, e.g. about 32 px on
		// a 1080 px screen.
		layoutParams7.setMargins((int) (width * 0.01),
				(int) (width * 0.03), (int) (width * 0.01), 0);
		RADIO_FIRST.setBackgroundResource(R.drawable.b);
		RADIO_FIRST.setLayoutParams(layoutParams7);

		RADIO_SECOND = (RadioButton) findViewById(R.id.RADIO_SECOND);

		RadioGroup.LayoutParams layoutParams8 = (RadioGroup.LayoutParams) RADIO_SECOND
				.getLayoutParams();
		layoutParams8.setMargins((int) (width * 0.01),
				(int) (width * 0.03), (int) (width * 0.01), 0);
		RADIO_SECOND.setBackgroundResource(R.drawable.b);
		RADIO_SECOND.setLayoutParams(layoutParams8);

		RADIO_THIRD = (RadioButton) findViewById(R.id.RADIO_THIRD);

		RadioGroup.LayoutParams layoutParams9 = (RadioGroup.LayoutParams) RADIO_THIRD
				.getLayoutParams();
		layoutParams9.setMargins((int) (width * 0.01),
				(int) (width * 0.03), (int) (width * 0.01), 0);
		RADIO_THIRD.setBackgroundResource(R.drawable.b);

		RADIO_THIRD.setLayoutParams(layoutParams9);

		RADIO_Fourth = (RadioButton) findViewById(R.id.RADIO_Fourth);

		RadioGroup.LayoutParams layoutParams10 = (RadioGroup.LayoutParams) RADIO_Fourth
				.getLayoutParams();
		layoutParams10.setMargins((int) (width * 0.01),
				(int) (width * 0.03), (int) (width * 0.01), 0);
		RADIO_Fourth.setBackgroundResource(R.drawable.b);
		RADIO_Fourth.setLayoutParams(layoutParams10);

		pw = (ProgressWheel) findViewById(R.id.pw_spinner);

		FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams) pw
				.getLayoutParams();

		// The progress wheel's margins also scale from 720 px, so its left margin is 625 px at 720
		// and about 937 px at 1080.
		layoutParams11.setMargins((int) (625 * width / 720.0), (int) (300 * width / 720.0),
				(int) (1 * width / 720.0), (int) (10 * width / 720.0));
		pw.setLayoutParams(layoutParams11);

		// Screens with under 1000 px of usable height get 16 sp text so the question and four
		// options fit.
		if (actual_height < 1000) {
			RADIO_FIRST.setTextSize(16);
			RADIO_SECOND.setTextSize(16);
			RADIO_THIRD.setTextSize(16);
			RADIO_Fourth.setTextSize(16);
			text_quiz.setTextSize(16);
		}

		// countload hides frame and shows linear once the first question is ready.
		frame = (FrameLayout) findViewById(R.id.framelayout);
		linear = (LinearLayout) findViewById(R.id.ll_quiz);

		// onPreExecute shows the loading dialog before the network request starts.
		new DownloadAsync().execute();

	}

	/**
	 * Stops all three timers, then finishes the activity unless the score dialog has been reached,
	 * which sets pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			

			// countload is null until the questions arrive, and the other timers can be null too;
			// a null timer throws, the catch swallows it, and the remaining cancels and finish in
			// this block are skipped.
			countload.cancel();
			nextQuestionDelay.cancel();
			answerTimer.cancel();
			Log.d("galnevia_quizactivity", "pause finish is calling");
			// pause only becomes true after the last question, so leaving during the quiz closes
			// it while leaving the score screen does not.
			if (!pause) {
				finish();
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	boolean flag = false;
	
	/**
	 * Shows the loading dialog with a spinning logo while the question list and media are fetched;
	 * the download thread or DownloadAsync dismisses it.
	 */
	void downloading_dialog() {
		Log.d("banner", "in banner");
		dialog1 = new Dialog(QuizPageActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.setContentView(R.layout.custom_dialog_downloading);
		icon = (ImageView) dialog1.findViewById(R.id.imageView1);
		TextView txt_status1 = (TextView) dialog1.findViewById(R.id.textView1);
		TextView txt_status = (TextView) dialog1.findViewById(R.id.textView2);
		TextView txt_status2 = (TextView) dialog1.findViewById(R.id.textView3);
		ImageView img_logo = (ImageView) dialog1.findViewById(R.id.image_logo);
		ImageView logo_dynamic = (ImageView) dialog1
				.findViewById(R.id.logo_dynamic);
		ImageView logo_static = (ImageView) dialog1
				.findViewById(R.id.logo_static);
		TextView txt_startscreen = (TextView) dialog1
				.findViewById(R.id.textView4);
		TextView txt_endscreen = (TextView) dialog1.findViewById(R.id.textView5);
		TextView txt_blank = (TextView) dialog1
				.findViewById(R.id.textView6_blankspace);

		
		// One full turn about the view's centre every 2 seconds at constant speed, repeating until
		// the dialog closes.
		Animation anim = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(2000);
		logo_dynamic.startAnimation(anim);

		// Taps outside are ignored, but the back key still reaches the key listener below.
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();

		dialog1.setCancelable(true);

		dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Only the key release is acted on, so one press closes the quiz once; quizclosed
				// also ends the download loop.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					quizclosed = true;
					finish();

				}

				// Returning false lets the dialog's own back handling run as well.
				return false;
			}
		});

	}

	/**
	 * Tallies scoremap into right and wrong counts, shows them with the score, fills the bar step
	 * by step, and posts the result when online. Its buttons close the activity or open the app
	 * whose package is named below.
	 */
	void dialog_showscore() {

		
		dialogScore = new Dialog(QuizPageActivity.this);
		dialogScore.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogScore.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogScore.setContentView(R.layout.customdialog_score);
		txt_score = (TextView) dialogScore.findViewById(R.id.text_score);
		txt_correct = (TextView) dialogScore.findViewById(R.id.text_correct);
		txt_wrong = (TextView) dialogScore.findViewById(R.id.text_false);
		pb_correct = (ProgressBar) dialogScore.findViewById(R.id.pb_true);
		final ImageView img_cancel = (ImageView) dialogScore
				.findViewById(R.id.image_cancel);
		final LinearLayout ll_btn = (LinearLayout) dialogScore
				.findViewById(R.id.ll_btn);

		txt_score.setText(Integer.toString(Score));
		// Each true entry adds to c_true and each false one to count; neither field is reset here,
		// so the tally assumes this runs once per activity.
		Set<String> keys = scoremap.keySet();
		for (String key : keys) {

			System.out.println("Key = " + key + "  "
					+ String.valueOf(scoremap.get(key)));

			if (scoremap.get(key)) {
				Log.i("show", key);
				c_true++;
			} else
				count++;
		}
		// Copied before the progress thread starts, because that thread counts c_true down to
		// zero.
		correct_ans = c_true;
		
		txt_correct.setText(Integer.toString(correct_ans));
		txt_wrong.setText(Integer.toString(count));

		// Adds 20 to the bar every 200 ms for each correct answer, e.g. three correct answers
		// reach 60 after about 600 ms.
		new Thread(new Runnable() {
			public void run() {
				while (c_true != 0) {
					c_true--;
					progress = progress + 20;
					progressBarHandler.post(new Runnable() {
						public void run() {
							pb_correct.setProgress(progress);
						}
					});
					try {
						// Sleep for 200 milliseconds.
						// Just to display the progress slowly
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		// The score is only uploaded when a network is available, and any error starting the task
		// is ignored.
		if(Utils.isConnected(QuizPageActivity.this)) {
			try {
				new addQuizPerformance().execute("");
			} catch (Exception e) {
			}
			
		}
		
		img_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isConnected(QuizPageActivity.this)) {
					// Launches the named package if it is installed; otherwise opens its store
					// listing.
					boolean installed = appInstalledOrNot("com.illustrate.quiz");
					if (installed) {
						Intent LaunchIntent = getPackageManager()
								.getLaunchIntentForPackage("com.illustrate.quiz");
						startActivity(LaunchIntent);
					} else {
						// The market: scheme is tried first; when no activity handles it, the web
						// page of the same listing opens instead.
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.illustrate.quiz&hl=en")));
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.illustrate.quiz&hl=en")));
						}
					}
				} else {
					Toast.makeText(
							QuizPageActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// As with the loading dialog, outside taps are ignored and the back key goes to the key
		// listener.
		dialogScore.setCanceledOnTouchOutside(false);
		dialogScore.show();

		dialogScore.setCancelable(true);

		dialogScore.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.i("galnevia_quizactivity keylistner before", quizclosed + "");

				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					quizclosed = true;
					finish();

				}
				Log.i("galnevia_quizactivity keylistner after", quizclosed + "");
				return false;
			}
		});

	}

	/**
	 * Reuses the score layout to tell the player today's quiz was already played, hiding the score
	 * and progress bar; DownloadAsync shows it when the server answers with status 0.
	 */
	void dialog_showpopup() {

		dialogScore = new Dialog(QuizPageActivity.this);
		dialogScore.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogScore.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogScore.setContentView(R.layout.customdialog_score);

		TextView txt_score_played = (TextView) dialogScore
				.findViewById(R.id.txt_score_played);
		TextView txt_score = (TextView) dialogScore.findViewById(R.id.text_score);
		RelativeLayout rl_progressbar  = (RelativeLayout) dialogScore.findViewById(R.id.rl_progressbar);
		final ImageView img_cancel = (ImageView) dialogScore.findViewById(R.id.image_cancel);
		final LinearLayout ll_btn = (LinearLayout) dialogScore.findViewById(R.id.ll_btn);

		txt_score_played.setText("Oops! you have already played today's quiz.");
		txt_score.setVisibility(View.GONE);
		rl_progressbar.setVisibility(View.GONE);
		img_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isConnected(QuizPageActivity.this)) {
					boolean installed = appInstalledOrNot("com.illustrate.quiz");
					if (installed)
					{
						Intent LaunchIntent = getPackageManager()
								.getLaunchIntentForPackage("com.illustrate.quiz");
						startActivity(LaunchIntent);
					}
					else
					{
						try
						{
							startActivity (new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.illustrate.quiz&hl=en")));
						}
						catch (android.content.ActivityNotFoundException anfe)
						{
							startActivity (new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=com.illustrate.quiz&hl=en")));
						}
					}
				} else {
					Toast.makeText(
							QuizPageActivity.this,
							getResources().getString(
									R.string.network_not_available),
									Toast.LENGTH_SHORT).show();
				}
			}
		});

		dialogScore.setCanceledOnTouchOutside(false);
		dialogScore.show();

		dialogScore.setCancelable(true);

		dialogScore.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.i("galnevia_quizactivity keylistner before", quizclosed + "");

				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_UP) {
					quizclosed = true;
					finish();

				}
				Log.i("galnevia_quizactivity keylistner after", quizclosed + "");
				return false;
			}
		});

	}

	/**
	 * Guards the current question against being scored twice; the listener sets it and
	 * answerTimer's finish clears it for the next question.
	 */
	boolean isAnswered = false;
	boolean videoPlaying = false; // the answer timer waits while a question's video plays
	boolean isCorrect = false;
	/**
	 * quizclosed stops the download loop and marks that countload has started; pause keeps onPause
	 * from finishing the activity once the score dialog is up.
	 */
	boolean quizclosed = false , pause = false;
	/**
	 * Each question's countdown lasts 12.5 s with 1 s ticks: about two lead-in ticks, then the
	 * visible count from 10 down.
	 */
	long startTime = 12500;
	final long interval = 1000;
	/**
	 * Reassigned for each media request in the download loop.
	 */
	Intent mServiceIntent = null;

	/**
	 * Posts the player's correct, wrong and total score, and on a status of 1 records in
	 * preferences that today's quiz was submitted.
	 */
	public class addQuizPerformance extends AsyncTask<String, Void, String> {

		DefaultHttpClient httpclient = new DefaultHttpClient();
		String jsonString = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				// All values travel as query parameters built from the fields filled in
				// dialog_showscore.
				String Post_str = JSONData.SERVER + "action=add_quizoftheday_score&user_id="+ Utils.getUserID() + "&correct_answers="+correct_ans+"&incorrect_answers="+count+"&score="+Score;

				Log.i("quiz performance", Post_str);
				// The same text is sent as both the request URL and the body.
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);

				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(httpResponse.getEntity());

			} catch (Exception e) {
			}
			// On any failure the empty string comes back, and parsing it in onPostExecute throws a
			// JSONException that is caught and logged.
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						if (jsonObject.has("status")) {
							if (jsonObject.getInt("status") == 1) {
								Log.i("quiz_addQuizPerformance",
										"preformance added successfully");
								
								// check_time is stored as the string "true", and quiz_score holds
								// the final Score.
								Editor editor = sharedpreferences.edit();
								editor.putString("check_time", "true");
								editor.putString("quiz_score", Integer.toString(Score));
								editor.commit();


							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Fetches the day's questions, parses them into questionlist, and starts the media download
	 * thread. It also builds countload, which shows the first question, and the two timers that
	 * advance through the quiz.
	 */
	private class DownloadAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			downloading_dialog();

		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// The os value from Utils is appended straight after the os parameter, before the
				// device type and user ID.
				String Post_str = JSONData.SERVER + "action=get_quiz_of_the_day&os=android";
				Post_str = Post_str
						+ Utils.androidOS + "&devicetype=phone&user_id="
						+ Utils.getUserID();
				Log.i("quiz", Post_str);
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);

				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				// The response goes into the activity field jsonString, not the return value.
				jsonString = EntityUtils.toString(httpResponse.getEntity());

			} catch (Exception e) {
			}
			// onPostExecute reads jsonString, which stays null if the request threw before it was
			// set.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (jsonString != null) {
				try {

					hash_count.clear();
					// getTimeInMillis is epoch milliseconds whatever the calendar's zone, so
					// quiz_time records the fetch moment.
					Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
					long millies = mCalendar.getTimeInMillis();

					Editor editor = sharedpreferences.edit();
					editor.putString("quiz_time", millies+"");
					editor.commit();

					JSONObject jsonObject = new JSONObject(jsonString);

					if (jsonObject != null) {
						if (jsonObject.has("status")) {
							if (jsonObject.optInt("status") == 1) {
								if (jsonObject.has("questions")) {
									JSONArray arrayentries = jsonObject
											.getJSONArray("questions");

									for (int j = 0; j < arrayentries.length(); j++) {
										question = new Questions();
										obj = arrayentries.getJSONObject(j);
										// This scan over earlier questions with the same ID only
										// logs matches; duplicates are still added.
										for (int k = 0; k < questionlist.size(); k++) {
											Log.i("alex_service8", k
													+ " outer");
											if (questionlist.get(k)
													.getQuestionID() == obj
													.optInt("question_id")) {
												Log.i("alex_service8", k
														+ " inner");
											}
										}

										if (obj.has("question_id"))
											question.setQuestionID(obj
													.optInt("question_id"));
										// A url field is preferred, and resource_ref is used only
										// when url is absent.
										if (obj.has("url")) {

											question.setQuestionResourceUrl(obj
													.optString("url"));
											Log.i("alex_service2",
													obj.optString("url"));
										} else {
											if (obj.has("resource_ref"))
												question.setQuestionResourceUrl(obj
														.optString("resource_ref"));
											Log.i("alex_service2",
													obj.optString("resource_ref"));
										}
										if (obj.has("desc"))
											question.setQuestionDesc(obj
													.optString("desc"));

										if (obj.has("type_id")) {
											question.setQuestionType(obj
													.optInt("type_id"));
										}
										// Options are appended to the shared ansListing, and
										// hash_count is set only for questions that have
										// answer_options; later lookups of i and i - 1 expect an
										// entry for each.
										if (obj.has("answer_options")) {
											Log.i("Sam obj",
													obj.optString("desc") + "");
											JSONArray array_quiz = obj
													.getJSONArray("answer_options");
											Log.i("Sam array_quiz",
													array_quiz.length() + "");
											for (int i = 0; i < array_quiz
													.length(); i++) {
												AnswersQuiz quiz = new AnswersQuiz();
												JSONObject obj_quiz = array_quiz
														.getJSONObject(i);

												if (obj_quiz.has("desc"))
													quiz.setAns_desc(obj_quiz
															.optString("desc"));
												if (obj_quiz
														.has("is_answer")) {
													quiz.setCorrect_ans(obj_quiz
															.optBoolean("is_answer"));
												}

												ansListing.add(quiz);
												Log.i("Answers", j
														+ " "
														+ ansListing.get(i)
														.getCorrect_ans());
											}
											// Each question is handed ansListing after its own
											// options were appended, so the option indexes used
											// later are positions in that combined list.
											question.setQue_answer_options(ansListing);

											// Stores the running total, e.g. 4 for the first
											// question and 7 after a second question with 3
											// options.
											hash_count.put(j,
													ansListing.size());

										}
										Log.i("hashcount",
												ansListing.get(j) + "is at "
														+ j);
										questionlist.add(question);

									}

									for (int i = 0; i < hash_count.size(); i++) {
										Log.i("alex_hash",
												hash_count.get(i)
														+ " is value for location "
														+ i);
									}
									// A 100 ms one-shot timer started from the download thread;
									// its finish shows the first question and wires the answer
									// listener, then starts answerTimer.
									countload = new CountDownTimer(100, 100) {

										@Override
										public void onTick(
												long millisUntilFinished) {
										}

										public void onFinish() {
											
											frame.setVisibility(View.GONE);
											linear.setVisibility(View.VISIBLE);
											text_quiz.setVisibility(View.VISIBLE);
											quiz_radiogroup
											.setVisibility(View.VISIBLE);

											// Neither timer is running yet; cancelling keeps the
											// first question's countdown from overlapping a stale
											// one.
											answerTimer.cancel();
											nextQuestionDelay.cancel();
											pw.stopSpinning();
											pw.resetCount();
											pw.invalidate();
											pw.setText("10");
											// q is still 0 here, so this shows the first question.
											int i = q;
											path = Environment
													.getExternalStorageDirectory()
													+ root;
											Log.i("alex_path", path);
											questionType = questionlist.get(i)
													.getQuestionType();
											
											// For a video question the wheel is hidden and the
											// countdown waits; the completion listener below
											// starts it.
											if (questionType == 2) {
												pw.setVisibility(View.GONE);
												image.setVisibility(View.GONE); 
												video.setVisibility(View.VISIBLE);
												// The file name comes from the first question's ID,
												// which matches question i while i is 0.
												String filename = Integer.toString(questionlist.get(0).getQuestionID());
												path = path + filename;
												File vidFile = new File(path);
												if (vidFile.exists()) {
													File to = new File(vidFile,filename + ".mp4");
													vidFile.renameTo(to);
													video.invalidate();
													video.setVideoPath(vidFile.getAbsolutePath());
													video.start();
													// The start of answerTimer below is skipped while
													// this is true.
													videoPlaying = true;
													s_val = 10;

													try{
														answerTimer.cancel();
														nextQuestionDelay.cancel();
													}catch(Exception e){}
													pw.stopSpinning();													
												}

												// When the video ends, the countdown starts fresh
												// from 10 and the wheel reappears.
												video.setOnCompletionListener(new OnCompletionListener() {
													@Override
													public void onCompletion(MediaPlayer mp) {
														Log.i("Galnevia","video complete");
														videoPlaying = false;
														answerTimer.cancel();
														answerTimer
														.start();
														pw.stopSpinning();
														pw.resetCount();
														pw.invalidate();
														pw.setText("10");
														// Resetting checkcount repeats the two-tick lead-in
														// before the visible count begins.
														checkcount = 0;
														pw.setVisibility(View.VISIBLE);

													}
												});

											} else if (questionType == 3) {
												pw.setVisibility(View.VISIBLE);
												image.setVisibility(View.VISIBLE);
												String filename = Integer.toString(questionlist.get(0).getQuestionID());
												path = path + filename;
												File imgFile = new File(path);
												Log.i("Imagepath",imgFile.exists() + " "+ path);
												
												File to = new File(imgFile, filename + ".png");
												imgFile.renameTo(to);
												Log.i("Imagepath rename",imgFile.exists() + " "+ imgFile.getAbsolutePath());

												// decodeFile returns null for a missing or
												// unreadable file, which leaves the image view
												// empty.
												Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

												image.setImageBitmap(myBitmap);

											}

											
											text_quiz
											.setText(questionlist.get(i)
													.getQuestionDesc());

											RADIO_THIRD
											.setVisibility(View.VISIBLE);
											RADIO_Fourth
											.setVisibility(View.VISIBLE);
											RADIO_SECOND
											.setVisibility(View.VISIBLE);
											// Option count of question i from the running totals;
											// for i == 0 it is the first total itself.
											int value = 0;
											if (i > 0) {
												value = hash_count
														.get(i)
														- hash_count
														.get(i - 1);
											} else if (i == 0) {
												value = hash_count
														.get(i);
											}
											// Two or three options hide the unused buttons, four
											// to seven show the first four, and any other count
											// adds nothing to sample.
											switch (value) {
											case 2:
												
												sample.add(questionlist.get(i).getQue_answer_options().get(0));
												sample.add(questionlist.get(i).getQue_answer_options().get(1));

												// Shuffling sets the on-screen order for this
												// question, and the listener reads sample by the
												// same index, so correctness follows the shuffled
												// entry.
												Collections.shuffle(sample);

												RADIO_FIRST.setText(sample.get(0).getAns_desc());
												RADIO_SECOND.setText(sample.get(1).getAns_desc());

												RADIO_THIRD.setVisibility(View.INVISIBLE);
												RADIO_Fourth.setVisibility(View.INVISIBLE);

												animateQuestion();

												break;
											case 3:
												

												sample.add(questionlist.get(i).getQue_answer_options().get(0));
												sample.add(questionlist.get(i).getQue_answer_options().get(1));
												sample.add(questionlist.get(i).getQue_answer_options().get(2));

												Collections.shuffle(sample);

												RADIO_FIRST.setText(sample.get(0).getAns_desc());
												RADIO_SECOND.setText(sample.get(1).getAns_desc());
												RADIO_THIRD.setText(sample.get(2).getAns_desc());
												RADIO_Fourth.setVisibility(View.INVISIBLE);
												animateQuestion();
												break;
											// Cases 4 to 6 fall through to 7, so questions with
											// more than four options show only their first four.
											case 4:
												
											case 5:
												
											case 6:
												
											case 7:
												sample.add(questionlist.get(i).getQue_answer_options().get(0));
												sample.add(questionlist.get(i).getQue_answer_options().get(1));
												sample.add(questionlist.get(i).getQue_answer_options().get(2));
												sample.add(questionlist.get(i).getQue_answer_options().get(3));
												Collections.shuffle(sample);
												RADIO_FIRST.setText(sample.get(0).getAns_desc());
												RADIO_SECOND.setText(sample.get(1).getAns_desc());
												RADIO_THIRD.setText(sample.get(2).getAns_desc());
												RADIO_Fourth.setText(sample.get(3).getAns_desc());
												animateQuestion();

												break;
											}
											// Registered once here and kept for every later
											// question, since answerTimer's finish never replaces
											// it.
											quiz_radiogroup
													.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

														@Override
														public void onCheckedChanged(
																RadioGroup group,
																int checkedId) {
															// Only the first check on a question scores it;
															// further changes skip straight to the delay start
															// below.
															if (!isAnswered) {
																isAnswered = true;
																// Each branch tests the sample entry at the checked
																// button's index, records the result for question q,
																// colours the button, and adds points.
																if (checkedId == R.id.RADIO_FIRST) {
																	if (sample
																			.get(0)
																			.getCorrect_ans()) {
																		isCorrect = true;

																	} else {
																		isCorrect = false;
																	}

																	if (isCorrect == true) {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		
																		RADIO_FIRST.setBackgroundResource(R.drawable.correct_ans);
																		// Eight or more seconds left earns 1000 and zero
																		// earns nothing; otherwise 1000 - (10 - s_val) * 50,
																		// e.g. 5 s left gives 750 and 1 s gives 550.
																		if (s_val >= 8) {
																			Score = Score + 1000;
																		} else if (s_val == 0) {
																			Score = Score + 0;
																		} else {
																			Score = (int) (Score + (1000 - (10 - s_val) * 50));
																		}
																	} else {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_FIRST.setBackgroundResource(R.drawable.wrong_ans);
																		Score = Score + 0;
																	}
																} else if (checkedId == R.id.RADIO_SECOND) {
																	if (sample
																			.get(1)
																			.getCorrect_ans()) {
																		isCorrect = true;
																	} else {
																		isCorrect = false;
																	}
																	if (isCorrect == true) {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		
																		RADIO_SECOND.setBackgroundResource(R.drawable.correct_ans);
																		if (s_val >= 8) {
																			Score = Score + 1000;
																		} else if (s_val == 0) {
																			Score = Score + 0;
																		} else {
																			Score = (int) (Score + (1000 - (10 - s_val) * 50));
																		}
																	} else {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_SECOND.setBackgroundResource(R.drawable.wrong_ans);
																		Score = Score + 0;
																	}

																} else if (checkedId == R.id.RADIO_THIRD) {
																	if (sample
																			.get(2)
																			.getCorrect_ans()) {
																		isCorrect = true;
																	} else {
																		isCorrect = false;
																	}
																	if (isCorrect == true) {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_THIRD.setBackgroundResource(R.drawable.correct_ans);
																		if (s_val >= 8) {
																			Score = Score + 1000;
																		} else if (s_val == 0) {
																			Score = Score + 0;
																		} else {
																			Score = (int) (Score + (1000 - (10 - s_val) * 50));
																		}
																	} else {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_THIRD.setBackgroundResource(R.drawable.wrong_ans);
																		Score = Score + 0;
																	}

																} else if (checkedId == R.id.RADIO_Fourth) {

																	if (sample
																			.get(3)
																			.getCorrect_ans()) {
																		isCorrect = true;
																	} else {
																		isCorrect = false;
																	}
																	if (isCorrect == true) {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_Fourth.setBackgroundResource(R.drawable.correct_ans);
																		if (s_val >= 8) {
																			Score = Score + 1000;
																		} else if (s_val == 0) {
																			Score = Score + 0;
																		} else {
																			Score = (int) (Score + (1000 - (10 - s_val) * 50));
																		}
																	} else {
																		scoremap
																				.put(Integer
																						.toString(questionlist
																								.get(q)
																								.getQuestionID()),
																								isCorrect);
																		RADIO_Fourth.setBackgroundResource(R.drawable.wrong_ans);
																		Score = Score + 0;
																	}
																} else {
																	scoremap
																			.put(Integer
																					.toString(questionlist
																							.get(q)
																							.getQuestionID()),
																							false);
																}
																// sample is emptied once scored; answerTimer's
																// finish fills it again for the next question.
																sample.clear();
															}
															// Called on every change, not only the first, so the
															// next question appears one second after the change.
															nextQuestionDelay.start();
														}
													});
											// The question counts as wrong until an answer
											// overwrites this entry.
											scoremap
													.put(Integer
															.toString(questionlist
																	.get(q)
																	.getQuestionID()),
																	false);
											// If a video question began playback, its completion
											// listener starts the countdown instead.
											if (!videoPlaying)
												answerTimer.start();

										}
									};
									downloadThread = new Thread() {
										String ques_ref, downloadurl;

										@Override
										public void run() {
											// Starting at -1 means the first pass of the loop
											// raises it to 0 before any request.
											counterThread = -1;
											
												// Ends when every question's media has been
												// requested or when quizclosed is set by a back
												// press, by a lost connection or after countload
												// starts.
												while (counterThread < questionlist.size() && !quizclosed) {
													
													// Losing the connection abandons the quiz rather
													// than starting it with missing media.
													if (!Utils.isConnected(QuizPageActivity.this)) {
														try{
															quizclosed = true;
													dialog1.dismiss();
													finish();}catch(Exception e){}
														break;
													}
													
													// While Utils reports a download in progress, the
													// loop polls every 100 ms, so media are requested
													// one at a time.
													if (Utils.isDownloading(QuizPageActivity.this)) {
														Log.i("downloadThread", "if condition");
														try {
													
															sleep(100);
															
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													} else {
														// The download state is read a second time before
														// the next request is made.
														if (Utils.isDownloading(QuizPageActivity.this)) {
															continue;
														}
														
														TimerInWait = true;
														
														// Moves on to the next question; one past the last
														// index triggers the quiz start branch.
														counterThread++;
														Log.i("downloadThread",
																"else condition "
																		+ counterThread);

														if (counterThread < questionlist.size()) {

															Questions toDownload = questionlist
																	.get(counterThread);
															Log.i("alex_serviceOutside",
																	questionlist
																			.get(0)
																			.getQuestionResourceUrl());
															
															ques_ref = Integer .toString(toDownload.getQuestionID());
															downloadurl = toDownload.getQuestionResourceUrl();
															Log.i("alex_serviceinside",
																	downloadurl);
															mServiceIntent = new Intent( QuizPageActivity.this, DownloadService.class);
															// The question ID and resource URL travel to the
															// service as one data string, e.g. 42 followed by a
															// dot and the URL.
															mServiceIntent.setData(Uri.parse( ques_ref + "."+ downloadurl));
															startService(mServiceIntent);

														} else {
															Log.i("countload",
																	"start"
																			+ counterThread
																			+ "  "
																			+ questionlist
																					.size());
															// All media have been requested, so the loading
															// dialog closes and countload shows the first
															// question.
															if (!quizclosed) {

																dialog1.dismiss();
																countload
																		.start();
																// Setting quizclosed here also stops the loop from
																// starting countload a second time.
																quizclosed = true;
																
															}
															
															break;
														}

													}
												}
											
											// Runs after the loop exits, including after a back
											// press or a lost connection.
											answerTimer.cancel();
										}
									};
									downloadThread.start();

								}

							} else if (jsonObject.optInt("status") == 0) {
								// A status of 0 shows the already-played popup instead of starting
								// the quiz.
								dialog_showpopup();

							}
						}

					}
				} catch (Exception e) {

				}
			} else {
				// No response body means the request failed, so the activity closes.
				quizclosed = true;
				dialog1.dismiss();
				finish();
			}

			// The one-second pause between an answer and the next question.
			nextQuestionDelay = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					// Runs answerTimer's finish directly, so the quiz advances without waiting for
					// the countdown to expire; answerTimer is assigned just below in this same
					// callback.
					answerTimer.onFinish();
				}
			};
			// Each question's countdown; its ticks drive the wheel and s_val, and its finish moves
			// to the next question or to the score dialog.
			answerTimer = new CountDownTimer(startTime, interval) {

				@Override
				public void onTick(long millisUntilFinished) {
					pw.setText("10");
					Log.i("timer", millisUntilFinished + " start "
							+ (millisUntilFinished / 1000) + " check "
							+ checkcount);
					// Trace: the first tick makes checkcount 1000 and keeps s_val at 10, and the
					// second makes it 2000 and changes nothing. From the third tick, around 10.5 s
					// left, the wheel counts down and s_val follows it.
					checkcount = checkcount + 1000;
					if (checkcount > 2000) {

						pw.setText((millisUntilFinished / 1000) + "");
						s_val = millisUntilFinished / 1000;
						pw.spin();
						// 36 per visible tick, so ten ticks add 360 to the wheel's progress.
						pw.incrementProgress(36);
					}

					else if (checkcount < 2000) {
						s_val = 10;
					}

				}

				@Override
				public void onFinish() {
					// The wheel and lead-in counter reset for whatever comes next.
					checkcount = 0;
					pw.stopSpinning();
					pw.resetCount();
					pw.invalidate();
					pw.setText("10");
					Log.i("isspinning",
							pw.isSpinning() + " " + pw.getSpinSpeed());

					Log.i("quiz size", questionlist.size() + " "); 
					// change the question
					if (q < questionlist.size() - 1) {
						// q is advanced before the lookups below, so every entry written in this
						// branch belongs to the new question.
						q++;

						int i = q;
						path = Environment.getExternalStorageDirectory()
								+ root;

						int questionType = questionlist.get(i).getQuestionType();
						// Cleared so a question without video starts its countdown normally.
						videoPlaying = false;
						Log.i("alex_video", "  "
								+ questionlist.get(i)
										.getQuestionResourceUrl());
						// Type 1 is text only, so both media views are hidden.
						if (questionType == 1) {
							pw.setVisibility(View.VISIBLE);
							image.setVisibility(View.GONE); 
							video.setVisibility(View.GONE);

						} else if (questionType == 2) {
							pw.setVisibility(View.GONE);
							image.setVisibility(View.GONE); 
							video.setVisibility(View.VISIBLE);
							
							String filename = Integer.toString(questionlist.get(i).getQuestionID());
							path = path + filename;
							File vidFile = new File(path);
							
							// Playback and the video wait happen only if the downloaded file
							// exists; otherwise the countdown starts at once.
							if (vidFile.exists()) {
								File to = new File(vidFile,filename + ".mp4");
								vidFile.renameTo(to);
								video.invalidate();
								video.setVideoPath(vidFile.getAbsolutePath());
								video.start();
								videoPlaying = true;
								s_val = 10;

								answerTimer.cancel();
								nextQuestionDelay.cancel();
							}

							// Video questions start their countdown on completion, resetting the
							// wheel and the two-tick lead-in first.
							video.setOnCompletionListener(new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									videoPlaying = false;
									answerTimer.cancel();
									pw.stopSpinning();
									pw.resetCount();
									pw.invalidate();
									checkcount = 0;
									pw.setText("10");
									answerTimer.start();

									pw.setVisibility(View.VISIBLE);
								}
							});

						} else if (questionType == 3) {
							pw.setVisibility(View.VISIBLE);
							// Errors while loading the image are ignored, so the question still
							// shows without its picture.
							try {
								String filename = Integer.toString(questionlist.get(i).getQuestionID());
								path = path + filename;
								File imgFile = new File(path);
								Log.i("Imagepath",imgFile.exists() + " "+ path);
								
								File to = new File(imgFile, filename + ".png");
								imgFile.renameTo(to);
								Log.i("Imagepath rename",imgFile.exists() + " "+ imgFile.getAbsolutePath());

								Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

								image.setImageBitmap(myBitmap);
							} catch (Exception e) {

							}
							image.setVisibility(View.VISIBLE);
							video.setVisibility(View.GONE);

						}

						text_quiz.setText(questionlist.get(i).getQuestionDesc());
						Log.i("anslist", ansListing.size() + " ");
						RADIO_THIRD.setVisibility(View.VISIBLE);
						RADIO_Fourth.setVisibility(View.VISIBLE);
						RADIO_SECOND.setVisibility(View.VISIBLE);

						int value = 0;
						if (i > 0) {
							 value = hash_count.get(i)- hash_count.get(i - 1);
						}else if (i == 0) {
							value = hash_count.get(i);
						}

						// Emptied here as well, because a question that timed out never reached
						// the clear in the answer listener.
						sample.clear();
						// answers of all questions share one list, so this question's options start after the previous count
						switch (value) {
						// With totals {0:4, 1:7, 2:9} and i = 2, value is 2 and the options read
						// are entries 7 and 8 of the shared list.
						case 2:
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 0));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 1));

							Collections.shuffle(sample);

							RADIO_FIRST.setText(sample.get(0).getAns_desc());
							RADIO_SECOND.setText(sample.get(1).getAns_desc());

							RADIO_THIRD.setVisibility(View.INVISIBLE);
							RADIO_Fourth.setVisibility(View.INVISIBLE);

							animateQuestion();
							break;
						case 3:
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 0));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 1));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 2));
							Collections.shuffle(sample);

							RADIO_FIRST.setText(sample.get(0).getAns_desc());
							RADIO_SECOND.setText(sample.get(1).getAns_desc());
							RADIO_THIRD.setText(sample.get(2).getAns_desc());
							RADIO_Fourth.setVisibility(View.INVISIBLE);
							animateQuestion();
							break;
						// As for the first question, four to seven options show only the first
						// four starting at the offset.
						case 4:
						case 5:
						case 6:
						case 7:
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 0));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 1));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 2));
							sample.add(questionlist.get(i).getQue_answer_options()
									.get(hash_count.get(i - 1) + 3));

							Collections.shuffle(sample);
							RADIO_FIRST.setText(sample.get(0).getAns_desc());
							RADIO_SECOND.setText(sample.get(1).getAns_desc());
							RADIO_THIRD.setText(sample.get(2).getAns_desc());
							RADIO_Fourth.setText(sample.get(3).getAns_desc());
							animateQuestion();
							break;
						}
						// Clearing checks and colours lets the next tap on any button reach the
						// listener as a fresh answer.
						RADIO_FIRST.setChecked(false);
						RADIO_SECOND.setChecked(false);
						RADIO_THIRD.setChecked(false);
						RADIO_Fourth.setChecked(false);
						RADIO_FIRST.setBackgroundResource(R.drawable.b);
						RADIO_SECOND.setBackgroundResource(R.drawable.b);
						RADIO_THIRD.setBackgroundResource(R.drawable.b);
						RADIO_Fourth.setBackgroundResource(R.drawable.b);
						// Both branches mark the new question wrong until answered; a timed-out
						// question simply restarts the countdown unless a video is playing.
						if (!isAnswered) {
							scoremap.put(Integer.toString(questionlist.get(q)
									.getQuestionID()), false);
							if (!videoPlaying)
								answerTimer.start();
							nextQuestionDelay.cancel();

						} else {
							// After an answer the previous countdown may still be running, so it
							// is cancelled before a fresh start; otherwise its expiry would skip
							// the new question.
							isAnswered = false;
							scoremap.put(Integer.toString(questionlist.get(q)
									.getQuestionID()), false);
							nextQuestionDelay.cancel();
							answerTimer.cancel();
							if (!videoPlaying)
								answerTimer.start();

						}
					} else {
						// The last question counts as wrong if it ended unanswered.
						if (!isAnswered) {
							scoremap.put(
									Integer.toString(questionlist.get(q)
											.getQuestionID()), false);
						}
						
						// Set before the dialog appears so onPause no longer finishes the
						// activity.
						pause = true;
						try{
							nextQuestionDelay.cancel();
							answerTimer.cancel();
							countload.cancel();
							// Stops a video still playing on the last question before the score
							// dialog covers it.
							if (video.isPlaying())
								video.stopPlayback();
							
							Log.i("sam_Score", Score + " " + c_true + " "+ (int) (Score * 0.072) + " "
											+ (5 - c_true));
							// Exceptions while ending the quiz are logged, and the score dialog is
							// not shown if one occurs first.
							dialog_showscore();

						}catch(Exception e){
							Log.i("sam_exce", e.toString()+"\n"+e.getStackTrace());
						}
					}

				}
			};

		}
	}

	/**
	 * Slides the question text and option buttons up from 1000 px below into place over 500 ms.
	 */
	void animateQuestion() {
		Animation animation = new TranslateAnimation(0.0f, 0.0f, 1000.0f, 0.0f);
		text_quiz.startAnimation(animation);
		animation.setDuration(500);
		// The number of buttons animated follows ansListing.size(), which counts the options of
		// every question, so once the total reaches four or more all four buttons slide in.
		switch (ansListing.size()) {
		case 1:
			RADIO_FIRST.startAnimation(animation);
			break;
		case 2:
			RADIO_FIRST.startAnimation(animation);
			RADIO_SECOND.startAnimation(animation);
			break;
		case 3:
			RADIO_FIRST.startAnimation(animation);
			RADIO_SECOND.startAnimation(animation);
			RADIO_THIRD.startAnimation(animation);
			break;
		case 4:
			RADIO_FIRST.startAnimation(animation);
			RADIO_SECOND.startAnimation(animation);
			RADIO_THIRD.startAnimation(animation);
			RADIO_Fourth.startAnimation(animation);
			break;
		default:
			RADIO_FIRST.startAnimation(animation);
			RADIO_SECOND.startAnimation(animation);
			RADIO_THIRD.startAnimation(animation);
			RADIO_Fourth.startAnimation(animation);
			break;
		}
	}

	/**
	 * Returns true when the package manager has an entry for the given package name, and false
	 * when the lookup throws NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * The first back press finishes the activity and is consumed; later presses and all other keys
	 * return false without calling the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (!clicked) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				clicked = true;
				finish();
				return true;
			}
		}
		return false;
	}

}
