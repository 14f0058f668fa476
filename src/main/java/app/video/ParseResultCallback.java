/*
 * Routes parse outcomes back to a ParseResultActivity, with the branch in each callback chosen by
 * the type fixed at construction. onResult stores and shows a VideoInfo, onSuccess shows the
 * message text and may retry, switch mode, start a hidden WebView verification or close the
 * activity, and onFailure shows a decoded notice. Most branches first check whether the activity
 * is finishing or destroyed, because callbacks can arrive after it has begun closing. Shared state
 * lives on the activity: its flags for retries, verification and mode switching, plus its cached
 * background WebView.
 */
package app.video;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtenix.parser.view.ParseResultActivity;

import java.util.HashMap;

public final class ParseResultCallback implements ParseCallback, ElementParser, StreamCallback {
    /**
     * onSuccess has cases for 0, 1 and 3 to 7, onResult for 0 and 5 to 7, and onFailure for 1 and
     * 3; any other value, such as 2, takes each method's default branch.
     */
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
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                // Clears modeSwitching, as the default branch and onResult types 0 and default
                // also do.
                parseResultActivity.modeSwitching = false;
                parseResultActivity.updateDouyinTabs();
                if (PlatformType.fromUrl(parseResultActivity.sourceUrl) == PlatformType.DOUYIN) {
                    // A retryable Douyin message leads to a retry only while douyinRetried is
                    // still false; after that it falls through to the live-mode check or the
                    // toast.
                    if (ParseResultActivity.isDouyinRetryable(message) && !parseResultActivity.douyinRetried) {
                        ParseResultActivity.retryDouyin(parseResultActivity, message);
                        return;
                    }
                    // In live mode a decoded notice replaces the message, and
                    // switchDouyinMode(false, true) is called instead of leaving the result shown.
                    if (parseResultActivity.douyinLiveMode) {
                        UiUtils.showToast(parseResultActivity, StringDecoder.decode("", ""));
                        parseResultActivity.switchDouyinMode(false, true);
                        return;
                    }
                }
                UiUtils.showToast(parseResultActivity, message);
                return;
            }
            case 1:
                UiUtils.showToast(parseResultActivity, message);
                return;
            // Type 3 ignores messages here, as it ignores failures in onFailure.
            case 3:
                return;
            case 4:
                UiUtils.showToast(parseResultActivity, message);
                return;
            // Types 5 and 7 act the same: hide loading, show the message and close.
            case 5: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.setLoadingVisible(false);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            case 6: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.setLoadingVisible(false);
                // Type 6 keeps the Douyin retry rule of type 0; for Tieba it may first try a
                // background verification load before giving up.
                if (PlatformType.fromUrl(parseResultActivity.sourceUrl) == PlatformType.DOUYIN) {
                    if (ParseResultActivity.isDouyinRetryable(message) && !parseResultActivity.douyinRetried) {
                        ParseResultActivity.retryDouyin(parseResultActivity, message);
                        return;
                    }
                } else if (PlatformType.fromUrl(parseResultActivity.sourceUrl) == PlatformType.BAIDUTIEBA && ParseResultActivity.needsTiebaVerification(message) && !parseResultActivity.tiebaVerifyAttempted) {
                    if (ParseResultActivity.needsTiebaVerification(message)) {
                        if (parseResultActivity.tiebaVerifyLoading) {
                            return;
                        }
                        if (!parseResultActivity.tiebaVerifyAttempted) {
                            parseResultActivity.tiebaVerifyAttempted = true;
                            parseResultActivity.setLoadingVisible(true);
                            // The result area is hidden while the verification page loads, and the
                            // loading indicator shows instead.
                            parseResultActivity.resultContainer.setVisibility(View.GONE);
                            String url = parseResultActivity.sourceUrl;
                            // With no usable source URL there is nothing to load, so the activity
                            // closes without a toast.
                            if (url == null || url.trim().isEmpty()) {
                                parseResultActivity.setLoadingVisible(false);
                                parseResultActivity.finish();
                                return;
                            }
                            parseResultActivity.tiebaVerifyLoading = true;
                            // A hidden WebView that cannot take focus or touches loads the page in the background
                            if (parseResultActivity.backgroundWebView == null) {
                                // The WebView is built once and kept on the activity, so later
                                // calls reuse it and only reset its settings and client.
                                parseResultActivity.backgroundWebView = new WebView(parseResultActivity);
                                parseResultActivity.backgroundWebView.setVisibility(View.INVISIBLE);
                                parseResultActivity.backgroundWebView.setFocusable(false);
                                parseResultActivity.backgroundWebView.setFocusableInTouchMode(false);
                                parseResultActivity.backgroundWebView.setOnTouchListener(new SwallowTouchListener(1));
                            }
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            // Cookies, including third-party ones, go to the shared CookieManager,
                            // so cookies set by the page stay available to later requests.
                            cookieManager.setAcceptThirdPartyCookies(parseResultActivity.backgroundWebView, true);
                            WebSettings settings = parseResultActivity.backgroundWebView.getSettings();
                            settings.setJavaScriptEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                            settings.setUserAgentString(ParseResultActivity.USER_AGENT);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // A one-element array gives ResolverWebViewClient a mutable flag it
                            // can flip from inside its callbacks; the source URL is passed to it
                            // twice.
                            boolean[] handled = {false};
                            parseResultActivity.backgroundWebView.setWebViewClient(new ResolverWebViewClient(parseResultActivity, handled, url, url, 0));
                            try {
                                HashMap<String, String> headers = new HashMap<>();
                                // The header name comes from StringDecoder and its value is the
                                // activity's HEADER_VALUE.
                                headers.put(StringDecoder.decode("", ""), ParseResultActivity.HEADER_VALUE);
                                parseResultActivity.backgroundWebView.loadUrl(url, headers);
                                return;
                            } catch (Throwable e) {
                                parseResultActivity.tiebaVerifyLoading = false;
                                parseResultActivity.setLoadingVisible(false);
                                parseResultActivity.finish();
                                return;
                            }
                        }
                    }
                }
                // Fallback for type 6 when no retry or verification starts: show the message and
                // close.
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            case 7: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.setLoadingVisible(false);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.finish();
                return;
            }
            // Unlike type 0, the default branch shows the message right after restoring the result
            // view, and it refreshes the WeChat tabs instead of the Douyin tabs.
            default: {
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                UiUtils.showToast(parseResultActivity, message);
                parseResultActivity.modeSwitching = false;
                parseResultActivity.updateWechatTabs();
                return;
            }
        }
    }

    @Override
    public final void onResult(VideoInfo result) {
        int currentType = this.type;
        ParseResultActivity parseResultActivity = this.activity;
        switch (currentType) {
            case 0:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.parseResult = result;
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                parseResultActivity.showResult(result);
                parseResultActivity.modeSwitching = false;
                return;
            case 5:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.parseResult = result;
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                parseResultActivity.showResult(result);
                // History records the source URL that was parsed, not a URL taken from the result.
                parseResultActivity.historyController.addHistory(result, parseResultActivity.sourceUrl);
                return;
            case 6:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.parseResult = result;
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                parseResultActivity.showResult(result);
                parseResultActivity.historyController.addHistory(result, parseResultActivity.sourceUrl);
                return;
            case 7:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.parseResult = result;
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                parseResultActivity.showResult(result);
                parseResultActivity.historyController.addHistory(result, parseResultActivity.sourceUrl);
                return;
            default:
                if (parseResultActivity.isFinishing() || parseResultActivity.isDestroyed()) {
                    return;
                }
                parseResultActivity.parseResult = result;
                parseResultActivity.setLoadingVisible(false);
                parseResultActivity.resultContainer.setVisibility(View.VISIBLE);
                parseResultActivity.showResult(result);
                parseResultActivity.modeSwitching = false;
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

    /**
     * Start and completion need no handling for any type.
     */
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
