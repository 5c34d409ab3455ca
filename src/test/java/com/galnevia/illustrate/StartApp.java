package com.galnevia.illustrate;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.galnevia.illustrate.dataobjects.Entries;
import com.galnevia.illustrate.dataobjects.Word_Array;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the backend replacement, then the app from its launcher as its host runs it,
 * printing what each screen shows. Run by the README's start command, not by the test suite.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("== SplashActivity: " + texts(splash.getWindow().getDecorView()));
		HomeScreenActivity home = open(HomeScreenActivity.class);
		waitUntil("the word themes", () -> home.list_home.getAdapter() != null
				&& ((HeaderViewListAdapter) home.list_home.getAdapter()).getWrappedAdapter() != null);
		waitUntil("the info bar", () -> home.info_text.getText().length() > 0);
		System.out.println("== HomeScreenActivity [" + title(home) + "]");
		System.out.println("info bar: " + home.info_text.getText() + " | " + home.info_text2.getText());
		ListAdapter themes = ((HeaderViewListAdapter) home.list_home.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < themes.getCount(); i++) {
			Word_Array theme = (Word_Array) themes.getItem(i);
			StringBuilder line = new StringBuilder(theme.getTheme_title() + ":");
			for (Entries entry : theme.getEntries()) {
				line.append(" ").append(entry.getTitle());
				if (entry.getIs_featured_word()) {
					line.append(" [tag ").append(entry.getFeature_type()).append("]");
				}
			}
			System.out.println(line);
		}
	}
}
