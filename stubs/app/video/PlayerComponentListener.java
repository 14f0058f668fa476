// Stand-in for Media3's ExoPlayerImpl.ComponentListener as metadata output (renamed): the player metadata goes to.
package app.video;

public class PlayerComponentListener {
    public final ExoPlayerImpl player;

    public PlayerComponentListener(ExoPlayerImpl player) {
        this.player = player;
    }
}
