/*
 * Checks Favorites, Downloads and History, opened from drawer items 10, 11 and 12. Each fills
 * grid_catalog_his from data the test writes to the device: favorites and history through
 * AppDatabase, downloads as files under AppUtils.getDownloadFolder(). An empty list shows
 * txt_empty_his with a message naming the list. A tapped item starts DetailContents, or MyPlayer
 * with the file path for downloads. History also has a Search menu entry and a clear button
 * guarded by a confirm dialog.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;
import com.torsalor.data.AppDatabase;
import com.torsalor.lib.MyPlayer;
import com.torsalor.model.ServerInfo;
import com.torsalor.model.TextTriple;
import com.torsalor.request.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Favorites, Downloads and History, opened from the drawer on the device's own data. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Device.serve();
        Device.signIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Taps a drawer item and waits until the list grid exists; calling it again reopens the
     * screen, which is how data added in between shows up.
     */
    private GridView open(int item) throws Exception {
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, item, item);
        Device.idleUntil(() -> home.findViewById(R.id.grid_catalog_his) != null);
        return (GridView) home.findViewById(R.id.grid_catalog_his);
    }

    private String emptyText() {
        TextView empty = (TextView) home.findViewById(R.id.txt_empty_his);
        // Gives the empty-list text only while that view is visible and null otherwise, so one
        // comparison checks both the empty and the filled case.
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    @Test
    public void favoritesListTheSavedTitles() throws Exception {
        assertEquals(0, open(10).getCount());
        assertEquals("There is nothing in Favorites yet.", emptyText());

        new AppDatabase(home).addFavorite(Device.title("m5", "Silent Engine"));
        new AppDatabase(home).addFavorite(Device.title("m6", "Night Patrol"));
        GridView grid = open(10);
        assertEquals(2, grid.getCount());
        assertEquals(null, emptyText());
        // the posters stand apart, with space around them as in the genre grids
        Device.idleUntil(() -> grid.getChildCount() == 2);
        // A left edge above 0 and a gap between the two cells show there is space around and
        // between the posters.
        assertTrue(grid.getChildAt(0).getLeft() > 0);
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getRight());
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailContents.class.getName(), detail.getComponent().getClassName());
        assertEquals("m5", detail.getStringExtra("ID"));
        assertEquals("Silent Engine", detail.getStringExtra("NAME"));
    }

    @Test
    public void downloadsListTheVideosNewestFolderFirstAndPlayThem() throws Exception {
        assertEquals(0, open(11).getCount());
        assertEquals("There is nothing in Downloads yet.", emptyText());

        File root = AppUtils.getDownloadFolder();
        // Device.file is given a folder, a name and a modification time; Night Train's files, at
        // 2000000000000 ms, are newer than Night Watch's, at 1000000000000 ms, so Night Train is
        // listed first.
        File newer = Device.file(new File(root, "Night Train"), "Full Movie.mp4", 2000000000000L);
        // notes.txt shares Night Train's folder, yet the grid still has two entries, one per
        // folder, so the text file adds none of its own.
        Device.file(new File(root, "Night Train"), "notes.txt", 2000000000000L);
        Device.file(new File(root, "Night Watch"), "Episode 1.avi", 1000000000000L);
        GridView grid = open(11);
        assertEquals(2, grid.getCount());
        TextTriple first = (TextTriple) grid.getItemAtPosition(0);
        assertEquals("Night Train", first.first);
        // The first entry carries its folder as the title and "Full Movie" as the name, while the
        // second entry's name is "Episode 1.avi".
        assertEquals("Full Movie", first.second);
        assertEquals("Episode 1.avi", ((TextTriple) grid.getItemAtPosition(1)).second);
        Device.idleUntil(() -> grid.getChildCount() == 2);
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.icon_download)).getDrawable() != null);

        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPlayer.class.getName(), play.getComponent().getClassName());
        // A download is played from its file path, with ID "-1" and the entry's name as NAME.
        assertEquals(newer.getPath(), play.getStringExtra("VIDEO"));
        assertEquals("-1", play.getStringExtra("ID"));
        assertEquals("Full Movie", play.getStringExtra("NAME"));
    }

    @Test
    public void historyListsNewestFirstReopensTheEpisodeAndClears() throws Exception {
        AppDatabase database = new AppDatabase(home);
        database.addHistory(Device.title("s1", "Night Watch"), "Episode 1", "s1e1");
        // The 5 ms pause gives the second history entry a later time, so Night Train is listed
        // first.
        Thread.sleep(5);
        database.addHistory(Device.title("m1", "Night Train"), "Full Movie", "m1v1");
        GridView grid = open(12);
        Device.idleUntil(() -> grid.getCount() == 2);
        assertEquals("Night Train", ((ServerInfo) grid.getItemAtPosition(0)).name);
        // A history row is read as a ServerInfo whose name holds the title and whose link holds
        // the episode name.
        assertEquals("Full Movie", ((ServerInfo) grid.getItemAtPosition(0)).link);

        // Tapping the older row reopens Night Watch's detail with NAME_EPS set to Episode 1.
        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailContents.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1", detail.getStringExtra("ID"));
        assertEquals("Episode 1", detail.getStringExtra("NAME_EPS"));

        Device.tap(home, Device.menu(home), "Search");
        assertEquals(FrmCategorySearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Clearing asks first; the neutral button confirms it, after which the grid empties, the
        // empty text shows, the clear button hides, and getHistory() returns null rather than an
        // empty list.
        home.findViewById(R.id.button_clear).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to clear the history?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Device.idleUntil(() -> grid.getCount() == 0 && emptyText() != null);
        assertEquals("There is nothing in History yet.", emptyText());
        assertEquals(View.GONE, home.findViewById(R.id.button_clear).getVisibility());
        assertTrue(database.getHistory() == null);
    }
}
