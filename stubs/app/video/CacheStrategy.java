// Stand-in for Glide's DiskCacheStrategy (renamed): which forms of a loaded image go to the disk cache.
package app.video;

public final class CacheStrategy {

    /** Keep the original (source) data only. */
    public static final CacheStrategy DATA = new CacheStrategy(true, false);

    public final boolean cachesData;
    public final boolean cachesResource;

    private CacheStrategy(boolean cachesData, boolean cachesResource) {
        this.cachesData = cachesData;
        this.cachesResource = cachesResource;
    }
}
