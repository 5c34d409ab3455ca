/*
 * Static helpers used across the app: screen unit conversion, analytics key choice, service and
 * network checks, file logging, app version lookup, a per-install user id, and clearing two
 * external-storage folders. The user id flow runs over several calls. getUserID first stores an
 * installation UUID in preferences, a later call sends it through UserAsync, and onPostExecute
 * saves the returned user_id, which later calls then return. Preferences and the installation file
 * in internal storage hold the state shared between these steps. Most helpers read resources
 * through Galnevia.getStaticContext(), so that context must exist before they run.
 */
package com.galnevia.illustrate.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.galnevia.illustrate.R;
import com.galnevia.illustrate.app.Galnevia;
import com.galnevia.illustrate.service.DownloadService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 320 dpi gives 10 * 2 =
	 * 20 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Holds the last key chosen by Flurry(). It stays null until then, and keeps its previous
	 * value if production_status is neither true nor false.
	 */
	public static String FlurryID;
	/**
	 * Picks the key from the production_status string resource, compared without regard to case.
	 */
	public static String Flurry() {

		if (Galnevia
				.getStaticContext()
				.getResources()
				.getString(R.string.production_status)
				.equalsIgnoreCase("false"))
			FlurryID = "YOUR_FLURRY_DEV_KEY";

		else if (Galnevia
				.getStaticContext()
				.getResources()
				.getString(R.string.production_status)
				.equalsIgnoreCase("true"))
			FlurryID = "YOUR_FLURRY_PROD_KEY";
		return FlurryID;
	}

	/**
	 * Asks the system for all running services (the MAX_VALUE limit) and returns true as soon as
	 * one has the DownloadService class name.
	 */
	public static boolean isDownloading(Context c) {
		ActivityManager manager = (ActivityManager) c.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (DownloadService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both are read once when the class loads; androidOS goes into the server request strings here
	 * and in JSONData.
	 */
	public static int currentapiVersion = Build.VERSION.SDK_INT;
	public static String androidOS = Build.VERSION.RELEASE;

	public static void appendLog(String text) {
		File logFile = new File("sdcard/log.file");
		if (!logFile.exists()) {
			try {
				// A failure to create the file is only printed; the write below still runs and may
				// fail the same way.
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
					true));
			// Each call adds the text and one line break at the end of the file, and the writer is
			// closed at once, so nothing stays buffered between calls.
			buf.append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String appVersion() {
		// Returned when the package lookup fails.
		String s = "0";

		PackageInfo pInfo = null;
		try {
			pInfo = Galnevia
					.getStaticContext()
					.getPackageManager()
					.getPackageInfo(
							Galnevia.getStaticContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			return s;
		}

		s = pInfo.versionName;
		return s;
	}

	public static boolean isConnected(Activity activity) {
		ConnectivityManager connMgr = (ConnectivityManager) activity
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// There is no active network when this is null, which counts as not connected.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	// Returns "1" until a server-assigned user id has been stored; in the
	// meantime either requests it with the stored installation id or creates one.
	public static String getUserID() {
		// Development builds always get "1" and never touch preferences or the installation file.
		String user_id = "1";
		if (Galnevia.getStaticContext().getResources().getString(R.string.production_status).equalsIgnoreCase("false")){
			user_id = "1";
		}
		else{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(Galnevia.getStaticContext());

		user_id = preferences.getString("user_id", null);
		// A stored "1" counts as no id, the same as a missing one.
		if (user_id == null || user_id.compareTo("1") == 0) {
			String UUID = preferences.getString("uuid", null);

			if (UUID == null || UUID.compareTo("1") == 0) {
				// The file keeps the id across preference clears. If it already exists, its
				// content is copied back into preferences instead of a new id being made.
				File installation = new File(Galnevia.getStaticContext()
						.getFilesDir(), "galnevia");
				try {
					if (!installation.exists()) {
						UUID = writeInstallationFile(installation);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("uuid", UUID);
						editor.commit();

					} else {
						UUID = readInstallationFile(installation);
						preferences.edit().putString("uuid", UUID).commit();
					}

				} catch (Exception e) {
					// File errors are rethrown unchecked and reach the caller.
					throw new RuntimeException(e);
				}
			} else {
				// The request runs only on a call after the uuid is stored; the call that stores
				// it returns without asking the server.
				new UserAsync().execute(UUID);

			}

			// Until onPostExecute saves the answer, every call in this branch returns "1",
			// including the call that started the request.
			user_id = "1";

		}
		}
		return user_id;

	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file into a buffer sized from its length, so an empty file gives an
		// empty string.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Decoded with the platform default charset, matching getBytes() in writeInstallationFile.
		return new String(bytes);
	}

	private static String writeInstallationFile(File installation)
			throws IOException {
		// Creates or overwrites the file with a fresh random UUID in its text form.
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
		return id;
	}

	public static class UserAsync extends AsyncTask<String, Void, String> {
		/**
		 * One client per task; each AsyncTask instance can be executed only once.
		 */
		DefaultHttpClient httpclient = new DefaultHttpClient();

		@Override
		protected String doInBackground(String... params) {
			String user_id = "";
			try {
				// The installation id goes in as the data parameter, and the same string serves as
				// both the request URL and its body.
				String Post_str = Galnevia.getStaticContext().getString(R.string.server_url) + "action=get_user_id&data="
						+ params[0] + "&os=android" + Utils.androidOS
						+ "&&appVersion=" + Utils.appVersion();
				System.out.println("SERVERPOST" + Post_str);
				StringEntity se = new StringEntity(Post_str);

				HttpPost httpost = new HttpPost(Post_str);
				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");
				HttpResponse httpResponse = httpclient.execute(httpost);

				String jsonString = EntityUtils.toString(httpResponse
						.getEntity());

				if (jsonString != null) {
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						if (jsonObject != null
								&& jsonObject.has("user_id")) {
							// The result stays empty if the reply lacks user_id, is not JSON, or
							// any step throws, since the outer catch swallows every exception.
							user_id = jsonObject.getString("user_id");

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {

			}
			return user_id;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(Galnevia.getStaticContext());
			SharedPreferences.Editor editor = preferences.edit();
			// A failed request gives no user id, so none is kept and the next call asks again.
			if (result.length() > 0) {
				editor.putString("user_id", result);
				editor.commit();
			}
		}

	}

	public static void clearCache() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File cacheDir = new File(
					Environment.getExternalStorageDirectory(), "galnevia");

			if (cacheDir.exists()) {
				// Only entries directly inside the folder are deleted. The folder itself stays,
				// and File.delete leaves non-empty subfolders in place.
				File[] files = cacheDir.listFiles();

				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}

		}

	}

	/**
	 * Same steps as clearCache, applied to the Mocepts folder on external storage.
	 */
	public static void clearHome() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File cacheDir = new File(
					Environment.getExternalStorageDirectory(), "Mocepts");

			if (cacheDir.exists()) {
				File[] files = cacheDir.listFiles();

				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}

		}

	}
}
