/*
 * Stand-in for the AdMob SDK's banner view: no ad network is reached, so every load reports a
 * failure on the main looper, after the caller has set its listener, and the app's own fallback
 * banner takes the place. It holds no ad, so like an empty group it takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** A destroyed banner tells its listener nothing more. */
	public void destroy() {
		adListener = null;
	}

	public void loadAd(AdRequest request) {
		// the listener is read when the failure is told, as callers set it after loadAd
		request.reportFailure(() -> adListener);
	}
}
