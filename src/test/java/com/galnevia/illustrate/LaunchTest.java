package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	@Test
	public void splashRegistersPushStartsPurchasesAsksAdFreeAndOpensHome() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(splash.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION")).isEmpty());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PurchaseService.class.getName(), service.getComponent().getClassName());

		HomeScreenActivity home = open(HomeScreenActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		assertTrue(prefs.contains("adFreeFlag"));
		assertFalse(prefs.getBoolean("adFreeFlag", true));
		assertEquals("Home", title(home));
	}
}
