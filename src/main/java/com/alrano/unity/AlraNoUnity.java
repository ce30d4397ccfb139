/*
 * Forwards session, pause, resume, event, transaction and module-load calls to AppTracker, each
 * posted to the activity's UI thread so callers on any thread can use it. startSession registers a
 * listener whose failure callback builds an AdController for the given interstitial id and loads
 * it, keeping it in a field. The isDebug flag gates most logging. Every method asks getActivity
 * again inside its Runnable, so each run uses whichever activity is current at that moment.
 */
package com.alrano.unity;

import android.app.Activity;
import android.util.Log;

import com.alrano.android.listener.AppModuleListener;
import com.alrano.android.track.AppTracker;
import com.mrsdtovgkhbarris.AdController;
import com.unity3d.player.UnityPlayer;

public class AlraNoUnity {

	private static String TAG = "AlraNoUnity";

	static private AlraNoUnity _instance = null;
	private Activity _activity = null;

	public boolean isDebug = false;
	@SuppressWarnings("static-access")
	public static boolean isInitializedAds = false;
	/**
	 * Set only in onModuleFailed; every failure replaces it with a new AdController, and nothing
	 * else in this class reads it.
	 */
	private AdController interstitial;

	/**
	 * Created lazily on the first call, and later calls return that same object; the public
	 * constructors make separate instances with their own isDebug and interstitial state.
	 */
	public static AlraNoUnity instance() {
		if (_instance == null) {
			Log.i(TAG,
					" ************* AlraNoUnityWrapper : instance()");
			_instance = new AlraNoUnity();
		}
		return _instance;
	}

	public void setDebug(boolean v) {
		this.isDebug = v;
	}

	public AlraNoUnity() {

	}

	public AlraNoUnity(Activity act) {
		_activity = act;
	}

	/**
	 * An activity given to the constructor wins; the no-argument path, which instance() uses,
	 * always falls back to Unity's current activity.
	 */
	private Activity getActivity() {
		if (_activity != null) {
			return _activity;
		}
		return UnityPlayer.currentActivity;
	}

	/**
	 * apikey goes straight to AppTracker, while LB_INTERSTITIAL_ID is only captured for the
	 * failure callback and is unused if the module loads.
	 */
	public void startSession(final String apikey,
			final String LB_INTERSTITIAL_ID) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				AppTracker.startSession(getActivity(), apikey,
						new AppModuleListener() {
							@Override
							public void onModuleLoaded() {
								if (isDebug) {
									Log.i(TAG,
											" ************* AlraNoUnityWrapper : onModuleLoaded() Called");
								}

							}

							@Override
							public void onModuleFailed() {
								if (isDebug) {
									Log.i(TAG,
											" ************* AlraNoUnityWrapper : onModuleFailed() Called");
								}
								// fall back to an interstitial when the module cannot be shown
								interstitial = new AdController(getActivity(),
										LB_INTERSTITIAL_ID);
								interstitial.loadAd();

							}

							public void onModuleCached() {

							}

							@Override
							public void onModuleClosed() {
								if (isDebug) {
									Log.i(TAG,
											" ************* AlraNoUnityWrapper : onModuleClosed() Called");
								}
							}
						});
				// This log ignores isDebug and is printed right after startSession returns, before
				// any module callback has fired.
				Log.i(TAG,
						" ************* AlraNoUnityWrapper : Start Session() Called");
			}
		});
	}

	/**
	 * Uses the application context rather than the activity, and passes sync through unchanged.
	 */
	public void closeSession(final boolean sync) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG,
						" ************* AlraNoUnityWrapper : Close Session() Called");
				AppTracker.closeSession(getActivity()
						.getApplicationContext(), sync);
			}
		});
	}

	public void pause() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isDebug) {
					Log.i(TAG,
							" ************* AlraNoUnityWrapper : pause() Called");
				}
				AppTracker.pause(getActivity());
			}
		});
	}

	public void resume() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				if (isDebug) {
					Log.i(TAG,
							" ************* AlraNoUnityWrapper : resume() Called");
				}
				AppTracker.resume(getActivity());
			}
		});
	}

	public void event(final String name) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				if (isDebug) {
					Log.i(TAG,
							" ************* AlraNoUnityWrapper : event() "
									+ name + " Called");
				}
				AppTracker.event(getActivity(), name);
			}
		});

	}

	public void event(final String name, final float value) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isDebug) {
					Log.i(TAG,
							" ************* AlraNoUnityWrapper : event()"
									+ name + "   " + value + " Called");
				}
				AppTracker.event(getActivity(), name, value);
			}
		});
	}

	/**
	 * Unlike the other calls here, this one writes no log even when isDebug is set.
	 */
	public void transaction(final String name, final float price,
			final String currency) {

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AppTracker.transaction(getActivity(), name, price, currency);
			}
		});

	}

	public void loadModule(final String locationcode) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isDebug) {
					Log.i(TAG,
							" ************* AlraNoUnityWrapper : loadModule() Called");
				}
				AppTracker.loadModule(getActivity(), locationcode);
			}
		});
	}
}
