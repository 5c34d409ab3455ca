package com.galnevia.illustrate.viewpagerindicator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UiUtils {

	/**
	 * Posts to url as the app's other requests do and returns the parsed answer; an empty object
	 * when the request or the parsing fails.
	 */
	public static JSONObject getJsonData(String url) {
		try {
			HttpPost httpost = new HttpPost(url);
			httpost.setEntity(new StringEntity(url));
			httpost.setHeader("Accept", "application/json");
			httpost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpost);
			return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
