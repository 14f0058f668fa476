// Stand-in for Media3's ExoPlayerImpl metadata listener events (renamed, kind-tagged): 4 media metadata changed, 5 metadata.
package app.video;

public final class ListenerEvent implements ListenerSet.Event {
    public final int kind;
    public final Object payload;

    public ListenerEvent(int kind, PlayerComponentListener listener) {
        this.kind = kind;
        this.payload = listener;
    }

    public ListenerEvent(int kind, Metadata metadata) {
        this.kind = kind;
        this.payload = metadata;
    }

    @Override
    public void invoke(Object listener) {
        if (!(listener instanceof PlayerBase.Listener)) {
            return;
        }
        PlayerBase.Listener playerListener = (PlayerBase.Listener) listener;
        if (kind == 4) {
            playerListener.onMediaMetadataChanged(((PlayerComponentListener) payload).player.lastMetadata);
        } else {
            playerListener.onMetadata((Metadata) payload);
        }
    }
}
