/*
 * Shows a question of the day with selectable answers and checks the chosen one. onCreate builds
 * the action bar and search entry, then runs QuestionAsync when Utils reports a connection.
 * QuestionAsync fetches JSON into the jsonString field off the main thread; its onPostExecute
 * fills ansListing, binds the Adapter and wires the row and submit clicks. A row tap records its
 * position and view in list_Pos, vi and optSelected, and the submit button compares list_Pos with
 * correct_Ans before showing a shared dialog. Flurry sessions follow onStart and onStop.
 */
package com.galnevia.illustrate;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.dataobjects.Answers;
import com.galnevia.illustrate.data.impl.JSONData;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionOfTheDay extends NavigationDrawer {

	Button btn_submit;
	TextView txt_question;
	ListView list_ans;
	AutoCompleteTextView auto_search;
	ArrayList<Answers> ansListing= new ArrayList<Answers>();
	
	/**
	 * list_Pos is the tapped row index and correct_Ans the zero-based index of the right option
	 * sent by the server, so the two are compared directly.
	 */
	int list_Pos,correct_Ans;
	/**
	 * optSelected tells submit whether a row was tapped; clicked makes the search tap navigate
	 * only once.
	 */
	Boolean optSelected=false,clicked;
	/**
	 * Row view last tapped, kept so submit can colour it green or red.
	 */
	View vi;
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Written by QuestionAsync on its background thread and read in onPostExecute; it stays null
	 * when the request throws, which onPostExecute treats as no network.
	 */
	String jsonString;
	RelativeLayout rlMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nd_qod);
		initialize();
		clicked=false;
		rlMain=(RelativeLayout)findViewById(R.id.qodMain);
		// Analytics failures are swallowed so they do not stop the screen from loading.
		try{

			// Get tracker.
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("QOD Screen");
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}catch(Exception e){


		}
		txt_question=(TextView) findViewById(R.id.txt_qod);
		list_ans=(ListView)findViewById(R.id.list_qod);
		btn_submit=(Button)findViewById(R.id.submit);
		getActionBar().setCustomView(R.layout.one_toptext);
		((TextView)getActionBar().getCustomView().findViewById(R.id.lblTopText)).setText("QoD");

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);

		LinearLayout imagebk= (LinearLayout) getActionBar().getCustomView().findViewById(R.id.image_back);

		imagebk.setVisibility(View.VISIBLE);
		imagebk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();


			}
		});
	
		ImageView clearall= (ImageView) getActionBar().getCustomView().findViewById(R.id.chatimage);
		clearall.setClickable(true);
		clearall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "cleat", Toast.LENGTH_SHORT).show();
			}
		});
		auto_search= (AutoCompleteTextView) findViewById(R.id.image_search);
		auto_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clicked stays true after the first tap, so repeated taps cannot start
				// SearchActivity more than once.
				if(!clicked){
					clicked=true;
					try {
						Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
						t.send(new HitBuilders.EventBuilder()
						.setCategory("QOD Screen")
						.setAction("Tapped")
						.setLabel("search bar")  
						.build());
					} catch (Exception e) {
					}

					// The extra tells SearchActivity it was opened from this screen; this activity
					// finishes before the search screen starts, so it is not left behind it.
					Intent intent= new Intent(getApplicationContext(), SearchActivity.class);
					intent.putExtra("Activity",  "QOD");
					finish();
					startActivity(intent);
				}
				
			}
		});



		// Without a connection no request is made, the list stays empty and the submit button gets
		// no listener, since that listener is attached only in onPostExecute.
		if(Utils.isConnected(this))
		{
			new QuestionAsync().execute();
		}
	}

	/**
	 * Reads the outer ansListing on each call rather than holding a copy, so rows reflect whatever
	 * the list holds when the ListView asks.
	 */
	public class Adapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private Context mContext;


		public Adapter(Context c) {

			mContext = c;


			mInflater = LayoutInflater.from(mContext);
		}



		@Override
		public int getCount() {

			return (ansListing.size()!=0)?ansListing.size():0;
		}

		@Override
		public Object getItem(int position) {

			// No item object is exposed; callers use the position to index ansListing.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			View view=convertView;
			// A recycled row is reused and only its label is reset; a new row is inflated from
			// one_title only when none is offered.
			if(view==null)
			{
				view = mInflater.inflate(R.layout.one_title,parent,false);
			}
			TextView lblTitle=((TextView)view.findViewById(R.id.lblTitle));
			lblTitle.setText(ansListing.get(position).getAnswer());
			return view;

		}

	}
	
	
	private class QuestionAsync extends AsyncTask<Void, Void, String>
	{
		ProgressBar pd = new ProgressBar(QuestionOfTheDay.this, null,android.R.attr.progressBarStyleSmall);
		


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setIndeterminate(true);
			pd.setVisibility(View.VISIBLE);
			// The spinner is 50 by 50 pixels and centred in rlMain, which onCreate must have
			// looked up before the task runs.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(50,50);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlMain.addView(pd, params);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try
			{
			// The same string, built from JSONData.SERVER plus the action and user id query,
			// serves as both the request URL and the body.
			String Post_str = JSONData.SERVER + "action=get_qod&user_id="+Utils.getUserID();
			System.out.println("qod"+Post_str);
			StringEntity se = new StringEntity(Post_str);
			HttpPost httpost = new HttpPost(Post_str);
			httpost.setEntity(se);
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpclient.execute(httpost);
			jsonString = EntityUtils.toString(httpResponse.getEntity());
			}
			catch (Exception e) {
			}
			// The result is always null; the response travels through the jsonString field
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.setVisibility(View.GONE);

			if(jsonString!=null)
			{
				JSONObject jsonObject;
				try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null)
				{
					txt_question.setText(jsonObject.optString("question"));
					// optInt yields 0 when the key is missing, which makes the first option count
					// as correct.
					correct_Ans=jsonObject.optInt("correct_answer");
					if(jsonObject.has("answer_options"))
					{
					
					// Each option object contributes only its answer text, and array order is row
					// order: index 2 here is the third row and matches a correct_answer of 2.
					JSONArray array = jsonObject.getJSONArray("answer_options");
					for (int i=0;i<array.length();i++)
					{
						Answers ans= new Answers();
						JSONObject jsonObject2 = array.getJSONObject(i);
						ans.setAnswer(jsonObject2.optString("answer"));
						ansListing.add(ans);
						
						
					}
					}
					// The adapter is bound even when no answer_options came back, giving an empty
					// list.
					list_ans.setAdapter(new Adapter(QuestionOfTheDay.this));	
					list_ans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Each tap overwrites the previous choice, so only the last tapped row
							// is judged.
							optSelected=true;
							list_Pos=position;
							vi=view;
							// Only the rows currently on screen exist as child views
							for(int i=0;i<list_ans.getChildCount();i++)
							{
								list_ans.getChildAt(i).setBackgroundColor(Color.WHITE);
							}
								vi.setBackgroundColor(Color.CYAN);
						}
					});
				
				

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			else
			{
				Toast.makeText(QuestionOfTheDay.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
			}
			// One dialog is built per fetch and reused; each submit resets its message and OK
			// button before showing it.
			final AlertDialog alertDialog = new AlertDialog.Builder(QuestionOfTheDay.this).create();
			 alertDialog.setTitle(R.string.lblQuestionOfTheDay);
			 alertDialog.setCanceledOnTouchOutside(false);
			 btn_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Example: with correct_answer 1, tapping the second row and then submitting
					// turns that row green, and OK finishes the activity. Tapping any other row
					// turns it red, and OK only closes the dialog.
					if(optSelected)
					{
					if(correct_Ans==list_Pos)
					{	vi.setBackgroundColor(Color.GREEN);
					 alertDialog.setMessage(getResources().getString(R.string.rightanswerbody_text));
					 alertDialog.setButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
						}


					});
					 alertDialog.show();
					 try{

							// Get tracker.
							Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
							// Build and send an Event.
							t.send(new HitBuilders.EventBuilder()
							.setCategory("QOD Screen")
							.setAction("correct option selected")
							.setLabel("Answer Options").build());
						}catch(Exception e){


						}
				}
					else 
					{
						 alertDialog.setMessage(getResources().getString(R.string.wronganswerbody_text));
						vi.setBackgroundColor(Color.RED);
						 alertDialog.setButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}
								

							});
						 alertDialog.show();
						 try{

								// Get tracker.
								Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);
								// Build and send an Event.
								t.send(new HitBuilders.EventBuilder()
								.setCategory("QOD Screen")
								.setAction("incorrect option selected")
								.setLabel("Answer Options").build());
							}catch(Exception e){


							}
					}
				 }
					else 
					{
						// Submitting without a tapped row only shows the no-answer message; no row
						// is coloured.
						alertDialog.setMessage(getResources().getString(R.string.noanswerbody_text));
						alertDialog.setButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}


						});
						alertDialog.show();
						
					}	
				}
			});


		}


	}


	/**
	 * The Flurry session opens and closes with the visible lifetime of the screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,Utils.Flurry());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	

}
