package com.galnevia.illustrate.adapter;

import android.os.AsyncTask;

import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.json.JSONObject;

/**
 * Runs the remove request off the main thread.
 */
class FavOrRecRemoveItem extends AsyncTask<String, Void, String> {

	String jsonString = null;

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(String... urls) {
		// Only urls[0] is fetched. The response JSON is returned as text so onPostExecute
		// receives it.
		JSONObject jsonObject = UiUtils.getJsonData(urls[0]);
		jsonString = jsonObject.toString();
		return jsonString;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
	
}
