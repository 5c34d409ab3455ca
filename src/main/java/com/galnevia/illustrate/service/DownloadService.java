/*
 * Worker service that downloads one quiz file into a fixed quiz directory on external storage.
 * onHandleIntent splits the intent's data string into a file name and a URL and creates the
 * directory if it is absent. It skips the download when the file already exists and otherwise
 * streams the response into the file. Results are kept only in rtn and the logs, not passed to any
 * listener. Of the DownloadCompleteListener methods, only the int callback acts: it clears
 * QuizPageActivity.TimerInWait.
 */
package com.galnevia.illustrate.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.galnevia.illustrate.QuizPageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends IntentService implements DownloadCompleteListener{
	
	String TAG="ASYNC";
	String adID,adDir,source,destination;
	/**
	 * Hidden folder under external storage that holds the quiz directory.
	 */
	String pkgRoot=".com.galnevia.illustrate";
	DefaultHttpClient httpclient = new DefaultHttpClient();
	String root=pkgRoot+"/quiz/";
	boolean rtn=false;
	DownloadCompleteListener mListener;
	public String lessonID=null;
	
	public DownloadService() {
		super(null);
	}
	
	public void setListener(DownloadCompleteListener listener) {
		this.mListener = listener;
	}

	
	  @Override
	  protected void onHandleIntent(Intent intent) {
	    
		  Log.i("alex_service", intent.getDataString());
		  // The data string has the form name.url and is split at the first '.', so the name
		  // cannot contain a dot while the URL may. For example, "q7.X.Y" gives file "q7" and URL
		  // "X.Y". With no dot, indexOf returns -1 and substring throws.
		  String path=intent.getDataString();
		  String filename=path.substring(0,path.indexOf('.'));
		  String urlString=path.substring(path.indexOf('.')+1);
	       Log.i("alex_output",path.substring(0,path.indexOf('.')));
	       Log.i("alex_output",path.substring(path.indexOf('.')+1));
	      
   		
	       
	       		File SDCardRoot1 = Environment.getExternalStorageDirectory();
           final String quizDirPath = 
           		SDCardRoot1.getAbsolutePath() + "/"+pkgRoot+"/quiz/" + File.separator;
           File quizDir = new File(quizDirPath);
	   		{
   			// mkdirs also creates the hidden package folder when it is missing.
   			if (quizDir.exists() == false)
   			{
   		  		quizDir.mkdirs();
	   		}
   			else Log.d("error", "dir. already exists");
   			}

		
		File SDCardRoot = Environment.getExternalStorageDirectory();
			File file = new File(SDCardRoot.getAbsolutePath()+"/"+pkgRoot+"/quiz/" + File.separator, filename);
			// An existing file is kept and no request is made.
			if (file.exists())
	    {
	    	   Log.d(TAG, "File exists - " + filename);
	    }
	    else
	    {
	     try {
	         URL url = new URL(urlString);

	         HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	         urlConnection.setRequestMethod("GET");
	         urlConnection.connect();

	         Log.d(TAG, "Download file from " + urlString + " to "  +  filename);
	             try
	             {
	                 InputStream inputStream = urlConnection.getInputStream();
	                 int totalSize = urlConnection.getContentLength();
	                 int downloadedSize = 0;
	                 byte[] buffer = new byte[256*1024];
	                 int bufferLength = 0;

	                 Log.d(TAG, "Download file " + filename + " : " + totalSize);
	                 // A length of 0 writes nothing and creates no file; -1, meaning the length is
	                 // unknown, still streams.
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
    		                	 Log.e(TAG, e.getMessage());
    		                    e.printStackTrace();
    		                    rtn = false;
    		                    return;
    		                }
    		                // Copies until read returns -1, in chunks of up to 256 KiB.
    		                while ((bufferLength = inputStream.read(buffer)) > 0)
    		                {
    		                    fileOutput.write(buffer, 0, bufferLength);
    		                    downloadedSize += bufferLength;
    		                    Log.d(TAG, "" + downloadedSize + "/" + totalSize);
    		                }
    		                
    		                Log.i("alex_sam", "/"+pkgRoot+"/quiz/"+ filename);
    		            }
    		            catch (IOException e)
    		            {
    		                //Could not write file;
    		                rtn = false;
    		                Log.e(TAG, e.getMessage());
    		                e.printStackTrace();
    		                // Removes the partial file so a later intent downloads it again
    		                // instead of treating it as present.
    		                file.delete();
    		            }
    		            
    		            try
    		            {
    		                // Runs after both a completed copy and a failed one, so the stream is
    		                // closed either way.
    		                fileOutput.close();
    		            }
    		            catch (IOException e)
    		            {
    		                Log.e(TAG, e.toString());
    		                e.printStackTrace();
    		                rtn = false;
    		            } 
                
	                    
	                 }
	             }
	             catch (FileNotFoundException e)
	             {
	            	 // getInputStream throws this for a 404 response, so nothing is written.
	            	 Log.e(TAG, "File not found");
	                rtn = false;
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
	     }
	     catch (IOException e)
	     {
	         rtn = false;
	         e.printStackTrace();
	     }
	    }
	       
	  }


	public void callback(int Location) {
		// Clears the flag on QuizPageActivity; the int argument is not read.
		QuizPageActivity.TimerInWait=false;
		
	}

	public void Downloadfailed() {
		
	}


	@Override
	public void callback(String Location) {
		
	}

	}
