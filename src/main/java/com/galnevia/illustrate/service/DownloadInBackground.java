/*
 * Downloads one URL to a file under external storage on a background thread and reports the
 * outcome to a DownloadCompleteListener. doInBackground reads destination, source URL and root
 * from its arguments in that order and runs downloadFileSync. A false result becomes status
 * "gone". onPostExecute then calls Downloadfailed, or on success calls callback with questionID
 * when an ID was given. downloadFileSync can also be called directly; it returns true when the
 * file already exists or the download completes.
 */
package com.galnevia.illustrate.service;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadInBackground extends AsyncTask<String, Integer, String> {


	String TAG="ASYNC";
	String adID,adDir,source,destination;
	String status="";
	String root;
	/**
	 * Outcome of the most recent downloadFileSync call; every path assigns it before returning.
	 */
	boolean rtn=false;
	/**
	 * Must be set through setListener before execute. onPostExecute calls it without a null check
	 * on failure, and on success whenever questionID is set.
	 */
	DownloadCompleteListener mListener;
	public String questionID=null;
	
	public DownloadInBackground(){}
	
	public DownloadInBackground(String QuestionID){
		questionID=QuestionID;
	}
	
	public void setListener(DownloadCompleteListener listener) {
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
	
	       // The arguments must have at least three elements in this order, otherwise indexing
	       // throws.
	       destination= params[0];
	       source = params[1];
	       root=params[2];
	       Log.i("alex_check","root is "+root+"  source is "+source+"  destination is      "+destination);
	       boolean result =downloadFileSync(source,destination, false,root);
	       Log.i("final_result",result+"");
	       if(result==false)
	    	   status="gone";
		// An empty string means success; "gone" means failure.
		return status;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(status.equals("gone")){
			 Log.e("root", ""+status);
			 mListener.Downloadfailed();
		}
		else{
		 Log.i(TAG, "Download complete");
			// A successful download without a question ID notifies no listener.
			if(questionID!=null)
				mListener.callback(questionID);
		}
	}
	
	public boolean downloadFileSync(String urlString, String filename, boolean repeat, String root)
	{
		//If file already exists return true
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File file = new File(SDCardRoot, filename);
		Log.d("alex_checked","filename   "+filename+"  file address "+file.getAbsolutePath());
			// An existing file counts as success without any network request.
			if (file.exists())
	    {
	    	   Log.d(TAG, "File exists - " + filename);
	    	   rtn = true;
	    }
	    else
	    {
	     try {
	         Log.i(TAG, urlString);
	         URL url = new URL(urlString);

	         HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	         urlConnection.setRequestMethod("GET");
	         urlConnection.connect();

	         Log.d(TAG, "Download file from " + urlString + " to "  +  filename);
	             try
	             {
	                 InputStream inputStream = urlConnection.getInputStream();
	                 // getContentLength returns -1 when the server gives no length, and that still
	                 // takes the writing branch. Only an explicit length of 0 skips writing.
	                 int totalSize = urlConnection.getContentLength();
	                 int downloadedSize = 0;
	                 // Reads in chunks of up to 256 KiB and logs a running total such as
	                 // 262144/614400.
	                 byte[] buffer = new byte[256*1024];
	                 int bufferLength = 0;

	                 Log.d(TAG, "Download file " + filename + " : " + totalSize);
	                 if (totalSize != 0)
	                 {
	                     FileOutputStream fileOutput = null;
    		            try
    		            {
    		                try
    		                {
    		                    fileOutput = new FileOutputStream(file);
    		                }
    		                catch (FileNotFoundException e)
    		                {
    		                	 Log.i("alex_check", "exception occcured here on start");
    		                	 Log.e(TAG, e.getMessage());
    		                    e.printStackTrace();
    		                    rtn = false;
    		                    return rtn;
    		                }
    		                // read returns -1 at the end of the stream, which ends the loop.
    		                while ((bufferLength = inputStream.read(buffer)) > 0)
    		                {
    		                    fileOutput.write(buffer, 0, bufferLength);
    		                    downloadedSize += bufferLength;
    		                    Log.d(TAG, "" + downloadedSize + "/" + totalSize);
    		                }
    						rtn =true;
    		            }
    		            catch (IOException e)
    		            {
    		                //Could not write file;
    		                rtn = false;
    		                Log.i("alex_check", "exception occcured here above");
    		                Log.e(TAG, e.getMessage());
    		                e.printStackTrace();
    		                // The partial file is closed and deleted so the exists check does not
    		                // later take it for a complete download.
    		                try { fileOutput.close(); } catch (IOException e1) { }
    		                file.delete();
    		                return rtn;
    		            }
    		            try
    		            {
    		                fileOutput.close();
    		            }
    		            catch (IOException e)
    		            {
    	                   	 Log.i("alex_check", "exception occcured here");
    		                Log.e(TAG, e.toString());
    		                e.printStackTrace();
    		            }   
                
	                    
	                 }
	                 else
	                 {
	                     // repeat only changes logging. An empty response still counts as success,
	                     // although no file is created.
	                     if (repeat == false)
	                     {
	                         Log.d(TAG, "Repeat File Download " + filename);
	                     }
	                     rtn = true;
	                 }
	             }
	             catch (FileNotFoundException e)
	             {
	            	 // HttpURLConnection throws FileNotFoundException from getInputStream for a
	            	 // 404 response, so a missing remote file is reported as failure here.
	            	 Log.e(TAG, "File not found");
                	 Log.i("alex_check", "exception occcured here below");
	                 rtn = false;
	                 return rtn;
	             }
	             finally
	             {
	                 // ends the request on every path, early returns included
	                 urlConnection.disconnect();
	             }
	     }
	     catch (MalformedURLException e)
	     {
	         rtn = false;
	         e.printStackTrace();
   	 Log.i("alex_check", "exception occcured here at bottom");
	     }
	     catch (IOException e)
	     {
	         rtn = false;
   	 Log.i("alex_check", "exception occcured here below bottom");
	         e.printStackTrace();
	     }
	    }

	    return rtn;
	}

}
