/*
 * Falls back to the StartApp banner when the category fragment's AdMob banner fails to load, by
 * calling its showBanner. A successful load does nothing.
 */
package com.torsalor.ui;

import com.google.android.gms.ads.AdListener;

// Handle the Ads response event
final class CategoryBannerAdListener extends AdListener {
    final CategoryFragment fragment;

    CategoryBannerAdListener(CategoryFragment categoryFragment) {
        super();
        fragment = categoryFragment;
    }

    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        fragment.showBanner();
    }
}
