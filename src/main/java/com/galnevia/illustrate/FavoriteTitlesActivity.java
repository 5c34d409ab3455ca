/*
 * Fetches either the favourite or the recent word list from the server, choosing by the screenName
 * extra, and shows it in a list. onCreate sets the title and starts a background request. When the
 * request returns, onPostExecute turns each JSON entry into a FavoriteOrPopular and appends it to
 * favlist, and only after the loop hands the whole list to a MeaningAdapter.
 */
package com.galnevia.illustrate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.galnevia.illustrate.adapter.MeaningAdapter;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.FavoriteOrPopular;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite or recent words, as the drawer's screenName extra says ("favorite" or
 * "recent"). MeaningAdapter reads screenName and favlist from here.
 */
public class FavoriteTitlesActivity extends Activity {
	public String screenName;
	public List<FavoriteOrPopular> favlist = new ArrayList<FavoriteOrPopular>();
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Must be read before the title and the request below, since both branch on it; any value
		// other than "favorite" gives the recent screen.
		screenName = getIntent().getStringExtra("screenName");
		setTitle(screenName.equals("favorite") ? "Favourites" : "Recent");
		list = (ListView) findViewById(R.id.list_titles);
		new TitlesAsync().execute(JSONData.ParentUrl + "action="
				+ (screenName.equals("favorite") ? "get_favorite_titles" : "get_recent_titles"));
	}

	private class TitlesAsync extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... urls) {
			// Runs off the main thread; getJsonData returns an empty JSONObject rather than null
			// when the request or parsing fails, so onPostExecute always gets an object.
			return UiUtils.getJsonData(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			JSONArray entries = result.optJSONArray(JSONData.ENTRIES);
			// The null check in the loop condition covers an answer without an entries array, such
			// as the empty object from a failed request: the loop then runs zero times and the
			// adapter gets an empty list.
			for (int i = 0; entries != null && i < entries.length(); i++) {
				JSONObject obj = entries.optJSONObject(i);
				FavoriteOrPopular item = new FavoriteOrPopular();
				item.setVideo_id(obj.optString(JSONData.VIDEO_ID));
				item.setTitle(obj.optString(JSONData.TITLE));
				item.setDescription(obj.optString(JSONData.DESCRIPTION));
				item.setThumbnail_url(obj.optString(JSONData.THUMBNAIL_URL));
				item.setIsFeatured(obj.optBoolean("is_featured_word"));
				item.setFeatureType(obj.optInt("feature_type"));
				favlist.add(item);
			}
			list.setAdapter(new MeaningAdapter(FavoriteTitlesActivity.this, R.layout.one_favorrec, favlist));
		}
	}
}
