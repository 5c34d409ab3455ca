package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.QueryServer;

/** Runs the app as its host would, against the backend replacement, and plays the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		QueryServer.start();
	}

	@Before
	public void reachEveryAction() throws Exception {
		QueryServer.failForTest();
	}

	/**
	 * Lets the requests the test's screens queued end within it, so that no answer lands in the
	 * next test; a second round takes those that the first one's tasks queued.
	 */
	@After
	public void endQueuedRequests() throws Exception {
		for (int round = 0; round < 2; round++) {
			FutureTask<Void> done = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(done);
			done.get(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the main looper and background work run until the condition holds. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, waiting for it, built and shown as the host would. */
	static <T extends Activity> T open(Class<T> type) {
		return start(type).get();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> type) {
		Intent[] next = new Intent[1];
		waitUntil(type.getSimpleName() + " to start", () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup();
	}

	/** Starts the app from its launcher and follows the splash to the home screen. */
	static HomeScreenActivity launch() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return open(HomeScreenActivity.class);
	}

	/** The texts of the visible TextViews under root, in layout order. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	static String title(Activity activity) {
		View custom = activity.getActionBar().getCustomView();
		assertNotNull(custom);
		return ((TextView) custom.findViewById(R.id.lblTopText)).getText().toString();
	}
}
