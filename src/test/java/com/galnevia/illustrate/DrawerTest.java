/*
 * Robolectric tests for the navigation drawer and the screens its entries lead to: the quiz
 * topics, the question of the day and the about screen. Each test reaches its screen the same way:
 * menu opens the drawer from the home button and taps an entry by position, then open is asked for
 * the started screen and waitUntil polls until its data has loaded. Entry positions are fixed: 0
 * home, 1 favourites, 2 recent, 3 quizzes, 4 question of the day, 5 about. The static helpers are
 * reused by other test classes, FavoritesTest among them.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.galnevia.illustrate.dataobjects.Quizes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.QueryServer;

public class DrawerTest extends AppTest {

	/** Opens the drawer with the home button and taps its entry. */
	static void menu(NavigationDrawer screen, int entry) {
		// The home button toggles the drawer, so the visibility check guards against a drawer that
		// was already open and has just been closed.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, screen.ndList.getVisibility());
		// No row view is passed; the entry index serves as both the position and the row id.
		screen.ndList.performItemClick(null, entry, entry);
	}

	@Test
	public void drawerEntriesOpenEachScreen() {
		HomeScreenActivity home = launch();
		// Each row pairs the screen expected at that drawer position with its expected
		// "screenName" extra; favourites and recent start the same activity and differ only by
		// that extra.
		Object[][] entries = { { HomeScreenActivity.class, null }, { FavoriteTitlesActivity.class, "favorite" },
				{ FavoriteTitlesActivity.class, "recent" }, { QuizlistpageActivity.class, null },
				{ QuestionOfTheDay.class, null }, { AboutActivity.class, null } };
		for (int i = 0; i < entries.length; i++) {
			menu(home, i);
			// getNextStartedActivity removes the intent it returns, so each pass through the loop
			// sees only the intent started by its own tap.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) entries[i][0]).getName(), started.getComponent().getClassName());
			assertEquals(entries[i][1], started.getStringExtra("screenName"));
		}
		// Two taps: the first opens the drawer and the second closes it, which leaves the list
		// GONE.
		shadowOf(home).clickMenuItem(android.R.id.home);
		shadowOf(home).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, home.ndList.getVisibility());
	}

	/**
	 * Sends down, move and up at y 300 over 100 ms, moving 200 px right from fromX. Only the start
	 * position differs between calls, so that is what decides whether the screen treats the
	 * gesture as an edge swipe.
	 */
	static void swipeRight(Activity screen, float fromX) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fromX + 200, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, fromX + 200, 300, 0));
	}

	@Test
	public void aSwipeFromTheLeftEdgeOpensTheMenuWhereTheHomeButtonIsHidden() {
		ViewTitleActivity word = WordPageTest.openWord(0, 1).get();
		// A swipe starting at x 300 must leave the drawer shut; the same swipe starting at x 2
		// opens it.
		swipeRight(word, 300);
		assertEquals(View.GONE, word.ndList.getVisibility());
		swipeRight(word, 2);
		assertEquals(View.VISIBLE, word.ndList.getVisibility());
		// Position 3 is the quizzes entry here as well, so the drawer on this screen keeps the
		// same order as on home.
		word.ndList.performItemClick(null, 3, 3);
		assertEquals(QuizlistpageActivity.class.getName(), shadowOf(word).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quizzesListTheTopicsAndATapToastsItsTitle() {
		menu(launch(), 3);
		QuizlistpageActivity quizzes = open(QuizlistpageActivity.class);
		// The topics arrive asynchronously, and until then the adapter is null.
		waitUntil("the topics", () -> quizzes.listpage.getAdapter() != null);
		ListAdapter topics = quizzes.listpage.getAdapter();
		assertEquals(3, topics.getCount());
		assertEquals("Words for people", ((Quizes) topics.getItem(1)).getTitle());
		// The first text in the built row is the topic title.
		assertEquals(texts(topics.getView(1, null, quizzes.listpage)).get(0), "Words for people");
		quizzes.listpage.performItemClick(null, 1, 1);
		// The toast text is checked word for word against what the test backend serves for the
		// tapped topic.
		assertEquals("at1 quiz desc Words for people", ShadowToast.getTextOfLatestToast());
	}

	static QuestionOfTheDay questionOfTheDay() {
		menu(launch(), 4);
		QuestionOfTheDay qod = open(QuestionOfTheDay.class);
		// The answers adapter is set only once the question has been fetched, so returning earlier
		// would leave the fields empty.
		waitUntil("the question", () -> qod.list_ans.getAdapter() != null);
		return qod;
	}

	static String submit(QuestionOfTheDay qod) {
		qod.btn_submit.performClick();
		// Each submit shows a new dialog, so the latest dialog is the one this tap opened.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void questionOfTheDayJudgesThePickedAnswer() {
		QuestionOfTheDay qod = questionOfTheDay();
		assertTrue(qod.txt_question.getText().length() > 0);
		// Submitting before any pick must be refused with a prompt.
		assertEquals("Please choose an answer first.", submit(qod));
		int right = qod.correct_Ans;
		// Picks any wrong index: 1 when the right answer is 0, otherwise 0. For example, right 2
		// gives wrong 0. This needs at least two answers.
		int wrong = right == 0 ? 1 : 0;
		// Unlike the drawer taps, a freshly built row view is passed along with the position.
		qod.list_ans.performItemClick(qod.list_ans.getAdapter().getView(wrong, null, qod.list_ans), wrong, wrong);
		assertEquals("Wrong answer, try again.", submit(qod));
		qod.list_ans.performItemClick(qod.list_ans.getAdapter().getView(right, null, qod.list_ans), right, right);
		assertEquals("Right answer!", submit(qod));
		// Confirming the "Right answer!" dialog must close the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the screen to close", () -> qod.isFinishing());
	}

	@Test
	public void aQuestionOfTheDayThatCannotBeFetchedHidesItsSpinner() throws Exception {
		// The backend fails get_qod, and the test then requires that no visible ProgressBar
		// remains under rlMain.
		QueryServer.failForTest("get_qod");
		menu(launch(), 4);
		QuestionOfTheDay qod = open(QuestionOfTheDay.class);
		waitUntil("the spinner to go", () -> HomeTest.spinners(qod.rlMain) == 0);
	}

	static AboutActivity about() {
		// Position 5 is the about entry.
		menu(launch(), 5);
		return open(AboutActivity.class);
	}

	@Test
	public void aboutShowsTheVersionAndOffersFeedbackRateAndTheUserGuide() {
		AboutActivity about = about();
		assertEquals("Version 1.0", about.version.getText().toString());
		about.btn_feedback.performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("illustrate : Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// Each rate and user-guide tap is preceded by an explicit onResume, so it runs after a
		// fresh resume of the screen.
		about.onResume();
		about.btn_rate.performClick();
		// On this first rate tap the screen answers with a toast rather than a started intent.
		assertEquals("You already rated this app", ShadowToast.getTextOfLatestToast());
		about.onResume();
		// Registering an app for the store view intent lets the next rate tap start it; only the
		// intent's data URI is compared.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galnevia.illustrate"));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new android.content.pm.ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "store.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
		about.btn_rate.performClick();
		assertEquals(store.getData(), shadowOf(about).getNextStartedActivity().getData());

		// Sets all three coach-mark flags to "true"; the user guide must reset each of them to
		// "false", start home and finish this screen.
		HomeTest.prefs().edit().putString("home", "true").putString("search", "true").putString("view", "true").commit();
		about.onResume();
		about.btn_userguide.performClick();
		assertEquals("false", HomeTest.prefs().getString("home", null));
		assertEquals("false", HomeTest.prefs().getString("search", null));
		assertEquals("false", HomeTest.prefs().getString("view", null));
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutOfflineSaysTheNetworkIsNotAvailable() {
		AboutActivity about = about();
		ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// With no active network, feedback must show a toast and start no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		about.btn_feedback.performClick();
		assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(about).getNextStartedActivity());
	}
}
