package com.torsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torsalor.config.AppConfig;
import com.torsalor.config.AppConfig2;
import com.torsalor.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startGetsTokenAndConfigThenOpensHome() throws Exception {
        HomeActivity home = Device.start();
        assertEquals("http://localhost:8089/", AppConfig.myUrl);
        assertEquals("1.0", AppConfig.versionName);
        assertEquals(AppConfig.packageHash, AppConfig.extra1);
        assertNotNull(AppConfig.packageHash);
        assertEquals(Device.MAIL, AppConfig2.linkBase);
        assertEquals("http://localhost:8089/app", AppConfig2.shareLink);
        assertEquals("Movie - Action", home.getActionBar().getTitle().toString());
    }
}
