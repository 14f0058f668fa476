// Stand-in for Media3's DefaultAudioSink (renamed): its AudioTrack, state and listener.
package app.video;

import android.media.AudioTrack;

public class AudioPlayer {
    public AudioTrack audioTrack;
    public boolean active;
    public PlayerHolder holder;
}
