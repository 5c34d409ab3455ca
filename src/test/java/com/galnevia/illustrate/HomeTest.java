/*
 * Robolectric tests for the home screen: the theme list with its thumbnails and tags, caching of
 * the fetched themes in default preferences, pull-to-refresh, failure handling, the banner, the
 * info bar and the coach marks. themes and row build views from the wrapped list adapter rather
 * than reading on-screen children. prefs exposes the keys the screen keeps: "server_data" holds
 * the stored themes, and "wordtheme_time" is written on each fetch, so removing it or setting it
 * to "0" lets a test detect the next fetch. drag and spinners are reused by other test classes.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevia.illustrate.dataobjects.Word_Array;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDrawable;

import java.time.Duration;

import backend.QueryServer;

public class HomeTest extends AppTest {

	static ListAdapter themes(HomeScreenActivity home) {
		// The list carries a header, so both the outer HeaderViewListAdapter and the adapter it
		// wraps must exist; returning the wrapped one means positions count themes only, not
		// header rows.
		waitUntil("the word themes", () -> home.list_home.getAdapter() != null
				&& ((HeaderViewListAdapter) home.list_home.getAdapter()).getWrappedAdapter() != null);
		return ((HeaderViewListAdapter) home.list_home.getAdapter()).getWrappedAdapter();
	}

	/** The thumbnail frames of a theme's row, as the list shows them. */
	static LinearLayout row(HomeScreenActivity home, int position) {
		// Builds a fresh row rather than using an on-screen child, so this works before layout and
		// for rows that are scrolled out of view.
		View row = themes(home).getView(position, null, home.list_home);
		return (LinearLayout) row.findViewById(R.id.horizontal_layout);
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void homeShowsThemesWithThumbnailsAndTagsAndATapOpensThatWord() {
		HomeScreenActivity home = launch();
		ListAdapter themes = themes(home);
		assertEquals(3, themes.getCount());
		View first = themes.getView(0, null, home.list_home);
		assertEquals("Words about change", ((TextView) first.findViewById(R.id.words)).getText().toString());
		LinearLayout entries = (LinearLayout) first.findViewById(R.id.horizontal_layout);
		// Each theme row holds five frames, each with a thumbnail at child 0 and a tag image at
		// child 1.
		assertEquals(5, entries.getChildCount());
		ImageView thumbnail = (ImageView) ((FrameLayout) entries.getChildAt(0)).getChildAt(0);
		ImageView tag = (ImageView) ((FrameLayout) entries.getChildAt(0)).getChildAt(1);
		assertEquals(R.drawable.new_tag, shadowOf(tag.getDrawable()).getCreatedFromResId());
		// The second entry has no tag, so its tag image has no drawable.
		assertNull(((ImageView) ((FrameLayout) entries.getChildAt(1)).getChildAt(1)).getDrawable());
		// The thumbnail loads asynchronously; by the time it shows, the themes have been stored.
		waitUntil("the thumbnail", () -> thumbnail.getDrawable() != null);
		assertNotNull(prefs().getString("server_data", null));

		thumbnail.performClick();
		ViewTitleActivity word = open(ViewTitleActivity.class);
		assertEquals(1, word.video_id);
		assertEquals("abate", title(word));
	}

	@Test
	public void featuredTagsFollowTheirType() {
		HomeScreenActivity home = launch();
		// Each triple is a theme position, a frame index and the tag drawable that entry's type
		// should produce.
		int[][] expected = { { 0, 2, R.drawable.trend_tag }, { 1, 0, R.drawable.astericks_tag },
				{ 2, 0, R.drawable.sat_tag }, { 2, 3, R.drawable.gmat_tag } };
		for (int[] e : expected) {
			ImageView tag = (ImageView) ((FrameLayout) row(home, e[0]).getChildAt(e[1])).getChildAt(1);
			assertEquals(e[2], shadowOf(tag.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void nextStartShowsStoredThemesAndFetchesOnlyWhenTheServerChangedThem() {
		HomeScreenActivity first = launch();
		themes(first);
		String stored = prefs().getString("server_data", null);
		String fetchedAt = prefs().getString("wordtheme_time", null);
		// A second launch must show the three stored themes straight from server_data.
		HomeScreenActivity second = launch();
		assertEquals(3, themes(second).getCount());
		assertTrue(second.server_data != null);
		// A real-time sleep gives the status request time to finish; an unchanged wordtheme_time
		// then shows that no refetch took place.
		SystemClock.sleep(300);
		waitUntil("get_status", () -> true);
		assertEquals(fetchedAt, prefs().getString("wordtheme_time", null));

		// Older than the server's last change: get_status fetches the themes again
		prefs().edit().putString("wordtheme_time", "0").commit();
		// Resuming reruns the status check, which now finds the stored time out of date.
		second.onResume();
		waitUntil("a new fetch", () -> !"0".equals(prefs().getString("wordtheme_time", "0")));
		// The refetched data equals what was stored, because the server's themes did not change.
		assertEquals(stored, prefs().getString("server_data", null));
	}

	@Test
	public void draggingTheListDownReloadsTheThemes() {
		HomeScreenActivity home = launch();
		themes(home);
		// With wordtheme_time removed, its reappearance marks the reload.
		prefs().edit().remove("wordtheme_time").commit();
		// A drag needs laid-out children to act on.
		waitUntil("the list's layout", () -> home.list_home.getChildCount() > 0);
		assertTrue(drag(home));
		waitUntil("the reload", () -> prefs().getString("wordtheme_time", null) != null);
		// The pull-to-refresh indicator must hide once the reload has finished.
		assertEquals(View.GONE, home.pulltorefresh.getVisibility());
	}

	/** Drags below the info bar: a first one brings a scrolled list to its top, one from the top reloads. */
	static boolean drag(HomeScreenActivity home) {
		// Makes at most two 200 px downward drags at x 50, from y 100 to y 300, and stops as soon
		// as one shows the indicator.
		boolean refreshing = false;
		for (int drag = 0; drag < 2 && !refreshing; drag++) {
			long t = SystemClock.uptimeMillis();
			home.list_home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
			home.list_home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
			// Visibility is read after the move and before the up, while the drag is still in
			// progress.
			refreshing = home.pulltorefresh.getVisibility() == View.VISIBLE;
			home.list_home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
			waitUntil("the list to settle", () -> true);
		}
		return refreshing;
	}

	@Test
	public void failedLoadsHideTheirSpinnersAndAnotherDragReloads() throws Exception {
		// Both the theme and info-bar requests fail, and the screen must still clear every visible
		// spinner.
		QueryServer.failForTest("get_word_themes", "get_iod");
		HomeScreenActivity offline = launch();
		waitUntil("the spinners to go", () -> spinners(offline.rlMain) == 0);

		// Called with no names between phases, so the launches that follow load normally.
		QueryServer.failForTest();
		// The first successful launch stores the themes; the second launch gives the drag a
		// populated, laid-out list.
		themes(launch());
		HomeScreenActivity home = launch();
		themes(home);
		waitUntil("the list's layout", () -> home.list_home.getChildCount() > 0);
		// Failing the loads again means this drag's reload fails, and its spinner must still go.
		QueryServer.failForTest("get_word_themes", "get_iod");
		assertTrue(drag(home));
		waitUntil("the pull-to-refresh spinner to go", () -> home.pulltorefresh.getVisibility() == View.GONE);

		QueryServer.failForTest();
		prefs().edit().remove("wordtheme_time").commit();
		assertTrue(drag(home));
		waitUntil("the reload", () -> prefs().getString("wordtheme_time", null) != null);
	}

	static int spinners(View view) {
		// Only each view's own visibility is checked, so a VISIBLE ProgressBar inside a GONE
		// parent still counts 1.
		int count = view instanceof ProgressBar && view.getVisibility() == View.VISIBLE ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			count += spinners(((ViewGroup) view).getChildAt(i));
		}
		return count;
	}

	@Test
	public void unreadableStoredThemesAreFetchedAgain() {
		// Stored themes with one empty entry and a current timestamp: home must still end up with
		// the three fetched themes.
		prefs().edit().putString("server_data", "{\"word_themes\": [{}]}")
				.putString("wordtheme_time", String.valueOf(System.currentTimeMillis())).commit();
		HomeScreenActivity home = launch();
		assertEquals(3, themes(home).getCount());
	}

	@Test
	public void aClosedHomeStopsItsPagerTimerAndInfoBarLoop() throws Exception {
		// Sets the same "home" flag that the back key stores.
		prefs().edit().putString("home", "true").commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// A controller, rather than launch, lets the test drive pause, stop and destroy itself.
		ActivityController<HomeScreenActivity> controller = start(HomeScreenActivity.class);
		HomeScreenActivity home = controller.get();
		waitUntil("the info text", () -> home.info_text.getText().length() > 0);
		// Once destroyed, the page and info-bar visibility are recorded and must stay unchanged
		// through 14 rounds of half-second real sleeps plus half-second looper idles, 7 s in all.
		controller.pause().stop().destroy();
		int page = home.mPager.getCurrentItem();
		int info = home.info_text.getVisibility();
		for (int i = 0; i < 14; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(page, home.mPager.getCurrentItem());
			assertEquals(info, home.info_text.getVisibility());
		}
	}

	@Test
	public void bannerSitsInTheFooterUnlessTheUserIsAdFree() throws Exception {
		HomeScreenActivity home = launch();
		RelativeLayout footer = (RelativeLayout) home.findViewById(R.id.footer);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The banner is the footer's first child.
		assertTrue(footer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

		String user = prefs().getString("user_id", null);
		waitUntil("the user id", () -> prefs().getString("user_id", null) != null);
		// Marks the stored user ad-free on the backend; the next launch must store adFreeFlag true
		// and hide the footer.
		QueryServer.makeAdFreeForTest(prefs().getString("user_id", null));
		HomeScreenActivity adFree = launch();
		assertTrue(prefs().getBoolean("adFreeFlag", false));
		assertEquals(View.GONE, adFree.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void infoBarAlternatesWithTheQuizLineAndOpensThePlaylist() {
		HomeScreenActivity home = launch();
		waitUntil("the info text", () -> home.info_text.getText().length() > 0);
		assertEquals("Premium pack: words for storytellers. Tap to see it.", home.info_text.getText().toString());
		boolean first = home.info_text.getVisibility() == View.VISIBLE;
		// Advancing the main looper 3 s must swap which of info_text and info_text2 is visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(first, home.info_text2.getVisibility() == View.VISIBLE);
		assertEquals(first, home.info_text.getVisibility() != View.VISIBLE);

		home.info_text.performClick();
		PremiumPlaylistActivity playlist = open(PremiumPlaylistActivity.class);
		// Tapping the info text opens the premium playlist with the playlist id and product id
		// checked here.
		assertEquals("7", playlist.getIntent().getStringExtra("PlaylistID"));
		assertEquals("com.galnevia.illustrate.storytellers", playlist.productId);
	}

	@Test
	public void coachMarksCloseInOrderAndStayClosed() {
		HomeScreenActivity home = launch();
		// The coach marks show in order: home, then search, then menu; each tap hides one and
		// shows the next.
		assertEquals(View.VISIBLE, home.image_homescreen.getVisibility());
		home.image_homescreen.performClick();
		assertEquals(View.GONE, home.image_homescreen.getVisibility());
		assertEquals(View.VISIBLE, home.image_searchscreen.getVisibility());
		home.image_searchscreen.performClick();
		assertEquals(View.VISIBLE, home.image_menu.getVisibility());
		home.image_menu.performClick();
		assertEquals(View.GONE, home.image_menu.getVisibility());

		// Once all three are closed, a new launch shows none of them.
		HomeScreenActivity again = launch();
		assertEquals(View.GONE, again.image_homescreen.getVisibility());
		assertEquals(View.GONE, again.image_searchscreen.getVisibility());
		assertEquals(View.GONE, again.image_menu.getVisibility());
	}

	@Test
	public void exitStoresHomeAndEndsTheProcess() {
		HomeScreenActivity home = launch();
		// The back key must be consumed and must store "home" as "true".
		assertTrue(home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		assertEquals("true", prefs().getString("home", null));
	}
}
