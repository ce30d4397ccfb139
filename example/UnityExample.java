import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.alrano.unity.AlraNoUnity;
import com.google.ads.admob.AdMob;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.leadboltwrapper.LeadBoltUnity;

/**
 * Plays Unity's part, as there is no Unity here: gives UnityPlayer.currentActivity a real activity
 * under Robolectric, calls the three wrappers as a game's C# scripts would, and prints Android's
 * log (what Unity was told comes under the tag "Unity") and the ads shown as dialogs.
 * Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void playUnitysPart() {
		// Without this Robolectric keeps the log to itself, and nothing would be printed.
		ShadowLog.stream = System.out;
		// setup() takes the activity through create, start and resume, as a running game's would
		// be.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

		AdMob admob = AdMob.instance();
		admob.SetCallbackHandlerName("AdsHandler");
		admob.Initialize("ca-app-pub-1111/2222", "ca-app-pub-1111/3333");
		admob.startAdMob();
		admob.showAdmobInterstitial();
		// Ad loads and module loads answer through posts to the main looper, which run only when
		// it is idled.
		idle();

		LeadBoltUnity leadbolt = LeadBoltUnity.instance();
		leadbolt.init("alert-section", "interstitial-section", "appwall-section");
		idle();
		leadbolt.showLeadBoltAlert();
		leadbolt.showLeadBoltInterstitial();
		leadbolt.showLeadBoltAppWall();
		idle();

		AlraNoUnity alrano = AlraNoUnity.instance();
		alrano.startSession("api-key", "fallback-section");
		alrano.loadModule("main-menu");
		idle();
		alrano.event("level_done");
		alrano.transaction("coins", 0.99f, "USD");
		alrano.closeSession(true);
		// The session is closed, so this load fails and the fallback section's interstitial shows
		// instead.
		alrano.loadModule("main-menu");
		idle();

		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog shown: " + ((ShadowAlertDialog) shadowOf(dialog)).getMessage());
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
