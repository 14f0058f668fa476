/*
 * Builds CacheDataSource objects that read through a shared Cache and can also write fetched data
 * back through a CacheDataSink. The public fields are set by the caller first, and cache must be
 * non-null when a source is built.
 */
package app.video;

import java.util.Objects;

public final class CacheDataSourceFactory implements DataSourceFactory {

  public final RequestBodies keyGenerator;
  public DataSourceFactory upstreamFactory;
  public CacheConfig cacheConfig;

  public Cache cache;
  public boolean cacheDisabled;
  public int flags;

  public CacheDataSourceFactory() {
    keyGenerator = new RequestBodies();
  }

  public final CacheDataSource createCachedDataSource() {
    DataSource upstreamDataSource =
        upstreamFactory != null ? upstreamFactory.createDataSource() : null;
    // Flag bit 1 is forced on for this path, and the other configured flags are kept.
    return buildDataSource(upstreamDataSource, flags | 1, -1000);
  }

  // The third argument is accepted but not used.
  public final CacheDataSource buildDataSource(DataSource upstreamDataSource, int flags, int priority) {
      Cache cache = this.cache;
      Objects.requireNonNull(cache);
    // No write sink is made when cacheDisabled is set or there is no upstream source. Without a
    // cacheConfig, the sink defaults to 5242880 bytes (5 × 1024 × 1024) per file and a 20480-byte
    // buffer.
    CacheDataSink cacheWriteDataSink = !cacheDisabled && upstreamDataSource != null
            ? (cacheConfig != null ? new CacheDataSink(Objects.requireNonNull((Cache) cacheConfig.cache), cacheConfig.maxFileSize, cacheConfig.bufferSize) : new CacheDataSink(cache, 5242880L, 20480))
            : null;
    return new CacheDataSource(
        cache,
        upstreamDataSource,
        keyGenerator.create(),
        cacheWriteDataSink,
            flags);
  }

  @Override
  public final DataSource createDataSource() {
    DataSource upstreamDataSource =
        upstreamFactory != null ? upstreamFactory.createDataSource() : null;
    return buildDataSource(upstreamDataSource, flags, 0);
  }

}
