/*
 * Robolectric tests of the word page, ViewTitleActivity, opened either by tapping a home thumbnail
 * (openWord) or by building it from id and title extras (openId). They cover its meanings,
 * see-also grid and thumbnail pager, and the not-found and external-word cases. They also cover
 * favourites checked against the server's list, video playback in ViewVideoActivity, the premium
 * alert and Facebook sharing. Tests that drive the lifecycle keep the activity controller.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.dataobjects.ExploreMore;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WordPageTest extends AppTest {

	/** Taps a word's thumbnail on the home screen, as a user opens a word. */
	static ActivityController<ViewTitleActivity> openWord(int theme, int entry) {
		HomeScreenActivity home = launch();
		((FrameLayout) HomeTest.row(home, theme).getChildAt(entry)).getChildAt(0).performClick();
		ActivityController<ViewTitleActivity> controller = start(ViewTitleActivity.class);
		// Waiting for the see-also grid's adapter here lets seeAlso read it later without waiting
		// again.
		waitUntil("the word", () -> controller.get().gridExplore.getAdapter() != null);
		return controller;
	}

	static List<String> seeAlso(ViewTitleActivity word) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < word.gridExplore.getAdapter().getCount(); i++) {
			titles.add(((ExploreMore) word.gridExplore.getAdapter().getItem(i)).getmTitle());
		}
		return titles;
	}

	static View pagerThumbnail(ViewTitleActivity word) {
		waitUntil("the thumbnail pager", () -> word.viewPager.getChildCount() > 0);
		return word.viewPager.getChildAt(0).findViewById(R.id.thumbnail_multi);
	}

	static ViewTitleActivity openId(int id, String title) {
		// Both extras use the com.galnevia.vod.data prefix; the tests below pass id -1 to open an
		// external word by its title.
		Intent intent = new Intent().putExtra("com.galnevia.vod.data.video_id", id).putExtra("com.galnevia.vod.data.title", title);
		return Robolectric.buildActivity(ViewTitleActivity.class, intent).setup().get();
	}

	@Test
	public void wordPageShowsMeaningsSeeAlsoAndPagerAndASeeAlsoTapOpensThatWord() {
		ViewTitleActivity word = openWord(0, 0).get();
		assertEquals("abate", title(word));
		assertEquals(2, word.listLiner.getChildCount());
		assertEquals(List.of("(verb)", "to become less intense or widespread", "The storm abated by morning."),
				texts(word.listLiner.getChildAt(0)));
		assertEquals(List.of("wane", "burgeon", "gregarious", "taciturn"), seeAlso(word));
		View burgeon = word.gridExplore.getAdapter().getView(1, null, word.gridExplore);
		// The second see-also entry, burgeon, shows the trend_tag image in its header.
		assertEquals(R.drawable.trend_tag,
				shadowOf(((ImageView) burgeon.findViewById(R.id.thumbnail_header)).getDrawable()).getCreatedFromResId());
		assertEquals(1, word.viewPager.getAdapter().getCount());

		// Tapping position 1 opens burgeon's page, video_id 3.
		word.gridExplore.performItemClick(burgeon, 1, 1);
		ViewTitleActivity next = open(ViewTitleActivity.class);
		assertEquals(3, next.video_id);
	}

	@Test
	public void unknownWordsShowNotFoundAndExternalWordsShowTheirMeaningsWithABanner() {
		// No word has id 999, so the page is expected to show the Word not found alert.
		openId(999, "nothing");
		waitUntil("the not found dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Word not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		ViewTitleActivity external = openId(-1, "serendipity");
		waitUntil("the meanings", () -> external.listLiner.getChildCount() == 1);
		assertEquals("(noun)", texts(external.listLiner.getChildAt(0)).get(0));
		assertEquals(List.of("abate", "gregarious"), seeAlso(external));
		// An external word hides the video frame and shows the external-word banner instead.
		assertEquals(View.GONE, external.findViewById(R.id.frame_viewtitle).getVisibility());
		assertEquals(View.VISIBLE, external.findViewById(R.id.external_word).getVisibility());
		assertEquals(R.drawable.illustratebanner, shadowOf(external.findViewById(R.id.title_footer).getBackground()).getCreatedFromResId());
	}

	@Test
	public void heartMarksAndUnmarksTheFavouriteOnTheServer() {
		ViewTitleActivity word = openWord(0, 1).get();
		String favourites = JSONData.ParentUrl + "action=get_favorite_titles";
		word.favorate.performClick();
		waitUntil("the favourite", () -> word.Fav);
		assertEquals(R.drawable.favtapped, shadowOf(word.favorate.getDrawable()).getCreatedFromResId());
		// Reading the favourites straight from the server shows that the tap changed the stored
		// list, not just the heart image.
		assertTrue(UiUtils.getJsonData(favourites).toString().contains("\"wane\""));

		word.favorate.performClick();
		waitUntil("the unmark", () -> !word.Fav);
		assertEquals(R.drawable.fav, shadowOf(word.favorate.getDrawable()).getCreatedFromResId());
		assertFalse(UiUtils.getJsonData(favourites).toString().contains("\"wane\""));
	}

	@Test
	public void pagerThumbnailPlaysTheVideoUntilItEndsOrBack() {
		ViewTitleActivity word = openWord(0, 0).get();
		pagerThumbnail(word).performClick();
		ActivityController<ViewVideoActivity> video = start(ViewVideoActivity.class);
		assertTrue(video.get().getIntent().getStringExtra("com.galnevia.vod.data.videopath").endsWith("/media/video/101.mp4"));
		video.get().onCompletion(null);
		assertTrue(video.get().isFinishing());

		ViewVideoActivity again = Robolectric.buildActivity(ViewVideoActivity.class, video.get().getIntent()).setup().get();
		// Volume keys are not consumed. Back is consumed once the prepared callback has fired, and
		// it finishes the player.
		assertFalse(again.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		shadowOf((android.widget.VideoView) again.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(again.isFinishing());
	}

	@Test
	public void aClosedWordPageStopsTurningItsThumbnails() throws Exception {
		ActivityController<ViewTitleActivity> controller = openWord(0, 2);
		ViewTitleActivity word = controller.get();
		assertEquals(2, word.viewPager.getAdapter().getCount());
		controller.pause().stop().destroy();
		int page = word.viewPager.getCurrentItem();
		// Fourteen real half-second sleeps, seven seconds in all, are taken, with the pager page
		// checked unchanged after each. Real sleeps, unlike looper idling, also give work timed by
		// the wall clock its chance to run.
		for (int i = 0; i < 14; i++) {
			Thread.sleep(500);
			waitUntil("a moment", () -> true);
			assertEquals(page, word.viewPager.getCurrentItem());
		}
	}

	@Test
	public void aVideoLeftBeforeItIsReadyStopsWaitingForIt() {
		Intent intent = new Intent().putExtra("com.galnevia.vod.data.videopath", "http://127.0.0.1:8080/media/video/101.mp4");
		ViewVideoActivity video = Robolectric.buildActivity(ViewVideoActivity.class, intent).setup().get();
		video.finish();
		QuizTest.idleFor(3000);
		// Duration.ZERO means no task is left scheduled on the main looper three idle seconds
		// after the player closed.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void premiumWordNotBoughtShowsThePremiumAlert() {
		ViewTitleActivity word = openWord(1, 4).get();
		assertEquals("raconteur", title(word));
		pagerThumbnail(word).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Premium word", shadowOf(alert).getTitle().toString());
		// The premium alert replaces playback, so no activity is started.
		assertEquals(null, shadowOf(word).getNextStartedActivity());
	}

	static Dialog share(ViewTitleActivity word) {
		Dialog choose = ShadowDialog.getLatestDialog();
		// The first dialog is the share chooser; tapping its Facebook entry opens the Share Update
		// dialog with an editable story.
		choose.findViewById(R.id.share_Fb).performClick();
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("Share Update", ((TextView) update.findViewById(R.id.dialogTitle)).getText().toString());
		return update;
	}

	@Test
	public void facebookSharesTheWordAndTheDialogComesBackAfterAWatchedVideo() {
		ActivityController<ViewTitleActivity> controller = openWord(0, 0);
		ViewTitleActivity word = controller.get();
		word.facebook.performClick();
		Dialog update = share(word);
		String story = ((EditText) update.findViewById(R.id.editTxt)).getText().toString();
		assertTrue(story.startsWith("Just watched the video for the word \"abate\""));
		update.findViewById(R.id.update).performClick();
		// The story is posted exactly as it was shown, unedited.
		assertTrue(SocialAuthAdapter.postedStories.contains(story));

		// A day after the first launch, a watched video brings the share dialog back on return
		HomeTest.prefs().edit().putLong("date_first_launch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
		pagerThumbnail(word).performClick();
		ActivityController<ViewVideoActivity> video = start(ViewVideoActivity.class);
		// The word page is paused and stopped while the video plays, as when another activity
		// covers it, so the return passes through restart and resume.
		controller.pause().stop();
		video.get().onCompletion(null);
		Dialog before = ShadowDialog.getLatestDialog();
		controller.restart().resume();
		// A dialog newer than the one recorded before the return, holding the share_Fb button,
		// shows that the share choice came back.
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_Fb) != null);
	}
}
