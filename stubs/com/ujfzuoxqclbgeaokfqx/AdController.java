// Stand-in for the LeadBolt ad SDK's controller: no ad service is reached. Each answer comes
// later on the main thread; an ad for a non-empty section id shows as a plain dialog, whose
// "Open" button is the tap on the ad. The audio and start requests are logged.
package com.ujfzuoxqclbgeaokfqx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdController {

	private static final String TAG = "LeadBoltSdk";

	private final Activity activity;
	private final String sectionId;
	private final AdListener listener;
	private AlertDialog shown;
	private boolean destroyed;

	public AdController(Activity activity, String sectionId) {
		this(activity, sectionId, null);
	}

	public AdController(Activity activity, String sectionId, AdListener listener) {
		this.activity = activity;
		this.sectionId = sectionId;
		this.listener = listener;
	}

	public void loadAdToCache() {
		later(new Runnable() {
			public void run() {
				Log.i(TAG, "cached " + sectionId);
				if (listener != null) {
					listener.onAdCached();
				}
			}
		});
	}

	public void loadAd() {
		later(new Runnable() {
			public void run() {
				shown = new AlertDialog.Builder(activity).setMessage("LeadBolt ad " + sectionId)
						.setPositiveButton("Open", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (listener != null && !destroyed) {
									listener.onAdClicked();
								}
							}
						}).setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								if (listener != null && !destroyed) {
									listener.onAdClosed();
								}
							}
						}).show();
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public void destroyAd() {
		destroyed = true;
		if (shown != null) {
			shown.dismiss();
		}
	}

	public void loadAudioAd() {
		Log.i(TAG, "loadAudioAd " + sectionId);
	}

	public void loadAudioTrack(long timeout) {
		Log.i(TAG, "loadAudioTrack " + sectionId + " timeout " + timeout);
	}

	public void loadReEngagement() {
		Log.i(TAG, "loadReEngagement " + sectionId);
	}

	public void loadStartAd(String trackId, String timeout) {
		Log.i(TAG, "loadStartAd " + sectionId + " track " + trackId + " timeout " + timeout);
	}

	// answers on the main thread after the caller returns, and not at all once destroyed; without
	// a section id the answer is a failure
	private void later(final Runnable answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				if (sectionId != null && !sectionId.isEmpty()) {
					answer.run();
				} else if (listener != null) {
					listener.onAdFailed();
				}
			}
		});
	}
}
