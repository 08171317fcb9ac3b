/*
 * Drives the search view of FrmCategorySearch and reads back the requests recorded by
 * Device.requests("search"). An empty query must send none. A query pages through its matches as
 * the grid scrolls. A new query starts again from page 1 and sends its text exactly as typed, and
 * a tapped match opens DetailContents with that match's ID.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.torsalor.Device;
import com.torsalor.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrmCategorySearchTest {

    @Test
    public void submittedQueriesListTheirMatchesPageByPage() throws Exception {
        Device.serve();
        Device.signIn();
        FrmCategorySearch search = Robolectric.buildActivity(FrmCategorySearch.class).setup().get();
        Device.menu(search);
        GridView grid = search.gridView;

        // The empty submission gets 300 ms to produce a request before the test checks that none
        // was recorded.
        search.searchView.setQuery("", true);
        long until = System.currentTimeMillis() + 300;
        Device.idleUntil(() -> System.currentTimeMillis() > until);
        assertTrue(Device.requests("search").isEmpty());

        search.searchView.setQuery("night", true);
        // Filling the grid to 14 titles takes two pages, so the recorded requests carry page 1 and
        // then page 2.
        GenreGridTest.scrollUntil(grid, 14);
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : Device.requests("search")) {
            pages.add(request.get("page"));
        }
        assertEquals(List.of("1", "2"), pages);

        // a new query starts over, and the server gets its text as typed
        search.searchView.setQuery("night w", true);
        // Requests 0 and 1 were the two pages of "night", so index 2 is the first request for
        // "night w".
        Device.idleUntil(() -> grid.getCount() == 2);
        assertEquals("night w", Device.requests("search").get(2).get("q"));
        assertEquals("Night Watch", ((Category) grid.getItemAtPosition(0)).getCatalogName());
        assertEquals("Night Ward", ((Category) grid.getItemAtPosition(1)).getCatalogName());
        // the results show above the banner slot, which an ad that failed to load leaves empty
        Device.idleUntil(() -> grid.getChildCount() == 2);
        // The second cell's bottom must lie within the grid's height, so the results are not
        // hidden behind the empty banner slot.
        assertTrue(grid.getChildAt(1).getBottom() <= grid.getHeight());

        grid.performItemClick(null, 1, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailContents.class.getName(), detail.getComponent().getClassName());
        assertEquals("s8", detail.getStringExtra("ID"));
    }
}
