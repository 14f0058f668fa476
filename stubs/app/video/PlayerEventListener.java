// Stand-in for Media3's AnalyticsListener (renamed): callbacks for player events.
package app.video;

public interface PlayerEventListener {
    void onIsPlayingChanged(PlayerInfo info, boolean isPlaying);

    void onLoadingChanged(PlayerInfo info, boolean isLoading);

    void onPlayWhenReadyChanged(PlayerInfo info, boolean playWhenReady, int reason);

    void onPlayerError(PlayerInfo info);
}
