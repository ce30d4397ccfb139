// Stand-in for the LeadBolt ad SDK's listener: the callbacks that the wrapper implements.
package com.ujfzuoxqclbgeaokfqx;

public interface AdListener {

	void onAdClicked();

	void onAdCached();

	void onAdClosed();

	void onAdFailed();

	void onAdLoaded();
}
