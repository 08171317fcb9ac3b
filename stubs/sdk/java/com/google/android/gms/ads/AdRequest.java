/*
 * Stand-in for the AdMob SDK's AdRequest: there is no ad network here, so a request only carries
 * the test devices it was given.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class AdRequest {
	/** No ad could be had for the request. */
	public static final int ERROR_CODE_NO_FILL = 3;

	final List<String> testDevices;

	AdRequest(List<String> testDevices) {
		this.testDevices = testDevices;
	}

	/** No ad network answers: the ad's listener hears of the failure on the main looper. */
	void reportFailure(final Supplier<AdListener> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener.get() != null) {
					listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public static final class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
