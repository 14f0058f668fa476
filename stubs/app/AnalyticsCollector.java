// Stand-in for Media3's DefaultAnalyticsCollector: hears every player event and hands it on to its own listeners.
package app;

import android.os.Looper;

import app.video.ListenerSet;
import app.video.MediaItem;
import app.video.PlayerBase;

public class AnalyticsCollector implements PlayerBase.Listener {

    public final ListenerSet listeners;

    public AnalyticsCollector(Looper looper) {
        listeners = new ListenerSet(looper);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Hands on the bare player callback; Media3's collector instead calls its
        // AnalyticsListeners with an EventTime placed first.
        listeners.sendEvent(4, l -> ((PlayerBase.Listener) l).onPlaybackStateChanged(playbackState));
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        listeners.sendEvent(7, l -> ((PlayerBase.Listener) l).onIsPlayingChanged(isPlaying));
    }

    @Override
    public void onPlayerError(Exception error) {
        listeners.sendEvent(10, l -> ((PlayerBase.Listener) l).onPlayerError(error));
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        listeners.sendEvent(1, l -> ((PlayerBase.Listener) l).onMediaItemTransition(mediaItem, reason));
    }

    @Override
    public void onPositionDiscontinuity(long oldPositionMs, long newPositionMs) {
        listeners.sendEvent(11, l -> ((PlayerBase.Listener) l).onPositionDiscontinuity(oldPositionMs, newPositionMs));
    }

    @Override
    public void onVolumeChanged(float volume) {
        listeners.sendEvent(22, l -> ((PlayerBase.Listener) l).onVolumeChanged(volume));
    }
}
