// Stand-in for Media3's SampleStream (renamed): the source of samples a renderer reads.
package app.video;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError();

    int readData(EventHolder holder, DecoderInputBuffer buffer, int flags);

    int skipData(long positionUs);
}
