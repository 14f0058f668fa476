// Stand-in for Media3's ExoPlayerImpl.ComponentListener (renamed): the player that component events go to.
package app.video;

public class PlayerRef {
    public final ExoPlayerImpl player;

    public PlayerRef(ExoPlayerImpl player) {
        this.player = player;
    }
}
