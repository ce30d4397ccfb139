/*
 * Tests the AlraNo wrapper under Robolectric. Each test gives UnityPlayer a fresh activity and
 * builds a new wrapper, then drives the wrapper as a game script would. Results are read from the
 * dialog left after the main looper runs, or from what was logged under a tag. A module that fails
 * is expected to bring up the interstitial named by the second startSession argument. Each tracker
 * call is expected to be logged under "AppTracker" with its values.
 */
package com.alrano.unity;

import static org.junit.Assert.assertEquals;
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

import com.unity3d.player.Sent;
import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlraNoUnityTest {

	private AlraNoUnity tracker;

	@Before
	public void freshWrapper() {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		tracker = new AlraNoUnity();
	}

	/**
	 * AppTracker.loadModule posts its work to the main looper, so the looper must run before any
	 * dialog exists. Gives null when no alert dialog was shown.
	 */
	private static String shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void failedModuleBringsUpInterstitialForTheSessionsId() {
		tracker.startSession("key", "inter");
		// AppTracker fails an empty location even while a session is open, so the wrapper should
		// fall back to the "inter" interstitial.
		tracker.loadModule("");

		assertEquals("Interstitial inter", shownDialog());
	}

	@Test
	public void moduleShowsForItsLocation() {
		tracker.startSession("key", "inter");
		tracker.loadModule("menu");

		assertEquals("Module menu", shownDialog());
	}

	@Test
	public void eventsAndTransactionReachTrackerAsGiven() {
		tracker.event("level");
		tracker.event("score", 12.5f);
		tracker.transaction("sword", 0.99f, "USD");

		assertEquals(Arrays.asList("event level", "event score 12.5", "transaction sword 0.99 USD"),
				Sent.under("AppTracker"));
	}

	@Test
	public void pauseResumeAndCloseReachTrackerAndClosedSessionFailsModules() {
		tracker.startSession("key", "inter");
		tracker.pause();
		tracker.resume();
		// closeSession sets AppTracker's session key to null. The loadModule after it therefore
		// logs "failed" instead of "shown", and the fallback interstitial appears.
		tracker.closeSession(true);
		tracker.loadModule("menu");

		assertEquals("Interstitial inter", shownDialog());
		assertEquals(Arrays.asList("startSession key: open", "pause", "resume", "closeSession key sync true",
				"loadModule menu: failed"), Sent.under("AppTracker"));
	}

	@Test
	public void debugLogsModuleCallbacks() {
		tracker.setDebug(true);
		tracker.startSession("key", "inter");
		tracker.loadModule("menu");
		shownDialog();
		// Android delivers a dialog's dismiss listener as a message on the main looper, so
		// onModuleClosed is only logged after this idle.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Sent.under("AlraNoUnity").containsAll(Arrays.asList(
				" ************* AlraNoUnityWrapper : onModuleLoaded() Called",
				" ************* AlraNoUnityWrapper : onModuleClosed() Called")));
	}
}
