// Stand-in for Media3's MediaSource.MediaSourceCaller (renamed): told when a source's timeline changes.
package app.video;

public interface CallConsumer {
    void accept(ClientConfig source, CallState timeline);
}
