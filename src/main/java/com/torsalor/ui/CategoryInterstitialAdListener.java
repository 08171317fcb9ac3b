/*
 * Shows the category fragment's interstitial as soon as it is loaded and resets the app's full-ad
 * counter. It does nothing when the fragment holds no interstitial, and nothing on close.
 */
package com.torsalor.ui;

import com.google.android.gms.ads.AdListener;
import com.torsalor.request.AdsUtils;

final class CategoryInterstitialAdListener extends AdListener {
    final CategoryFragment fragment;

    CategoryInterstitialAdListener(CategoryFragment categoryFragment) {
        super();
        fragment = categoryFragment;
    }

    @Override
    public final void onAdLoaded() {
        if (fragment.interstitialAd == null) return;
        if (fragment.interstitialAd.isLoaded()) {
            fragment.interstitialAd.show();
            AdsUtils.resetFullAdCount(fragment.app);
        }
    }

    @Override
    public final void onAdClosed() {
    }
}
