/*
 * Checks LoginManager's token requests. For an account the device lacks, a chooser is started for
 * a result. For a known account the token reaches the listener only when the main looper runs, and
 * only if cancel was not called first.
 */
package com.torsalor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torsalor.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    String token;
    /**
     * A plain activity that hosts the requests and records what they start.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void anAccountTheDeviceLacksOpensTheChooser() {
        LoginManager.getInstance().requestToken("someone@example.com", t -> token = t, activity);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // 1000 is the request code that the chooser's result comes back under.
        assertEquals(1000, chooser.requestCode);
    }

    @Test
    public void aCancelledRequestReachesNoListener() throws Exception {
        Device.addAccount();
        LoginManager.getInstance().requestToken(Device.MAIL, t -> token = t, activity);
        // The token arrives only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-" + Device.MAIL, token);

        token = null;
        LoginManager.getInstance().requestToken(Device.MAIL, t -> token = t, activity);
        // cancel comes before the looper runs, so the pending answer must be dropped and token
        // stays null.
        LoginManager.getInstance().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(token);
    }
}
