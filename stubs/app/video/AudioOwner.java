// Stand-in for Media3's DefaultAudioSink.StreamEventCallbackV29 owner (renamed): the audio sink it belongs to.
package app.video;

public class AudioOwner {
    public AudioPlayer player;
}
