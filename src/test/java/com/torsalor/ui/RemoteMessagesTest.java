/*
 * Puts fields into ContentServer.config before Device.start() and checks the dialogs that follow.
 * Update fields produce a dialog titled with version_name, whose positive button opens apk_url.
 * Message fields produce a dialog whose positive button opens message_link.
 * ShadowAlertDialog.reset() clears the latest dialog, so a later null proves that no new dialog
 * appeared.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;
import com.torsalor.stubs.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update and message dialogs that the server's config asks for. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMessagesTest {

    @Before
    public void setUp() throws Exception {
        Device.serve();
    }

    @Test
    public void newVersionIsOfferedOnce() throws Exception {
        // version_code 2 is what makes the update offer appear here; the title is "New version "
        // followed by version_name.
        ContentServer.config.put("version_code", 2).put("version_name", "1.1")
                .put("update_message", "Faster grids").put("apk_url", "http://localhost:8089/app.apk");
        HomeActivity home = Device.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster grids", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> !dialog.isShowing());
        assertEquals("http://localhost:8089/app.apk", shadowOf(home).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 2, 2);
        Device.idleUntil(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void messageShowsOncePerIdAlsoAfterARestart() throws Exception {
        // The message carries id 7, which is what decides later whether it is shown again.
        ContentServer.config.put("message_id", "7").put("message_title", "Welcome")
                .put("message_text", "New shows every week").put("message_link", "http://localhost:8089/news");
        HomeActivity home = Device.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
        assertEquals("New shows every week", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> !dialog.isShowing());
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("http://localhost:8089/news", link.getDataString());

        // a new start of the app reads the saved id back and shows the message no more
        ShadowAlertDialog.reset();
        // Running the application's onCreate again and starting a new screen mimics a fresh
        // launch, and with id 7 already seen no dialog appears.
        RuntimeEnvironment.getApplication().onCreate();
        Device.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
