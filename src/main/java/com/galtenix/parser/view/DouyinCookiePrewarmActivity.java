/*
 * Loads a given URL in a hidden WebView so that CookieManager stores the cookies the page sets,
 * then frees the WebView when the activity is destroyed. onCreate reads the URL extra and cancels
 * and finishes when it is missing or blank; otherwise it turns on cookies, sets up the WebView and
 * a PageWebViewClient, and loads the page with one extra header. releaseWebView, called from
 * onDestroy, clears the shared handler and takes the WebView apart step by step.
 */
package com.galtenix.parser.view;

import app.video.BaseActivity;
import app.video.PageWebViewClient;
import app.video.StringDecoder;
import app.video.TouchListener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtenix.parser.R;

import java.util.HashMap;

/**
 * 抖音Cookie预热Activity
 *
 * 使用隐藏的WebView加载页面，由CookieManager接收Cookie，页面销毁时释放WebView。
 */
public class DouyinCookiePrewarmActivity extends BaseActivity {

    /**
     * Intent extra key holding the page address to load.
     */
    public static final String EXTRA_URL = StringDecoder.decode("", "");

    static {
        StringDecoder.decode("", "");
    }

    public static final String userAgent = StringDecoder.decode("", "");
    public static final String targetUrl = StringDecoder.decode("", "");

    public WebView webView;
    public TextView tipView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douyin_cookie_prewarm);

        webView = findViewById(R.id.web_view);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        tipView = findViewById(R.id.tv_tip);

        // 隐藏WebView并屏蔽焦点与触摸
        if (webView != null) {
            // The view keeps its place in the layout but is not seen, and it loses focus and gets
            // a touch listener, so the user does not interact with the page.
            webView.setVisibility(View.INVISIBLE);
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.setOnTouchListener(new TouchListener(0));
        }

        String url = getIntent() != null ? getIntent().getStringExtra(EXTRA_URL) : null;
        // A missing or whitespace-only address ends the activity with RESULT_CANCELED before any
        // WebView setup; the return stops the rest of onCreate from running.
        if (url == null || url.trim().isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // 配置CookieManager
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so this setting needs the view instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // 配置WebView设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The decoded user agent string replaces the WebView's default one for every request this
        // view makes.
        webSettings.setUserAgentString(userAgent);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 禁用媒体自动播放，防止加载时播放视频/音频
        webSettings.setMediaPlaybackRequiresUserGesture(true);

        // 设置WebViewClient
        webView.setWebViewClient(new PageWebViewClient(this, 0));

        // 加载页面
        HashMap<String, String> headers = new HashMap<>();
        // A single header is sent with the first load, under a decoded name and with targetUrl as
        // its value.
        headers.put(StringDecoder.decode("", ""), targetUrl);
        webView.loadUrl(url, headers);
    }

    public final void releaseWebView() {
        try {
            // Pending handler work is cleared first, even when the WebView is already gone.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {}

        // A second call finds the field null and returns, so releasing twice has no further
        // effect.
        if (webView == null) return;

        // Each teardown step has its own try block, so a failing step does not stop the later
        // ones.
        try {
            webView.stopLoading();
        } catch (Exception ignored) {}

        try {
            // Loading the decoded address replaces the current page before history and cache are
            // cleared.
            webView.loadUrl(StringDecoder.decode("", ""));
        } catch (Exception ignored) {}

        try {
            webView.clearHistory();
            webView.clearCache(true);
        } catch (Exception ignored) {}

        try {
            webView.setWebViewClient(null);
        } catch (Exception ignored) {}

        try {
            // The view is removed from its parent before it is destroyed.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        } catch (Exception ignored) {}

        try {
            webView.destroy();
        } catch (Exception ignored) {}

        webView = null;
    }

    @Override
    public final void onDestroy() {
        // The WebView is released before the base class finishes its own destruction.
        releaseWebView();
        super.onDestroy();
    }
}
