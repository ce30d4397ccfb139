/*
 * Builds a banner AdView and an InterstitialAd, adds the banner to a full-screen LinearLayout on
 * top of the activity's content, and reports each ad callback back to Unity. Reports go out
 * through UnityPlayer.UnitySendMessage, addressed to the name set by SetCallbackHandlerName.
 * Initialize must run first, because the other methods act on the views and listener it stores in
 * fields. startAdMob and stopAdMob toggle the banner's loading and visibility.
 * showAdmobInterstitial either shows a ready interstitial or arms showInterstitialNow so the next
 * loaded ad is shown. Most work is posted to the UI thread, but onResume, onPause and onDestroy
 * run on the caller's thread.
 */
package com.google.ads.admob;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sdk.unity.R;
import com.unity3d.player.UnityPlayer;

public class AdMob {

	/**
	 * Saved banner listener, so startAdMob can reattach it after stopAdMob has set the banner's
	 * listener to null.
	 */
	AdListener listener;
	AdListener interstitialListener = null;
	Activity _activity = null;
	LinearLayout.LayoutParams params;
	private InterstitialAd interstitialAdmob = null;
	static AdMob _instance = null;
	/**
	 * True between startAdMob and stopAdMob; stopAdMob does nothing while it is false.
	 */
	boolean isShowAdMob = false;
	/**
	 * Set after showAdmobInterstitial requests an ad; the interstitial's onAdLoaded shows the ad
	 * only while this is true, and every interstitial callback clears it.
	 */
	boolean showInterstitialNow = false;

	private AdView mAdmobView;

	public AdView getAdView() {
		return this.mAdmobView;
	}

	private static String TAG = "admob";

	/**
	 * Holds the banner and the close button; it exists only if a banner was built, and stays GONE
	 * until the first banner load.
	 */
	LinearLayout layout;
	Button crossButton;

	/**
	 * The compliance log line is written once, when the shared instance is first created.
	 */
	public static AdMob instance() {
		if (_instance == null) {
			_instance = new AdMob();
			Log.i("compliance", "Google Play Services : [ SDK Version 4.5.2 ]");
		}
		return _instance;
	}

	private Activity getActivity() {
		if (_activity != null) {
			return _activity;
		}
		return UnityPlayer.currentActivity;
	}

	public void setActivity(Activity act) {
		this._activity = act;
	}

	/**
	 * First argument of every UnitySendMessage call here; it stays null until
	 * SetCallbackHandlerName is called.
	 */
	public String handlerName;
	Handler handler;

	public void SetCallbackHandlerName(String _handler) {
		this.handlerName = _handler;
	}

	/**
	 * Does all its setup only while mAdmobView is null, so a second call after a banner exists
	 * does nothing, interstitial included. With an empty ADMOB_ID the banner is skipped but an
	 * interstitial is still built, and since mAdmobView stays null, each later call builds
	 * another.
	 */
	public void Initialize(final String ADMOB_ID, final String INTERSTITIAL_ID) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "Initialize Reach ");
				if (mAdmobView == null) {
					if (!ADMOB_ID.isEmpty()) {

						mAdmobView = new AdView(getActivity());
						mAdmobView.setAdUnitId(ADMOB_ID.trim());
						mAdmobView.setAdSize(getAdmobOptimalSize());
						mAdmobView.setVisibility(View.VISIBLE);

						layout = new LinearLayout(getActivity());
						params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						// This overload pins the container to the left; the three-argument
						// overload takes its gravity from the caller instead.
						params.gravity = Gravity.LEFT;
						layout.setGravity(Gravity.LEFT);
						layout.addView(mAdmobView);
						// The container is laid over the existing content at full size and hidden
						// at once, so nothing shows until a banner loads.
						getActivity().addContentView(layout, params);
						layout.setVisibility(View.GONE);

						mAdmobView.setAdListener(listener = new AdListener() {
							@Override
							public void onAdClosed() {
								String message = "onAdClosed";
								Log.d(TAG, message);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdClosedEvent", "");
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								// getErrorReason sends onErrorReasonEvent itself, so Unity
								// receives that event before onAdFailedToLoadEvent.
								String message = "onAdFailedToLoad: "
										+ getErrorReason(errorCode);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdFailedToLoadEvent", "");
								Log.d(TAG, message);
							}

							@Override
							public void onAdLeftApplication() {
								String message = "onAdLeftApplication";
								Log.d(TAG, message);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdLeftApplicationEvent", "");

							}

							@Override
							public void onAdOpened() {
								Log.d(TAG, "onAdOpened");
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdOpenedEvent", "");
							}

							@Override
							public void onAdLoaded() {
								// Reveals the container that setup hid, plus the banner and the
								// close button, then notifies Unity.
								mAdmobView.setVisibility(View.VISIBLE);
								crossButton.setVisibility(View.VISIBLE);
								Log.d(TAG, "Admob onAdLoaded");
								layout.setVisibility(View.VISIBLE);
								params.gravity = Gravity.BOTTOM;
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdLoadedEvent", "");
							}
						});

						Log.i(TAG, "mAdmobView Listener Created ");

						crossButton = new Button(getActivity());
						crossButton
								.setBackgroundResource(R.drawable.adcrossingbtn);
						crossButton.setVisibility(View.VISIBLE);
						// hides the banner and brings it back after 14 seconds
						crossButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {

										layout.setVisibility(View.GONE);
										Handler call = new Handler();
										call.postDelayed(new Runnable() {
											public void run() {
												layout
												.setVisibility(View.VISIBLE);
											}
										}, 14000);
									}
								});

					}
					// layout is non-null only once a banner was built; in the default horizontal
					// LinearLayout the close button sits after the banner.
					if (layout != null) {
						layout.addView(crossButton);
					}

					// The interstitial is requested as soon as setup runs, without waiting for
					// showAdmobInterstitial; the listener is attached after that request.
					if (!INTERSTITIAL_ID.trim().isEmpty()) {
						interstitialAdmob = new InterstitialAd(getActivity());
						interstitialAdmob.setAdUnitId(INTERSTITIAL_ID);
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAdmob.loadAd(adRequest);
						interstitialAdmob
								.setAdListener(interstitialListener = new AdListener() {
									@Override
									public void onAdClosed() {
										String message = "AdMob Interstitial:   onAdClosed";
										Log.d(TAG, message);
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdClosedEvent",
												"");
										// Cleared on every outcome, so a pending show request
										// never carries over to a later load.
										showInterstitialNow = false;
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {
										String message = "AdMob Interstitial: onAdFailedToLoad: "
												+ getErrorReason(errorCode);

										UnityPlayer
												.UnitySendMessage(
														handlerName,
														"onAdFailedToLoadEvent",
														"");
										showInterstitialNow = false;
										Log.d(TAG, message);
									}

									@Override
									public void onAdLeftApplication() {
										showInterstitialNow = false;
										String message = "AdMob Interstitial: onAdLeftApplication";

										Log.d(TAG, message);

										UnityPlayer.UnitySendMessage(
												handlerName,
												"onAdLeftApplicationEvent", "");
									}

									@Override
									public void onAdOpened() {
										showInterstitialNow = false;
										String message = "AdMob Interstitial:  onAdOpened";
										Log.d(TAG, message);
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdOpenedEvent",
												"");
									}

									@Override
									public void onAdLoaded() {
										Log.d(TAG,
												"AdMob Interstitial: onAdLoaded");
										// Shows the ad only when showAdmobInterstitial armed the
										// flag; a load started by Initialize alone is kept until
										// it is asked for.
										if (showInterstitialNow) {
											interstitialAdmob.show();
										}
										showInterstitialNow = false;
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdLoadedEvent",
												"");
									}
								});
					}

					Log.i(TAG, "**** Banner Ad Initialized with Ids ");
				}
			}
		});

	}

	/**
	 * Same setup as the two-argument overload, except the gravity is written into the container's
	 * params and the container's own gravity is left alone.
	 */
	public void Initialize(final String ADMOB_ID, final String INTERSTITIAL_ID,
			final int gravity) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "Initialize Reach ");
				if (mAdmobView == null) {
					if (!ADMOB_ID.isEmpty()) {

						mAdmobView = new AdView(getActivity());
						mAdmobView.setAdUnitId(ADMOB_ID.trim());
						mAdmobView.setAdSize(getAdmobOptimalSize());
						mAdmobView.setVisibility(View.VISIBLE);

						Log.i(TAG, "mAdmobView Created Gravity: " + gravity
								+ "  " + Gravity.BOTTOM);

						layout = new LinearLayout(getActivity());
						params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity = gravity;

						layout.addView(mAdmobView);
						getActivity().addContentView(layout, params);
						layout.setVisibility(View.GONE);

						mAdmobView.setAdListener(listener = new AdListener() {
							@Override
							public void onAdClosed() {
								String message = "onAdClosed";
								Log.d(TAG, message);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdClosedEvent", "");
							}

							@Override
							public void onAdFailedToLoad(int errorCode) {
								String message = "onAdFailedToLoad: "
										+ getErrorReason(errorCode);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdFailedToLoadEvent", "");
								Log.d(TAG, message);
							}

							@Override
							public void onAdLeftApplication() {
								String message = "onAdLeftApplication";
								Log.d(TAG, message);
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdLeftApplicationEvent", "");

							}

							@Override
							public void onAdOpened() {
								Log.d(TAG, "onAdOpened");
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdOpenedEvent", "");
							}

							@Override
							public void onAdLoaded() {
								mAdmobView.setVisibility(View.VISIBLE);
								crossButton.setVisibility(View.VISIBLE);
								Log.d(TAG, "Admob onAdLoaded");
								layout.setVisibility(View.VISIBLE);
								// Overwrites the gravity passed to Initialize in the shared params
								// object once a banner loads.
								params.gravity = Gravity.BOTTOM;
								UnityPlayer.UnitySendMessage(handlerName,
										"onAdLoadedEvent", "");
							}
						});
						Log.i(TAG, "mAdmobView Listener Created ");

						crossButton = new Button(getActivity());
						crossButton
								.setBackgroundResource(R.drawable.adcrossingbtn);
						crossButton.setVisibility(View.VISIBLE);
						// hides the banner and brings it back after 14 seconds
						crossButton
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View arg0) {

										layout.setVisibility(View.GONE);
										Handler call = new Handler();
										call.postDelayed(new Runnable() {
											public void run() {
												layout
												.setVisibility(View.VISIBLE);
											}
										}, 14000);
									}
								});

					}
					if (layout != null) {
						layout.addView(crossButton);
					}

					if (!INTERSTITIAL_ID.trim().isEmpty()) {
						interstitialAdmob = new InterstitialAd(getActivity());
						interstitialAdmob.setAdUnitId(INTERSTITIAL_ID);
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitialAdmob.loadAd(adRequest);
						interstitialAdmob
								.setAdListener(interstitialListener = new AdListener() {
									@Override
									public void onAdClosed() {
										String message = "AdMob Interstitial:   onAdClosed";
										Log.d(TAG, message);
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdClosedEvent",
												"");
										showInterstitialNow = false;
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {
										String message = "AdMob Interstitial: onAdFailedToLoad: "
												+ getErrorReason(errorCode);

										UnityPlayer
												.UnitySendMessage(
														handlerName,
														"onAdFailedToLoadEvent",
														"");
										showInterstitialNow = false;
										Log.d(TAG, message);
									}

									@Override
									public void onAdLeftApplication() {
										showInterstitialNow = false;
										String message = "AdMob Interstitial: onAdLeftApplication";

										Log.d(TAG, message);

										UnityPlayer.UnitySendMessage(
												handlerName,
												"onAdLeftApplicationEvent", "");
									}

									@Override
									public void onAdOpened() {
										showInterstitialNow = false;
										String message = "AdMob Interstitial:  onAdOpened";
										Log.d(TAG, message);
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdOpenedEvent",
												"");
									}

									@Override
									public void onAdLoaded() {
										Log.d(TAG,
												"AdMob Interstitial: onAdLoaded");
										if (showInterstitialNow) {
											interstitialAdmob.show();
										}
										showInterstitialNow = false;
										UnityPlayer.UnitySendMessage(
												handlerName, "onAdLoadedEvent",
												"");
									}
								});
					}

					Log.i(TAG, "**** Banner Ad Initialized with Ids ");
				}
			}
		});

	}

	/**
	 * Reattaches the saved listener, since stopAdMob clears it, and requests a fresh banner. The
	 * view is checked on the UI thread, after a setup that Initialize queued there, and nothing is
	 * done if no banner was made.
	 */
	public void startAdMob() {
		Log.d(TAG, "startAdMob()  Called  " + isShowAdMob + "   "
				+ (mAdmobView == null));
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobView != null) {
					mAdmobView.setAdListener(listener);
					final AdRequest adRequest = new AdRequest.Builder().build();
					mAdmobView.loadAd(adRequest);
					isShowAdMob = true;
					Log.d(TAG, "Admob:  startAdMob() Called  Loading Request ");
				}
			}
		});
	}

	/**
	 * Acts only when isShowAdMob is true and a banner exists, both checked on the UI thread. It
	 * pauses and hides the banner and drops its listener until startAdMob runs again.
	 */
	public void stopAdMob() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShowAdMob && mAdmobView != null) {
					mAdmobView.setAdListener(null);
					mAdmobView.pause();
					mAdmobView.setVisibility(View.GONE);
					isShowAdMob = false;
					Log.d(TAG,
							"Admob:  stopAdMob() Called  Loading Request ");

				}
			}
		});
	}

	/**
	 * If an ad is ready it is shown at once. In every case a new request is then made and
	 * showInterstitialNow is set. When no ad was ready, the new load's onAdLoaded therefore shows
	 * it as soon as it arrives.
	 */
	public void showAdmobInterstitial() {
		try {
			// The outer catch covers only posting the Runnable; failures inside the Runnable are
			// caught by the inner try.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (interstitialAdmob != null) {

						if (interstitialAdmob.isLoaded()) {
							showInterstitialNow = false;
							interstitialAdmob.show();
							Log.d(TAG,
									"Admob:  showAdmobInterstitial() Called Showing Now ");
						}
						try {

							AdRequest adRequest = new AdRequest.Builder()
									.build();
							interstitialAdmob.loadAd(adRequest);
							showInterstitialNow = true;
							Log.d(TAG,
									"Admob:  showAdmobInterstitial() Called New Loading Request ");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the caller's thread and does nothing, not even the Unity message, until a banner
	 * exists.
	 */
	public void onResume() {
		if (mAdmobView != null) {
			mAdmobView.resume();
			UnityPlayer.UnitySendMessage(handlerName, "onResume", "");
		}
	}

	/**
	 * Pauses the banner on the caller's thread. The message sent to Unity is named onPause.
	 */
	public void onPause() {
		Log.i(TAG, "Admob onPause() Called " + (mAdmobView == null));
		if (mAdmobView != null) {
			mAdmobView.pause();
			UnityPlayer.UnitySendMessage(handlerName, "onPause", "");
		}
	}

	/**
	 * The destroyed view stays in mAdmobView, so a later Initialize still sees it as non-null and
	 * builds nothing.
	 */
	public void onDestroy() {
		Log.i(TAG, "Admob onDestroy() Called " + (mAdmobView == null));
		if (mAdmobView != null) {
			mAdmobView.destroy();
			UnityPlayer.UnitySendMessage(handlerName, "onDestroy", "");
		}
	}

	/**
	 * Changes only the container's gravity, not params, and expects Initialize to have built the
	 * layout already.
	 */
	public void SetLayoutPosition(final int pos)
	{
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				layout.setGravity(pos);
				Log.d(TAG, "Gravity Value "+pos);
			}
		});
	}

	/**
	 * Stores the gravity in the container's params and moves the banner to it within the
	 * container, which fills the screen; it acts only once a banner exists.
	 */
	public void SetBannerPosition(final int pos) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdmobView != null) {
					Log.d(TAG, "Gravity Value " + pos);
					params.gravity = pos;
					layout.setGravity(pos);
					Log.d(TAG, "Gravity Value " + pos);
				}
			}
		});
	}

	// picks the banner size from the screen diagonal in inches
	private AdSize getAdmobOptimalSize() {
		AdSize adsize = AdSize.BANNER;
		DisplayMetrics metrics = getActivity().getResources()
				.getDisplayMetrics();
		// Divides pixels by 160 times density, the nominal dp-per-inch, rather than the panel's
		// real dpi. For example, 1080x1920 at density 3 gives 2.25 by 4 inches, a diagonal of
		// about 4.59, so BANNER is used. A 1600x2560 screen at density 2 gives 5 by 8 inches,
		// about 9.43, so LEADERBOARD is used.
		double inches = Math.sqrt(Math.pow(
				metrics.widthPixels / (160 * metrics.density), 2)
				+ Math.pow(metrics.heightPixels / (160 * metrics.density),
						2));

		// Above 8 inches gives LEADERBOARD, above 6 up to 8 gives FULL_BANNER, and anything else
		// gives BANNER.
		if (inches > 8) {
			adsize = AdSize.LEADERBOARD;
		} else if (inches > 6) {
			adsize = AdSize.FULL_BANNER;
		} else {
			adsize = AdSize.BANNER;
		}

		return adsize;
	}

	/**
	 * Codes outside the four listed give an empty string. Every call also sends onErrorReasonEvent
	 * to Unity, so this is more than a lookup.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}

		UnityPlayer.UnitySendMessage(handlerName, "onErrorReasonEvent",
				errorReason);
		return errorReason;
	}
}
