/*
 * Exercises the video player activity under Robolectric. The play helper launches it with VIDEO,
 * ID and NAME extras, and the tests then drive its pause, skip and seek controls, its touch
 * handler, the back key and the error callback. ShadowVideoView records the URI and the playback
 * state, and its duration is set by hand so the skips and time labels have a length to work
 * against. Error reports go to the server started in setUp and are read back through
 * Device.requests.
 */
package com.torsalor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dndevteam.megahd.R;
import com.torsalor.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {
    MyPlayer player;
    VideoView video;

    @Before
    public void setUp() throws Exception {
        Device.serve();
    }

    /**
     * Each call builds a new player and overwrites the player and video fields, so later lookups
     * hit the latest activity.
     */
    private void play(String id) {
        Intent intent = new Intent().putExtra("VIDEO", "http://localhost:8089/video/m1v1/720.mp4")
                .putExtra("ID", id).putExtra("NAME", "Full Movie");
        player = Robolectric.buildActivity(MyPlayer.class, intent).setup().get();
        video = (VideoView) player.findViewById(R.id.videoview);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void controlsMoveThePlaybackAndTheTimeLabels() {
        play("m1v1");
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("http://localhost:8089/video/m1v1/720.mp4", shadow.getVideoURIString());
        assertTrue(video.isPlaying());
        // Ten minutes, or 600000 ms, which the total label shows as 10:00.
        shadow.setDuration(600000);

        // The same button toggles: the first tap pauses and the second resumes.
        player.findViewById(R.id.pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        player.findViewById(R.id.pause).performClick();
        assertTrue(video.isPlaying());

        // Fast-forward moves 15 s ahead and rewind 5 s back, so 0 -> 15000 -> 10000 ms, shown as
        // 00:15 and 00:10.
        player.findViewById(R.id.ffwd).performClick();
        assertEquals(15000, video.getCurrentPosition());
        assertEquals("00:15", text(R.id.time_current));
        assertEquals("10:00", text(R.id.time));
        player.findViewById(R.id.rew).performClick();
        assertEquals(10000, video.getCurrentPosition());
        assertEquals("00:10", text(R.id.time_current));

        // in portrait the bar has a row of its own, wide enough to drag to its middle
        SeekBar bar = (SeekBar) player.findViewById(R.id.mediacontroller_progress);
        // Layout only happens once the main looper runs, so the bar has a real width and padding
        // only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The draggable track is the width minus both paddings, and touching its midpoint seeks to
        // half the duration: 600000 / 2 = 300000 ms, or 05:00.
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        assertTrue(track > player.getWindow().getDecorView().getWidth() / 2);
        float middle = bar.getPaddingLeft() + track / 2f, y = bar.getHeight() / 2f;
        // A down followed by an up at the same point acts as a tap on the bar, which seeks to that
        // position.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, middle, y, 0));
        assertEquals(300000, video.getCurrentPosition());
        assertEquals("05:00", text(R.id.time_current));

        // the controls are up after the taps; a touch hides them and the next shows them
        View controls = player.findViewById(R.id.line_group_control);
        // The touch goes straight to onTouch, which toggles the controls' visibility on each
        // ACTION_DOWN.
        player.onTouch(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, controls.getVisibility());
        player.onTouch(video, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        play("m1v1");
        // The key goes straight to onKeyDown, and the activity must not finish until the dialog is
        // confirmed.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to close?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing can be deferred, so the test idles until it is seen.
        Device.idleUntil(() -> player.isFinishing());
    }

    @Test
    public void playbackErrorIsReportedButNotForALocalFile() throws Exception {
        // ID -1 is the local-file case, where onError must send no report, so only the m1v1 error
        // may reach the server.
        play("-1");
        player.onError(null, 1, 0);
        play("m1v1");
        player.onError(null, 1, 0);
        Device.idleUntil(() -> !Device.requests("error").isEmpty());
        // After the first report arrives, the test waits another 300 ms so that a late report from
        // the -1 player would also be counted.
        long until = System.currentTimeMillis() + 300;
        Device.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(1, Device.requests("error").size());
        assertEquals("m1v1", Device.requests("error").get(0).get("id"));
    }
}
