/*
 * Shows a question-of-the-day tile whose image, tapped while online, sends an analytics event and
 * then opens either QuizPageActivity or a popup saying today's quiz was already played. The choice
 * rests on check_time, read once from default shared preferences in onActivityCreated. The popup
 * shows the stored quiz_score and a button that starts another app by package name when it is
 * installed, or opens its store page when it is not. The instance flag clicked blocks repeat taps;
 * the popup path clears it at once, and onResume clears it after the quiz.
 */
package com.galnevia.illustrate.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.QuizPageActivity;
import com.galnevia.illustrate.R;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;

public class QuestionOfTheDayFragment extends Fragment {
	TextView qod;
	ImageView image_ques;
	boolean clicked;
	/**
	 * A snapshot taken in onActivityCreated; later changes to the preference are not seen until
	 * that runs again.
	 */
	String check_time;
	SharedPreferences sharedpreferences;
	Dialog dialogScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_qod, container, false);
		image_ques = (ImageView) view.findViewById(R.id.thumbnail_qod);
		qod = (TextView) view.findViewById(R.id.text_qod);
		qod.setText(R.string.lblQuestionOfTheDay);
		clicked = false;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context reaches the same default preferences file that the activity
		// would.
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		check_time = sharedpreferences.getString("check_time", null);
		// Click action listeners
		image_ques.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(Utils.isConnected(getActivity())){
					if (clicked == false) {
						clicked = true;
						Tracker t = ((Galnevia) getActivity().getApplication())
								.getTracker(Galnevia.TrackerName.APP_TRACKER);
						// Build and send an Event.
						t.send(new HitBuilders.EventBuilder().setCategory("Home Screen")
						.setAction("Tapped").setLabel("question of the day").build());
						// An unset value or "false" opens the quiz. Any other stored value shows the
						// already-played popup.
						if (check_time == null || check_time.equalsIgnoreCase("false")) { 
					    	// This path leaves clicked true until onResume clears it, so taps
					    	// during the switch are ignored.
					    	startActivity(new Intent(getActivity(), QuizPageActivity.class));
					    }
						else {
							dialog_showpopup();
						}	
					}
				}
				else{
					Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * Custom dialog pop up
	 */
	
	void dialog_showpopup(){	
		// Cleared first because this path starts no activity, so the tile can be tapped again once
		// the popup closes.
		clicked=false;
		dialogScore = new Dialog(getActivity());
		dialogScore.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialogScore.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	
		dialogScore.setContentView(R.layout.customdialog_score);
		TextView txt_score_played = (TextView)dialogScore.findViewById(R.id.txt_score_played);
		TextView txt_score = (TextView)dialogScore.findViewById(R.id.text_score);
		RelativeLayout rl_progressbar = (RelativeLayout)dialogScore.findViewById(R.id.rl_progressbar);
		ImageView img_cancel = (ImageView)dialogScore.findViewById(R.id.image_cancel);
		LinearLayout ll_btn =(LinearLayout)dialogScore.findViewById(R.id.ll_btn);
		
		txt_score_played.setText("Oops! you have already played today's quiz.");
		// With no stored score the text reads "Score : null", because string concatenation renders
		// null that way.
		txt_score.setText("Score : "+sharedpreferences.getString("quiz_score", null));
		
		// The layout's progress area is hidden, since this popup loads nothing.
		rl_progressbar.setVisibility(View.GONE);
		img_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogScore.dismiss();
				
			}
		});
		
		ll_btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(Utils.isConnected(getActivity())){
					boolean installed=appInstalledOrNot("com.illustrate.quiz");
					if(installed)
					{  
					    //This intent will help you to launch if the package is already installed
						Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.illustrate.quiz");
					    startActivity(LaunchIntent);
					}
					else 
					{
					    // The store app's market link is tried first; if no activity handles it,
					    // the catch opens the same page as a web address.
					    try {
					        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.illustrate.quiz&hl=en")));
					    } catch (ActivityNotFoundException anfe) {
					        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.illustrate.quiz&hl=en")));
					    }
					}
				}
				else{
					Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Touches outside do not close the popup; the back key and the cancel image still do.
		dialogScore.setCanceledOnTouchOutside(false);
		dialogScore.show();
		dialogScore.setCancelable(true);
	
	}
	/**
	 * uri is given a package name. A NameNotFoundException from the package manager means the app
	 * is not installed; otherwise it is.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs when returning from QuizPageActivity or the launched app, unlocking the tile that
		// the quiz path left locked.
		clicked = false;
	}
}
