// Stand-in for the AlraNo tracker SDK: no tracking service is reached. It keeps one session,
// opened by a non-empty api key, logs each call with its values under the tag "AppTracker", and
// shows a module as a plain dialog.
package com.alrano.android.track;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alrano.android.listener.AppModuleListener;

public class AppTracker {

	private static final String TAG = "AppTracker";

	private static String sessionKey;
	private static AppModuleListener moduleListener;

	public static void startSession(Context context, String apiKey, AppModuleListener listener) {
		sessionKey = apiKey == null || apiKey.isEmpty() ? null : apiKey;
		moduleListener = listener;
		Log.i(TAG, "startSession " + apiKey + (sessionKey == null ? ": no session" : ": open"));
	}

	public static void loadModule(final Context context, final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				final AppModuleListener listener = moduleListener;
				if (sessionKey == null || location == null || location.isEmpty()) {
					Log.i(TAG, "loadModule " + location + ": failed");
					if (listener != null) {
						listener.onModuleFailed();
					}
					return;
				}
				new AlertDialog.Builder(context).setMessage("Module " + location)
						.setPositiveButton("Close", null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								if (listener != null) {
									listener.onModuleClosed();
								}
							}
						}).show();
				Log.i(TAG, "loadModule " + location + ": shown");
				if (listener != null) {
					listener.onModuleLoaded();
				}
			}
		});
	}

	public static void event(Context context, String name) {
		Log.i(TAG, "event " + name);
	}

	public static void event(Context context, String name, float value) {
		Log.i(TAG, "event " + name + " " + value);
	}

	public static void transaction(Context context, String name, float price, String currency) {
		Log.i(TAG, "transaction " + name + " " + price + " " + currency);
	}

	public static void pause(Context context) {
		Log.i(TAG, "pause");
	}

	public static void resume(Context context) {
		Log.i(TAG, "resume");
	}

	public static void closeSession(Context context, boolean sync) {
		Log.i(TAG, "closeSession " + sessionKey + " sync " + sync);
		sessionKey = null;
	}
}
