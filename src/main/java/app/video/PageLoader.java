package app.video;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Loads a page into a WebView when its posted load (DispatchRunnable kind 7) runs; {@link #pending}
 * is true while a load is posted and not yet run.
 */
public final class PageLoader {
    public final WebView webView;
    public boolean pending;

    public PageLoader(WebView webView) {
        this.webView = webView;
    }

    public void handleUri(Uri uri) {
        if (uri != null && webView != null) {
            webView.loadUrl(uri.toString());
        }
    }
}
