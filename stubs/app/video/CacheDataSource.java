// Stand-in for Media3's CacheDataSource (renamed): reads from upstream and writes what it reads to the cache.
package app.video;

import java.io.IOException;

public class CacheDataSource implements DataSource {
    public final Cache cache;
    public final DataSource upstream;
    public final Object cacheKey;
    public final CacheDataSink sink;
    public final int flags;

    public CacheDataSource(Cache cache, DataSource upstream, Object cacheKey, CacheDataSink sink, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheKey = cacheKey;
        this.sink = sink;
        this.flags = flags;
    }

    private DataSource upstream() throws IOException {
        if (upstream == null) {
            throw new IOException("No upstream data source");
        }
        return upstream;
    }

    @Override
    public int read(int length, byte[] buffer) throws IOException {
        // Every read goes to upstream, even for cached keys, and flags are ignored; Media3's
        // CacheDataSource serves cached spans from the cache first.
        int read = upstream().read(length, buffer);
        if (read > 0 && sink != null) {
            sink.write(cacheKey, buffer, 0, read);
        }
        return read;
    }

    @Override
    public long skip(long count) throws IOException {
        return upstream().skip(count);
    }

    @Override
    public short readUnsignedByte() throws IOException {
        return upstream().readUnsignedByte();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return upstream().readUnsignedShort();
    }

    @Override
    public Object rewind() throws IOException {
        return upstream().rewind();
    }

    @Override
    public void close() throws IOException {
        if (upstream != null) {
            upstream.close();
        }
    }
}
