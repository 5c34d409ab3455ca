/*
 * Robolectric tests for app start: what the splash screen sets up before home opens, and how the
 * user id is fetched from the installation id and kept in default preferences. Utils.getUserID
 * answers "1" while no id is stored, and the id is stored only after a successful request, so
 * after a failure the next call asks again.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

import com.galnevia.illustrate.common.Utils;
import com.galnevia.illustrate.data.impl.JSONData;
import com.galnevia.illustrate.viewpagerindicator.UiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.QueryServer;

public class LaunchTest extends AppTest {

	@Test
	public void splashRegistersPushStartsPurchasesAsksAdFreeAndOpensHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A receiver must be registered for the push-registration action built from the package
		// name.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(splash.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")).isEmpty());
		// The first service the splash starts is the purchase service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PurchaseService.class.getName(), service.getComponent().getClassName());

		HomeScreenActivity home = open(HomeScreenActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		assertTrue(prefs.contains("adFreeFlag"));
		// The ad-free check has stored its answer, which is false for a new user.
		assertFalse(prefs.getBoolean("adFreeFlag", true));
		assertEquals("Home", title(home));
	}

	@Test
	public void userIdIsAskedForTheInstallationIdAndKept() throws Exception {
		launch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		waitUntil("the user id", () -> prefs.getString("user_id", null) != null);
		// The app's own file in its files directory exists by now.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "galnevia").exists());
		String uuid = prefs.getString("uuid", null);
		String userId = prefs.getString("user_id", null);
		// "1" is what getUserID returns while no id is stored, so a real fetched id must differ
		// from it.
		assertNotEquals("1", userId);
		assertEquals(userId, Utils.getUserID());
		// The stored id matches the backend's answer for the stored uuid.
		assertEquals(userId, UiUtils.getJsonData(JSONData.SERVER + "action=get_user_id&data=" + uuid).getString("user_id"));
	}

	@Test
	public void aFailedUserIdRequestKeepsNoIdSoTheNextCallAsksAgain() throws Exception {
		QueryServer.failForTest("get_user_id");
		launch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		waitUntil("the installation id", () -> prefs.getString("uuid", null) != null);
		// This call starts a request that fails, so nothing is stored.
		Utils.getUserID();
		Thread.sleep(500);
		waitUntil("the failed request", () -> true);
		assertNull(prefs.getString("user_id", null));

		QueryServer.failForTest();
		// With failures cleared, the call still answers "1" at once because no id is stored, and a
		// request in the background then stores the real id.
		assertEquals("1", Utils.getUserID());
		waitUntil("the user id", () -> prefs.getString("user_id", null) != null);
		assertNotEquals("", prefs.getString("user_id", null));
	}
}
