// Stand-in for the Google Mobile Ads SDK's banner: no ad service is reached. A load answers later
// on the main thread; an ad unit id of the form ca-app-pub-digits/digits loads and shows a plain
// solid strip, any other fails as an invalid request. A tap on a loaded banner opens it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

	private String adUnitId;
	private AdSize adSize = AdSize.BANNER;
	private AdListener listener;
	private boolean loaded;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (loaded && listener != null) {
					listener.onAdOpened();
					listener.onAdLeftApplication();
				}
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (destroyed) {
					return;
				}
				loaded = AdRequest.isValidAdUnitId(adUnitId);
				if (loaded) {
					setBackgroundColor(0xFF1565C0);
				}
				AdRequest.tell(listener, loaded);
			}
		});
	}

	public void pause() {
		Log.i("Ads", "banner paused");
	}

	public void resume() {
		Log.i("Ads", "banner resumed");
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
		Log.i("Ads", "banner destroyed");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
