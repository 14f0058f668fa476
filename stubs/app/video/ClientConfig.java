// Stand-in for Media3's MediaSource (renamed): a source of media for the player.
package app.video;

public interface ClientConfig {
}
