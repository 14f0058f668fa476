package app.video;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.parser.view.ParseResultActivity;

/**
 * The client of a hidden WebView the result screen loads a site's page in, so the site sets the
 * cookies its pages want; when the page has loaded (or failed to) the link is parsed again, once.
 * Kind 0: the Tieba verification page; kind 1: the page of a special platform (startWebResolve).
 */
public final class ResolverWebViewClient extends WebViewClient {
    public final ParseResultActivity activity;
    public final boolean[] handled;
    public final String loadUrl;
    public final String sourceUrl;
    public final int kind;

    public ResolverWebViewClient(ParseResultActivity activity, boolean[] handled, String loadUrl, String sourceUrl,
            int kind) {
        this.activity = activity;
        this.handled = handled;
        this.loadUrl = loadUrl;
        this.sourceUrl = sourceUrl;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        done();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request != null && request.isForMainFrame()) {
            done();
        }
    }

    private void done() {
        if (handled[0] || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        handled[0] = true;
        if (kind == 0) {
            activity.tiebaVerifyLoading = false;
        } else {
            activity.resolvingWeb = false;
        }
        activity.reparse();
    }
}
