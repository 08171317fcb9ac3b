/*
 * Drives the detail activity under Robolectric against the local server, after setUp has run
 * Device.serve and Device.signIn. open launches DetailContents with ID, NAME, IMAGE and NAME_EPS
 * extras and idles until the video grid has items. tapVideo clicks an item and waits for the
 * quality dialog. From that dialog the tests follow play, custom open and download, and they also
 * cover sorting, favorites, the full-screen ad count and a video with no streams. Results are
 * checked in started intents, toasts, the database and DownloadManager.
 */
package com.torsalor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;
import com.torsalor.data.AppDatabase;
import com.torsalor.lib.MyPlayer;
import com.torsalor.model.Film;
import com.torsalor.model.ServerInfo;
import com.startapp.android.publish.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The detail screen: its Information and Videos tabs, the quality dialog and the favorite. */
@RunWith(RobolectricTestRunner.class)
public class DetailContentsTest {
    /**
     * Replaced by every open call, together with videos, so the helpers always read the latest
     * activity.
     */
    DetailContents detail;
    GridView videos;

    @Before
    public void setUp() throws Exception {
        Device.serve();
        Device.signIn();
    }

    private void open(String id, String name, String episode) throws Exception {
        // NAME_EPS names the episode to mark in the grid; it is null for a film.
        Intent intent = new Intent().putExtra("ID", id).putExtra("NAME", name).putExtra("IMAGE", "")
                .putExtra("NAME_EPS", episode);
        detail = Robolectric.buildActivity(DetailContents.class, intent).setup().get();
        videos = (GridView) detail.findViewById(R.id.grid_videos);
        // The grid fills only after the server answer is parsed, so open waits for a non-zero
        // count.
        Device.idleUntil(() -> videos.getCount() > 0);
    }

    private List<String> videoNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < videos.getCount(); i++) {
            // Grid items are Film objects, and their names give the order on screen.
            names.add(((Film) videos.getItemAtPosition(i)).getFilmName());
        }
        return names;
    }

    private int colourOf(int position) {
        // Builds a fresh row view for the position instead of reading one on screen, so the colour
        // check does not need the grid laid out.
        return ((TextView) videos.getAdapter().getView(position, null, videos).findViewById(R.id.name_videos))
                .getCurrentTextColor();
    }

    @Test
    public void showsTheTitleAndItsVideosWithTheEpisodeMarkedAndSorts() throws Exception {
        open("s1", "Night Watch", "Episode 2");
        assertEquals("Night Watch", detail.getActionBar().getTitle().toString());
        assertEquals("Night Watch", ((TextView) detail.findViewById(R.id.name_film_content)).getText().toString());
        assertEquals("Genres: Action", ((TextView) detail.findViewById(R.id.genres)).getText().toString());
        assertEquals("Night Watch is a TV show from the stand-in catalogue.",
                ((TextView) detail.findViewById(R.id.descrip)).getText().toString());
        assertEquals(List.of("Episode 1", "Episode 2", "Episode 3"), videoNames());
        // Episode 2 sits at index 1 and matches NAME_EPS, so it is green, while the others keep
        // #FFE2E2E2.
        assertEquals(Color.GREEN, colourOf(1));
        assertEquals(Color.parseColor("#FFE2E2E2"), colourOf(0));

        // Tab 1 is the Videos tab, where the Sort item is used.
        detail.getActionBar().setSelectedNavigationItem(1);
        Device.idleUntil(() -> true);
        Menu menu = Device.menu(detail);
        // Sort toggles: the first tap reverses the list and shows the sortaz icon, and the second
        // tap restores the original order.
        MenuItem sort = Device.tap(detail, menu, "Sort");
        assertEquals(List.of("Episode 3", "Episode 2", "Episode 1"), videoNames());
        assertEquals(R.drawable.sortaz, shadowOf(sort.getIcon()).getCreatedFromResId());
        Device.tap(detail, menu, "Sort");
        assertEquals(List.of("Episode 1", "Episode 2", "Episode 3"), videoNames());
    }

    @Test
    public void favoriteAddsAndRemovesTheTitle() throws Exception {
        open("m3", "Night Runner", null);
        Menu menu = Device.menu(detail);
        // The same item toggles: the first tap adds the title with the faved icon and a Favorited
        // toast, and the second removes it.
        MenuItem favorite = Device.tap(detail, menu, "Favorite");
        assertEquals("Favorited", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.faved, shadowOf(favorite.getIcon()).getCreatedFromResId());
        // A separate AppDatabase reads the same stored rows, so the favorite is saved and not only
        // shown.
        assertTrue(new AppDatabase(detail).isFavorite("m3"));
        assertEquals("Night Runner", new AppDatabase(detail).getFavorites().get(0).getCatalogName());

        Device.tap(detail, menu, "Favorite");
        assertEquals("Deleted Favorite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertFalse(new AppDatabase(detail).isFavorite("m3"));
    }

    private AlertDialog tapVideo(int position) throws Exception {
        // Reset, so that a dialog left from an earlier tap cannot satisfy the wait below.
        ShadowAlertDialog.reset();
        // No view is passed, and the position also serves as the id.
        videos.performItemClick(null, position, position);
        // the latest dialog is the quality dialog once the progress dialog gave way to it
        Device.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Play".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tappedVideoOffersItsQualitiesPlaysAndLandsInTheHistory() throws Exception {
        open("m2", "Iron Harbor", null);
        AlertDialog dialog = tapVideo(0);
        assertEquals("Full Movie", shadowOf(dialog).getTitle().toString());
        // Qualities are listed from highest to lowest.
        assertArrayEquals(new CharSequence[] { "Video 1080p", "Video 720p", "Video 360p" }, shadowOf(dialog).getItems());
        // The tap alone records history, before any quality is chosen, and the link field holds
        // the video name.
        ArrayList<ServerInfo> history = new AppDatabase(detail).getHistory();
        assertEquals("m2", history.get(0).id);
        assertEquals("Full Movie", history.get(0).link);

        // each label keeps its own link
        shadowOf(dialog).clickOnItem(1);
        // Item 1 is 720p, so Play must start MyPlayer with the 720 URL plus the video's ID and
        // NAME.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> !dialog.isShowing());
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://localhost:8089/video/m2v1/720.mp4", play.getStringExtra("VIDEO"));
        assertEquals("m2v1", play.getStringExtra("ID"));
        assertEquals("Full Movie", play.getStringExtra("NAME"));

        // a single stream that comes without its label still plays
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailVideosFragment) {
                ((DetailVideosFragment) fragment).showQualityDialog("http://localhost:8089/video/m2v1/720.mp4", "Full Movie", detail);
            }
        }
        // No item is picked before Play, so the only stream has to be used by default.
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> !single.isShowing());
        assertEquals("http://localhost:8089/video/m2v1/720.mp4", shadowOf(detail).getNextStartedActivity().getStringExtra("VIDEO"));
    }

    @Test
    public void customOffersTheLinkAndDownloadQueuesIt() throws Exception {
        open("m1", "Night Train", null);
        AlertDialog dialog = tapVideo(0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idleUntil(() -> !dialog.isShowing());
        Intent view = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8089/video/m1v1/720.mp4", view.getDataString());
        assertEquals("video/*", view.getType());

        // A fresh tap is needed because the first dialog has closed.
        AlertDialog again = tapVideo(0);
        // The neutral button downloads to TorsaLorHD/Download/<title>/<video>.mp4 and queues a
        // DownloadManager request for the same stream.
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Device.idleUntil(() -> !again.isShowing());
        assertEquals("Download to: /TorsaLorHD/Download/Night Train/Full Movie.mp4", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://localhost:8089/video/m1v1/720.mp4", shadowOf(request).getUri().toString());
        // Checked with endsWith because the storage root in front depends on the environment.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/TorsaLorHD/Download/Night Train/Full Movie.mp4"));
    }

    @Test
    public void fullScreenAdsCountAndTheStandInAdsFallBack() throws Exception {
        UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
        // An interval of 1 makes the first opening due for a full-screen ad.
        app.adSettings.fullAdEnabled = true;
        app.adSettings.adInterval = 1;
        // Mode 2 is expected to reset the count on opening, and mode 1, below, to leave it
        // standing.
        app.adSettings.fullAdMode = 2;
        open("m1", "Night Train", null);
        // not AdMob: the StartApp ad is asked for at once and the count starts over
        assertEquals(0, app.adSettings.fullAdCount);
        // the AdMob banner stand-in fails and the StartApp banner takes its place
        RelativeLayout ads = (RelativeLayout) detail.findViewById(R.id.rela_ads_videos);
        // The replacement banner is added only after the first banner's failure arrives, so the
        // test waits instead of checking at once.
        Device.idleUntil(() -> ads.getChildAt(0) instanceof Banner);

        // The count is 0 after the last opening, and this one adds 1 that nothing resets.
        app.adSettings.fullAdMode = 1;
        open("m1", "Night Train", null);
        // the AdMob stand-in never loads, so the count waits for the next opening
        assertEquals(1, app.adSettings.fullAdCount);
    }

    @Test
    public void videoWithoutStreamsSaysSo() throws Exception {
        open("m27", "Lost Luggage", null);
        // m27 has no streams, so the tap must end in this exact toast text.
        videos.performItemClick(null, 0, 0);
        Device.idleUntil(() -> "No have stream".equals(ShadowToast.getTextOfLatestToast()));
    }
}
