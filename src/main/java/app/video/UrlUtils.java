package app.video;

/** Link checks of the download and player code. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** True for a link of the segmented-media kind (its hidden marker), which the media downloader takes. */
    public static boolean isMediaUrl(String url) {
        return url != null && url.toLowerCase(java.util.Locale.ROOT).contains(StringDecoder.decode("", ""));
    }
}
