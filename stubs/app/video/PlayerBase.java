// Stand-in for Media3's BasePlayer/Player (renamed): the player calls the app makes, and the listener the player reports to.
package app.video;

public abstract class PlayerBase {

    // Player.STATE_*
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    // Player.MEDIA_ITEM_TRANSITION_REASON_*
    public static final int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
    public static final int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    public abstract void setMediaItem(MediaItem mediaItem);

    public abstract void prepare();

    public abstract void play();

    public abstract void pause();

    /** Player.Listener: every event is reported on the player's application (main) looper. */
    public interface Listener {
        default void onPlaybackParametersChanged(EventPayload playbackParameters) {
        }

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(Exception error) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onPositionDiscontinuity(long oldPositionMs, long newPositionMs) {
        }

        default void onVolumeChanged(float volume) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        default void onMetadata(Metadata metadata) {
        }
    }
}
