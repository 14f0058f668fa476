/*
 * Listener whose playing, loading and play-when-ready handlers do nothing; only onPlayerError does
 * work, reading the error description from info when info is not null and checking whether it
 * exceeds 200 characters.
 */
package app.video;

public final class PlayerEventLogger implements PlayerEventListener {
    @Override
    public final void onIsPlayingChanged(PlayerInfo info, boolean value) {
    }

    @Override
    public final void onLoadingChanged(PlayerInfo info, boolean value) {
    }

    @Override
    public final void onPlayerError(PlayerInfo info) {
        String description = String.valueOf(info != null ? info.description : null);
        if(description.length() > 200) {
            description.substring(0, 200);
            StringDecoder.decode("", "");
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    @Override
    public final void onPlayWhenReadyChanged(PlayerInfo info, boolean playWhenReady, int reason) {
    }
}
