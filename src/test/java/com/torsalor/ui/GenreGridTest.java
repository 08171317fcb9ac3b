/*
 * Checks that the catalog grid of HomeActivity asks for genre pages as it is scrolled, by reading
 * back the type, filter and page fields of every request recorded under "main". Before each test,
 * setUp serves content and signs in. The movie grid stops after page 3 at 23 titles. The TV-show
 * genre chosen from the drawer asks for two pages. A failed first load shows a retry panel, and
 * its button starts again from page 1.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;
import com.torsalor.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The movie and TV-show genre grids of CategoryFragment, paged as the grid scrolls. */
@RunWith(RobolectricTestRunner.class)
public class GenreGridTest {

    @Before
    public void setUp() throws Exception {
        Device.serve();
        Device.signIn();
    }

    /**
     * Collects the page of each recorded "main" request and fails on any request with another type
     * or filter, so the list also proves nothing else was asked for.
     */
    private static List<String> pagesAsked(String type, String genre) {
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : Device.requests("main")) {
            assertEquals(type, request.get("type"));
            assertEquals(genre, request.get("filter"));
            pages.add(request.get("page"));
        }
        return pages;
    }

    /** Scrolls the grid to its end until it holds count titles. */
    static void scrollUntil(GridView grid, int count) throws InterruptedException {
        // Each poll moves the selection to the last item so the grid reaches its end, then checks
        // whether the count has reached the target.
        Device.idleUntil(() -> {
            grid.setSelection(grid.getCount() - 1);
            return grid.getCount() == count;
        });
    }

    /**
     * Polls for 500 ms with no condition to meet, so an extra page request has time to show up
     * before the pages are compared.
     */
    private static void settle() throws InterruptedException {
        long until = System.currentTimeMillis() + 500;
        Device.idleUntil(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void movieGridLoadsEveryPageOfTheGenreAndNoMore() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.grid_catalog);
        scrollUntil(grid, 23);
        settle();
        // Three pages give 23 titles, and a fourth request would appear in this list even though
        // the count already matched.
        assertEquals(List.of("1", "2", "3"), pagesAsked("movie", "1"));
        assertEquals(23, grid.getCount());

        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailContents.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("ID"));
        assertEquals("Night Train", detail.getStringExtra("NAME"));
    }

    @Test
    public void tvShowGridLoadsTheShowsOfItsGenre() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.idleUntil(() -> ((GridView) home.findViewById(R.id.grid_catalog)).getCount() > 0);
        settle();
        // The movie grid's requests are cleared so pagesAsked sees only the TV-show grid's; drawer
        // item 5 is the first TV-show entry.
        com.torsalor.stubs.ContentServer.requests.clear();
        ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 5, 5);
        Device.idleUntil(() -> home.getFragmentManager().findFragmentById(R.id.frame_container) instanceof GenreSearchFragment);
        GridView grid = (GridView) home.findViewById(R.id.grid_catalog);
        scrollUntil(grid, 12);
        settle();
        assertEquals(List.of("1", "2"), pagesAsked("tvshow", "1"));
    }

    @Test
    public void failedAnswerShowsRetryAndRetryStartsOver() throws Exception {
        String server = AppConfig.myUrl;
        // The URL points at port 1 on localhost so the first load fails; the saved URL is put back
        // before the retry is clicked.
        AppConfig.myUrl = "http://localhost:1/";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = home.findViewById(R.id.rela_retry_film);
        Device.idleUntil(() -> retry.getVisibility() == View.VISIBLE);

        AppConfig.myUrl = server;
        home.findViewById(R.id.btretry_film).performClick();
        GridView grid = (GridView) home.findViewById(R.id.grid_catalog);
        Device.idleUntil(() -> grid.getCount() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        // The retry asks for page 1 again instead of going on from a later page.
        assertEquals("1", Device.requests("main").get(0).get("page"));
    }
}
