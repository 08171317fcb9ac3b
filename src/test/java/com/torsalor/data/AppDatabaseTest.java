/*
 * Checks the app database's watch history and favorites on a fresh Robolectric application.
 * History rows are keyed by the third argument of addHistory. getHistory and getFavorites return
 * null rather than an empty list when nothing is stored.
 */
package com.torsalor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsalor.Device;
import com.torsalor.model.ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * JUnit makes a new instance for each test, and Robolectric gives each test a fresh
     * application, so both tests start from an empty database.
     */
    AppDatabase database = new AppDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void historyKeepsOneRowAVideoNewestFirst() throws Exception {
        assertNull(database.getHistory());
        database.addHistory(Device.title("s1", "Night Watch"), "Episode 1", "s1e1");
        // The short sleeps keep the additions apart in time, so the newest-first order is
        // unambiguous.
        Thread.sleep(5);
        database.addHistory(Device.title("s1", "Night Watch"), "Episode 2", "s1e2");
        Thread.sleep(5);
        // playing a video again moves it to the top and keeps what it stored first
        database.addHistory(Device.title("x", "Renamed"), "Episode 9", "s1e1");

        ArrayList<ServerInfo> history = database.getHistory();
        // Trace: s1e1 is added, then s1e2 goes on top, then s1e1 moves back up, which leaves
        // [Episode 1, Episode 2] with the first stored name and id.
        assertEquals(2, history.size());
        assertEquals("Episode 1", history.get(0).link);
        assertEquals("Night Watch", history.get(0).name);
        assertEquals("s1", history.get(0).id);
        assertEquals("Episode 2", history.get(1).link);

        database.clearHistory();
        assertNull(database.getHistory());
    }

    @Test
    public void favoritesAreAddedAndRemovedById() {
        assertNull(database.getFavorites());
        assertFalse(database.isFavorite("m1"));
        database.addFavorite(Device.title("m1", "Night Train"));
        database.addFavorite(Device.title("m2", "Iron Harbor"));
        assertTrue(database.isFavorite("m1"));
        assertEquals(2, database.getFavorites().size());
        // Returns 1 for the single m1 row removed.
        assertEquals(1, database.removeFavorite("m1"));
        assertFalse(database.isFavorite("m1"));
        assertEquals("Iron Harbor", database.getFavorites().get(0).getCatalogName());
    }
}
