/*
 * Reports a screen view as an event on the app tracker: category AppConfig.analyticsCategory,
 * action Screen, label the name. The activity's application must be a UIApplication for the cast.
 */
package com.torsalor.request;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.torsalor.config.AppConfig;
import com.torsalor.ui.UIApplication;

public final class Analytics {

	public static void trackScreen(Activity activity, String name) {
		((UIApplication) activity.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder().setCategory(AppConfig.analyticsCategory).setAction("Screen").setLabel(name).build());
	}
}
