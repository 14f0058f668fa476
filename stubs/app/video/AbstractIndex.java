// Stand-in for Media3's DecoderOutputBuffer (renamed): an output buffer with flags, time and release.
package app.video;

public abstract class AbstractIndex {
    public int flags;
    public long timestamp;

    public abstract void release();
}
