/*
 * Shows the entries of one premium playlist and lets the user buy it. onCreate reads the product
 * id from the AndroidID extra, starts the billing helper's setup and wires the buy button to a
 * purchase flow for that product. It then fetches the playlist named by the PlaylistID extra in
 * the background. When the fetch returns, onPostExecute turns each entry into a PlaylistEntries
 * and sets the list's adapter.
 */
package com.galnevia.illustrate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galnevia.illustrate.adapter.PlayListAdapter;
import com.galnevia.illustrate.billing.IabHelper;
import com.galnevia.illustrate.billing.IabResult;
import com.galnevia.illustrate.billing.Purchase;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.PlaylistEntries;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A premium playlist from the home screen's info bar: its entries, and a button that buys its
 * product (the AndroidID extra) through billing.
 */
public class PremiumPlaylistActivity extends Activity {
	/**
	 * Request code passed to the purchase flow on every buy click.
	 */
	static final int RC_REQUEST = 10001;
	ArrayList<PlaylistEntries> playlist = new ArrayList<PlaylistEntries>();
	ListView list;
	IabHelper mHelper;
	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setTitle("Premium words");
		productId = getIntent().getStringExtra("AndroidID");
		list = (ListView) findViewById(R.id.list_titles);
		mHelper = new IabHelper(this, getResources().getString(R.string.publicKey));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
			}
		});
		// The buy button of the shared activity_list layout is made visible here.
		Button buy = (Button) findViewById(R.id.btn_buy);
		buy.setVisibility(View.VISIBLE);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click starts a purchase of the productId read in onCreate. The outcome is
				// only reported in a toast, with the billing result's message on failure.
				mHelper.launchPurchaseFlow(PremiumPlaylistActivity.this, productId, RC_REQUEST,
						new IabHelper.OnIabPurchaseFinishedListener() {
							public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
								Toast.makeText(PremiumPlaylistActivity.this,
										result.isSuccess() ? "Purchased" : "Purchase failed: " + result.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}, "");
			}
		});
		// The playlist id goes into the query after the action, e.g. "action=<get playlist
		// action>&<playlist id key>=<PlaylistID extra>".
		new PlaylistAsync().execute(JSONData.ParentUrl + "action=" + JSONData.ACTION_GET_PLAYLIST + "&"
				+ JSONData.PLAYLIST_ID + "=" + getIntent().getStringExtra("PlaylistID"));
	}

	private class PlaylistAsync extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... urls) {
			// getJsonData returns an empty JSONObject, never null, when the request or parsing
			// fails.
			return UiUtils.getJsonData(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			JSONArray entries = result.optJSONArray(JSONData.ENTRIES);
			// An answer without an entries array, such as the empty object from a failed request,
			// ends the loop at once and leaves an empty list.
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject obj = entries.optJSONObject(i);
				PlaylistEntries entry = new PlaylistEntries();
				entry.setTitle(obj.optString(JSONData.TITLE));
				entry.setDescription(obj.optString(JSONData.DESCRIPTION));
				entry.setThumbnail_url(obj.optString(JSONData.THUMBNAIL_URL));
				playlist.add(entry);
			}
			list.setAdapter(new PlayListAdapter(PremiumPlaylistActivity.this, R.layout.one_purchasepremium, playlist));
		}
	}
}
