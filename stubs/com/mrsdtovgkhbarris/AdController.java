// Stand-in for the interstitial ad SDK that the AlraNo wrapper falls back on: no ad service is
// reached; loadAd shows a plain dialog naming the section id.
package com.mrsdtovgkhbarris;

import android.app.Activity;
import android.app.AlertDialog;

public class AdController {

	private final Activity activity;
	private final String sectionId;

	public AdController(Activity activity, String sectionId) {
		this.activity = activity;
		this.sectionId = sectionId;
	}

	public void loadAd() {
		new AlertDialog.Builder(activity).setMessage("Interstitial " + sectionId)
				.setPositiveButton("Close", null).show();
	}
}
