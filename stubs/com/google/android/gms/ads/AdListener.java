// Stand-in for Google Mobile Ads' AdListener (ad service, not rebuilt): the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Only onAdClosed; the library has more callbacks.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
