/*
 * Robolectric tests of the quiz of the day. startQuiz opens the quiz from the first home tile,
 * runs the three queued DownloadService starts by hand, and waits for the media files and for the
 * download dialog to close. The tests then answer through option while idleFor steps the main
 * looper's virtual clock. They check each question's score, the stored totals and the refusal of a
 * second play on the same day. Another test checks that a quiz whose fetch goes unanswered closes.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.galnevia.illustrate.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.QueryServer;

public class QuizTest extends AppTest {

	/**
	 * Advances the paused main looper's clock, running every task due within the span; no
	 * wall-clock time passes.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the DownloadService requests the quiz started, as the host runs started services. */
	static void runDownloads(int count) {
		int run = 0;
		// The loop is bounded by twenty seconds of real time; if fewer than count DownloadService
		// starts arrive, the final assert fails. Intents for other services are taken off the
		// queue and dropped.
		long end = System.currentTimeMillis() + 20000;
		while (run < count && System.currentTimeMillis() < end) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (intent == null) {
				waitUntil("a moment", () -> true);
			} else if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				// Each run gets the next start id: 1, 2 and 3 for three downloads.
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, ++run);
			}
		}
		assertEquals(count, run);
	}

	static RadioButton option(QuizPageActivity quiz, String text) {
		for (RadioButton b : new RadioButton[] { quiz.RADIO_FIRST, quiz.RADIO_SECOND, quiz.RADIO_THIRD, quiz.RADIO_Fourth }) {
			// Only visible buttons count, so asking for an option that the question hides fails
			// with an AssertionError.
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no option " + text);
	}

	static List<String> options(QuizPageActivity quiz) {
		// Hidden buttons are included here, so three-option questions are compared on their first
		// three texts only.
		return Arrays.asList(quiz.RADIO_FIRST.getText().toString(), quiz.RADIO_SECOND.getText().toString(),
				quiz.RADIO_THIRD.getText().toString(), quiz.RADIO_Fourth.getText().toString());
	}

	/** Opens today's quiz from its tile and lets it download its media, up to the first question. */
	static QuizPageActivity startQuiz() {
		HomeScreenActivity home = launch();
		waitUntil("the user id", () -> HomeTest.prefs().getString("user_id", null) != null);
		DayTilesTest.tile(home, 0).findViewById(R.id.thumbnail_qod).performClick();
		QuizPageActivity quiz = open(QuizPageActivity.class);

		runDownloads(3);
		// The quiz media is expected as files named by question id, 101 to 103, under this folder
		// of external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), ".com.galnevia.illustrate/quiz");
		waitUntil("the downloads", () -> new File(dir, "101").exists() && new File(dir, "102").exists()
				&& new File(dir, "103").exists());
		waitUntil("the download dialog to close", () -> QuizPageActivity.countload != null && !quiz.dialog1.isShowing());
		// Runs the tasks posted for the next 150 ms before the caller inspects the first question.
		idleFor(150);
		return quiz;
	}

	@Test
	public void quizDownloadsItsMediaScoresAnswersByTimeAndStoresTheScoreOncePerDay() {
		QuizPageActivity quiz = startQuiz();

		// Text question, answered right at once: full marks
		assertEquals("Which word means \"using very few words\"?", quiz.text_quiz.getText().toString());
		assertEquals(new HashSet<>(Arrays.asList("laconic", "mutable", "gregarious", "burgeon")), new HashSet<>(options(quiz)));
		assertEquals("10", quiz.pw.getText());
		option(quiz, "laconic").performClick();
		// Moves past the pause that follows an answer; the next question is checked after it.
		idleFor(1100);

		// Image question, answered wrong
		assertEquals(View.VISIBLE, quiz.image.getVisibility());
		assertNotNull(quiz.image.getDrawable());
		assertEquals(new HashSet<>(Arrays.asList("ubiquitous", "taciturn", "wane")),
				new HashSet<>(options(quiz).subList(0, 3)));
		option(quiz, "taciturn").performClick();
		idleFor(1100);

		// Video question: the timer waits for the video, then an answer after five seconds: 1000 - 3 * 50
		assertEquals(View.VISIBLE, quiz.video.getVisibility());
		assertEquals(View.INVISIBLE, quiz.RADIO_THIRD.getVisibility());
		idleFor(5000);
		assertEquals("10", quiz.pw.getText());
		shadowOf(quiz.video).getOnCompletionListener().onCompletion(null);
		idleFor(5000);
		assertEquals("7", quiz.pw.getText());
		option(quiz, "metamorphosis").performClick();
		idleFor(1100);

		Dialog score = ShadowDialog.getLatestDialog();
		assertTrue(score.isShowing());
		// The total is 1850: 1000 for the first answer, 0 for the wrong one and 850 for the video
		// answer, which gives two correct and one wrong.
		assertEquals("1850", quiz.txt_score.getText().toString());
		assertEquals("2", quiz.txt_correct.getText().toString());
		assertEquals("1", quiz.txt_wrong.getText().toString());
		waitUntil("the stored score", () -> "1850".equals(HomeTest.prefs().getString("quiz_score", null)));
		assertEquals("true", HomeTest.prefs().getString("check_time", null));

		// The server keeps today's score: the quiz can't be played again today
		QuizPageActivity again = Robolectric.buildActivity(QuizPageActivity.class).setup().get();
		// Comparing against the score dialog keeps the result popup, which is already showing,
		// from satisfying the wait.
		waitUntil("the already played popup", () -> ShadowDialog.getLatestDialog() != score
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
						.contains("Oops! you have already played today's quiz."));
		assertNotNull(again);
	}

	@Test
	public void aQuizThatCannotBeFetchedClosesItsDownloadDialog() throws Exception {
		// The server closes requests for this action without an answer, so the quiz never receives
		// its questions.
		QueryServer.failForTest("get_quiz_of_the_day");
		DayTilesTest.tile(launch(), 0).findViewById(R.id.thumbnail_qod).performClick();
		QuizPageActivity quiz = open(QuizPageActivity.class);
		waitUntil("the quiz to close", () -> quiz.isFinishing() && !quiz.dialog1.isShowing());
	}

	@Test
	public void aQuestionLeftToRunOutScoresNothingAndTheNextShowsItsOwnOptions() {
		QuizPageActivity quiz = startQuiz();
		// Thirteen seconds with no answer let the first question run out and move the quiz on to
		// the image question.
		idleFor(13000);

		assertEquals(View.VISIBLE, quiz.image.getVisibility());
		assertEquals(new HashSet<>(Arrays.asList("ubiquitous", "taciturn", "wane")),
				new HashSet<>(options(quiz).subList(0, 3)));
		assertEquals(View.INVISIBLE, quiz.RADIO_Fourth.getVisibility());
		// The score is still 0 after the run-out, and a right answer to the image question then
		// adds a full 1000.
		assertEquals(0, quiz.Score);
		option(quiz, "ubiquitous").performClick();
		assertEquals(1000, quiz.Score);
	}

	@Test
	public void aVideoQuestionAnsweredWhileItsVideoPlaysAfterAQuestionRanOutScoresInFull() {
		QuizPageActivity quiz = startQuiz();
		option(quiz, "laconic").performClick();
		idleFor(1100);
		// The image question runs out; the video question is answered right while its video plays
		idleFor(13000);
		assertEquals(View.VISIBLE, quiz.video.getVisibility());
		option(quiz, "metamorphosis").performClick();
		// 2000 is two full 1000-point answers; the image question, left to run out, added nothing
		// in between.
		assertEquals(2000, quiz.Score);
	}
}
