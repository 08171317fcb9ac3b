/*
 * Starts FrmContentVideoNew and DetailContents_Tmp from the same Intent built by title() and
 * checks that each puts the NAME extra in its action bar. The video screen is also checked to list
 * three videos, with the row named by NAME_EPS shown in green. Only that test calls Device.serve()
 * first, and it polls the grid because the list is not yet filled when setup() returns.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two screens that only their extras start: FrmContentVideoNew and DetailContents_Tmp. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * The extras a detail screen is opened with: ID s3, NAME as the action-bar title, an empty
     * IMAGE, and NAME_EPS as the episode to mark.
     */
    private static Intent title() {
        return new Intent().putExtra("ID", "s3").putExtra("NAME", "Night Flight").putExtra("IMAGE", "")
                .putExtra("NAME_EPS", "Episode 3");
    }

    @Test
    public void contentVideosListTheTitlesVideosWithTheEpisodeMarked() throws Exception {
        Device.serve();
        FrmContentVideoNew screen = Robolectric.buildActivity(FrmContentVideoNew.class, title()).setup().get();
        GridView videos = (GridView) screen.findViewById(R.id.grid_videos_tmp);
        // The grid is filled after setup() returns, so its count is polled until it reaches the
        // three videos expected for s3.
        Device.idleUntil(() -> videos.getCount() == 3);
        assertEquals("Night Flight", screen.getActionBar().getTitle().toString());
        // The third row is built directly from the adapter with getView(2), so the check does not
        // depend on which rows the grid has laid out.
        TextView third = (TextView) videos.getAdapter().getView(2, null, videos).findViewById(R.id.name_videos);
        assertEquals("Episode 3", third.getText().toString());
        assertEquals(Color.GREEN, third.getCurrentTextColor());
    }

    @Test
    public void detailTmpOpensWithTheTitle() {
        // No Device.serve() call here, because this test checks only the title taken from the
        // extras.
        DetailContents_Tmp screen = Robolectric.buildActivity(DetailContents_Tmp.class, title()).setup().get();
        assertEquals("Night Flight", screen.getActionBar().getTitle().toString());
    }
}
