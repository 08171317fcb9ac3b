/*
 * Checks the HomeActivity drawer and the dialog shown on back, after content is served and the
 * user signed in before each test. Each of the 13 drawer items is tapped in turn and must set its
 * action-bar title and put the expected fragment in frame_container. The genre entries also carry
 * their genre id. Back opens an exit dialog whose neutral button depends on AppConfig.shareLink.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;
import com.torsalor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Device.serve();
        Device.signIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTitles() throws Exception {
        String[] titles = { "Movie - Action", "Movie - Action", "Movie - Comedy", "Movie - Drama", "Movie - Horror",
                "TVShow - Action", "TVShow - Action", "TVShow - Comedy", "TVShow - Drama", "TVShow - Horror",
                "Favorites", "Downloads", "History" };
        // Genre ids for items 0 to 9; id 1 appears twice in each half, matching the two "Action"
        // entries in titles.
        String[] genres = { "1", "1", "2", "3", "4", "1", "1", "2", "3", "4" };
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals(13, drawer.getCount());
        for (int i = 0; i < titles.length; i++) {
            drawer.performItemClick(null, i, i);
            Device.idleUntil(() -> true);
            assertEquals(titles[i], home.getActionBar().getTitle().toString());
            Fragment screen = home.getFragmentManager().findFragmentById(R.id.frame_container);
            // Items 0 to 4 open GenreCatalogFragment, 5 to 9 GenreSearchFragment, and 10, 11 and
            // 12 the Favorites, Downloads and History screens.
            Class<?> expected = i < 5 ? GenreCatalogFragment.class : i < 10 ? GenreSearchFragment.class
                    : i == 10 ? FavoritesFragment.class : i == 11 ? DownloadsFragment.class : HistoryFragment.class;
            assertEquals(expected, screen.getClass());
            if (i < 10) {
                // The cast to GenreCatalogFragment also runs for items 5 to 9, so
                // GenreSearchFragment must be a subclass of it or this line throws.
                assertEquals(genres[i], ((GenreCatalogFragment) screen).genre);
            }
        }
    }

    private AlertDialog pressBack() {
        // onKeyDown must return false for the back key while still showing the exit dialog, which
        // is then fetched as the latest dialog.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void backAsksToExitAndCancelStays() throws Exception {
        // With an empty share link the neutral button is hidden, and Cancel closes the dialog
        // without finishing the activity.
        AppConfig.shareLink = "";
        AlertDialog dialog = pressBack();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idleUntil(() -> !dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void shareItSendsTheShareLink() throws Exception {
        AppConfig.shareLink = "http://localhost:8089/app";
        AlertDialog dialog = pressBack();
        assertEquals("Share It!", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Share It! finishes the activity and starts a chooser whose wrapped ACTION_SEND intent
        // has text ending in "Download app: " plus the link.
        Device.idleUntil(() -> home.isFinishing());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Download app: http://localhost:8089/app"));
        assertTrue(home.isFinishing());
    }
}
