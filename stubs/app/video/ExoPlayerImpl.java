// Stand-in for Media3's ExoPlayerImpl (renamed): keeps the media item, state, play/pause, position, repeat mode
// and volume, opens the source to learn whether it can be read (no decoding or rendering) and reports every
// change to its listeners on the application looper.
package app.video;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.AnalyticsCollector;
import app.NetworkDataSourceFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as a player that neither decodes nor renders, unlike ExoPlayer. Each load checks on a
 * background thread that the current item's file, content URI or HTTP(S) URL can be opened, reads
 * its duration with MediaMetadataRetriever and then reports READY. The position is a wall-clock
 * estimate, and a handler timer marks the end of the item. Only one item is held at a time,
 * because setMediaItem replaces the whole list.
 */
public class ExoPlayerImpl extends PlayerBase {

    // C.TIME_UNSET
    public static final long TIME_UNSET = -9223372036854775807L;
    // Player.REPEAT_MODE_*
    public static final int REPEAT_MODE_OFF = 0;
    public static final int REPEAT_MODE_ONE = 1;
    public static final int REPEAT_MODE_ALL = 2;
    // C.TRACK_TYPE_AUDIO and Renderer.MSG_SET_VOLUME
    private static final int TRACK_TYPE_AUDIO = 1;
    private static final int MSG_SET_VOLUME = 2;

    private static OkHttpClient httpClient;

    /** The player's share of audio focus; the app's volume is scaled by it. */
    public static final class AudioFocusManager {
        public float volumeMultiplier = 1.0f;
    }

    public final ListenerSet listeners;
    public final AnalyticsCollector analyticsCollector;
    public final AnalyticsCollector analytics;
    public final AudioFocusManager audioFocusManager = new AudioFocusManager();
    public float volume = 1.0f;
    public final int seekBackIncrementMs;
    public final int seekForwardIncrementMs;
    public final Object trackSelector;
    public final Object mediaSourceFactory;
    /** Metadata the renderers found in the stream, and the combined metadata last reported. */
    public MediaMetadata mediaMetadata = MediaMetadata.EMPTY;
    public MediaMetadata lastMetadata = MediaMetadata.EMPTY;

    /** Playback-thread bookkeeping that the first commit's ExoPlayer pieces (DispatchRunnable) update. */
    public int pendingOperationCount;
    public long pendingDiscontinuityPositionUs;
    public boolean hasPendingDiscontinuity;
    public float playbackSpeed = 1.0f;
    public MediaPeriodInfo playbackInfo = new MediaPeriodInfo(CallState.EMPTY, null, 0);
    public int resumeWindowIndex = -1;
    public long resumePositionUs;
    public final ArrayList<PlaylistEntry> playlist = new ArrayList<>();
    public final Period period = new Period();
    public EventPayload lastState;
    /** The listeners under the name the first commit's event code uses. */
    public final ListenerSet eventDispatcher;
    public android.view.Surface videoSurface;

    private final Context context;
    private final Handler handler;
    private final ExecutorService loader;
    private final ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private int currentMediaItemIndex;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long positionMs;
    private long positionRealtimeMs;
    private long durationMs = TIME_UNSET;
    private float audioVolume = 1.0f;
    private int loadGeneration;
    private boolean released;
    private final Runnable endOfItem = this::onEndOfItem;

    public ExoPlayerImpl(PlayerBuilder builder) {
        context = builder.context;
        handler = new Handler(builder.looper);
        listeners = new ListenerSet(builder.looper);
        eventDispatcher = listeners;
        analyticsCollector = new DefaultAnalyticsCollector(builder.looper);
        analytics = analyticsCollector;
        listeners.add(analyticsCollector);
        seekBackIncrementMs = builder.seekBackIncrementMs;
        seekForwardIncrementMs = builder.seekForwardIncrementMs;
        trackSelector = builder.trackSelectorSupplier != null ? builder.trackSelectorSupplier.get() : null;
        mediaSourceFactory = builder.mediaSourceFactorySupplier != null ? builder.mediaSourceFactorySupplier.get() : null;
        loader = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "player-loader");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void verifyApplicationThread() {
        if (android.os.Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        verifyApplicationThread();
        MediaItem previous = getCurrentMediaItem();
        mediaItems.clear();
        mediaItems.add(mediaItem);
        currentMediaItemIndex = 0;
        resetPosition(startOf(mediaItem));
        if (previous != mediaItem) {
            listeners.sendEvent(1, l -> ((Listener) l).onMediaItemTransition(mediaItem, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        }
        if (playbackState != STATE_IDLE) {
            load();
        }
    }

    public void clearMediaItems() {
        verifyApplicationThread();
        if (mediaItems.isEmpty()) {
            return;
        }
        mediaItems.clear();
        currentMediaItemIndex = 0;
        resetPosition(0);
        listeners.sendEvent(1, l -> ((Listener) l).onMediaItemTransition(null, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED));
        if (playbackState != STATE_IDLE) {
            loadGeneration++;
            setPlaybackState(STATE_ENDED);
        }
    }

    @Override
    public void prepare() {
        verifyApplicationThread();
        if (playbackState != STATE_IDLE) {
            return;
        }
        if (mediaItems.isEmpty()) {
            setPlaybackState(STATE_ENDED);
            return;
        }
        load();
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    public void stop() {
        verifyApplicationThread();
        loadGeneration++;
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        loadGeneration++;
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        playbackState = STATE_IDLE;
        playWhenReady = false;
        handler.removeCallbacksAndMessages(null);
        loader.shutdownNow();
        if (wasPlaying) {
            analyticsCollector.onIsPlayingChanged(false);
        }
        listeners.release();
    }

    /** The current item's metadata with what the renderers found in the stream laid over it. */
    public MediaMetadata buildMetadata() {
        MediaItem item = getCurrentMediaItem();
        if (item == null) {
            return mediaMetadata;
        }
        MediaMetadataBuilder builder = item.mediaMetadata instanceof MediaMetadata
                ? ((MediaMetadata) item.mediaMetadata).toBuilder() : new MediaMetadataBuilder();
        builder.values.putAll(mediaMetadata.values);
        return builder.build();
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItems.isEmpty() ? null : mediaItems.get(currentMediaItemIndex);
    }

    /** Position in the current item in ms: the clock runs only while playing. */
    public long getCurrentPosition() {
        // Elapsed realtime is added at normal speed whatever playbackSpeed holds, and the sum is
        // capped at a known duration. ExoPlayer instead takes the position from its playback
        // thread.
        long position = positionMs;
        if (isPlaying()) {
            position += SystemClock.elapsedRealtime() - positionRealtimeMs;
        }
        return durationMs != TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    /** Duration in ms as far as the container tells it without decoding, else TIME_UNSET. */
    public long getDuration() {
        return durationMs;
    }

    /** BasePlayer's seek inside the current item (the first argument is the Player.COMMAND_* of the seek). */
    public void seekTo(int seekCommand, long positionMs) {
        verifyApplicationThread();
        if (mediaItems.isEmpty()) {
            return;
        }
        long oldPosition = getCurrentPosition();
        long newPosition = Math.max(0, positionMs);
        if (durationMs != TIME_UNSET) {
            newPosition = Math.min(newPosition, durationMs);
        }
        this.positionMs = newPosition;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        long reportedNew = newPosition;
        listeners.sendEvent(11, l -> ((Listener) l).onPositionDiscontinuity(oldPosition, reportedNew));
        // A seek from ENDED goes straight back to READY, with no BUFFERING step and no reload of
        // the source, where ExoPlayer rebuffers from the new position.
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
        }
        scheduleEndOfItem();
    }

    public void setRepeatMode(int repeatMode) {
        verifyApplicationThread();
        // No onRepeatModeChanged event is sent, unlike ExoPlayer; the mode is only read when the
        // end-of-item timer fires.
        this.repeatMode = repeatMode;
    }

    /** Hands a message to the renderers; only the audio volume is kept, as nothing is rendered. */
    public void sendRendererMessage(int trackType, int messageType, Object payload) {
        if (trackType == TRACK_TYPE_AUDIO && messageType == MSG_SET_VOLUME && payload instanceof Float) {
            audioVolume = (Float) payload;
        }
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        verifyApplicationThread();
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        reportIsPlaying(wasPlaying);
        scheduleEndOfItem();
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = state;
        listeners.sendEvent(4, l -> ((Listener) l).onPlaybackStateChanged(state));
        reportIsPlaying(wasPlaying);
        scheduleEndOfItem();
    }

    private void reportIsPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            listeners.sendEvent(7, l -> ((Listener) l).onIsPlayingChanged(playing));
        }
    }

    private void resetPosition(long startMs) {
        positionMs = startMs;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        durationMs = TIME_UNSET;
        handler.removeCallbacks(endOfItem);
    }

    private static long startOf(MediaItem item) {
        return item != null && item.clippingConfiguration != null ? item.clippingConfiguration.startPositionMs : 0;
    }

    /** Opens the current item's source on the loader thread; READY when it can be read, an error when not. */
    private void load() {
        // ExoPlayer keeps loading and decoding on its playback thread. This stub opens the source
        // only once. stop, release, clearMediaItems and each new load all raise loadGeneration, so
        // onLoaded drops a result posted for an older load; for example, a stop during loading
        // leaves the player IDLE, not READY.
        int generation = ++loadGeneration;
        MediaItem item = getCurrentMediaItem();
        setPlaybackState(STATE_BUFFERING);
        loader.execute(() -> {
            long duration;
            Exception error = null;
            try {
                duration = openSource(item);
            } catch (Exception e) {
                duration = TIME_UNSET;
                error = e;
            }
            long loadedDuration = duration;
            Exception loadError = error;
            handler.post(() -> onLoaded(generation, loadedDuration, loadError));
        });
    }

    private void onLoaded(int generation, long duration, Exception error) {
        if (released || generation != loadGeneration) {
            return;
        }
        if (error != null) {
            setPlaybackState(STATE_IDLE);
            listeners.sendEvent(10, l -> ((Listener) l).onPlayerError(error));
            return;
        }
        durationMs = duration;
        setPlaybackState(STATE_READY);
    }

    private long openSource(MediaItem item) throws IOException {
        Uri uri = item != null && item.localConfiguration != null ? item.localConfiguration.uri : null;
        if (uri == null || uri.toString().isEmpty()) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        String scheme = uri.getScheme();
        String url = uri.toString();
        if (URLUtil.isNetworkUrl(url)) {
            DataSourceFactory factory = dataSourceFactory();
            DataSource source = factory != null ? factory.createDataSource() : null;
            if (source instanceof NetworkDataSourceFactory.HttpSource) {
                try {
                    ((NetworkDataSourceFactory.HttpSource) source).open(uri);
                } finally {
                    source.close();
                }
            } else {
                Request.Builder request = new Request.Builder().url(url);
                for (java.util.Map.Entry<String, String> header : requestHeaders().entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
                try (Response response = client().newCall(request.build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Response code: " + response.code());
                    }
                }
            }
        } else if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            File file = new File(scheme == null ? url : uri.getPath());
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(file.getPath());
            }
        } else {
            try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                if (descriptor == null) {
                    throw new FileNotFoundException(url);
                }
            }
        }
        return readDuration(uri);
    }

    private DataSourceFactory dataSourceFactory() {
        return mediaSourceFactory instanceof MediaSourceFactory ? ((MediaSourceFactory) mediaSourceFactory).dataSourceFactory : null;
    }

    /** The headers the app set on its data source factory (user agent, Referer, Cookie ...). */
    private HashMap<String, String> requestHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        DataSourceFactory factory = dataSourceFactory();
        if (factory != null) {
            factory.addRequestHeaders(headers);
        }
        return headers;
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (URLUtil.isNetworkUrl(uri.toString())) {
                retriever.setDataSource(uri.toString(), requestHeaders());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : TIME_UNSET;
        } catch (RuntimeException e) {
            return TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /** Schedules the end of the current item when its duration is known and it is playing. */
    private void scheduleEndOfItem() {
        handler.removeCallbacks(endOfItem);
        if (isPlaying() && durationMs != TIME_UNSET && durationMs > 0) {
            handler.postDelayed(endOfItem, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEndOfItem() {
        if (!isPlaying() || released) {
            return;
        }
        // Both REPEAT_MODE_ONE and REPEAT_MODE_ALL restart the same item, because only one item is
        // ever held. The position returns to the item's clipping start.
        if (repeatMode != REPEAT_MODE_OFF) {
            MediaItem item = getCurrentMediaItem();
            positionMs = startOf(item);
            positionRealtimeMs = SystemClock.elapsedRealtime();
            listeners.sendEvent(1, l -> ((Listener) l).onMediaItemTransition(item, MEDIA_ITEM_TRANSITION_REASON_REPEAT));
            scheduleEndOfItem();
            return;
        }
        setPlaybackState(STATE_ENDED);
    }

    /** Takes the playback thread's new playback info; the stand-in keeps it and reports nothing more. */
    public void updatePlaybackInfo(MediaPeriodInfo info, int timelineChangeReason, float speed,
            boolean positionDiscontinuity, long discontinuityPositionUs, long windowStartTimeMs,
            int mediaItemTransitionReason, boolean seekProcessed) {
        playbackInfo = info;
    }

    /** Keeps the surface video would be drawn on (nothing is drawn). */
    public void setVideoSurface(android.view.Surface surface) {
        videoSurface = surface;
    }
}
