/*
 * Loads a bitmap for a url into an ImageView. It looks first in an in-memory map, then in a file
 * named after the url's hash code in the cache directory, and downloads into that file when the
 * file is absent. Cache misses are loaded on AsyncTask's thread pool. The result goes into the
 * memory map and is set on the view from the main thread, but only if the view still maps to that
 * url. Wide images are decoded at full size; others are downsampled.
 */
package com.galnevia.lazy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images by url: from memory, else from its file cache on external storage, else fetched
 * in the background into that cache. ImageLoader(Context) keeps its files under "galnevia"
 * (emptied by Utils.clearCache); ImageLoader(Context, String) under "Mocepts", the home
 * screen's offline images (emptied by Utils.clearHome).
 */
public class ImageLoader {
	private static final int THUMBNAIL_SIZE = 140;

	/**
	 * Keyed by url with no eviction; clearCache empties it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The latest url asked for each view; weak keys let discarded views drop out. The main-thread
	 * check compares against this map.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		this(new File(Environment.getExternalStorageDirectory(), "galnevia"));
	}

	public ImageLoader(Context context, String offline) {
		this(new File(Environment.getExternalStorageDirectory(), "Mocepts"));
	}

	private ImageLoader(File dir) {
		cacheDir = dir;
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, false);
	}

	public void DisplaywideImage(String url, ImageView imageView) {
		display(url, imageView, true);
	}

	/**
	 * Decodes the same way as DisplayImage; the directory is chosen by the constructor, not by
	 * this method.
	 */
	public void DisplayOfflineImage(String url, ImageView imageView) {
		display(url, imageView, false);
	}

	public void DisplayWideOfflineImage(String url, ImageView imageView) {
		display(url, imageView, true);
	}

	private void display(final String url, final ImageView imageView, final boolean wide) {
		// Recorded before the cache check, so a pending load of an earlier url for this view will
		// not overwrite this one.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url, wide);
				// A failed file read or download leaves the view showing whatever it had.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another url by now
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean wide) {
		try {
			// The file name is the url's hash code, so the same url finds the same file in this
			// directory on later calls.
			File f = new File(cacheDir, String.valueOf(url.hashCode()));
			Bitmap b = decodeFile(f, wide);
			if (b != null) {
				return b;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) > 0) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
			// Decoded from the file just written, so a fresh download is scaled exactly as a
			// cached file would be.
			return decodeFile(f, wide);
		} catch (Exception e) {
			return null;
		}
	}

	// Thumbnails are decoded at about THUMBNAIL_SIZE wide; wide images keep their full width.
	private Bitmap decodeFile(File f, boolean wide) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), bounds);
		int scale = 1;
		// Doubles scale while the width halved again stays at least THUMBNAIL_SIZE. E.g. 600px:
		// 600/2 = 300 gives scale 2, 600/4 = 150 gives scale 4, and 600/8 = 75 stops the loop, so
		// the image decodes about 150px wide.
		while (!wide && bounds.outWidth / (scale * 2) >= THUMBNAIL_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	public void clearCache() {
		memoryCache.clear();
		// listFiles returns null when the directory is missing or cannot be read.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
