/*
 * Falls back to the StartApp banner when the video tab's AdMob banner fails to load, by calling
 * its showBanner. A successful load does nothing.
 */
package com.torsalor.ui;

import com.google.android.gms.ads.AdListener;

// Handle the Ads response event
final class DetailBannerAdListener extends AdListener {
    final DetailVideosFragment fragment;

    DetailBannerAdListener(DetailVideosFragment detailVideosFragment) {
        super();
        fragment = detailVideosFragment;
    }

    @Override
    public final void onAdLoaded() {

    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        fragment.showBanner();
    }
}
