package app.video;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.parser.view.DouyinCookiePrewarmActivity;
import com.galtenix.parser.view.ParseResultActivity;
import com.galtenix.parser.view.WebViewActivity;

/**
 * WebView clients by kind.
 * 0: DouyinCookiePrewarmActivity's hidden page: once a page has finished, the cookie check
 * (DispatchRunnable kind 18) runs a moment later, when the page's scripts have set their cookies.
 * 1: the article of ParseResultActivity: the app's own image and video links open the viewer or
 * the player ({@link ParseResultActivity#handleInternalLink}).
 * 2: WebViewActivity: links for other apps are handed to them ({@link WebViewActivity#handleExternalUrl}).
 */
public final class PageWebViewClient extends WebViewClient {
    /** How long the prewarm page gets to set its cookies after it has finished, in ms. */
    private static final long COOKIE_CHECK_DELAY_MS = 1000L;

    /** Pages the prewarm WebView has finished. */
    public static int cookieFlag;

    public final BaseActivity host;
    public final int kind;

    public PageWebViewClient(ParseResultActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public PageWebViewClient(DouyinCookiePrewarmActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    public PageWebViewClient(WebViewActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (kind == 0) {
            cookieFlag++;
            DouyinCookiePrewarmActivity activity = (DouyinCookiePrewarmActivity) host;
            if (!activity.isFinishing()) {
                activity.handler.postDelayed(new DispatchRunnable(this, 18, url), COOKIE_CHECK_DELAY_MS);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return request != null && request.getUrl() != null && handleLink(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleLink(url);
    }

    private boolean handleLink(String url) {
        switch (kind) {
            case 1:
                return ParseResultActivity.handleInternalLink((ParseResultActivity) host, url);
            case 2:
                return WebViewActivity.handleExternalUrl((WebViewActivity) host, url);
            default:
                return false;
        }
    }
}
