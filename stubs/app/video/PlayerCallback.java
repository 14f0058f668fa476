// Stand-in for Media3's audio/video renderer event dispatcher (renamed): the listener it reports to.
package app.video;

public class PlayerCallback {
    public final PlayerRef listener;

    public PlayerCallback(PlayerRef listener) {
        this.listener = listener;
    }
}
