/*
 * Runs a title search screen: once at least two non-space characters are typed, a background
 * request fetches matching titles from a suggestions endpoint, parses them into Entries and shows
 * them in a list. Further typing filters that result locally by title prefix until the text gets
 * shorter than it was when results arrived, which triggers a new request. A row tap or the Enter
 * key opens ViewTitleActivity, either with a known title id or with id -1 and the typed text. The
 * keyword, entries_list, search_filter_list, the searched flag and the clicked guard are shared
 * between the UI listeners and SearchAsync.
 */
package com.galnevia.illustrate;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.dataobjects.Entries;

import java.net.URLEncoder;
import java.util.ArrayList;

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

public class SearchActivity extends Activity {

	/**
	 * One HTTP client serves every SearchAsync run for the life of the activity; onDestroy shuts
	 * down its connection manager.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	private String jsonString;
	private String title;
	private int id;
	private JSONArray array;
	/**
	 * Suggestions from the last completed request. SearchAsync replaces it with a new list, and
	 * the text listener clears it when fewer than two characters remain.
	 */
	ArrayList<Entries> entries_list = new ArrayList<Entries>();
	ListView list_search;
	private String keyword;
	/**
	 * Set by the first navigating action (back button, Back key, row tap) so a repeated tap or key
	 * press does not finish the screen or launch a screen twice.
	 */
	boolean clicked;
	/**
	 * Volatile because doInBackground writes it on a worker thread while the UI thread reads it.
	 * True means entries_list already answers the current prefix, so typing filters locally
	 * instead of sending a request.
	 */
	volatile boolean searched;
	/**
	 * Length of keyword when a non-empty result was last shown. Example: results arrive for "bat"
	 * (3); deleting to "ba" (2) gives 3 > 2, so searched is reset and a new request is made.
	 */
	public int wordsInSearch = 0;
	private SearchAsync searchAsync;
	/**
	 * Subset of entries_list whose titles start with the keyword. Row taps index into it whenever
	 * it is non-empty.
	 */
	public ArrayList<Entries> search_filter_list;
	AutoCompleteTextView auto_search;
	/**
	 * Value of the caller's "Activity" extra; "ViewTitle" makes back navigation reopen that title
	 * with previous_video_id and previous_title.
	 */
	String activity = null;
	int previous_video_id;
	String previous_title;
	ImageView searchimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getActionBar().setCustomView(R.layout.one_toptext);

		Bundle bundle = getIntent().getExtras();

		clicked = false;
		searched = false;
		search_filter_list = new ArrayList<Entries>(0);

		// The launching intent must carry an "Activity" string extra, because equalsIgnoreCase is
		// called on it directly.
		activity = bundle.getString("Activity");
		if (activity.equalsIgnoreCase("ViewTitle")) {
			previous_video_id = getIntent().getExtras().getInt("com.galnevia.vod.data.video_id");
			previous_title = getIntent().getExtras().getString("com.galnevia.vod.data.title");
		}
		TextView lblTopText = (TextView) getActionBar().getCustomView().findViewById(R.id.lblTopText);
		lblTopText.setText(R.string.SearchMenuItemTitle);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		LinearLayout imagebk = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.image_back);
		imagebk.setVisibility(View.VISIBLE);
		imagebk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);
				if (!clicked) {
					clicked = true;
					if (activity.equalsIgnoreCase("ViewTitle")) {
						Intent intent = new Intent(getApplicationContext(), ViewTitleActivity.class);
						intent.putExtra("com.galnevia.vod.data.video_id", previous_video_id);
						intent.putExtra("com.galnevia.vod.data.title", previous_title);
						intent.putExtra("Activity", "search");
						// The search screen is finished before the previous title screen is
						// started again, so it does not stay on the back stack.
						finish();
						startActivity(intent);
					} else {
						finish();

					}
				}
			}
		});
		// Any analytics failure is swallowed, so the screen still opens when the tracker cannot be
		// obtained.
		try {
			// Get tracker.
			Tracker t = ((Galnevia) getApplication()).getTracker(Galnevia.TrackerName.APP_TRACKER);

			// Set screen name.
			t.setScreenName("Search Screen");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());

		} catch (Exception e) {

		}

		auto_search = (AutoCompleteTextView) findViewById(R.id.image_search_activity);
		list_search = (ListView) findViewById(R.id.list_search);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		auto_search.requestFocus();
		auto_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keyword = s.toString();
				// Once the text drops to one character or none, the list is rebound to the emptied
				// entries_list so stale suggestions disappear at once.
				if (keyword.length() <= 1) {
					array = null;
					entries_list.clear();
					CustomListViewAdapter customAdapter = new CustomListViewAdapter(SearchActivity.this,
							R.layout.one_search, entries_list);
					list_search.setAdapter(customAdapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// All spaces are removed before the length checks and the request, so "a b" counts
				// as two characters and is sent as "ab".
				keyword = s.toString().replaceAll(" ", "");
				// With no results there is nothing to filter, so the next branch must send a
				// request.
				if (entries_list.size() == 0) {
					searched = false;
				}

				if (wordsInSearch > keyword.length()) {
					if (searched) {
						searched = false;
					}
				}
				if (keyword.length() <= 1) {
					searched = false;
					array = null;
					entries_list.clear();

				} else {
					if (searched) {
						if (keyword.length() >= 2) {
							search_filter_list.clear();

							// Local prefix filter, ignoring case. Example: entries "Batman",
							// "Battle" and "Babe" with keyword "bat" keep the first two.
							for (int i = 0; i < entries_list.size(); i++) {
								if (entries_list.get(i).getTitle().toLowerCase()
										.startsWith(keyword.toLowerCase().trim())) {
									search_filter_list.add(entries_list.get(i));
								}
							}
							CustomListViewAdapter customAdapter = new CustomListViewAdapter(SearchActivity.this,
									R.layout.one_search, search_filter_list);
							list_search.setAdapter(customAdapter);

						}
					} else if (!searched) {
						if (keyword.length() >= 2) {
							// An AsyncTask instance can run only once, so a task that is still
							// active is cancelled and replaced by a fresh instance before
							// executing.
							if (searchAsync != null) {
								if (searchAsync.isCancelled()) {
									searchAsync.execute();
								} else {
									searchAsync.cancel(true);
									searchAsync = new SearchAsync();
									searchAsync.execute();
								}
							} else {
								searchAsync = new SearchAsync();
								searchAsync.execute();
							}

						}
					}

				}
			}
		});
		auto_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Handle the "enter" key
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:

					// Here the trimmed text keeps its inner spaces when counted, unlike keyword.
					if (auto_search.getText().toString().toLowerCase().trim().length() >= 2) {
						// Only key release acts. On key down, control falls through to hiding the
						// keyboard and returns false.
						if (event.getAction() == (KeyEvent.ACTION_UP)) {
							if (Utils.isConnected(SearchActivity.this)) {
								final ProgressDialog pd = new ProgressDialog(SearchActivity.this);
								pd.setMessage("Loading the data...");
								// The progress dialog appears only when no result has arrived yet
								// for the current text.
								if (!searched) {
									pd.show();
								}

								// Wait until the suggestion request has finished
								while (searched == false) {

								}
								if (searched) {
									pd.dismiss();
								}

								String text = auto_search.getText().toString().toLowerCase().trim();

								// The typed text is lowercased and stripped of spaces. A title
								// matches if it equals that form once put in the same form.
								text = text.replaceAll(" ", "");
								String entry;
								// An entry matches when its lowercased, space-free title equals
								// the typed text in the same form. Example: typed "Bat Man" and
								// title "Batman" both become "batman". A match opens that title by
								// id. When no entry matches, the -1 screen opens with the typed
								// text, and an empty list goes straight there.
								if (entries_list.size() > 0) {
									for (int i = 0; i < entries_list.size(); i++) {
										entry = entries_list.get(i).getTitle().toLowerCase().replaceAll(" ", "");
										if (text.compareTo(entry) == 0) {
											try {

												// Get tracker.
												Tracker t = ((Galnevia) HomeScreenActivity.my_app)
														.getTracker(Galnevia.TrackerName.APP_TRACKER);
												t.send(new HitBuilders.EventBuilder().setCategory("Search Screen")
														.setAction("internal").setLabel(text).build());

												// A non-numeric title_id throws here; the catch
												// leaves the loop without navigating.
												id = Integer.parseInt(entries_list.get(i).getTitle_id());
												title = entries_list.get(i).getTitle();
												Intent intent = new Intent(getApplicationContext(),
														ViewTitleActivity.class);
												intent.putExtra("com.galnevia.vod.data.video_id", id);
												intent.putExtra("com.galnevia.vod.data.title", title);
												intent.putExtra("Activity", "search");
												finish();
												startActivity(intent);
												break;
											} catch (Exception e) {
												break;
											}
										}

										else if (text.compareTo(entry) != 0) {

											// The unmatched-text screen opens only after the last
											// entry has been compared, so it is launched once. An
											// earlier match has already left the loop through
											// break.
											if (i == entries_list.size() - 1) {

												try {
													// Get tracker.
													Tracker t = ((Galnevia) HomeScreenActivity.my_app)
															.getTracker(Galnevia.TrackerName.APP_TRACKER);
													t.send(new HitBuilders.EventBuilder().setCategory("Search Screen")
															.setAction("external").setLabel(text).build());

												} catch (Exception e) {

												}

												Intent intent = new Intent(getApplicationContext(),
														ViewTitleActivity.class);
												intent.putExtra("com.galnevia.vod.data.video_id", -1);
												intent.putExtra("com.galnevia.vod.data.title", text);
												intent.putExtra("Activity", "search");
												finish();
												startActivity(intent);
											}

										}

									}
								}

								else {
									try {

										// Get tracker.
										Tracker t = ((Galnevia) HomeScreenActivity.my_app)
												.getTracker(Galnevia.TrackerName.APP_TRACKER);

										t.send(new HitBuilders.EventBuilder().setCategory("Search Screen")
												.setAction("not found").setLabel(auto_search.getText().toString())
												.build());

									} catch (Exception e) {

									}
									Intent intent = new Intent(getApplicationContext(), ViewTitleActivity.class);
									intent.putExtra("com.galnevia.vod.data.video_id", -1);
									intent.putExtra("com.galnevia.vod.data.title", text);
									intent.putExtra("Activity", "search");
									finish();
									startActivity(intent);

								}

								// Consumes the Enter release after navigation so the text view
								// does not handle it as well.
								return true;
							} else {
								Toast.makeText(SearchActivity.this,
										getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT)
										.show();
							}

						}

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);
					} else {
						Toast.makeText(SearchActivity.this, "Minimum 2 characters are required", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				if (!clicked) {
					clicked = true;
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(auto_search.getWindowToken(), 0);

						// Positions index search_filter_list while a filter is active, otherwise
						// entries_list. onPostExecute clears the filter, so a fresh result is
						// always indexed through entries_list.
						if (search_filter_list.size() > 0) {

							id = Integer.parseInt(search_filter_list.get(position).getTitle_id());
							title = search_filter_list.get(position).getTitle();

						} else {
							id = Integer.parseInt(entries_list.get(position).getTitle_id());
							title = entries_list.get(position).getTitle();
						}
						try {

							// Get tracker.
							Tracker t = ((Galnevia) HomeScreenActivity.my_app).getTracker(Galnevia.TrackerName.APP_TRACKER);

							// Create an event
							t.send(new HitBuilders.EventBuilder().setCategory("Search Screen").setAction("internal")
									.setLabel(title).build());

						} catch (Exception e) {

						}
						Intent intent = new Intent(getApplicationContext(), ViewTitleActivity.class);
						intent.putExtra("com.galnevia.vod.data.video_id", id);
						intent.putExtra("com.galnevia.vod.data.title", title);
						intent.putExtra("Activity", "search");
						finish();
						startActivity(intent);

					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			if (!clicked) {
				clicked = true;
				if (activity.equalsIgnoreCase("ViewTitle")) {
					Intent intent = new Intent(getApplicationContext(), ViewTitleActivity.class);
					intent.putExtra("com.galnevia.vod.data.video_id", previous_video_id);
					intent.putExtra("com.galnevia.vod.data.title", previous_title);
					intent.putExtra("Activity", "search");
					finish();
					startActivity(intent);
				} else {
					finish();

				}
				try {

					// Get tracker.
					Tracker t = ((Galnevia) HomeScreenActivity.my_app).getTracker(Galnevia.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory("Search Screen").setAction("cancelled")
							.setLabel("search").build());

				} catch (Exception ex) {

				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds one Entries per JSON object using optString, so a missing "title" or "title_id"
	 * becomes an empty string. A non-object element stops the loop, keeping the entries parsed so
	 * far. An empty array gives an empty list.
	 */
	private ArrayList<Entries> toEntries(JSONArray jsonEntries) {
		ArrayList<Entries> entryList = new ArrayList<Entries>(0);
		if (jsonEntries.length() == 0) {
			entryList.clear();
		} else {
			try {
				for (int i = 0; i < jsonEntries.length(); i++) {

					Entries search_ent = new Entries();

					JSONObject obj = jsonEntries.getJSONObject(i);

					search_ent.setTitle(obj.optString("title"));
					search_ent.setTitle_id(obj.optString("title_id"));

					entryList.add(search_ent);

				}
			} catch (Exception e) {

			}
		}

		return entryList;
	}

	/**
	 * When User enters values in EditText field, the search result list displays via this Asyntask.
	 * 
	 */
	public class SearchAsync extends AsyncTask<Void, Void, ArrayList<Entries>> {

		@Override
		protected ArrayList<Entries> doInBackground(Void... params) {
			String Post_str;
			try {

				// The search_server_url resource is followed directly by the query; the keyword is
				// URL-encoded as UTF-8. The same string is sent as both the request URL and the
				// POST body.
				Post_str = getString(R.string.search_server_url) + "action=get_indexed_suggestions" + "&data="
						+ URLEncoder.encode(keyword, "UTF-8");
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(Post_str);
				HttpParams param = new BasicHttpParams();
				param.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				httpost.setParams(param);
				httpost.setEntity(se);

				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(httpResponse.getEntity());

				if (jsonString != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(jsonString);

						if (jsonObject != null && jsonObject.has("entries")) {
							// entries_list is replaced only when the response has an "entries"
							// array. Otherwise the previous list is kept and returned; a failed
							// request or an unparsable answer empties it. The list the adapter
							// shows is never changed here.
							array = jsonObject.getJSONArray("entries");
							entries_list = toEntries(array);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						entries_list = new ArrayList<Entries>(0);
					}

				}
			} catch (Exception e) {
				entries_list = new ArrayList<Entries>(0);
			}

			// Set on every path, including failures, so the Enter handler waiting on it always
			// proceeds; after a failure it sees an empty entries_list.
			searched = true;
			return entries_list;
		}

		@Override
		protected void onPostExecute(ArrayList<Entries> result) {
			super.onPostExecute(result);
			// Clearing the filter makes row taps index entries_list for the new results.
			search_filter_list.clear();
			// wordsInSearch changes only when results came back. Both branches bind a new adapter
			// over entries_list, which shows an empty list when nothing was found.
			if (entries_list != null && entries_list.size() > 0) {
				wordsInSearch = keyword.length();
				CustomListViewAdapter customAdapter = new CustomListViewAdapter(SearchActivity.this,
						R.layout.one_search, entries_list);
				list_search.setAdapter(customAdapter);
			} else {
				CustomListViewAdapter customAdapter = new CustomListViewAdapter(SearchActivity.this,
						R.layout.one_search, entries_list);
				list_search.setAdapter(customAdapter);
			}

		}
	}

	/**
	 * Row adapter that shows only each entry's title; the title id view in the row layout is
	 * hidden.
	 */
	public class CustomListViewAdapter extends ArrayAdapter<Entries> {
		Context context;

		public CustomListViewAdapter(Context context, int resourceId, ArrayList<Entries> items) {
			super(context, resourceId, items);
			this.context = context;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Entries rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(R.layout.one_search, null);

			TextView txtDesc = (TextView) v.findViewById(R.id.text_titl_id);
			TextView txtTitle = (TextView) v.findViewById(R.id.text_title);
			txtDesc.setVisibility(View.GONE);
			txtTitle.setText(rowItem.getTitle());

			return v;
		}
	}

	/***************************
	 * flurry start and stop session *
	 **********************/
	@Override
	protected void onStart() {
		// The Flurry session opened here with the key from Utils.Flurry() is closed in onStop, so
		// each visible period of the screen is one session.
		super.onStart();

		FlurryAgent.onStartSession(SearchActivity.this, Utils.Flurry());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(SearchActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Releases the shared client's connections before the activity goes away.
		httpclient.getConnectionManager().shutdown();
		super.onDestroy();
	}
}
