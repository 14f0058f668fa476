// Stand-in for Media3's playback state snapshot (renamed): handed to state listeners.
package app.video;

public class PlaybackState {
}
