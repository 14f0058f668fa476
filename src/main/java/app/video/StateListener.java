/*
 * Callback that receives a PlaybackState when a state change is reported to it.
 */
package app.video;

public interface StateListener {
    void onStateChanged(PlaybackState playbackState);
}
