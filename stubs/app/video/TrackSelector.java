// Stand-in for Media3's TrackSelector (renamed): the selector a track selection result comes from.
package app.video;

public class TrackSelector {
}
