/*
 * Opens the video and audio players on files written to a temporary folder and drives them through
 * their buttons, a touch swipe and the seek bar. It checks their state through fields reachable
 * from this package. Each test waits for asynchronous playback or dialogs with waitFor, which
 * idles the main Looper between 10 ms polls for up to 10 s. The missing-file case expects an alert
 * whose positive button finishes the activity.
 */
package com.galtenix.parser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import app.video.DownloadItem;
import app.video.PlayerBase;

import com.galtenix.parser.R;
import com.galtenix.parser.controller.DownloadHistoryController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The players opened on a downloaded file with a second file beside it: they play,
 * pause, seek and skip to the other file. The intents carry only the file (the extras' hidden
 * keys coincide, so a title or flag put after it would take its place).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensPlayersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes four bytes to the given name in the folder root; both files of a test share that
     * root, and the tests expect the players to list both.
     */
    private File file(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videoPlayerPlaysPausesSeeksBySwipeCopiesDownloadsAndSkipsToTheNextEpisode() throws Exception {
        File first = file("episode1.mp4");
        File second = file("episode2.mp4");
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, first.getAbsolutePath());
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        waitFor(() -> activity.player.isPlaying());
        // Both .mp4 files are in the list, and the opened one is at index 0.
        assertEquals(2, activity.episodeList.size());
        assertEquals(0, activity.episodeIndex);

        activity.playPauseButton.performClick();
        assertFalse(activity.player.isPlaying());
        activity.playPauseButton.performClick();
        assertTrue(activity.player.isPlaying());

        // A horizontal swipe: down at x 40, a move to 120, up at 200. That is 160 px to the right
        // with only 2 px of vertical drift, and it must move playback to at least 5000 ms.
        long down = SystemClock.uptimeMillis();
        activity.playerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 100, 0));
        activity.playerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 120, 102, 0));
        activity.playerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 200, 102, 0));
        assertTrue(activity.player.getCurrentPosition() >= 5000);

        activity.findViewById(R.id.btn_copy_link).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals(first.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The download button must add a history entry whose URL is the file path; any matching
        // item in the history counts.
        activity.findViewById(R.id.btn_download).performClick();
        boolean queued = false;
        for (DownloadItem item : new DownloadHistoryController(app).getHistory()) {
            queued |= first.getAbsolutePath().equals(item.getUrl());
        }
        assertTrue(queued);

        // Next episode switches to the second file and index 1. Once the new media is ready its
        // position is below 5000 ms, so the swipe's seek did not carry over.
        activity.findViewById(R.id.btn_next_episode).performClick();
        assertEquals(second.getAbsolutePath(), activity.videoUrl);
        assertEquals(1, activity.episodeIndex);
        waitFor(() -> activity.player.getPlaybackState() == PlayerBase.STATE_READY);
        assertTrue(activity.player.getCurrentPosition() < 5000);
    }

    @Test
    public void videoPlayerShowsAnErrorDialogWhenTheFileCantBePlayed() throws Exception {
        // A path in the folder that is never written, so the player cannot open it.
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.EXTRA_VIDEO_URL, new File(folder.getRoot(), "gone.mp4").getAbsolutePath());
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button click through a Handler, so the main Looper is idled
        // before checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioPlayerPlaysPausesSeeksAndSkipsToTheNextTrack() throws Exception {
        File first = file("song1.mp3");
        // Created only so the playlist has a second track; its File is not needed.
        file("song2.mp3");
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra(AudioPlayerActivity.EXTRA_URL, first.getAbsolutePath());
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        waitFor(() -> activity.player.isPlaying());
        assertEquals(2, activity.playlist.size());

        activity.playPauseButton.performClick();
        assertFalse(activity.player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called by hand;
        // the player then sits at 60, the progress value unchanged.
        seekBar.setProgress(60);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(60, activity.player.getCurrentPosition());

        activity.playPauseButton.performClick();
        assertTrue(activity.player.isPlaying());

        // Next moves to index 1, and the title becomes the file name without its extension:
        // song2.mp3 gives song2.
        activity.nextButton.performClick();
        assertEquals(1, activity.currentIndex);
        assertEquals("song2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        waitFor(() -> activity.player.isPlaying());
        activity.prevButton.performClick();
        assertEquals(0, activity.currentIndex);
        assertEquals("song1", activity.titleView.getText().toString());
    }
}
