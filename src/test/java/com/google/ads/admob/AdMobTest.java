/*
 * Tests the AdMob wrapper under Robolectric against the banner and interstitial classes it drives.
 * Each test gives UnityPlayer a new activity, clears the AdMob singleton and names the callback
 * handler "Ads". Ad loads answer later on the main looper, so tests run the looper with idle()
 * before checking whether something is visible or what Unity was told. Messages to Unity are read
 * back from the "Unity" log tag as "handler.method(argument)".
 */
package com.google.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.unity3d.player.Sent;
import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest {

	private static final String BANNER_ID = "ca-app-pub-1234/5678";
	private static final String INTERSTITIAL_ID = "ca-app-pub-1234/9999";

	private Activity activity;
	private AdMob admob;

	@Before
	public void freshAdMob() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// The singleton field would otherwise carry one test's views and activity into the next.
		AdMob._instance = null;
		admob = AdMob.instance();
		admob.SetCallbackHandlerName("Ads");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Unity's C# calls come from its own thread, not Android's UI thread. */
	private static void fromScriptThread(Runnable calls) throws InterruptedException {
		// Joining before idle() means every call made on the other thread has been issued before
		// the main looper runs the work those calls posted.
		Thread script = new Thread(calls);
		script.start();
		script.join();
		idle();
	}

	private static List<String> unity() {
		return Sent.under("Unity");
	}

	@Test
	public void initializePutsHiddenBannerAndCloseButtonOverUnityAndLoadsInterstitial() {
		admob.Initialize(BANNER_ID, INTERSTITIAL_ID);
		idle();

		// The container is expected to be added to the activity's content view, with the banner as
		// child 0 and the close button as child 1.
		assertSame(activity.findViewById(android.R.id.content), admob.layout.getParent());
		assertEquals(View.GONE, admob.layout.getVisibility());
		assertSame(admob.getAdView(), admob.layout.getChildAt(0));
		assertTrue(admob.layout.getChildAt(1) instanceof Button);
		// Only one loaded event arrives, from the interstitial. The banner is not loaded until
		// startAdMob.
		assertEquals(Arrays.asList("Ads.onAdLoadedEvent()"), unity());
	}

	@Test
	public void initializeWithGravityKeepsCallersGravity() {
		admob.Initialize(BANNER_ID, INTERSTITIAL_ID, Gravity.TOP);

		assertEquals(Gravity.TOP, admob.params.gravity);
		assertEquals(View.GONE, admob.layout.getVisibility());
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void smallScreenGetsBanner() {
		assertEquals(320, bannerWidthDp());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void largeScreenGetsLeaderboard() {
		assertEquals(728, bannerWidthDp());
	}

	private int bannerWidthDp() {
		admob.Initialize(BANNER_ID, "");
		View banner = admob.getAdView();
		// AdView's onMeasure ignores the measure specs and sets its size to the AdSize in dp times
		// the screen density.
		banner.measure(0, 0);
		// Dividing by density turns pixels back into dp. For example, a leaderboard at density 2
		// measures 1456 px, and 1456 / 2 = 728.
		return Math.round(banner.getMeasuredWidth() / activity.getResources().getDisplayMetrics().density);
	}

	@Test
	public void emptyBannerIdMakesNoBannerButInterstitialLoads() {
		admob.Initialize("", INTERSTITIAL_ID);
		idle();

		assertNull(admob.getAdView());
		assertEquals(Arrays.asList("Ads.onAdLoadedEvent()"), unity());
	}

	@Test
	public void startShowsBannerOnceLoaded() {
		admob.Initialize(BANNER_ID, "");
		admob.startAdMob();
		// The load answer is still queued on the main looper, so the container stays hidden until
		// idle() runs it.
		assertEquals(View.GONE, admob.layout.getVisibility());
		idle();

		assertEquals(View.VISIBLE, admob.layout.getVisibility());
		assertEquals(Arrays.asList("Ads.onAdLoadedEvent()"), unity());
	}

	@Test
	public void callsFromScriptThreadRightAfterInitializeActOnceItsSetupRan() throws InterruptedException {
		fromScriptThread(() -> {
			// All four calls run before the main looper gets a chance to run, so any setup that
			// Initialize posts is still pending when the later calls arrive.
			admob.Initialize(BANNER_ID, INTERSTITIAL_ID);
			admob.SetBannerPosition(Gravity.BOTTOM);
			admob.startAdMob();
			admob.showAdmobInterstitial();
		});

		assertEquals(View.VISIBLE, admob.layout.getVisibility());
		assertEquals(Gravity.BOTTOM, admob.layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void bannerIdThatCannotLoadTellsUnityTheReasonThenTheFailure() {
		// This id does not match ca-app-pub-digits/digits, so the load fails with the
		// invalid-request code. Unity should first get the reason text and then the failure event.
		admob.Initialize("not-an-ad-unit", "");
		admob.startAdMob();
		idle();

		assertEquals(View.GONE, admob.layout.getVisibility());
		assertEquals(Arrays.asList("Ads.onErrorReasonEvent(Invalid request)", "Ads.onAdFailedToLoadEvent()"),
				unity());
	}

	@Test
	public void stopHidesBannerUntilStartRunsAgain() {
		admob.Initialize(BANNER_ID, "");
		admob.startAdMob();
		idle();

		admob.stopAdMob();
		idle();
		assertEquals(View.GONE, admob.getAdView().getVisibility());

		admob.startAdMob();
		idle();
		assertEquals(View.VISIBLE, admob.getAdView().getVisibility());
	}

	@Test
	public void stopRightAfterStartFromScriptThreadHidesBanner() throws InterruptedException {
		admob.Initialize(BANNER_ID, "");
		fromScriptThread(() -> {
			admob.startAdMob();
			// Both calls are queued before either runs, so the stop must take effect after the
			// start's work.
			admob.stopAdMob();
		});

		assertEquals(View.GONE, admob.getAdView().getVisibility());
	}

	@Test
	public void closeButtonHidesBannerFor14Seconds() {
		admob.Initialize(BANNER_ID, "");
		admob.startAdMob();
		idle();

		admob.crossButton.performClick();
		assertEquals(View.GONE, admob.layout.getVisibility());
		// After 13 seconds the banner is still hidden; one more second, 14 in total, brings it
		// back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals(View.GONE, admob.layout.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, admob.layout.getVisibility());
	}

	@Test
	public void interstitialShowsThenTheNextShowsAsSoonAsItLoads() {
		admob.Initialize("", INTERSTITIAL_ID);
		idle();

		admob.showAdmobInterstitial();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// Showing the first ad starts loading the next, and this idle lets that load answer. By
		// the assertions, the next ad shows at once.
		idle();
		Dialog next = ShadowDialog.getLatestDialog();
		assertNotSame(first, next);
		assertTrue(next.isShowing());

		first.dismiss();
		idle();
		// The order of events is: the first load, the first open, the second open, the second
		// load, and finally the close from dismissing the first ad. The second open comes before
		// the second load event, so the next ad is shown before Unity is told it loaded.
		assertEquals(Arrays.asList("Ads.onAdLoadedEvent()", "Ads.onAdOpenedEvent()", "Ads.onAdOpenedEvent()",
				"Ads.onAdLoadedEvent()", "Ads.onAdClosedEvent()"), unity());
	}

	@Test
	public void interstitialAskedForBeforeItLoadedShowsOnceLoaded() {
		admob.Initialize("", INTERSTITIAL_ID);
		admob.showAdmobInterstitial();
		// The load has not answered yet, so nothing is shown until idle() runs it.
		assertNull(ShadowDialog.getLatestDialog());
		idle();

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(unity().contains("Ads.onAdOpenedEvent()"));
	}

	@Test
	public void lifecycleReachesBannerAndTellsUnity() {
		admob.Initialize(BANNER_ID, "");
		admob.onResume();
		admob.onPause();
		admob.onDestroy();

		assertEquals(Arrays.asList("Ads.onResume()", "Ads.onPause()", "Ads.onDestroy()"), unity());
		// The banner logs under the tag "Ads", the same string as the handler name. Unity's
		// messages go under "Unity", so the two lists stay apart.
		assertEquals(Arrays.asList("banner resumed", "banner paused", "banner destroyed"), Sent.under("Ads"));
	}

	@Test
	public void bothPositionsMoveBannerInContainer() {
		admob.Initialize(BANNER_ID, "");
		admob.SetLayoutPosition(Gravity.RIGHT);
		// The gravity is masked because it holds both a horizontal part and a vertical part.
		assertEquals(Gravity.RIGHT, admob.layout.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		admob.SetBannerPosition(Gravity.BOTTOM);
		assertEquals(Gravity.BOTTOM, admob.layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(Gravity.BOTTOM, admob.params.gravity);
		assertSame(admob.layout, admob.getAdView().getParent());
	}
}
