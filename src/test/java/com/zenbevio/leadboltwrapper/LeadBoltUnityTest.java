/*
 * Tests the LeadBolt wrapper under Robolectric. Each test gives UnityPlayer a new activity, clears
 * the static flag that records ad setup, and builds a new wrapper. The SDK controller answers on
 * the main looper, so tests run the looper before reading dialogs, toasts or logs. Cached ads and
 * audio or start requests are checked through the "LeadBoltSdk" log tag. Shown ads are checked
 * through the message of the latest alert dialog, "LeadBolt ad" followed by the section id.
 */
package com.zenbevio.leadboltwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.unity3d.player.Sent;
import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class LeadBoltUnityTest {

	private LeadBoltUnity leadbolt;

	@Before
	public void freshWrapper() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// The flag is static, so without this reset one test's init would carry into the next.
		LeadBoltUnity.isInitializedAds = false;
		leadbolt = new LeadBoltUnity();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog shownAd() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void initCachesOneControllerPerId() {
		leadbolt.init("alert", "inter", "wall");
		idle();

		assertTrue(LeadBoltUnity.isInitializedAds);
		// Each non-empty id is expected to be cached once, in the order alert, interstitial, app
		// wall.
		assertEquals(Arrays.asList("cached alert", "cached inter", "cached wall"), Sent.under("LeadBoltSdk"));
	}

	@Test
	public void emptyIdSkipsItsAdTypeAndItsShowDoesNothing() {
		leadbolt.init("", "inter", "");
		idle();
		leadbolt.showLeadBoltAlert();
		leadbolt.showLeadBoltAppWall();

		assertEquals(Arrays.asList("cached inter"), Sent.under("LeadBoltSdk"));
		// The empty ids give no controller for the alert and the app wall, so neither show call
		// leads to a dialog.
		assertNull(shownAd());
	}

	@Test
	public void alertAndAppWallShowTheirAds() throws InterruptedException {
		// as Unity calls them, from its script thread, before init's setup has run
		Thread script = new Thread(() -> {
			leadbolt.init("alert", "inter", "wall");
			leadbolt.showLeadBoltAlert();
		});
		script.start();
		script.join();
		// The script thread has finished, but the setup that init posted and the alert show still
		// wait on the main looper. shownAd() runs them in order.
		assertEquals("LeadBolt ad alert", message(shownAd()));
		leadbolt.showLeadBoltAppWall();
		assertEquals("LeadBolt ad wall", message(shownAd()));
	}

	@Test
	public void interstitialCachesTheNextOnceClosed() {
		leadbolt.init("", "inter", "");
		leadbolt.showLeadBoltInterstitial();
		AlertDialog ad = shownAd();
		assertEquals("LeadBolt ad inter", message(ad));

		ad.dismiss();
		idle();
		// The first "cached inter" comes from init. The second comes from closing the shown ad.
		assertEquals(Arrays.asList("cached inter", "cached inter"), Sent.under("LeadBoltSdk"));
	}

	@Test
	public void interstitialWithNoneCachedShowsAFreshOne() {
		// Setting only the id skips init, so no ad is cached. The show is expected to build a
		// controller and load directly, and a direct load logs nothing under "LeadBoltSdk".
		leadbolt.mlbInterstitialId = "inter";
		leadbolt.showLeadBoltInterstitial();

		assertEquals("LeadBolt ad inter", message(shownAd()));
		assertTrue(Sent.under("LeadBoltSdk").isEmpty());
	}

	@Test
	public void destroyAdClosesShownAd() {
		leadbolt.init("alert", "", "");
		leadbolt.showLeadBoltAlert();
		AlertDialog ad = shownAd();
		assertTrue(ad.isShowing());

		leadbolt.destroyAd();
		// The controller's destroyAd dismisses the dialog at once, so no idle is needed before
		// this check.
		assertFalse(ad.isShowing());
	}

	@Test
	public void audioAndStartAdsReachTheSdkFromTheSingleton() {
		LeadBoltUnity unity = LeadBoltUnity.instance();
		unity.loadAudioAd("audio");
		// The timeout is passed as a number here, while loadStartAd below takes its timeout as the
		// string "30". Both appear unchanged in the log.
		unity.loadAudioTrack("track", 5000);
		unity.loadReEngagement("engage");
		unity.loadStartAd("start", "track2", "30");

		assertEquals(Arrays.asList("loadAudioAd audio", "loadAudioTrack track timeout 5000",
				"loadReEngagement engage", "loadStartAd start track track2 timeout 30"),
				Sent.under("LeadBoltSdk"));
	}

	@Test
	public void eventsToastOnlyInDebug() {
		leadbolt.init("alert", "", "");
		idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// The first init set the static flag. Clearing it gives the second init the same starting
		// state as the first.
		LeadBoltUnity.isInitializedAds = false;
		leadbolt.setDebug(true);
		leadbolt.init("alert", "inter", "");
		idle();
		// Only the interstitial id is new here. The toast and the "LeadBoltUnity" log line come
		// from its cached callback, now that debug is on.
		assertEquals("Leadbolt onAdCached", ShadowToast.getTextOfLatestToast());
		assertTrue(Sent.under("LeadBoltUnity").contains("LeadBolt Interstitial: onAdCached() "));
	}
}
