/*
 * Opens the page given by the URL extra in a WebView, shows the title extra, and finishes with a
 * toast when the URL is empty. Before loading, it enables JavaScript, DOM storage, database
 * storage, a wide viewport, image and network loads and the default cache mode. It also adjusts
 * the user agent, allows mixed content, accepts first-party and third-party cookies, and installs
 * a PageWebViewClient. handleExternalUrl is a static helper that decides whether a URL leaves the
 * WebView: a non-null scheme other than the two accepted ones is sent out as an Intent. onDestroy
 * takes the WebView down step by step.
 */
package com.galtenix.parser.view;

import app.video.BackClickListener;
import app.video.BaseActivity;
import app.video.PageWebViewClient;
import app.video.StringDecoder;
import app.video.UiUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtenix.parser.R;

public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = StringDecoder.decode("", "");
    public static final String EXTRA_URL = StringDecoder.decode("", "");

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ImageButton ib_back = findViewById(R.id.btn_back);
        TextView tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.web_view);

        if (ib_back != null) {
            // The listener is built with index 11 and this activity.
            ib_back.setOnClickListener(new BackClickListener(11, this));
        }

        // Both extras are read as null when there is no intent, and TextUtils.isEmpty then treats
        // null the same as empty.
        String title = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
        if (tv_title != null) {
            tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        if (TextUtils.isEmpty(url)) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            // finish does not stop onCreate, so the return is needed to skip WebView setup.
            finish();
            return;
        }

        if (webView != null) {
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setDomStorageEnabled(true);
            
            ws.setUseWideViewPort(true);
            ws.setLoadWithOverviewMode(true);
            ws.setDefaultTextEncodingName(StringDecoder.decode("", ""));
            
            // 允许 WebView 加载图片
            ws.setLoadsImagesAutomatically(true);
            ws.setBlockNetworkImage(false);
            ws.setBlockNetworkLoads(false);
            
            // 允许 WebView 存储数据
            ws.setDatabaseEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
            
            // 设置 User-Agent
            String userAgent = WebSettings.getDefaultUserAgent(this);
            // If no default user agent is available, null is passed on, and the WebView then uses
            // its system default.
            if (userAgent != null) {
                // 去掉默认 User-Agent 中的部分标识
                userAgent = userAgent.replace(StringDecoder.decode("", ""), "")
                        .replace(StringDecoder.decode("", ""), "");
            }
            ws.setUserAgentString(userAgent);
            
            // 允许混合内容（HTTP 和 HTTPS）
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Third-party cookies are allowed per WebView, so this must be called with this view.
            cookieManager.setAcceptThirdPartyCookies(webView, true);

            // 使用PageWebViewClient处理页面加载
            PageWebViewClient authWebViewClient = new PageWebViewClient(this, 2);
            webView.setWebViewClient(authWebViewClient);
            
            webView.loadUrl(url);
        }
    }

    // 处理需要交给外部应用打开的URL，返回是否已处理
    public static boolean handleExternalUrl(WebViewActivity activity, String url) {
        // An empty URL is reported as not handled, leaving it to the caller.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        
        // 使用URI解析URL，获取scheme
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }
        
        // A URL with no scheme, such as a relative path, gives null and stays in the WebView.
        String scheme = uri != null ? uri.getScheme() : null;
        
        // 判断是否需要交给外部应用处理
        if (scheme != null && !StringDecoder.decode("", "").equalsIgnoreCase(scheme) 
                && !StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
            try {
                // 尝试在外部应用中打开
                Intent intent;
                if (url.startsWith(StringDecoder.decode("", ""))) {
                    // An intent URI can name a target component and selector; clearing both and
                    // adding BROWSABLE makes the intent resolve like a link opened from a browser.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                } else {
                    intent = new Intent(StringDecoder.decode("", ""), uri);
                }
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // 没有可处理该链接的应用
                UiUtils.showToast(activity, StringDecoder.decode("", ""));
            } catch (Exception e) {
                // 其他打开失败的情况
                UiUtils.showToast(activity, StringDecoder.decode("", ""));
            }
            // Returns true even after a failed launch, so the WebView never tries to load the
            // non-web scheme itself; the user only sees a toast.
            return true;
        }
        
        return false;
    }

    @Override
    public final void onDestroy() {
        // Each teardown step has its own try, so one failure does not skip the later steps.
        if (webView != null) {
            try {
                webView.stopLoading();
            } catch (Exception ignored) {
            }
            try {
                webView.loadUrl(StringDecoder.decode("", ""));
            } catch (Exception ignored) {
            }
            try {
                webView.setWebViewClient(null);
            } catch (Exception ignored) {
            }
            try {
                // The WebView is taken out of its parent before destroy, because destroy is meant
                // to be called once the view has left the view system.
                if (webView.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) webView.getParent()).removeView(webView);
                }
            } catch (Exception ignored) {
            }
            try {
                webView.destroy();
            } catch (Exception ignored) {
            }
            // Cleared so later code sees no WebView, and the null check above stops a second
            // teardown.
            webView = null;
        }
        super.onDestroy();
    }
}
