/*
 * Stand-in for the Google Analytics SDK (the service is not rebuilt here): it hands out trackers
 * that log their hits instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** A tracker configured by an xml resource, named here by its resource id. */
	public Tracker newTracker(int configResId) {
		return new Tracker("xml:" + configResId);
	}
}
