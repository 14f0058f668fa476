/*
 * Fills in the missing sizes of a result's quality list in place by sending a HEAD request to each
 * quality URL and storing the reported Content-Length. The request carries the app's user agent
 * and, when given, the result's referer. Qualities that already have a size are skipped, and any
 * failure leaves a size unchanged. The method blocks while it waits on the network, so it is meant
 * to be run by a caller-supplied thread.
 */
package app.video;

import com.galtenix.parser.view.ParseResultActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Background tasks of the result screen by kind. 11: fills in the size of the qualities whose
 * size is unknown from the Content-Length of a HEAD request (with the result's referer), so the
 * quality choice can show it.
 */
public final class LayoutRunnable implements Runnable {
    public final ParseResultActivity activity;
    public final List qualities;
    public final String referer;
    public final int kind;

    public LayoutRunnable(ParseResultActivity activity, List qualities, String referer, int kind) {
        this.activity = activity;
        this.qualities = qualities;
        this.referer = referer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind, 11 or any other, runs the same size probe.
        switch (kind) {
            case 11:
            default:
                for (Object item : qualities) {
                    VideoInfo.Quality quality = (VideoInfo.Quality) item;
                    // Null entries, blank URLs and sizes already above zero are skipped, so only
                    // unknown sizes cost a request.
                    if (quality == null || ParseResultActivity.isBlank(quality.getUrl()) || quality.getSize() > 0) {
                        continue;
                    }
                    long size = contentLength(quality.getUrl().trim());
                    // A failed probe returns -1, and a non-positive length leaves the old size in
                    // place.
                    if (size > 0) {
                        quality.setSize(size);
                    }
                }
        }
    }

    private long contentLength(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks for headers only, so no body is transferred; each timeout caps a stalled
            // host at 8 seconds.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("User-Agent", ParseResultActivity.USER_AGENT);
            if (referer != null && !referer.trim().isEmpty()) {
                connection.setRequestProperty("Referer", referer);
            }
            int code = connection.getResponseCode();
            // Only 2xx answers count; getContentLengthLong gives -1 when the header is absent.
            return code >= 200 && code < 300 ? connection.getContentLengthLong() : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            // Disconnect runs in finally, so the connection is released whether the probe returned
            // or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
