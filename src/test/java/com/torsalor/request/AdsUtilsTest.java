/*
 * Checks AdsUtils' counters on the application's ad settings. Full-screen ads are due once their
 * count reaches adInterval, and player ads once their own count reaches adFrequency. Each reset
 * starts its count over, and a disabled flag blocks the ad whatever the count.
 */
package com.torsalor.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torsalor.ui.UIApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {

    @Test
    public void fullScreenAdsWaitForTheirCountAndStartOverAfterOne() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        app.adSettings.fullAdEnabled = true;
        // With an interval of 2, one increment falls short, two reach it, and a reset goes back
        // below it.
        app.adSettings.adInterval = 2;
        AdsUtils.incrementFullAdCount(app);
        assertFalse(AdsUtils.shouldShowFullAd(app));
        AdsUtils.incrementFullAdCount(app);
        assertTrue(AdsUtils.shouldShowFullAd(app));
        AdsUtils.resetFullAdCount(app);
        assertFalse(AdsUtils.shouldShowFullAd(app));

        // With full-screen ads disabled, reaching the interval is no longer enough.
        app.adSettings.fullAdEnabled = false;
        AdsUtils.incrementFullAdCount(app);
        AdsUtils.incrementFullAdCount(app);
        assertFalse(AdsUtils.shouldShowFullAd(app));
    }

    @Test
    public void playerAdsCountPlaysSeparately() {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        app.adSettings.playerAdEnabled = true;
        app.adSettings.adFrequency = 1;
        app.adSettings.fullAdEnabled = true;
        app.adSettings.adInterval = 1;
        // Only the player count moves, so full-screen ads stay off even with an interval of 1.
        AdsUtils.incrementPlayerAdCount(app);
        assertTrue(AdsUtils.shouldShowPlayerAd(app));
        assertFalse(AdsUtils.shouldShowFullAd(app));
        AdsUtils.resetPlayerAdCount(app);
        assertFalse(AdsUtils.shouldShowPlayerAd(app));
    }
}
