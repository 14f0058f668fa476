// Stand-in for Media3's ExoPlaybackException (renamed): an error during playback.
package app.video;

public class PlaybackError extends Exception {
    public PlaybackError(String message, Throwable cause) {
        super(message, cause);
    }
}
