/*
 * Asks the server whether the current user is ad-free and stores the answer as the adFreeFlag
 * preference, which ViewVideoActivity reads before requesting interstitials. doInBackground keeps
 * the response body in the jsonString field and returns null, so onPostExecute reads that field,
 * not its parameter.
 */
package com.galnevia.illustrate;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.data.impl.JSONData;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class isUserAdFree extends AsyncTask<Void,Void,String>
{
	String jsonString=null;
	String Post_str=null;
	DefaultHttpClient httpclient=new DefaultHttpClient();
	String TAG="isUserAdFree";

	@Override
	protected String doInBackground(Void... params) {
		try
		{
			// The same query string serves as both the request URL and the request body.
			Post_str=JSONData.SERVER + "action=is_adfree_user&user_id="+Utils.getUserID();
			StringEntity se=new StringEntity(Post_str);
			HttpPost httpost=new HttpPost(Post_str);
			httpost.setEntity(se);
			HttpParams httpParameters = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParameters,HttpVersion.HTTP_1_1);
			httpost.setParams(httpParameters);
			httpost.setHeader("Accept","application/json");
			httpost.setHeader("Content-type","application/json");
			HttpResponse httpResponse = httpclient.execute(httpost);
			jsonString = EntityUtils.toString(httpResponse.getEntity());

		} 
		catch(Exception e)
		{
			
		}
			// Any network failure leaves jsonString null, so onPostExecute changes nothing and the
			// flag keeps its earlier value.
			return null;
	}
	
	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);

		if (jsonString != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(jsonString);

				if (jsonObject != null && jsonObject.has("is_adfree_user")) 
				{
					SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(Galnevia.getStaticContext());
					SharedPreferences.Editor prefsEditor=prefs.edit();
					// getBoolean accepts a JSON boolean or the strings true or false; any other
					// value, or a body that is not a JSON object, throws and leaves the flag as it
					// was.
					prefsEditor.putBoolean("adFreeFlag",jsonObject.getBoolean("is_adfree_user"));
					prefsEditor.commit();
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

}
