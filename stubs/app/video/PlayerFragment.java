// Stand-in for Media3's MediaCodecAudioRenderer audio sink listener (renamed): reaches the playback host.
package app.video;

public class PlayerFragment {
    public PlaybackHost host;
}
