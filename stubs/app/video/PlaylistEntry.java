// Stand-in for Media3's MediaSourceList.MediaSourceHolder (renamed): one playlist item and its timeline.
package app.video;

public class PlaylistEntry {
    public CallState callState = CallState.EMPTY;
}
