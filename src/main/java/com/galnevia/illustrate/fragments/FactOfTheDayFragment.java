/*
 * Shows a fact-of-the-day tile whose image, tapped while online, sends an analytics event and runs
 * FactDataAsync. That task puts a small spinner over the image and posts a request carrying the
 * user id to the server. It keeps the reply in jsonString, and back on the UI thread it parses the
 * "fact" field into the static fod before opening MyAlertDialogFragment. The static clicked flag
 * blocks repeat taps from the tap until the dialog's OK button, a parse failure or an empty reply
 * clears it.
 */
package com.galnevia.illustrate.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.R;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.data.impl.JSONData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FactOfTheDayFragment extends Fragment {
	TextView fodText;
	/**
	 * Static so the static nested MyAlertDialogFragment can read it in newInstance; it holds the
	 * last fact fetched.
	 */
	static String fod = null;
	ImageView image_ques;

	String jsonString;
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Static, so it is shared by every instance of this fragment; onCreateView also resets it.
	 */
	static boolean clicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_fod, container, false);
		image_ques = (ImageView) view.findViewById(R.id.thumbnail_fod);
		fodText = (TextView) view.findViewById(R.id.text_fod);
		fodText.setText(R.string.lblFactOfTheDay);
		clicked = false;
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Click action listeners
		image_ques.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline taps show only a toast and leave clicked as it was.
				if(Utils.isConnected(getActivity())){
					if (FactOfTheDayFragment.clicked == false) {
						// Set before the task starts, so a second tap cannot launch a parallel
						// request while the first is still running.
						FactOfTheDayFragment.clicked = true;
						Tracker t = ((Galnevia) getActivity().getApplication())
								.getTracker(Galnevia.TrackerName.APP_TRACKER);
						// Build and send an Event.
						t.send(new HitBuilders.EventBuilder()
							.setCategory("Home Screen")
							.setAction("Tapped").setLabel("fact of the day")
							.build());
						new FactDataAsync().execute();
					}
				}
				else{
					Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
				}
			}
		});


	}
	void showDialog() {
		DialogFragment newFragment = MyAlertDialogFragment.newInstance(1);
		newFragment.show(getFragmentManager(), "dialog");
	}
	private class FactDataAsync extends AsyncTask<Void, Void, String> {
		ProgressBar pd;

		private FactDataAsync() {
			super();
			pd = new ProgressBar(getActivity(),null,android.R.attr.progressBarStyleSmall);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setIndeterminate(true);
			pd.setVisibility(View.VISIBLE);
			// 50 by 50 pixels, centred in the image's parent; the cast needs that parent to be a
			// RelativeLayout, or it throws ClassCastException.
			RelativeLayout.LayoutParams lparams=new RelativeLayout.LayoutParams(50,50);
			lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout) image_ques.getParent()).addView(pd, lparams);
		}

		/**
		 * The response body goes into jsonString, not the return value. onPostExecute reads that
		 * field, which stays null when the request fails. Any exception here is swallowed.
		 */
		@Override
		protected String doInBackground(Void... params) {

			jsonString = null;
			try {
				/******** Sends HttpPost(Web Service) *******/
				String Post_str = JSONData.SERVER + "action=get_fod&user_id="+Utils.getUserID();
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);
				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(httpResponse.getEntity());

				/****************** Receives Response JSOn ******************/

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden, not removed, so the spinner stays in the layout as a gone child of the
			// image's parent.
			pd.setVisibility(View.GONE);
			if (jsonString != null) {
				try {

					JSONObject jsonObject = new JSONObject(jsonString);

					if (jsonObject != null) {
						// A missing "fact" key does not throw; optString returns a default and the
						// dialog still opens.
						fod = jsonObject.optString("fact");
						showDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON lands here; clearing clicked lets the user tap again, with no
					// toast shown.
					clicked = false;
				}

			} else {
				// No response; say so and allow another tap
				Toast.makeText(getActivity(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
				clicked = false;
			}
		}

	}
	public static class MyAlertDialogFragment extends DialogFragment {

		/**
		 * The title parameter is unused. The fact comes from the static fod and is copied into the
		 * arguments, so the dialog keeps it if it is recreated.
		 */
		public static MyAlertDialogFragment newInstance(int title) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			Bundle args = new Bundle();
			args.putString("title", fod);
			frag.setArguments(args);
			// Back press cannot dismiss it, so the OK button is the way out and the only place the
			// success path clears clicked.
			frag.setCancelable(false);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The "title" key holds the fact text, which is shown as the message under the fixed
			// title resource.
			String title = getArguments().getString("title");
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.lblFactOfTheDay)
					.setMessage(title)
					.setPositiveButton(getResources().getString(R.string.alert_dialog_ok), 					
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							clicked = false;
						}
					}).create();
		}
	}

}
