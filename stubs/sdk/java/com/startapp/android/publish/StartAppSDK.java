/*
 * Stand-in for the StartApp ad SDK (the ad service is not rebuilt here): there is no ad network to
 * set up, so initialising it does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
