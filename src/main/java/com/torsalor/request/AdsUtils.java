/*
 * Decides when a full-screen or player ad is due from counters kept in the application's
 * AdSettings: callers increment a counter per opening or play, ask the matching shouldShow method,
 * and reset the counter after an ad. The banner is built with the unit in AppConfig.bannerAdId,
 * which must be set first.
 */
package com.torsalor.request;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torsalor.config.AppConfig;
import com.torsalor.model.AdSettings;
import com.torsalor.ui.UIApplication;

/**
 * Counts screen openings and plays toward the next full-screen ad.
 */
public final class AdsUtils {

	/**
	 * An ad is due once the count reaches the interval: with adInterval 3, three increments from 0
	 * give 3 and true. An interval of 0 or less is due whenever the ad is enabled.
	 */
	public static boolean shouldShowFullAd(UIApplication app) {
		AdSettings ads = app.adSettings;
		return ads.fullAdEnabled && ads.fullAdCount >= ads.adInterval;
	}

	public static boolean shouldShowPlayerAd(UIApplication app) {
		AdSettings ads = app.adSettings;
		return ads.playerAdEnabled && ads.playerAdCount >= ads.adFrequency;
	}

	public static void incrementFullAdCount(UIApplication app) {
		app.adSettings.fullAdCount++;
	}

	public static void resetFullAdCount(UIApplication app) {
		app.adSettings.fullAdCount = 0;
	}

	public static void incrementPlayerAdCount(UIApplication app) {
		app.adSettings.playerAdCount++;
	}

	public static void resetPlayerAdCount(UIApplication app) {
		app.adSettings.playerAdCount = 0;
	}

	/**
	 * A banner with the app's banner unit, its request already loading.
	 */
	public static AdView createBanner(Activity activity) {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(AppConfig.bannerAdId);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
}
