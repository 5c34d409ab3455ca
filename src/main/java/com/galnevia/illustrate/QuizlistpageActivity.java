/*
 * Lists quiz topics fetched from the server. onCreate sets up the action bar and runs the Quizlist
 * task when Utils reports a connection. The task clears quizlist, posts the request in the
 * background into the jsonString field, then parses the quizzes array into Quizes objects and
 * binds them through a QuizAdapter. Tapping a row shows a toast with its position and the matching
 * title from quizlist.
 */
package com.galnevia.illustrate;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevia.illustrate.adapter.QuizAdapter;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.dataobjects.Quizes;
import com.galnevia.illustrate.data.impl.JSONData;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuizlistpageActivity extends NavigationDrawer {
	ListView listpage;
	QuizAdapter adapter;
	DefaultHttpClient httpclient = new DefaultHttpClient();
	String jsonString;
	/**
	 * Shared between the task, which fills it, and the row click handler, which indexes it by
	 * position; the adapter receives this same list.
	 */
	ArrayList<Quizes> quizlist=new ArrayList<Quizes>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizlist);
		initialize();
		 getActionBar().setCustomView(R.layout.one_toptext);
        ((TextView)getActionBar().getCustomView().findViewById(R.id.lblTopText)).setText("QuizListPage");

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
        listpage=(ListView)findViewById(R.id.list_quiz);
        if(Utils.isConnected(this))
    	{
    		// Exceptions from starting the task are ignored, leaving the list empty.
    		try{
    		 new Quizlist().execute();
    		 }catch(Exception e){
    		 }
    	}
        
        listpage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes quizlist directly, matching the order in which the task added
				// entries.
				Toast.makeText(getApplicationContext(), ("at"+position+ " quiz desc "+quizlist.get(position).getTitle()), Toast.LENGTH_SHORT).show();
			} 
		});
        
	}
	
	private class Quizlist extends AsyncTask<Void, Void, String>{

		JSONObject obj;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing first keeps a rerun from appending to earlier entries.
			quizlist.clear();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try
			{
		    // The string serves as both the request URL and the body, sent with JSON headers.
		    String Post_str = JSONData.SERVER + "action=get_quizoftheday_topics&user_id="+Utils.getUserID();
		    Log.i("quiz", Post_str);
		    StringEntity se = new StringEntity(Post_str);
		    HttpPost httpost = new HttpPost(Post_str);
		    httpost.setEntity(se);
		    httpost.setHeader("Accept", "application/json");
		    httpost.setHeader("Content-type", "application/json");
		    HttpResponse httpResponse = httpclient.execute(httpost);
		    jsonString = EntityUtils.toString(httpResponse.getEntity());
		 }
		 catch (Exception e) {}
		    // The return value is unused; onPostExecute reads jsonString.
		    return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(jsonString!=null)
			{
				JSONObject jsonObject;				
				try {
				jsonObject = new JSONObject(jsonString);
				if(jsonObject!=null&&jsonObject.has("quizzes"))
				{
					JSONArray arrayentries = jsonObject.getJSONArray("quizzes");
					for(int i = 0 ;i<arrayentries.length();i++)
					{
						Quizes quiz=new Quizes();
						 obj=arrayentries.getJSONObject(i);
						// A missing title or subscription_id key leaves that field of the Quizes
						// object unset, but the entry is still added.
						if(obj.has("title"))
						{
							quiz.setTitle(obj.optString("title"));
						}
						if(obj.has("subscription_id"))
						{
							quiz.setQuizId(obj.optInt("subscription_id"));
						}
						quizlist.add(quiz);
					}
				}
				}
				catch (Exception e) {
				}
				adapter=new QuizAdapter(QuizlistpageActivity.this, R.layout.one_quizitem,quizlist);	
			 	listpage.setAdapter(adapter);
			}
			else
			{
				// Reached only when no response body was read, since any request exception leaves
				// jsonString null.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
}
