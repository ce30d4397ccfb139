// Stand-in for Unity's engine class, which a game brings: it holds the game's activity and logs
// each message sent to Unity under the tag "Unity", so that a run and a test can see it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
