// Stand-in for the Google Mobile Ads SDK's ad request and its error codes.
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Whether an ad unit id has the form ca-app-pub-digits/digits. */
	static boolean isValidAdUnitId(String adUnitId) {
		return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
	}

	/** Tells a listener, if there is one, whether its ad loaded. */
	static void tell(AdListener listener, boolean loaded) {
		if (listener == null) {
			return;
		}
		if (loaded) {
			listener.onAdLoaded();
		} else {
			// Always invalid request; the SDK varies the code.
			listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
		}
	}
}
