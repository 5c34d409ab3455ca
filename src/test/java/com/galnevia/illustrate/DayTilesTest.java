/*
 * Checks the home screen's three day tiles against the test backend. It covers the fact of the day
 * dialog, the word of the day thumbnail and its link, and the quiz tile in three states: fresh
 * install, today's quiz already played, and an earlier day's quiz. Each test starts the app
 * through launch() and reaches a tile by its page: 0 is the quiz, 1 the word, 2 the fact.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DayTilesTest extends AppTest {

	/**
	 * Moves the pager to the page, then waits, because the fragment has no view until the pager
	 * has created that page.
	 */
	static View tile(HomeScreenActivity home, int page) {
		home.mPager.setCurrentItem(page);
		waitUntil("the tile", () -> home.fragments.get(page).getView() != null);
		return home.fragments.get(page).getView();
	}

	@Test
	public void factOfTheDayShowsInADialogAndOkAllowsAnotherTap() throws Exception {
		HomeScreenActivity home = launch();
		ImageView fod = (ImageView) tile(home, 2).findViewById(R.id.thumbnail_fod);
		// Asks the backend directly for today's fact, the text the dialog must show.
		String fact = UiUtils.getJsonData(JSONData.SERVER + "action=get_fod").getString("fact");
		fod.performClick();
		waitUntil("the fact dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(fact, shadowOf(dialog).getMessage().toString());
		assertEquals("Fact of the Day", shadowOf(dialog).getTitle().toString());

		fod.performClick(); // still open: no second request
		// After OK closes the dialog, a further tap must bring up a new dialog object, not the old
		// one.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the dialog to close", () -> !dialog.isShowing());
		fod.performClick();
		waitUntil("a second fact dialog", () -> ShadowDialog.getLatestDialog() != dialog);
	}

	@Test
	public void wordOfTheDayShowsItsWideThumbnailAndOpensThatWord() throws Exception {
		HomeScreenActivity home = launch();
		ImageView vod = (ImageView) tile(home, 1).findViewById(R.id.thumbnail);
		waitUntil("the wide thumbnail", () -> vod.getDrawable() != null);
		// Wider than tall, as the word tile's wide thumbnail is expected to be.
		assertTrue(vod.getDrawable().getIntrinsicWidth() > vod.getDrawable().getIntrinsicHeight());
		JSONObject today = UiUtils.getJsonData(JSONData.SERVER + "action=get_vod");
		vod.performClick();
		ViewTitleActivity word = open(ViewTitleActivity.class);
		assertEquals(today.getInt("video_id"), word.video_id);
		assertEquals(today.getString("title"), title(word));
	}

	@Test
	public void quizTileOpensTodaysQuizOnAFreshInstall() {
		HomeScreenActivity home = launch();
		tile(home, 0).findViewById(R.id.thumbnail_qod).performClick();
		assertNotNull(open(QuizPageActivity.class));
	}

	@Test
	public void quizTileShowsTheStoredScoreOnceTodaysQuizIsPlayed() {
		// check_time "true" with a quiz_time of now sets up today's quiz as already played with
		// score 2950.
		HomeTest.prefs().edit().putString("check_time", "true").putString("quiz_score", "2950")
				.putString("quiz_time", String.valueOf(System.currentTimeMillis())).commit();
		HomeScreenActivity home = launch();
		tile(home, 0).findViewById(R.id.thumbnail_qod).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals("Oops! you have already played today's quiz.", texts(popup.getWindow().getDecorView()).get(0));
		assertTrue(texts(popup.getWindow().getDecorView()).contains("Score : 2950"));
		// No activity may start: the popup takes the quiz's place.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aQuizPlayedOnAnEarlierDayIsOfferedAgainOnTheNextStart() {
		// quiz_time is one day back (24 * 3600 * 1000 ms). The first launch's status check resets
		// check_time to "false", and the second launch then offers the quiz again.
		HomeTest.prefs().edit().putString("check_time", "true").putString("quiz_score", "2950")
				.putString("quiz_time", String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000)).commit();
		launch();
		waitUntil("the status check", () -> "false".equals(HomeTest.prefs().getString("check_time", null)));
		HomeScreenActivity home = launch();
		tile(home, 0).findViewById(R.id.thumbnail_qod).performClick();
		assertNotNull(open(QuizPageActivity.class));
	}
}
