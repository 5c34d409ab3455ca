/*
 * Robolectric tests of word search, opened from the home search field. type sets the search text,
 * enter sends an Enter key down and up, and titles reads the suggestion list's Entries. The tests
 * cover server suggestions after two letters and local narrowing as more letters are typed. They
 * also cover taps and Enter on exact, mixed-case, too-short and unknown words.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.ListAdapter;

import com.galnevia.illustrate.dataobjects.Entries;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {

	static SearchActivity openSearch() {
		HomeScreenActivity home = launch();
		home.edt_search.performClick();
		return open(SearchActivity.class);
	}

	static List<String> titles(SearchActivity search) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = search.list_search.getAdapter();
		// A list with no adapter yet reads as empty, so waits on its size can poll before the
		// first answer arrives.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((Entries) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	static void type(SearchActivity search, String text) {
		search.auto_search.setText(text);
	}

	static void enter(SearchActivity search) {
		search.auto_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.auto_search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void twoLettersAskTheServerMoreLettersFilterAndATapOpensThatWord() {
		SearchActivity search = openSearch();
		assertEquals("Search", title(search));
		type(search, "ab");
		waitUntil("the suggestions", () -> titles(search).size() == 2);
		assertEquals(List.of("abate", "abstruse"), titles(search));
		type(search, "abs");
		// There is no wait here: narrowing "ab" to "abs" must already show, using the two words
		// already fetched.
		assertEquals(List.of("abstruse"), titles(search));
		search.list_search.performItemClick(null, 0, 0);
		ViewTitleActivity word = open(ViewTitleActivity.class);
		assertEquals(15, word.video_id);
		assertEquals("abstruse", title(word));
	}

	@Test
	public void aTapAfterANewServerAnswerOpensTheWordShownNotOneFilteredBefore() {
		HomeScreenActivity home = launch();
		home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		home.edt_search.performClick();
		SearchActivity search = open(SearchActivity.class);
		type(search, "ab");
		waitUntil("the suggestions", () -> titles(search).size() == 2);
		type(search, "abs");
		assertEquals(List.of("abstruse"), titles(search));
		// Going back to one letter and then to two again brings a fresh list. The tap at position
		// 0 must then open "abate", not "abstruse", which sat at position 0 in the narrowed list.
		type(search, "a");
		type(search, "ab");
		waitUntil("the suggestions again", () -> titles(search).size() == 2);
		search.list_search.performItemClick(null, 0, 0);
		assertEquals("abate", title(open(ViewTitleActivity.class)));
	}

	@Test
	public void enterOpensAnExactTitleOrAnExternalWordAndNeedsTwoLetters() {
		SearchActivity search = openSearch();
		type(search, "a");
		enter(search);
		assertEquals("Minimum 2 characters are required", ShadowToast.getTextOfLatestToast());

		type(search, "ab");
		waitUntil("the suggestions", () -> titles(search).size() == 2);
		type(search, "abate");
		enter(search);
		assertEquals(1, open(ViewTitleActivity.class).video_id);

		SearchActivity capitals = openSearch();
		type(capitals, "Zeitgeist");
		waitUntil("the suggestion", () -> titles(capitals).size() == 1);
		enter(capitals);
		assertEquals(16, open(ViewTitleActivity.class).video_id);

		SearchActivity again = openSearch();
		type(again, "serendipity");
		// An unknown word gets no suggestions to wait for, so the test waits for the searched flag
		// before pressing Enter. The word then opens with video_id -1, as an external word.
		waitUntil("the empty answer", () -> again.searched);
		enter(again);
		ViewTitleActivity external = open(ViewTitleActivity.class);
		assertEquals(-1, external.video_id);
		assertEquals("serendipity", title(external));
	}
}
