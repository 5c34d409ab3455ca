/*
 * Tests for the favourites and recent-words lists, reached through drawer entries 1 and 2, and for
 * their swipe-to-delete rows. Words get onto a list by opening them from home-theme thumbnails
 * found with HomeTest.row. The list is then opened with openList, and rows are swiped or deleted
 * through the adapter's own views. Removals are confirmed twice: by the adapter count once the
 * asynchronous answer arrives, and by refetching the list from the backend with
 * UiUtils.getJsonData.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.FavoriteOrPopular;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppTest {

	static FavoriteTitlesActivity openList(HomeScreenActivity home, int entry) {
		DrawerTest.menu(home, entry);
		FavoriteTitlesActivity list = open(FavoriteTitlesActivity.class);
		// The list adapter is set only after the entries load.
		waitUntil("the list", () -> list.list.getAdapter() != null);
		return list;
	}

	/**
	 * Linear search of favlist by exact title; returns the first matching position, or -1 when no
	 * entry has that title.
	 */
	static int find(FavoriteTitlesActivity list, String title) {
		for (int i = 0; i < list.favlist.size(); i++) {
			if (list.favlist.get(i).getTitle().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	/** Swipes a row right to left and gives it back as the list redraws it. */
	static View swipe(FavoriteTitlesActivity list, int position) {
		ListAdapter adapter = list.list.getAdapter();
		View row = adapter.getView(position, null, list.list);
		long t = SystemClock.uptimeMillis();
		// A down at x 400 and an up at x 100 80 ms later, with no move in between, give a 300 px
		// right-to-left swipe on the row itself.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, 10, 0));
		row.performClick();
		// Passing the swiped row back in as convertView rebinds it, so the returned view reflects
		// whatever state the adapter now holds for that position.
		return adapter.getView(position, row, list.list);
	}

	/** Swipes a row right to left, then taps its Delete. */
	static void swipeAndDelete(FavoriteTitlesActivity list, int position) {
		View row = swipe(list, position);
		View delete = row.findViewById(R.id.btn_remove);
		// A swiped row must show Delete in place of its thumbnail.
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.thumbnail_layout).getVisibility());
		delete.performClick();
	}

	@Test
	public void favouritesListTheUsersWordsAndASwipeDeletesOne() {
		HomeScreenActivity home = launch();
		((FrameLayout) HomeTest.row(home, 2).getChildAt(1)).getChildAt(0).performClick();
		ViewTitleActivity word = open(ViewTitleActivity.class);
		waitUntil("the word", () -> word.gridExplore.getAdapter() != null);
		word.favorate.performClick();
		// Fav becomes true only after the favourite request has answered.
		waitUntil("the favourite", () -> word.Fav);

		FavoriteTitlesActivity favourites = openList(home, 1);
		assertEquals("favorite", favourites.screenName);
		int position = find(favourites, "ephemeral");
		assertTrue(position >= 0);
		assertEquals("ephemeral", texts(favourites.list.getAdapter().getView(position, null, favourites.list)).get(0));
		// The count is taken before deleting so the later asserts can compare against it.
		int count = favourites.list.getAdapter().getCount();
		swipeAndDelete(favourites, position);
		// the request runs off the main thread: the row stays until its answer is in
		assertEquals(count, favourites.list.getAdapter().getCount());
		waitUntil("the row to go", () -> favourites.list.getAdapter().getCount() == count - 1);
		assertEquals(-1, find(favourites, "ephemeral"));
		// The title is searched with its quotes, so the check matches a JSON string value rather
		// than a substring of other text.
		assertFalse(UiUtils.getJsonData(JSONData.ParentUrl + "action=get_favorite_titles").toString().contains("\"ephemeral\""));
	}

	@Test
	public void aSwipedRowStillShowsDeleteWhenTheListIsReopenedAndScrolled() {
		HomeScreenActivity home = launch();
		// Favourites the first three words of the second theme, tapping only when a word is not a
		// favourite yet, so all three end up as favourites.
		for (int i = 0; i < 3; i++) {
			((FrameLayout) HomeTest.row(home, 1).getChildAt(i)).getChildAt(0).performClick();
			ViewTitleActivity word = open(ViewTitleActivity.class);
			waitUntil("the word", () -> word.gridExplore.getAdapter() != null);
			if (!word.Fav) {
				word.favorate.performClick();
			}
			waitUntil("the favourite", () -> word.Fav);
		}
		FavoriteTitlesActivity favourites = openList(home, 1);
		swipe(favourites, 1);
		// Leaves the list by the back key with row 1 still swiped.
		favourites.onBackPressed();
		assertTrue(favourites.isFinishing());

		FavoriteTitlesActivity again = openList(home, 1);
		// One view is recycled through every position. Delete must be visible only at position 1,
		// so the swiped state is kept per entry across the reopen and must not carry over through
		// the recycled view.
		View recycled = again.list.getAdapter().getView(0, null, again.list);
		for (int position = 0; position < again.list.getAdapter().getCount(); position++) {
			recycled = again.list.getAdapter().getView(position, recycled, again.list);
			assertEquals(position == 1 ? View.VISIBLE : View.GONE, recycled.findViewById(R.id.btn_remove).getVisibility());
		}
	}

	@Test
	public void recentWordsOpenOnATapAndANokAnswerKeepsTheRow() {
		HomeScreenActivity home = launch();
		((FrameLayout) HomeTest.row(home, 0).getChildAt(3)).getChildAt(0).performClick();
		ViewTitleActivity word = open(ViewTitleActivity.class);
		waitUntil("the word", () -> word.gridExplore.getAdapter() != null);

		FavoriteTitlesActivity recent = openList(home, 2);
		assertEquals("metamorphosis", recent.favlist.get(0).getTitle());
		recent.list.getAdapter().getView(0, null, recent.list).performClick();
		// Tapping the recent row opens that word again, with video id 4.
		assertEquals(4, open(ViewTitleActivity.class).video_id);

		FavoriteOrPopular unknown = recent.favlist.get(0);
		// With an id the backend does not know, the delete is refused: a toast appears and the row
		// stays.
		unknown.setVideo_id("999");
		int count = recent.list.getAdapter().getCount();
		swipeAndDelete(recent, 0);
		waitUntil("the answer", () -> "Failed to remove the item".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(count, recent.list.getAdapter().getCount());

		// Restoring the real id lets the same delete go through.
		unknown.setVideo_id("4");
		swipeAndDelete(recent, 0);
		waitUntil("the row to go", () -> recent.list.getAdapter().getCount() == count - 1);
		assertFalse(UiUtils.getJsonData(JSONData.ParentUrl + "action=get_recent_titles").toString().contains("\"metamorphosis\""));
	}
}
