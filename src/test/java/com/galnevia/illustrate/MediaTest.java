/*
 * Tests for file downloads, the image loader's network, file and memory caches, and two list
 * adapters. download runs a DownloadInBackground task and returns the listener's outcome as text.
 * show displays a URL through an ImageLoader and waits for the drawable. The loader test builds up
 * state step by step, first filling the cache folder and then relying on it, so its steps must run
 * in order.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevia.illustrate.adapter.PremiumAdapter;
import com.galnevia.illustrate.adapter.SetsAdapter;
import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.dataobjects.PremiumEntries;
import com.galnevia.illustrate.dataobjects.Set;
import com.galnevia.illustrate.service.DownloadCompleteListener;
import com.galnevia.illustrate.service.DownloadInBackground;
import com.galnevia.lazy.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaTest extends AppTest {
	/**
	 * Base URL for media served by the local test backend.
	 */
	static final String MEDIA = "http://127.0.0.1:8080/media/";

	static String download(String id, String url) {
		// By default the file is saved as "quiz-" plus the id.
		return download("quiz-" + id, id, url);
	}

	static String download(String destination, String id, String url) {
		// A one-element array lets the anonymous listener write the result; it stays null until
		// one of the callbacks runs.
		String[] outcome = new String[1];
		DownloadInBackground task = new DownloadInBackground(id);
		task.setListener(new DownloadCompleteListener() {
			// The int callback is not recorded; only the string callback and the failure callback
			// set the outcome.
			public void callback(int location) {
			}

			public void callback(String location) {
				outcome[0] = "done " + location;
			}

			public void Downloadfailed() {
				outcome[0] = "failed";
			}
		});
		// Arguments are the destination, the URL and an empty third value; the asserts show the
		// destination is resolved under external storage.
		task.execute(destination, url, "");
		waitUntil("the download", () -> outcome[0] != null);
		return outcome[0];
	}

	@Test
	public void downloadInBackgroundSavesTheFileAndCallsItsListener() throws Exception {
		// On success the listener receives the id, not the saved path.
		assertEquals("done 102", download("102", MEDIA + "quiz/102.png"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "quiz-102").length() > 0);
		assertEquals("failed", download("404", "http://127.0.0.1:8080/missing.png"));

		// a text sent chunked, with no length, is saved whole
		assertEquals("done 101", download("101", MEDIA + "quiz/101.txt"));
		assertEquals("Which word means \"using very few words\"?", Files.readString(
				new File(Environment.getExternalStorageDirectory(), "quiz-101").toPath()));
		// a file that can't be written where it should go fails the download
		assertEquals("failed", download("no-such-folder/quiz-102", "102", MEDIA + "quiz/102.png"));
	}

	static ImageView show(ImageLoader loader, String url, boolean wide) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		if (wide) {
			loader.DisplaywideImage(url, view);
		} else {
			loader.DisplayImage(url, view);
		}
		waitUntil("the image", () -> view.getDrawable() != null);
		return view;
	}

	@Test
	public void imageLoaderShowsFromTheNetworkItsFileCacheOrMemoryAndTheCachesEmpty() throws Exception {
		// Mounted external storage lets the loader use its file cache there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File files = new File(Environment.getExternalStorageDirectory(), "galnevia");
		File home = new File(Environment.getExternalStorageDirectory(), "Mocepts");
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		String wide = MEDIA + "wide/101.png";
		// The wide display keeps the bitmap 480 px wide.
		assertEquals(480, ((BitmapDrawable) show(loader, wide, true).getDrawable()).getBitmap().getWidth());
		// Cached files are named by the URL's hashCode.
		File cached = new File(files, String.valueOf(wide.hashCode()));
		assertTrue(cached.exists());
		// Thumbnails decode smaller; memory answers at once
		ImageLoader other = new ImageLoader(RuntimeEnvironment.getApplication());
		// A new loader has an empty memory cache, so this thumbnail comes from the file cache and
		// decodes to half the width, 240 px.
		assertEquals(240, ((BitmapDrawable) show(other, wide, false).getDrawable()).getBitmap().getWidth());
		ImageView again = new ImageView(RuntimeEnvironment.getApplication());
		// The same loader and URL give a drawable synchronously, from memory.
		other.DisplayImage(wide, again);
		assertNotNull(again.getDrawable());
		// The file cache answers for what the server no longer has
		String gone = MEDIA + "gone.png";
		// Copying the cached file under the missing URL's hash lets the loader show it without the
		// server.
		Files.copy(cached.toPath(), new File(files, String.valueOf(gone.hashCode())).toPath());
		show(new ImageLoader(RuntimeEnvironment.getApplication()), gone, true);

		// DisplayOfflineImage on a loader built with an empty string saves one file into the home
		// folder.
		new ImageLoader(RuntimeEnvironment.getApplication(), "").DisplayOfflineImage(MEDIA + "thumb/1.png", new ImageView(RuntimeEnvironment.getApplication()));
		waitUntil("the offline image", () -> home.list() != null && home.list().length == 1);
		// clearCache empties only the cache folder; clearHome empties the home folder.
		Utils.clearCache();
		assertEquals(0, files.list().length);
		assertEquals(1, home.list().length);
		Utils.clearHome();
		assertEquals(0, home.list().length);
	}

	@Test
	public void premiumAndSetRowsShowTheirEntries() {
		HomeScreenActivity home = launch();
		PremiumEntries entry = new PremiumEntries();
		entry.setTitle("raconteur");
		entry.setDescription("a skilled storyteller");
		PremiumAdapter premium = new PremiumAdapter(home, R.layout.one_premium, Arrays.asList(entry, new PremiumEntries()));
		FrameLayout parent = new FrameLayout(home);
		android.view.View row = premium.getView(0, null, parent);
		assertEquals("raconteur", ((TextView) row.findViewById(R.id.lblTitle_prem)).getText().toString());
		// A recycled row keeps none of the last entry's texts where the new entry has none
		assertEquals("", ((TextView) premium.getView(1, row, parent).findViewById(R.id.lblDesc_prem)).getText().toString());

		List<Set> sets = new ArrayList<Set>();
		// Two sets: SetsAdapter shows the image text in txt_set and the title in txt_set_title.
		for (String title : new String[] { "SAT", "GMAT" }) {
			Set set = new Set();
			set.setTitle(title + " set");
			set.setImageText(title);
			sets.add(set);
		}
		SetsAdapter adapter = new SetsAdapter(home, R.layout.one_purchasesets, sets);
		android.view.View first = adapter.getView(0, null, parent);
		android.view.View second = adapter.getView(1, null, parent);
		assertEquals("SAT", ((TextView) first.findViewById(R.id.txt_set)).getText().toString());
		assertEquals("GMAT set", ((TextView) second.findViewById(R.id.txt_set_title)).getText().toString());
		// Rows 0 and 1 get two different fixed background colours.
		assertEquals(Color.parseColor("#0082B4"), ((ColorDrawable) first.findViewById(R.id.image_set).getBackground()).getColor());
		assertEquals(Color.parseColor("#00B482"), ((ColorDrawable) second.findViewById(R.id.image_set).getBackground()).getColor());
	}
}
