package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player as the player screens build and drive it, through the builder/listener calls of
 * AudioPlayerActivity: build, analytics + playback listeners, setMediaItem/prepare/play, pause,
 * seekTo(5, ms), skipTrack's stop/clear/set/prepare/play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLayerTest {

    static final class Recorder implements PlayerBase.Listener {
        final List<Integer> states = new ArrayList<>();
        final List<Boolean> playing = new ArrayList<>();
        final List<MediaItem> items = new ArrayList<>();
        final List<Long> seeks = new ArrayList<>();
        final List<Exception> errors = new ArrayList<>();

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            states.add(playbackState);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            playing.add(isPlaying);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            items.add(mediaItem);
        }

        @Override
        public void onPositionDiscontinuity(long oldPositionMs, long newPositionMs) {
            seeks.add(newPositionMs);
        }

        @Override
        public void onPlayerError(Exception error) {
            errors.add(error);
        }
    }

    private MockWebServer server;
    private ExoPlayerImpl player;
    private final Recorder analytics = new Recorder();
    private final Recorder playback = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Context context = RuntimeEnvironment.getApplication();
        player = new PlayerBuilder(context).build();
        ((DefaultAnalyticsCollector) player.analyticsCollector).listeners.add(analytics);
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        server.shutdown();
    }

    private void start(String uri) {
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.play();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("player did not report in time");
            Thread.sleep(10);
        }
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void reportsReadyPlayingPausedSeekAndNextItem() throws Exception {
        server.enqueue(new MockResponse().setBody("first"));
        server.enqueue(new MockResponse().setBody("second"));
        String first = server.url("/first.mp3").toString();
        String second = server.url("/second.mp3").toString();

        start(first);
        player.listeners.add(playback);
        waitFor(() -> player.getPlaybackState() == PlayerBase.STATE_READY);

        assertEquals(List.of(PlayerBase.STATE_BUFFERING, PlayerBase.STATE_READY), analytics.states);
        assertEquals(Boolean.TRUE, last(playback.playing));
        assertTrue(player.isPlaying());
        assertEquals("/first.mp3", server.takeRequest().getPath());

        player.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, last(playback.playing));
        assertFalse(player.isPlaying());

        player.seekTo(5, 1234L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(1234L), last(playback.seeks));
        assertEquals(1234L, player.getCurrentPosition());

        // AudioPlayerActivity.skipTrack
        player.stop();
        player.clearMediaItems();
        start(second);
        waitFor(() -> player.getPlaybackState() == PlayerBase.STATE_READY);
        assertEquals(second, last(playback.items).localConfiguration.uri.toString());
        assertEquals(0L, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        assertEquals("/second.mp3", server.takeRequest().getPath());
        assertTrue(playback.errors.isEmpty());
    }

    @Test
    public void reportsAnErrorForASourceItCannotOpen() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        player.listeners.add(playback);
        start(server.url("/gone.m3u8").toString());
        waitFor(() -> !playback.errors.isEmpty());
        assertEquals(PlayerBase.STATE_IDLE, player.getPlaybackState());
        assertFalse(player.isPlaying());
        assertEquals(1, analytics.errors.size());

        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.mp4");
        player.stop();
        start(missing.getAbsolutePath());
        waitFor(() -> playback.errors.size() == 2);
        assertNotNull(last(playback.errors).getMessage());
        assertEquals(PlayerBase.STATE_IDLE, player.getPlaybackState());
    }
}
