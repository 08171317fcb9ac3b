/*
 * Stand-in for the AdMob SDK's full-screen ad: no ad network is reached, so a load reports a
 * failure on the main looper and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// the listener is read when the failure is told, as callers set it after loadAd
		request.reportFailure(() -> adListener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
