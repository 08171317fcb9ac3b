package com.torsalor.request;

import android.app.Activity;

import com.google.android.gms.analytics.d;
import com.torsalor.config.AppConfig;
import com.torsalor.ui.UIApplication;

public final class Analytics {

	public static void trackScreen(Activity activity, String name) {
		((UIApplication) activity.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER)
				.a(new d.b().a(AppConfig.analyticsCategory).b("Screen").c(name).a());
	}
}
