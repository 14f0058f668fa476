/*
 * Forwards AudioTrack stream events to a playback session. Both data requests and teardowns call
 * dispatch(2) on the session dispatcher, but only for the owner player's current track, while that
 * player is active and has a holder whose fragment has a host. Events from any other track are
 * ignored.
 */
package app.video;

import android.media.AudioTrack;

public final class StreamEventAdapter extends AudioTrack.StreamEventCallback {
    public final AudioOwner mOwner;

    public StreamEventAdapter(AudioOwner owner) {
        mOwner = owner;
    }

    @Override
    public void onDataRequest(AudioTrack track, int sizeInFrames) {
        // Uses equals against the track the owner's player holds now, so callbacks from an older
        // track do nothing.
        if (!track.equals(mOwner.player.audioTrack)) return;
        AudioPlayer p = mOwner.player;
        PlayerHolder holder = p.holder;
        if (holder == null || !p.active) return;
        PlaybackHost h = ((PlayerFragment) holder.fragment).host;
        if (h == null) return;
        h.session.dispatcher.dispatch(2);
    }

    @Override
    public void onTearDown(AudioTrack track) {
        if (!track.equals(mOwner.player.audioTrack)) return;
        AudioPlayer p = mOwner.player;
        PlayerHolder holder = p.holder;
        if (holder == null || !p.active) return;
        PlaybackHost h = ((PlayerFragment) holder.fragment).host;
        if (h == null) return;
        h.session.dispatcher.dispatch(2);
    }
}
