package app.video;

/** Link checks of the download code and the player's media cache. */
public final class UrlUtils {
    private static Cache cache;

    private UrlUtils() {
    }

    /** The app's one media cache, made on first use; every player screen shares it. */
    public static synchronized Cache getCache(android.content.Context context) {
        if (cache == null) {
            cache = new Cache();
        }
        return cache;
    }

    /** True for a link of the segmented-media kind (its hidden marker), which the media downloader takes. */
    public static boolean isMediaUrl(String url) {
        return url != null && url.toLowerCase(java.util.Locale.ROOT).contains(StringDecoder.decode("", ""));
    }
}
