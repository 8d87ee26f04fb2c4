// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not rebuilt): it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// No ad service here: nothing is ever loaded.
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	// Never reached while isLoaded() is false; a missing ad closes at once.
	public void show() {
		if (adListener != null)
			adListener.onAdClosed();
	}
}
