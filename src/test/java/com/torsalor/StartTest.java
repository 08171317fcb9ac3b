/*
 * Drives the app's start-up under Robolectric: the Splash screen gets an account through
 * Device.chooseAccount, fetches its config from the local server, and then opens the home screen,
 * hands over to a newer installed package, or offers to remove an older one. setUp starts the
 * server before every test, and startSplash adds an account, builds Splash and chooses the
 * account, in that order. Device.requests reads back what the server received. AppConfig fields
 * are static, so a test that changes one restores it before it ends.
 */
package com.torsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;

import com.torsalor.config.AppConfig;
import com.torsalor.stubs.ContentServer;
import com.torsalor.ui.HomeActivity;
import com.torsalor.ui.Splash;
import com.torsalor.ui.UIApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every start below has a server for its config request.
        Device.serve();
    }

    @Test
    public void startChoosesTheAccountAppliesTheConfigAndOpensHome() throws Exception {
        // Device.start returns the home activity once start-up is through, and every assertion
        // below checks state left behind by that one run.
        HomeActivity home = Device.start();
        assertEquals("http://localhost:8089/", AppConfig.myUrl);
        assertEquals("1.0", AppConfig.versionName);
        assertNotNull(AppConfig.packageHash);
        // extra1 must hold the same hash; ParamBuilderTest shows extra1 is sent with requests as
        // extra_1.
        assertEquals(AppConfig.packageHash, AppConfig.extra1);
        // The chosen account is stored in the MAIL preferences file under the key user_mail.
        assertEquals(Device.MAIL, RuntimeEnvironment.getApplication().getSharedPreferences("MAIL", 0).getString("user_mail", null));
        // The first config request must carry the token obtained for the chosen account, which has
        // the form token-<mail>.
        assertEquals("token-" + Device.MAIL, Device.requests("config").get(0).get("access_token"));

        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // These ad values come from the config answer; JsonParserTest covers how parseConfig fills
        // adSettings.
        assertTrue(app.adSettings.fullAdEnabled);
        assertEquals(3, app.adSettings.adInterval);
        assertEquals(2, app.adSettings.playerAdMode);
        assertEquals("http://localhost:8089/app", AppConfig.shareLink);
        assertEquals("Movie - Action", home.getActionBar().getTitle().toString());
    }

    @Test
    public void startsOnADeviceWithoutTelephony() throws Exception {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.TELEPHONY_SERVICE);
        // Telephony is removed before onCreate runs again, so application setup has to cope
        // without that service and the start below must still reach home.
        app.onCreate();
        assertEquals("Movie - Action", Device.start().getActionBar().getTitle().toString());
    }

    /** A package with a launcher activity, as the device would have it. */
    private static void install(String packageName) throws Exception {
        // Registering the activity is not enough on its own; the MAIN filter with the LAUNCHER
        // category is what lets a lookup for the package's launcher activity find it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /**
     * The account must exist before Splash is set up, and the choice is answered for this splash
     * only after it is running.
     */
    private static Splash startSplash() throws Exception {
        Device.addAccount();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Device.chooseAccount(splash);
        return splash;
    }

    @Test
    public void installedNewPackageTakesOver() throws Exception {
        // The config answer names com.example.newer as new_package, and with that package
        // installed the splash must launch it instead of home.
        ContentServer.config.put("new_package", "com.example.newer");
        install("com.example.newer");
        Splash splash = startSplash();
        // Start-up is asynchronous, so the test idles until the splash finishes before it reads
        // the intent that was started.
        Device.idleUntil(() -> splash.isFinishing());
        assertEquals("com.example.newer", shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void installedOldPackageIsOfferedForRemoval() throws Exception {
        // The config answer names an installed older package, which must bring up a removal
        // question before anything else.
        ContentServer.config.put("old_package", "com.example.older");
        install("com.example.older");
        Splash splash = startSplash();
        Device.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to remove old version?", shadowOf(dialog).getMessage().toString());
        // Confirming must start the system uninstall, an ACTION_DELETE intent with a package: URI
        // for the old package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> splash.isFinishing());
        Intent remove = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, remove.getAction());
        assertEquals("package:com.example.older", remove.getDataString());
    }

    @Test
    public void emptyConfigAnswerStillMovesOn() throws Exception {
        String server = AppConfig.myUrl;
        // The config request is pointed at port 1 on localhost, where the test expects no answer,
        // and the splash must still go on to HomeActivity.
        AppConfig.myUrl = "http://localhost:1/";
        try {
            Splash splash = startSplash();
            Device.idleUntil(() -> splash.isFinishing());
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored in finally because myUrl is static, and the other tests expect the 8089
            // server even when an assertion here fails.
            AppConfig.myUrl = server;
        }
    }
}
