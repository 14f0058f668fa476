// Stand-in for Media3's CacheDataSink (renamed): writes read bytes into the cache.
package app.video;

public class CacheDataSink {
    public final Cache cache;
    public final long maxFileSize;
    public final int bufferSize;

    public CacheDataSink(Cache cache, long maxFileSize, int bufferSize) {
        this.cache = cache;
        this.maxFileSize = maxFileSize;
        this.bufferSize = bufferSize;
    }

    public void write(Object key, byte[] data, int offset, int length) {
        byte[] current = cache.get(key);
        long written = current == null ? 0 : current.length;
        // Bytes beyond maxFileSize for a key are dropped, while Media3's sink opens a new cache
        // fragment and keeps writing.
        int allowed = (int) Math.max(0, Math.min(length, maxFileSize - written));
        if (allowed > 0) {
            cache.append(key, data, offset, allowed);
        }
    }
}
