/*
 * Robolectric tests of the premium playlist and of purchases. One test opens the playlist from the
 * home info text and presses buy before and after IabHelper's test hook records the purchase. The
 * other runs the PurchaseService that the splash screen queued and reads the log it writes under a
 * local sdcard folder.
 */
package com.galnevia.illustrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.galnevia.illustrate.billing.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PlaylistTest extends AppTest {

	@Test
	public void infoBarPlaylistListsItsWordsAndBillingAnswersUnpaid() {
		HomeScreenActivity home = launch();
		waitUntil("the info text", () -> home.info_text.getText().length() > 0);
		home.info_text.performClick();
		PremiumPlaylistActivity playlist = open(PremiumPlaylistActivity.class);
		waitUntil("the playlist", () -> playlist.list.getAdapter() != null);
		ListAdapter entries = playlist.list.getAdapter();
		assertEquals(3, entries.getCount());
		assertEquals(List.of("raconteur", "a skilled storyteller"), texts(entries.getView(0, null, playlist.list)));

		playlist.findViewById(R.id.btn_buy).performClick();
		// Buy reports "Not paid" until the playlist's own productId is recorded as purchased.
		assertEquals("Purchase failed: Not paid", ShadowToast.getTextOfLatestToast());
		IabHelper.recordPurchaseForTest(playlist.productId);
		playlist.findViewById(R.id.btn_buy).performClick();
		assertEquals("Purchased", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseServiceSetsBillingUpAndFindsTheInventoryEmpty() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Robolectric only queues started services, so the test takes the splash screen's intent
		// and runs the service itself.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PurchaseService.class.getName(), intent.getComponent().getClassName());
		// The service logs to sdcard/log.file beside the process's working directory
		File sdcard = new File("sdcard");
		File log = new File(sdcard, "log.file");
		sdcard.mkdirs();
		try {
			Robolectric.buildService(PurchaseService.class, intent).create().startCommand(0, 1);
			waitUntil("the inventory", () -> log.exists() && read(log).contains("inventory empty."));
			assertTrue(read(log).contains("Setup finished.\nInventory finished.\ninventory empty."));
		} finally {
			// The log is deleted first because deleting a folder only succeeds once it is empty.
			log.delete();
			sdcard.delete();
		}
	}

	/**
	 * Any read failure, such as a log not yet written, gives an empty string, so polling
	 * conditions stay false instead of throwing.
	 */
	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			return "";
		}
	}
}
