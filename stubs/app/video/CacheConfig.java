// Stand-in for Media3's CacheDataSink.Factory (renamed): the settings of cache writes.
package app.video;

public class CacheConfig {
    public Cache cache;
    public long maxFileSize = 5242880L;
    public int bufferSize = 20480;

    public CacheConfig() {
    }

    /** The form the video player calls; the argument (0 there) selects nothing. */
    public CacheConfig(int unused) {
    }
}
