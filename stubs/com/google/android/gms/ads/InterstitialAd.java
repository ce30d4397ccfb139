// Stand-in for the Google Mobile Ads SDK's interstitial: no ad service is reached. A load answers
// later on the main thread, as AdView's does; a loaded ad shows as a plain dialog once.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = AdRequest.isValidAdUnitId(adUnitId);
				AdRequest.tell(listener, loaded);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		new AlertDialog.Builder(context).setMessage("Interstitial " + adUnitId)
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onAdClosed();
						}
					}
				}).show();
		if (listener != null) {
			listener.onAdOpened();
		}
	}
}
