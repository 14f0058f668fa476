package app.video;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtenix.parser.view.ParseResultActivity;

import java.util.HashMap;

public final class ParseResultCallback implements ParseCallback, ElementParser, StreamCallback {
    public final int type;
    public final ParseResultActivity activity;

    @Override
    public final void onSuccess(String message) {
        int currentType = this.type;
        ParseResultActivity parseResultActivity = this.activity;
        switch (currentType) {
            case 0: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                String tag = ParseResultActivity.TAG;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.parsing = false;
                parseResultActivity.afterParseError();
                if (Platform.fromUrl(parseResultActivity.sourceUrl) == Platform.DOUYIN) {
                    if (ParseResultActivity.isDouyinRetryable(message) && !parseResultActivity.douyinRetried) {
                        ParseResultActivity.retryDouyin(parseResultActivity, message);
                        return;
                    }
                    if (parseResultActivity.fallbackMode) {
                        UiUtils.showToast(parseResultActivity, StringDecoder.decode("", ""));
                        parseResultActivity.restartParse(false, true);
                        return;
                    }
                }
                UiUtils.showToast(parseResultActivity, message);
                return;
            }
            case 1:
                UiUtils.showToast(parseResultActivity, message);
                return;
            case 3:
                return;
            case 4:
                UiUtils.showToast(parseResultActivity, message);
                return;
            case 5: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                String tag = ParseResultActivity.TAG;
                parseResultActivity.setLoading(false);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            case 6: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                String tag = ParseResultActivity.TAG;
                parseResultActivity.setLoading(false);
                if (Platform.fromUrl(parseResultActivity.sourceUrl) == Platform.DOUYIN) {
                    if (ParseResultActivity.isDouyinRetryable(message) && !parseResultActivity.douyinRetried) {
                        ParseResultActivity.retryDouyin(parseResultActivity, message);
                        return;
                    }
                } else if (Platform.fromUrl(parseResultActivity.sourceUrl) == Platform.BAIDUTIEBA && ParseResultActivity.needsTiebaVerification(message) && !parseResultActivity.tiebaVerifyAttempted) {
                    if (ParseResultActivity.needsTiebaVerification(message)) {
                        if (parseResultActivity.tiebaVerifyLoading) {
                            return;
                        }
                        if (!parseResultActivity.tiebaVerifyAttempted) {
                            parseResultActivity.tiebaVerifyAttempted = true;
                            parseResultActivity.setLoading(true);
                            parseResultActivity.resultLayout.setVisibility(8);
                            String url = parseResultActivity.sourceUrl;
                            if (url == null || url.trim().isEmpty()) {
                                parseResultActivity.setLoading(false);
                                parseResultActivity.finish();
                                return;
                            }
                            parseResultActivity.tiebaVerifyLoading = true;
                            // A hidden WebView that cannot take focus or touches loads the page in the background
                            if (parseResultActivity.verifyWebView == null) {
                                parseResultActivity.verifyWebView = new WebView(parseResultActivity);
                                parseResultActivity.verifyWebView.setVisibility(4);
                                parseResultActivity.verifyWebView.setFocusable(false);
                                parseResultActivity.verifyWebView.setFocusableInTouchMode(false);
                                parseResultActivity.verifyWebView.setOnTouchListener(new SwallowTouchListener(1));
                            }
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.setAcceptThirdPartyCookies(parseResultActivity.verifyWebView, true);
                            WebSettings settings = parseResultActivity.verifyWebView.getSettings();
                            settings.setJavaScriptEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                            settings.setUserAgentString(ParseResultActivity.USER_AGENT);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            boolean[] handled = {false};
                            parseResultActivity.verifyWebView.setWebViewClient(new TiebaVerifyClient(parseResultActivity, handled, url, url, 0));
                            try {
                                HashMap<String, String> headers = new HashMap<>();
                                headers.put(StringDecoder.decode("", ""), ParseResultActivity.HEADER_VALUE);
                                parseResultActivity.verifyWebView.loadUrl(url, headers);
                                return;
                            } catch (Throwable e) {
                                parseResultActivity.tiebaVerifyLoading = false;
                                parseResultActivity.setLoading(false);
                                parseResultActivity.finish();
                                return;
                            }
                        }
                    }
                }
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            case 7: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                String tag = ParseResultActivity.TAG;
                parseResultActivity.setLoading(false);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            default: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                String tag = ParseResultActivity.TAG;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.parsing = false;
                parseResultActivity.afterRetryError();
                return;
            }
        }
    }

    @Override
    public final void onResult(ParseResult result) {
        int currentType = this.type;
        ParseResultActivity parseResultActivity = this.activity;
        switch (currentType) {
            case 0:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.currentResult = result;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.showResult(result);
                parseResultActivity.parsing = false;
                return;
            case 5:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.currentResult = result;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.showResult(result);
                parseResultActivity.resultStore.save(result, parseResultActivity.sourceUrl);
                return;
            case 6:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.currentResult = result;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.showResult(result);
                parseResultActivity.resultStore.save(result, parseResultActivity.sourceUrl);
                return;
            case 7:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.currentResult = result;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.showResult(result);
                parseResultActivity.resultStore.save(result, parseResultActivity.sourceUrl);
                return;
            default:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.currentResult = result;
                parseResultActivity.setLoading(false);
                parseResultActivity.resultLayout.setVisibility(0);
                parseResultActivity.showResult(result);
                parseResultActivity.parsing = false;
                return;
        }
    }

    @Override
    public final void onFailure() {
        switch (this.type) {
            case 1:
                UiUtils.showToast(this.activity, StringDecoder.decode("", ""));
                return;
            case 3:
                return;
            default:
                UiUtils.showToast(this.activity, StringDecoder.decode("", ""));
                return;
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete() {
    }

    public ParseResultCallback(ParseResultActivity parseResultActivity, int type) {
        this.type = type;
        this.activity = parseResultActivity;
    }
}
