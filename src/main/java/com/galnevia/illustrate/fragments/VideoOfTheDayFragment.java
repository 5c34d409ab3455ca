/*
 * Shows a wide thumbnail for a daily video and opens ViewTitleActivity for it when tapped. When
 * online and no drawable is held in pre, the last JSON response saved under "wod_data" is shown at
 * once. get_status then asks the server whether newer data exists and, if so, re-fetches through
 * VideoDataAsync. With nothing saved, VideoDataAsync fetches directly. The video id and title live
 * in static fields shared by all instances: whichever parse ran last writes them, and the tap
 * handler reads them. Offline, the view is sized but no data is loaded and no tap handler is set.
 */
package com.galnevia.illustrate.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.illustrate.R;
import com.galnevia.illustrate.ViewTitleActivity;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.lazy.ImageLoader;
import com.galnevia.illustrate.data.impl.JSONData;

import java.io.InputStream;
import java.net.URL;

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

public class VideoOfTheDayFragment extends Fragment {

	private ImageView mThumbnail;
	/**
	 * Pixel sizes computed in onCreateView from the display width. They are static, so every
	 * instance and the nested task see the values of the most recently created view.
	 */
	public static int screenWidth;
	public static int imageWidth;
	public static int imageHeight;
	public static int borderPadding;
	/**
	 * Prepared thumbnail drawable, assigned by DownloadImageTask. When it is non-null,
	 * onCreateView uses it as the background and skips all JSON handling.
	 */
	public static Drawable pre;
	/**
	 * Current video's title and id, set from parsed JSON and sent as extras on tap. Both stay at
	 * their defaults (null and 0) until a parse succeeds.
	 */
	private static String title;
	private static int video_id;
	/**
	 * Raw response body from VideoDataAsync. It stays null when the request fails, which makes
	 * onPostExecute skip parsing.
	 */
	String jsonString;
	/**
	 * Blocks a second launch of the activity from repeated taps; set on the first tap and cleared
	 * in onResume.
	 */
	boolean clicked;
	SharedPreferences shared;
	
	/**
	 * One client shared by both request tasks of this instance.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_videooftheday,
				container, false);
		
		mThumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		clicked=false;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		
		// Width is 90% of the screen, rounded down to a multiple of 6. For 1010 px, 909/6 = 151.5
		// truncates to 151, giving 906. Height is 34% of that, 308, and each side margin is 5% of
		// the screen, 50.
		imageWidth = (int)((screenWidth*0.9)/6)*6;
		imageHeight = (int)(0.34 * imageWidth);
		borderPadding = (int)(screenWidth*0.05);
		shared = PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth,imageHeight);
		lp.setMargins(borderPadding, 0, borderPadding, 0);
		mThumbnail.setLayoutParams(lp);
	
		if (Utils.isConnected(getActivity())) {
			// Cached data is shown before any network call so the thumbnail appears without
			// waiting on the server.
			if(pre==null){
				if(shared.getString("wod_data", null)!=null){
					try {
						 // Fields missing from the saved JSON become an empty string or 0 through
						 // optString and optInt. A parse failure is ignored, and the status check
						 // below still runs.
						 JSONObject jsonObject = new JSONObject(shared.getString("wod_data", null));
										
								if (jsonObject != null) {
									
			
									String thumbnail = jsonObject
											.optString("wide_thumbnail_url");
			
									video_id = jsonObject.optInt("video_id");
									title = jsonObject.optString("title");
			
									ImageLoader imageLoader = new ImageLoader(
											getActivity(), "");
									imageLoader.DisplayWideOfflineImage(thumbnail,
											mThumbnail);
								}
							
					
					} catch (Exception e) {
						
					}
					// Runs whether or not the cached JSON parsed, so newer data can replace what
					// was just shown.
					new get_status().execute();
					}
				else{
					// Nothing cached yet, so fetch the data directly.
					new VideoDataAsync().execute();
				}
			}
		
			else mThumbnail.setBackgroundDrawable(pre);
			mThumbnail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (Utils.isConnected(getActivity())) {
						if(!clicked)
						{
							// Set before starting the activity so further taps do nothing until
							// onResume clears the flag on return.
							clicked=true;
						// Get tracker.
						Tracker t = ((Galnevia) getActivity().getApplication())
								.getTracker(Galnevia.TrackerName.APP_TRACKER);
						// Build and send an Event.
						t.send(new HitBuilders.EventBuilder()
								.setCategory("Home Screen").setAction("Tapped")
								.setLabel("word of the day").build());

						Intent intent = new Intent(getActivity(),
								ViewTitleActivity.class);
						// Sends the static id and title, which may still be 0 and null if no data
						// has been parsed yet.
						intent.putExtra("com.galnevia.vod.data.video_id", video_id);
						intent.putExtra("com.galnevia.vod.data.title", title);
						startActivity(intent);
						}
					} else {
						// alert user that they're not connected to the
						// internet.
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.network_not_available),
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			
		}

		return view;

	}

	/**
	 * Downloads the image at urls[0] off the main thread and stores the result in pre. On any
	 * failure the bitmap stays null, and a BitmapDrawable wrapping null is still returned and
	 * stored.
	 */
	public static class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
	    Drawable bmImage;

	    protected Drawable doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	        	
	            e.printStackTrace();
	        }
	        Drawable d = new BitmapDrawable(Galnevia.getStaticContext().getResources(), bitmap);
	        return d;
	    }

	    protected void onPostExecute(Drawable result) {
	    	pre=result;
	    }
	}
	 
	 /**
	  * Requests the video data in the background, then caches and shows it on the main thread.
	  */
	 private class VideoDataAsync extends AsyncTask<Void, Void, Void>{

		String TAG = "VideoofTheDayFragment";

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The same string serves as both the request URL and the body. The width parameter
				// carries the screen width measured in onCreateView.
				String Post_str = JSONData.SERVER + "action=get_vod&os=android"
						+ Utils.androidOS + "&devicetype=phone&width="+screenWidth+
						"&user_id=" + Utils.getUserID();
				StringEntity se = new StringEntity(Post_str);

				HttpPost httpost = new HttpPost(Post_str);

				httpost.setEntity(se);
				HttpParams httpParams = new BasicHttpParams();
				httpParams.setParameter("http.protocol.version",
						HttpVersion.HTTP_1_1);

				httpost.setParams(httpParams);

				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);
				// Stored in the outer field rather than returned, so onPostExecute reads it from
				// there.
				jsonString = EntityUtils.toString(httpResponse.getEntity());
				
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(jsonString!=null){
			try {
				 // Parsed before saving, so only text that is valid JSON replaces the cached
				 // "wod_data". commit writes synchronously on the main thread.
				 JSONObject jsonObject = new JSONObject(jsonString);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("wod_data", jsonString);
				editor.commit();
								
						if (jsonObject != null) {
		
							String thumbnail = jsonObject
									.optString("wide_thumbnail_url");
	
							video_id = jsonObject.optInt("video_id");
							title = jsonObject.optString("title");
	
							ImageLoader imageLoader = new ImageLoader(
									getActivity(), "");
							imageLoader.DisplayWideOfflineImage(thumbnail,
									mThumbnail);
						}
					
			
			} catch (Exception e) {
				
			}
		}
		}
		 
		 
		 
	 }
	 @Override
	 public void onResume() {
		 // Re-enables tapping after returning from the launched activity.
		 clicked=false;
	    	super.onResume();
	 }

	 /**
	  * Asks the server when each home screen API was last updated. Starts VideoDataAsync when the
	  * "InfoText" entry is newer than the stored "wod_time".
	  */
	 private class get_status extends AsyncTask<Void, Void, String>{

			String jsonStatus;
			@Override
			protected String doInBackground(Void... params) {	
				try {

					String Post_str1 = JSONData.SERVER + "action=get_homescreen_api_update_status";
					StringEntity se = new StringEntity(Post_str1);	
	                HttpPost httpost = new HttpPost(Post_str1);	
					httpost.setEntity(se);
					HttpParams httpParams = new BasicHttpParams();
					httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
					httpost.setParams(httpParams);
					httpost.setHeader("Accept", "application/json");
					httpost.setHeader("Content-type", "application/json");
					HttpResponse httpResponse = httpclient.execute(httpost);
	                	                
					// Any failure leaves jsonStatus null, and onPostExecute then does nothing.
					jsonStatus = EntityUtils.toString(httpResponse.getEntity());
					
				} catch (Exception e) {
				}			
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
		 			if (jsonStatus != null) {

						
						JSONObject jsonobj = new JSONObject(jsonStatus);
						
						// getString throws if "code" is absent, which the JSONException handler
						// catches. Only "OK", in any letter case, proceeds.
						String code= jsonobj.getString("code");
					    if(code.equalsIgnoreCase("OK")){
					    	if(jsonobj.has("entries"))
							{
							
								JSONArray array = jsonobj.getJSONArray("entries");
								for (int i=0; i<array.length(); i++){
					    		JSONObject jsonObject = array.getJSONObject(i);
					    		String value=jsonObject.getString("api");
					    		Long updatedTime=Long.parseLong(jsonObject.getString("last_updated_time"));
					    		if(value.equalsIgnoreCase("InfoText")){
					    			// The stored time defaults to "0", so with none saved any
					    			// positive update time triggers a fetch. For example, an
					    			// update time of 1700 against a stored 1500 re-fetches;
					    			// against 1800 it does not.
					    			Long lastShownTime = Long.parseLong(shared.getString("wod_time", "0"));
									if(updatedTime>lastShownTime){
										new VideoDataAsync().execute();
										// At most one fetch is started per status response.
										break;
									}
					    			}
					    		}
					    	}
							
					    }}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

	 }


}
