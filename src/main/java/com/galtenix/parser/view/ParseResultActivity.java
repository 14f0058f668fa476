/*
 * Shows the outcome of parsing one link and lets the user play, copy or download its parts.
 * onCreate either shows a VideoInfo passed in the intent, or trims the passed link into sourceUrl
 * and hands it to a ParseTask or CoverFetchTask on CoverFetcher.EXECUTOR, with a
 * ParseResultCallback tagged by number. showResult then fills the title, author, media, article,
 * cover and music sections from a result. Static helpers pick stream URLs from quality lists,
 * label qualities for a picker and route the app's internal links. Listener and callback objects
 * are built with this activity and a tag, and they share its public fields.
 */
package com.galtenix.parser.view;

import app.video.VideoInfo;
import app.video.GetContentContract;
import app.video.ParserUtils;
import app.video.ColorResolver;
import app.video.ActivityResultLauncher;
import app.video.HttpClientBuilder;
import app.video.CoverFetcher;
import app.video.PermissionChecker;
import app.video.HttpClient;
import app.video.LayoutRunnable;
import app.video.SeekBarListener;
import app.video.ConfigManager;
import app.video.BaseActivity;
import app.video.RegexUtils;
import app.video.UiUtils;
import app.video.ImageDownloadCallback;
import app.video.HeaderBuilder;
import app.video.ParseResultClickListener;
import app.video.MediaClickListener;
import app.video.StringDecoder;
import app.video.TouchListener;
import app.video.ParseResultCallback;
import app.video.PageWebViewClient;
import app.video.CoverLoadListener;
import app.video.AvatarLoadListener;
import app.video.PlatformType;
import app.video.ExoPlayerImpl;
import app.video.ParseDownloadCallback;
import app.video.ResolverWebViewClient;
import app.video.UrlWithHeaders;
import app.video.ActivityResultCallback;
import app.video.DownloadHelper;
import app.video.PermissionRequester;
import app.video.CacheStrategy;
import app.video.ParseTask;
import app.video.CoverFetchTask;
import com.bumptech.glide.Glide;
import com.galtenix.parser.R;
import com.galtenix.parser.controller.HistoryController;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析结果
 */
public class ParseResultActivity extends BaseActivity {

    /**
     * Intent extra key for a Serializable VideoInfo. onCreate checks it first, and when it holds a
     * VideoInfo the result is shown at once with no parse.
     */
    public static final String EXTRA_INFO = StringDecoder.decode("", "");

    /**
     * Intent extra key for the link. start writes it, and onCreate reads it and trims it into
     * sourceUrl.
     */
    public static final String EXTRA_URL = StringDecoder.decode("", "");

    public static final String EXTRA_PLACEHOLDER = StringDecoder.decode("", "");

    /**
     * User agent string set on the resolve WebView in startWebResolve, replacing the WebView
     * default.
     */
    public static final String USER_AGENT = StringDecoder.decode("", "");
    /**
     * Fallback referer. startWebResolve sends it as an extra header and loads it in place of links
     * that contain either of two markers; downloadAllImages uses it for live-video downloads whose
     * result has no referer.
     */
    public static final String REFERER = StringDecoder.decode("", "");

    public static final String SECONDARY_TEXT;

    /**
     * One client shared by every instance of the activity, because it is static and built once
     * when the class loads.
     */
    public static final HttpClient HTTP_CLIENT;

    static {
        StringDecoder.decode("", "");
        SECONDARY_TEXT = StringDecoder.decode("", "");
        // Both redirect flags are set on the builder before the client is built from it, so the
        // client starts out with them.
        HttpClientBuilder clientBuilder = new HttpClientBuilder();
        clientBuilder.followRedirects = true;
        clientBuilder.followSslRedirects = true;
        HTTP_CLIENT = new HttpClient(clientBuilder);
    }

    /**
     * Main-looper handler created in onCreate. onDestroy removes all its callbacks and messages,
     * so nothing posted through it runs after the screen is destroyed.
     */
    public Handler mainHandler;
    /**
     * The result the play, download, image viewer and internal-link code work from. onCreate sets
     * it from the intent, and showResult may replace the image list of the result it is given with
     * images found in the article body.
     */
    public VideoInfo parseResult;

    public HistoryController historyController;

    /**
     * Player instance; when set, onDestroy releases it and clears the field.
     */
    public ExoPlayerImpl exoPlayer;

    // UI 组件
    public LinearLayout resultContainer;
    /**
     * Changed only through setLoadingVisible, which skips the call while the field is null.
     */
    public LinearLayout loadingContainer;

    public LinearLayout titleSection;
    public LinearLayout articleSection;
    public LinearLayout mediaSection;
    public LinearLayout userSection;
    public LinearLayout musicSection;
    public LinearLayout coverSection;

    // 抖音解析方式选择
    public LinearLayout douyinTabs;
    public Button douyinCommonButton;
    public Button douyinLiveButton;
    /**
     * Selected douyin parser: false is the common tab and true is the live tab. updateDouyinTabs
     * styles the buttons from it, and switchDouyinMode passes it to ParseTask.
     */
    public boolean douyinLiveMode = false;

    // 公众号解析方式选择
    public LinearLayout wechatTabs;
    public Button wechatArticleButton;
    public Button wechatAlbumButton;
    /**
     * Selected WeChat parser: false is article and true is album. Every ParseTask for a WECHATMP
     * link gets it, including the first parse in onCreate and reparse.
     */
    public boolean wechatAlbumMode = false;
    /**
     * Set to true when a mode switch starts a parse. While it is true both switch methods return
     * without doing anything, and none of the methods in this class set it back to false.
     */
    public boolean modeSwitching = false;

    /**
     * Trimmed link being parsed. It stays null when the screen opens with a result and no link;
     * then both tab rows are hidden and reparse does nothing.
     */
    public String sourceUrl;

    // 状态与控件
    public TextView typeTag;
    public TextView titleText;
    public ImageButton copyTitleButton;
    public TextView mediaLabel;
    public FrameLayout videoContainer;
    public LinearLayout multiVideosContainer;
    public WebView articleWebView;
    /**
     * Trimmed article content as showResult takes it from the result, before image markers and
     * video fragments are added to the copy loaded into the WebView.
     */
    public String articleText;
    public Button copyArticleButton;
    public ImageView coverImage;
    public Button copyCoverButton;
    public Button downloadCoverButton;
    public ImageView coverVideoImage;
    public ImageView playButtonImage;
    public HorizontalScrollView imagesScroll;
    public LinearLayout imagesContainer;
    public LinearLayout videoActions;
    public Button copyVideoButton;
    public Button downloadVideoButton;
    public LinearLayout imagesActions;
    public Button copyImagesButton;
    public Button downloadAllImagesButton;
    public Button downloadArticleImagesButton;
    public ImageView avatarImage;
    public TextView nicknameText;
    public TextView uniqueIdText;
    public TextView signatureText;
    public TextView musicTitleText;
    public TextView musicAuthorText;
    public ImageButton playMusicButton;
    public ImageButton copyMusicButton;
    public ImageButton downloadMusicButton;
    public LinearLayout musicPlayerContainer;
    public SeekBar musicSeekBar;
    public TextView musicCurrentTime;
    public TextView musicDuration;

    /**
     * showResult resets this to false whenever it shows a music section.
     */
    public boolean musicPlaying = false;
    /**
     * A second main-looper handler, created with the instance rather than in onCreate.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered in onCreate with an ActivityResultCallback tagged 21. retryDouyin launches the
     * cookie page through it.
     */
    public ActivityResultLauncher resultLauncher;

    /**
     * Off-screen WebView. startWebResolve creates it on first use and reuses it after that;
     * onDestroy stops and destroys it.
     */
    public WebView resolveWebView;
    /**
     * True while a resolve load is pending. startWebResolve returns at once while it is set, and
     * resets it when loadUrl throws.
     */
    public boolean resolvingWeb = false;
    /**
     * Link passed to startWebResolve when resolving began, kept separate from sourceUrl, which is
     * the address actually loaded.
     */
    public String webResolveUrl;
    /**
     * Lets startWebResolve start only once per screen. After the first start, a later call for a
     * special link that finds resolvingWeb false goes to the toast and finish path.
     */
    public boolean webResolveStarted = false;
    /**
     * Second WebView that onDestroy stops and destroys when it is set.
     */
    public WebView backgroundWebView;
    public boolean articleLoaded = false;
    public boolean resultShown = false;

    public static final String TAG = StringDecoder.decode("", "");
    /** The value of the hidden header the verification page is loaded with. */
    public static final String HEADER_VALUE = StringDecoder.decode("", "");

    /** The result the buttons act on: the one shown (the same as {@link #parseResult}). */
    public VideoInfo videoInfo;
    /** The Douyin cookie page has been tried for this link. */
    public boolean douyinRetried = false;
    /** The Tieba verification page has been tried for this link / is loading. */
    public boolean tiebaVerifyAttempted = false;
    public boolean tiebaVerifyLoading = false;

    /** A Douyin error the cookie page can cure (its hidden markers). */
    public static boolean isDouyinRetryable(String message) {
        // A null message cannot be retried. Otherwise the message is lower-cased with Locale.ROOT,
        // so the device language does not change how the two markers match.
        if (message == null) {
            return false;
        }
        String lower = message.toLowerCase(Locale.ROOT);
        return lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""));
    }

    /** A Tieba error that asks for the verification page (its hidden marker). */
    public static boolean needsTiebaVerification(String message) {
        // Null gives false. The marker is looked for in the message lower-cased with Locale.ROOT.
        return message != null && message.toLowerCase(Locale.ROOT).contains(StringDecoder.decode("", ""));
    }

    /**
     * Lets DouyinCookiePrewarmActivity fetch Douyin's cookies, once per link; when it comes back
     * with them ({@code resultLauncher}'s callback) the link is parsed again.
     */
    public static void retryDouyin(ParseResultActivity activity, String message) {
        // The flag is set before anything else, so code that reads douyinRetried can tell the
        // cookie page was already tried for this link. The results are hidden and loading is shown
        // while that page runs.
        activity.douyinRetried = true;
        activity.setLoadingVisible(true);
        activity.resultContainer.setVisibility(View.GONE);
        Intent intent = new Intent(activity, DouyinCookiePrewarmActivity.class);
        intent.putExtra(DouyinCookiePrewarmActivity.EXTRA_URL, activity.sourceUrl);
        activity.resultLauncher.launch(intent);
    }

    /** Parses the link again, the way the screen's first parse does. */
    public final void reparse() {
        // A blank link leaves nothing to parse, so the screen stays as it is.
        if (isBlank(sourceUrl)) {
            return;
        }
        resultContainer.setVisibility(View.GONE);
        setLoadingVisible(true);
        // WECHATMP links go through ParseTask with the current album flag and mode 1; every other
        // link goes through CoverFetchTask. onCreate's first parse uses the same split and the
        // same callback tags, 5 and 6.
        if (PlatformType.fromUrl(sourceUrl) == PlatformType.WECHATMP) {
            CoverFetcher.EXECUTOR.execute(new ParseTask(wechatAlbumMode, sourceUrl, new ParseResultCallback(this, 5), 1));
        } else {
            CoverFetcher.EXECUTOR.execute(new CoverFetchTask(new ParseResultCallback(this, 6), sourceUrl));
        }
    }

    /** A link of the result made absolute against the page it came from (the referer, else the link parsed). */
    public final String resolveUrl(String link) {
        String base = parseResult != null && !isBlank(parseResult.getReferer()) ? parseResult.getReferer() : sourceUrl;
        // With no base the link comes back unchanged, even when it is null.
        if (isBlank(base)) {
            return link;
        }
        try {
            // A base or link that java.net.URI cannot parse, or a null link that fails on trim,
            // lands in the catch and returns the link as given.
            return new java.net.URI(base.trim()).resolve(link.trim()).toString();
        } catch (Exception e) {
            return link;
        }
    }

    /**
     * Chooses the download URL for one stream. The stream is wrapped in a temporary VideoInfo so
     * getQualityList can be reused. The order is: the first quality with a URL that
     * isPreferredQuality accepts; then the largest raw height, with ties broken by width and then
     * videoQuality; then any quality with a URL; then the wrapper's video URL. Example: 720x1280
     * and 1080x1920 give the 1080 one, and two 1080-high entries 1920 and 1440 wide give the 1920
     * one.
     */
    public static String selectBestQualityUrl(VideoInfo.VideoStream video) {
        if (video == null) return null;
        VideoInfo tmp = new VideoInfo();
        tmp.setVideo(video);
        tmp.setQualityList(video.getQualityList());
        List<VideoInfo.Quality> list = getQualityList(tmp);
        if (list == null || list.isEmpty()) return tmp.getVideoUrl();

        VideoInfo.Quality presetQuality = null;
        for (VideoInfo.Quality q : list) {
            if (q == null || isBlank(q.getUrl())) continue;
            if (isPreferredQuality(q)) {
                presetQuality = q;
                break;
            }
        }
        if (presetQuality != null) return presetQuality.getUrl();

        VideoInfo.Quality best = null;
        for (VideoInfo.Quality q : list) {
            if (q == null || isBlank(q.getUrl())) continue;
            if (best == null) {
                best = q;
                continue;
            }
            if (isPreferredQuality(q) && !isPreferredQuality(best)) {
                best = q;
                continue;
            }
            // This loop compares the height field itself, not getQualityHeight, so a height given
            // only in the spec does not count here.
            if (q.getHeight() != best.getHeight()) {
                if (q.getHeight() > best.getHeight()) best = q;
            } else if (q.getWidth() != best.getWidth()) {
                if (q.getWidth() > best.getWidth()) best = q;
            } else if (q.getVideoQuality() > best.getVideoQuality()) {
                best = q;
            }
        }
        if (best != null && !isBlank(best.getUrl())) return best.getUrl();

        for (VideoInfo.Quality q : list) {
            if (q != null && !isBlank(q.getUrl())) return q.getUrl();
        }
        return tmp.getVideoUrl();
    }

    /**
     * url is tried before playUrl, and blank values count as missing. A null result means no
     * playable music, and showResult then hides the music section.
     */
    public static String getMusicUrl(VideoInfo.Music music) {
        if (music == null) return null;
        if (!isBlank(music.getUrl())) return music.getUrl();
        if (!isBlank(music.getPlayUrl())) return music.getPlayUrl();
        return null;
    }

    /**
     * The first entry of the videos list wins over the single video field. That entry is returned
     * even when it is null, because the list contents are not checked.
     */
    public static VideoInfo.VideoStream getPrimaryVideo(VideoInfo result) {
        if (result == null) return null;
        if (result.getVideos() != null && !result.getVideos().isEmpty()) {
            return result.getVideos().get(0);
        }
        return result.getVideo();
    }

    /**
     * Starts from the height field. A number captured in group 1 of the ParserUtils pattern over
     * the spec replaces it; a null spec is matched as an empty string, and a capture that is not a
     * valid int keeps the field value.
     */
    public static int getQualityHeight(VideoInfo.Quality quality) {
        if (quality == null) return 0;
        int height = quality.getHeight();
        Matcher matcher = ParserUtils.matcher("", "", 2, quality.getSpec() != null ? quality.getSpec() : "");
        if (matcher.find()) {
            try {
                height = Integer.parseInt(matcher.group(1));
            } catch (Exception ignored) {
            }
        }
        return height;
    }

    /**
     * The stream's own quality list wins over the result-level one. Empty lists count as absent,
     * and null comes back when neither list has entries, so callers test only for null or empty.
     */
    public static List<VideoInfo.Quality> getQualityList(VideoInfo result) {
        if (result == null) return null;
        if (result.getVideo() != null && result.getVideo().getQualityList() != null
                && !result.getVideo().getQualityList().isEmpty()) {
            return result.getVideo().getQualityList();
        }
        if (result.getQualityList() != null && !result.getQualityList().isEmpty()) {
            return result.getQualityList();
        }
        return null;
    }

    /**
     * Whitespace-only strings count as blank, so callers treat "  " the same as null.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * A null link becomes an empty string, so the test never throws. It matches when any of four
     * markers occurs in the lower-cased link, and startWebResolve resolves only links that match.
     */
    public static boolean isSpecialPlatformUrl(String url) {
        String safe = url == null ? "" : url;
        String lower = safe.toLowerCase();
        return lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""));
    }

    /**
     * Same null-safe, lower-cased contains test, here over three markers.
     */
    public static boolean containsPlatformKeyword(String platform) {
        String safe = platform == null ? "" : platform;
        String lower = safe.toLowerCase();
        return lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""));
    }

    /**
     * A quality is preferred when its spec equals one value ignoring case, when the lower-cased
     * spec contains a second, or when the spec as written contains a third; that last test is
     * case-sensitive. No spec means not preferred. selectBestQualityUrl and buildQualityLabels
     * both use this test.
     */
    public static boolean isPreferredQuality(VideoInfo.Quality quality) {
        if (quality == null || quality.getSpec() == null) return false;
        String lower = quality.getSpec().toLowerCase();
        return StringDecoder.decode("", "").equalsIgnoreCase(quality.getSpec())
                || lower.contains(StringDecoder.decode("", ""))
                || quality.getSpec().contains(StringDecoder.decode("", ""));
    }

    /**
     * Null or blank input gives an empty string, which downloadAllImages treats as no live URL.
     * After two literal replacements, if both query parameters are present and non-empty, the URL
     * is rebuilt from scheme, authority, path and just those two parameters in a fixed order, and
     * every other parameter is dropped. Uri.getQueryParameter returns values already decoded, and
     * they are appended as they are.
     */
    public static String normalizePlayApiUrl(String playApi) {
        if (playApi == null) {
            return "";
        }
        String trimmed = playApi.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        String url = trimmed.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        try {
            Uri uri = Uri.parse(url);
            String firstParam = uri.getQueryParameter(StringDecoder.decode("", ""));
            String secondParam = uri.getQueryParameter(StringDecoder.decode("", ""));
            if (firstParam != null && !firstParam.isEmpty() && secondParam != null && !secondParam.isEmpty()) {
                // 只保留两个关键参数重建地址
                url = uri.getScheme() + StringDecoder.decode("", "")
                        + uri.getAuthority() + (uri.getPath() != null ? uri.getPath() : "")
                        + StringDecoder.decode("", "") + firstParam
                        + StringDecoder.decode("", "") + secondParam;
            }
        } catch (Exception ignored) {
        }
        return url;
    }

    /**
     * Builds the key that matches article image tags to the collected image list. s must not be
     * null, because trim runs first. After one literal replacement, a value that starts with one
     * prefix gets another put in front, so the list entries and the tag sources are compared in
     * the same form.
     */
    public static String normalizeKey(String s) {
        String value = s.trim();
        if (value.isEmpty()) {
            return "";
        }
        value = value.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        return value.startsWith(StringDecoder.decode("", ""))
                ? StringDecoder.decode("", "").concat(value) : value;
    }

    /**
     * Default URL for in-app playback. The order is: the first quality whose getQualityHeight is
     * exactly 720; then the highest height at or below 1080; then the lowest known height; then
     * the first quality with a URL; then result.getVideoUrl(). Example: heights 1440, 1080 and 480
     * give 1080, while heights 2160 and 1440 give 1440 through the lowest-height step.
     */
    public static String pickDefaultUrl(VideoInfo result) {
        if (result == null) return null;
        List<VideoInfo.Quality> list = getQualityList(result);
        if (list == null || list.isEmpty()) return result.getVideoUrl();

        for (VideoInfo.Quality q : list) {
            if (q != null && !isBlank(q.getUrl()) && getQualityHeight(q) == 720) {
                return q.getUrl();
            }
        }

        VideoInfo.Quality near1080 = null;
        for (VideoInfo.Quality q : list) {
            if (q == null || isBlank(q.getUrl())) continue;
            int h = getQualityHeight(q);
            // The height is computed again for the stored entry on each comparison; only entries
            // with 0 < h <= 1080 take part.
            if (h > 0 && h <= 1080 && (near1080 == null || getQualityHeight(q) > getQualityHeight(near1080))) {
                near1080 = q;
            }
        }
        if (near1080 != null) return near1080.getUrl();

        VideoInfo.Quality minQuality = null;
        for (VideoInfo.Quality q : list) {
            if (q != null && !isBlank(q.getUrl()) && getQualityHeight(q) > 0
                    && (minQuality == null || getQualityHeight(q) < getQualityHeight(minQuality))) {
                minQuality = q;
            }
        }
        if (minQuality != null) return minQuality.getUrl();

        for (VideoInfo.Quality q : list) {
            if (q != null && !isBlank(q.getUrl())) {
                return q.getUrl();
            }
        }
        return result.getVideoUrl();
    }

    /**
     * Opens the screen with only a link, so onCreate takes the parsing path.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ParseResultActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Returns false for blank or unparsable links, for links whose scheme is not the app's own,
     * and for an own-scheme link with an unknown host. For the two known hosts it returns true,
     * even when nothing ends up being opened.
     */
    public static boolean handleInternalLink(ParseResultActivity activity, String link) {
        // Index defaults to 0 when the image link has no index parameter or the parameter is not a
        // number.
        int imageIndex = 0;
        if (link == null || link.trim().isEmpty()) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(link);
            if (uri == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null || !StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        // Image host: opens the viewer at the index parameter over parseResult's images.
        if (StringDecoder.decode("", "").equalsIgnoreCase(host)) {
            try {
                String indexParam = uri.getQueryParameter(StringDecoder.decode("", ""));
                if (indexParam != null && !indexParam.isEmpty()) {
                    imageIndex = Integer.parseInt(indexParam);
                }
            } catch (Exception ignored) {
            }
            List<String> images = null;
            VideoInfo info = activity.parseResult;
            if (info != null && info.getImages() != null && !activity.parseResult.getImages().isEmpty()) {
                images = activity.parseResult.getImages();
            }
            // The index is checked against the list size, so a negative index or one past the end
            // does nothing instead of throwing.
            if (images != null && imageIndex >= 0 && imageIndex < images.size()) {
                activity.openImageViewer(imageIndex, images);
            }
        } else {
            // Video host: plays the url parameter, or pickDefaultUrl(parseResult) when the
            // parameter is blank, and passes the whole parseResult to the player.
            if (!StringDecoder.decode("", "").equalsIgnoreCase(host)) {
                return false;
            }
            String videoUrl = uri.getQueryParameter(StringDecoder.decode("", ""));
            if (videoUrl == null || videoUrl.trim().isEmpty()) {
                VideoInfo info = activity.parseResult;
                if (info != null) {
                    videoUrl = pickDefaultUrl(info);
                }
            }
            if (videoUrl != null) {
                videoUrl = videoUrl.trim();
            }
            if (videoUrl != null && !videoUrl.isEmpty()) {
                VideoInfo info = activity.parseResult;
                VideoPlayerActivity.launchPlayer(activity, videoUrl, info != null ? info.getTitle() : null,
                        activity.parseResult);
            }
        }
        return true;
    }

    /**
     * Cuts the time to whole seconds, then splits it into minutes and seconds for the format
     * string. For example, 125900 ms gives 2 and 5. Minutes are not folded into hours, so 3725000
     * ms gives 62 and 5.
     */
    public static String formatTime(ParseResultActivity activity, long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(StringDecoder.decode("", ""), minutes, seconds);
    }

    /**
     * For a special-platform link, starts one load in a hidden WebView with the screen in its
     * loading state, and leaves the rest to ResolverWebViewClient. A repeat call while a load is
     * pending does nothing. Any other link, or a special link after resolving has already started,
     * is passed to UiUtils.showToast and the screen is finished.
     */
    public static void startWebResolve(ParseResultActivity activity, String originalUrl) {
        if (isSpecialPlatformUrl(originalUrl)) {
            if (activity.resolvingWeb) {
                return;
            }
            if (!activity.webResolveStarted) {
                activity.webResolveStarted = true;
                activity.webResolveUrl = originalUrl;
                activity.setLoadingVisible(true);
                activity.resultContainer.setVisibility(View.GONE);
                // The page is built from sourceUrl, not originalUrl. originalUrl only decides
                // whether to resolve, and it is kept in webResolveUrl.
                String url = activity.sourceUrl;
                String referer = REFERER;
                if (url != null && !url.trim().isEmpty()) {
                    activity.resolvingWeb = true;
                    // The WebView is created once and reused on later calls. It stays invisible
                    // and cannot take focus, and its touch listener is TouchListener with tag 2.
                    if (activity.resolveWebView == null) {
                        activity.resolveWebView = new WebView(activity);
                        activity.resolveWebView.setVisibility(View.INVISIBLE);
                        activity.resolveWebView.setFocusable(false);
                        activity.resolveWebView.setFocusableInTouchMode(false);
                        activity.resolveWebView.setOnTouchListener(new TouchListener(2));
                    }
                    // Cookies, including third-party cookies for this WebView, are accepted into
                    // the shared CookieManager, so cookies the page sets are kept for the app's
                    // WebViews.
                    CookieManager cm = CookieManager.getInstance();
                    cm.setAcceptCookie(true);
                    cm.setAcceptThirdPartyCookies(activity.resolveWebView, true);

                    // JavaScript and DOM storage are on, the page is laid out at its wide
                    // viewport, and media needs a user gesture, so the invisible page does not
                    // start playback by itself.
                    WebSettings settings = activity.resolveWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDomStorageEnabled(true);
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    settings.setUserAgentString(USER_AGENT);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setMediaPlaybackRequiresUserGesture(true);

                    String loadUrl;
                    try {
                        // Links with either marker load REFERER instead of the link itself. The
                        // client still gets both the page it loads and the real url.
                        String lowerUrl = url.toLowerCase();
                        if (lowerUrl.contains(StringDecoder.decode("", ""))
                                || lowerUrl.contains(StringDecoder.decode("", ""))) {
                            loadUrl = referer;
                        } else {
                            loadUrl = url;
                        }
                    } catch (Exception e) {
                        loadUrl = url;
                    }

                    // The client gets a new one-element boolean array set to false, the page being
                    // loaded, the real link and mode 1.
                    activity.resolveWebView.setWebViewClient(
                            new ResolverWebViewClient(activity, new boolean[]{false}, loadUrl, url, 1));

                    // REFERER is sent as an extra request header. On success the method returns
                    // with loading still shown. If loadUrl throws, resolvingWeb is reset and
                    // control falls through to close the screen.
                    try {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put(StringDecoder.decode("", ""), referer);
                        activity.resolveWebView.loadUrl(loadUrl, extra);
                        return;
                    } catch (Throwable ignored) {
                        activity.resolvingWeb = false;
                    }
                }
                // Reached when sourceUrl is blank or the load threw: loading is hidden and the
                // screen closes without a toast.
                activity.setLoadingVisible(false);
                activity.finish();
                return;
            }
        }
        UiUtils.showToast(activity, originalUrl);
        activity.finish();
    }

    /**
     * Builds one label per quality for the picker, in the same order and with the same length as
     * the list; a null entry gets an empty label. A positive size is added at the end: in MB when
     * below 1024 MB, otherwise in GB.
     */
    public static CharSequence[] buildQualityLabels(ArrayList list) {
        CharSequence[] labels = new CharSequence[list.size()];
        for (int index = 0; index < list.size(); index++) {
            VideoInfo.Quality quality = (VideoInfo.Quality) list.get(index);
            String sizeText = "";
            String label;
            // Every break labelDone fixes the label, and reaching the end of the block does the
            // same; the size suffix below is then added to whichever label was chosen.
            labelDone:
            {
                if (quality == null) {
                    label = "";
                    break labelDone;
                }
                int height = quality.getHeight();
                label = (quality.getSpec() != null ? quality.getSpec() : "").trim();
                String lower = label.toLowerCase();
                // Six exact lower-cased specs map straight to fixed labels and skip the height
                // logic.
                if (!label.isEmpty()) {
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                        break labelDone;
                    }
                }
                // Specs that contain any of several markers, or equal two further values, keep
                // their trimmed text unchanged.
                if (!label.isEmpty() && (label.contains(StringDecoder.decode("", ""))
                        || label.contains(StringDecoder.decode("", ""))
                        || label.contains(StringDecoder.decode("", ""))
                        || label.contains(StringDecoder.decode("", ""))
                        || label.contains(StringDecoder.decode("", ""))
                        || lower.contains(StringDecoder.decode("", ""))
                        || StringDecoder.decode("", "").equals(lower)
                        || StringDecoder.decode("", "").equals(lower))) {
                    break labelDone;
                }
                // A number in the spec captured by this pattern replaces the height field, as in
                // getQualityHeight.
                Matcher matcher = ParserUtils.matcher("", "", 2, label);
                if (matcher.find()) {
                    try {
                        height = Integer.parseInt(matcher.group(1));
                    } catch (Exception ignored) {
                    }
                }
                String heightText;
                if (height > 0) {
                    heightText = ParserUtils.appendAndBuild("", "", ParserUtils.newBuilderFromInt(height));
                } else {
                    heightText = "";
                }
                // Height tier label. For example, 1200 falls in the 1080 tier, 600 in the 540
                // tier, 360 in the last positive tier, and 0 or less in the unknown tier.
                if (height >= 2160) {
                    label = StringDecoder.decode("", "");
                } else if (height >= 1440) {
                    label = StringDecoder.decode("", "");
                } else if (height >= 1080) {
                    label = StringDecoder.decode("", "");
                } else if (height >= 720) {
                    label = StringDecoder.decode("", "");
                } else if (height >= 540) {
                    label = StringDecoder.decode("", "");
                } else if (height > 0) {
                    label = StringDecoder.decode("", "");
                } else {
                    label = StringDecoder.decode("", "");
                }
                // Preferred qualities with a known height get a prefix joined to the height, with
                // the tier label added after; without a height they get one fixed label.
                if (isPreferredQuality(quality)) {
                    if (height > 0) {
                        label = RegexUtils.appendDecodedAndBuild("", "",
                                new StringBuilder().append(StringDecoder.decode("", "")).append(height), label);
                        break labelDone;
                    }
                    label = StringDecoder.decode("", "");
                } else {
                    // Other qualities with a height become the height text, two spaces and the
                    // tier label. Only when no height is known are three more exact specs tried
                    // for fixed labels; otherwise the unknown-tier label stays.
                    if (!heightText.isEmpty()) {
                        label = new StringBuilder().append(heightText).append("  ").append(label).toString();
                        break labelDone;
                    }
                    if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                    } else if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                    } else if (StringDecoder.decode("", "").equals(lower)) {
                        label = StringDecoder.decode("", "");
                    }
                }
            }
            if (quality != null) {
                long size = quality.getSize();
                if (size > 0L) {
                    // Bytes become MiB by dividing by 1024 twice. For example, 52428800 bytes is
                    // 50.0, and 2147483648 bytes is 2048, which is at least 1024 and so is shown
                    // as 2.0 after one more division.
                    double sizeMb = size / 1024.0 / 1024.0;
                    if (sizeMb < 1024.0) {
                        sizeText = String.format(Locale.getDefault(), StringDecoder.decode("", ""), sizeMb);
                    } else {
                        sizeText = String.format(Locale.getDefault(), StringDecoder.decode("", ""), sizeMb / 1024.0);
                    }
                }
            }
            // Label and size are joined through the RegexUtils and ParserUtils builders, with
            // fixed text around the size.
            if (sizeText != null && !sizeText.isEmpty()) {
                StringBuilder builder = ParserUtils.newBuilder(label);
                RegexUtils.appendDecoded("", "", builder, sizeText);
                labels[index] = ParserUtils.appendAndBuild("", "", builder);
            } else {
                labels[index] = label;
            }
        }
        return labels;
    }

    /**
     * Returns the videos list when it is not empty. Otherwise it returns a new one-element list
     * holding the single video, or null when the result has neither. In the first case the list is
     * the result's own, so changing it changes the result.
     */
    public static List<VideoInfo.VideoStream> getVideoList(VideoInfo result) {
        if (result == null) return null;
        if (result.getVideos() != null && !result.getVideos().isEmpty()) return result.getVideos();
        List<VideoInfo.VideoStream> list = null;
        if (result.getVideo() != null) {
            list = new ArrayList<>();
            list.add(result.getVideo());
        }
        return list;
    }

    /**
     * Plays one stream in VideoPlayerActivity. The URL comes from the stream's own quality list:
     * the highest getQualityHeight at or below 1080, then the lowest known height, then the first
     * quality with a URL, and with no list the stream URL. Unlike pickDefaultUrl, there is no 720
     * step and no result-level list. Example: heights 2160, 720 and 1080 give 1080.
     */
    public final void playVideo(VideoInfo.VideoStream video, String titleSuffix) {
        if (video == null) {
            UiUtils.showToast(this, getString(R.string.no_video_url));
            return;
        }
        List<VideoInfo.Quality> qualityList = video.getQualityList();
        String url;
        if (qualityList != null && !qualityList.isEmpty()) {
            // 优先 1080 及以下最高画质，其次最低画质，最后任一可用地址
            VideoInfo.Quality chosen = null;
            for (VideoInfo.Quality q : qualityList) {
                if (q != null && !isBlank(q.getUrl())) {
                    int h = getQualityHeight(q);
                    if (h > 0 && h <= 1080 && (chosen == null || h > getQualityHeight(chosen))) {
                        chosen = q;
                    }
                }
            }
            if (chosen == null) {
                for (VideoInfo.Quality q : qualityList) {
                    if (q != null && !isBlank(q.getUrl())) {
                        int h = getQualityHeight(q);
                        if (h > 0 && (chosen == null || h < getQualityHeight(chosen))) {
                            chosen = q;
                        }
                    }
                }
            }
            if (chosen == null) {
                for (VideoInfo.Quality q : qualityList) {
                    if (q != null && !isBlank(q.getUrl())) {
                        chosen = q;
                        break;
                    }
                }
            }
            url = chosen != null ? chosen.getUrl() : video.getUrl();
        } else {
            url = video.getUrl();
        }
        // If every step still gives a blank URL, a toast is shown and the player is not launched.
        if (isBlank(url)) {
            UiUtils.showToast(this, getString(R.string.no_video_url));
            return;
        }
        String title = parseResult != null ? parseResult.getTitle() : null;
        // The suffix is added only to a non-empty title; a null title stays null.
        if (titleSuffix != null && title != null && !title.isEmpty()) {
            title = RegexUtils.appendDecodedAndBuild("", "", ParserUtils.newBuilder(title), titleSuffix);
        }
        // playInfo is a reduced copy of parseResult. Its scalar fields and a new VideoStream copy
        // are filled in, and raw data, images, videos, live lists, thumbnails, music, statistics,
        // share and author are set to null, so the player gets the result without those parts.
        VideoInfo playInfo = null;
        VideoInfo source = parseResult;
        if (source != null) {
            try {
                VideoInfo copy = new VideoInfo();
                copy.setSuccess(source.isSuccess());
                copy.setPlatform(source.getPlatform());
                copy.setReferer(source.getReferer());
                copy.setParseTime(source.getParseTime());
                copy.setType(source.getType());
                copy.setVideoId(source.getVideoId());
                copy.setTitle(source.getTitle());
                copy.setDescription(source.getDescription());
                copy.setCoverUrl(source.getCoverUrl());
                copy.setVideoUrl(source.getVideoUrl());
                VideoInfo.VideoStream sourceVideo = source.getVideo();
                if (sourceVideo != null) {
                    VideoInfo.VideoStream videoCopy = new VideoInfo.VideoStream();
                    videoCopy.setUrl(sourceVideo.getUrl());
                    videoCopy.setPlayUrl(sourceVideo.getPlayUrl());
                    videoCopy.setDuration(sourceVideo.getDuration());
                    videoCopy.setDurationMs(sourceVideo.getDurationMs());
                    videoCopy.setWidth(sourceVideo.getWidth());
                    videoCopy.setHeight(sourceVideo.getHeight());
                    videoCopy.setSize(sourceVideo.getSize());
                    videoCopy.setBitrate(sourceVideo.getBitrate());
                    videoCopy.setCodec(sourceVideo.getCodec());
                    videoCopy.setFormat(sourceVideo.getFormat());
                    videoCopy.setQuality(sourceVideo.getQuality());
                    videoCopy.setCoverUrl(sourceVideo.getCoverUrl());
                    videoCopy.setQualityList(sourceVideo.getQualityList());
                    copy.setVideo(videoCopy);
                }
                copy.setQualityList(source.getQualityList());
                copy.setRaw(null);
                copy.setImages(null);
                copy.setVideos(null);
                copy.setLiveVideoUrls(null);
                copy.setLiveVideoPlayApis(null);
                copy.setThumbnails(null);
                copy.setMusic(null);
                copy.setStatistics(null);
                copy.setShare(null);
                copy.setAuthor(null);
                playInfo = copy;
            } catch (Exception ignored) {
            }
        }
        VideoPlayerActivity.launchPlayer(this, url, title, playInfo);
    }

    /**
     * Needs a non-blank result-level videoUrl, even though playVideo then picks from the primary
     * stream's own qualities; without it only a toast is shown.
     */
    public final void playPrimaryVideo() {
        if (parseResult != null && !isBlank(parseResult.getVideoUrl())) {
            playVideo(getPrimaryVideo(parseResult), null);
            return;
        }
        UiUtils.showToast(this, getString(R.string.no_video_url));
    }

    /**
     * Restyles both tabs from douyinLiveMode: the selected one gets its selected background and
     * white text, and the other gets the unselected background and primary text. It does nothing
     * until both buttons exist.
     */
    public final void updateDouyinTabs() {
        if (douyinCommonButton == null || douyinLiveButton == null) {
            return;
        }

        if (!douyinLiveMode) {
            douyinCommonButton.setBackgroundResource(R.drawable.bg_douyin_tab_left_selected);
            douyinCommonButton.setTextColor(getResources().getColor(R.color.white));

            douyinLiveButton.setBackgroundResource(R.drawable.bg_douyin_tab_right_unselected);
            douyinLiveButton.setTextColor(getResources().getColor(R.color.primary));
        } else {
            douyinLiveButton.setBackgroundResource(R.drawable.bg_douyin_tab_right_selected);
            douyinLiveButton.setTextColor(getResources().getColor(R.color.white));

            douyinCommonButton.setBackgroundResource(R.drawable.bg_douyin_tab_left_unselected);
            douyinCommonButton.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    /**
     * Same styling as the douyin tabs, with the same drawables, driven by wechatAlbumMode.
     */
    public final void updateWechatTabs() {
        if (wechatArticleButton == null || wechatAlbumButton == null) {
            return;
        }

        if (!wechatAlbumMode) {
            wechatArticleButton.setBackgroundResource(R.drawable.bg_douyin_tab_left_selected);
            wechatArticleButton.setTextColor(getResources().getColor(R.color.white));

            wechatAlbumButton.setBackgroundResource(R.drawable.bg_douyin_tab_right_unselected);
            wechatAlbumButton.setTextColor(getResources().getColor(R.color.primary));
        } else {
            wechatAlbumButton.setBackgroundResource(R.drawable.bg_douyin_tab_right_selected);
            wechatAlbumButton.setTextColor(getResources().getColor(R.color.white));

            wechatArticleButton.setBackgroundResource(R.drawable.bg_douyin_tab_left_unselected);
            wechatArticleButton.setTextColor(getResources().getColor(R.color.primary));
        }
    }

    /**
     * Loads the result's cover into coverImage and shows the cover section; a missing or blank
     * cover hides it. Covers that isX, isBili or isDouyin recognise, by platform name or URL
     * marker, are requested with two fixed headers plus the result's referer when there is one.
     * All other covers load by plain URL.
     */
    public final void loadCover(VideoInfo result) {
        if (result == null || isBlank(result.getCoverUrl())) {
            coverSection.setVisibility(View.GONE);
            return;
        }
        String coverUrl = result.getCoverUrl().trim();
        String backup = result.getCoverUrlBackup();
        Object loadUrl;
        boolean useReferer;
        try {
            String platform = result.getPlatform();
            String urlLower = coverUrl.toLowerCase();
            useReferer = true;
            // Each flag checks the platform name and markers in the lower-cased cover URL, so a
            // cover is matched when either one fits.
            boolean isX = (platform != null && platform.contains(StringDecoder.decode("", "")))
                    || urlLower.contains(StringDecoder.decode("", ""))
                    || urlLower.contains(StringDecoder.decode("", ""))
                    || urlLower.contains(StringDecoder.decode("", ""));
            boolean isBili = (platform != null && platform.contains(StringDecoder.decode("", "")))
                    || urlLower.contains(StringDecoder.decode("", ""));
            boolean isDouyin = (platform != null && platform.contains(StringDecoder.decode("", "")))
                    || urlLower.contains(StringDecoder.decode("", ""))
                    || urlLower.contains(StringDecoder.decode("", ""));

            if (!isX && !isBili && !isDouyin) {
                useReferer = false;
                loadUrl = coverUrl;
            } else {
                String referer = result.getReferer();
                HeaderBuilder headers = new HeaderBuilder();
                headers.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                headers.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (referer != null && !referer.trim().isEmpty()) {
                    headers.addHeader(StringDecoder.decode("", ""), referer);
                }
                loadUrl = new UrlWithHeaders(coverUrl, headers.build());
            }
        } catch (Exception e) {
            useReferer = false;
            loadUrl = coverUrl;
        }
        // Glide loads in the background, so the section becomes visible before the image arrives.
        // CoverLoadListener gets the plain URL, the result, whether headers were used, and the
        // backup URL.
        Glide.with(this)
                .asDrawable()
                .load(loadUrl)
                .diskCacheStrategy(CacheStrategy.DATA)
                .listener(new CoverLoadListener(this, coverUrl, result, useReferer, backup))
                .placeholder(R.color.gray_light)
                .error(R.color.gray_light)
                .fitCenter()
                .into(coverImage);
        coverSection.setVisibility(View.VISIBLE);
    }

    public final void setLoadingVisible(boolean show) {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fills every section from one result and stores it in videoInfo; parseResult is not set here.
     * It works in this order: tab rows, author, type tag, title, media, article, cover, music. It
     * may replace the result's image list with images found in the article body.
     */
    public final void showResult(VideoInfo result) {
        videoInfo = result;
        resultContainer.setVisibility(View.VISIBLE);

        // Each tab row shows only when PlatformType classifies sourceUrl as its platform; a null
        // or blank sourceUrl hides both rows.
        if (douyinTabs != null) {
            boolean isDouyin = sourceUrl != null && !sourceUrl.trim().isEmpty()
                    && PlatformType.fromUrl(sourceUrl) == PlatformType.DOUYIN;
            douyinTabs.setVisibility(isDouyin ? View.VISIBLE : View.GONE);
            updateDouyinTabs();
        }

        if (wechatTabs != null) {
            boolean isWechat = sourceUrl != null && !sourceUrl.trim().isEmpty()
                    && PlatformType.fromUrl(sourceUrl) == PlatformType.WECHATMP;
            wechatTabs.setVisibility(isWechat ? View.VISIBLE : View.GONE);
            updateWechatTabs();
        }

        VideoInfo.Author author = result.getAuthor();

        if (author != null) {
            // A blank avatar hides the image and clears its drawable, so an avatar from an earlier
            // result does not stay on screen.
            if (isBlank(author.getAvatar())) {
                avatarImage.setVisibility(View.GONE);
                avatarImage.setImageDrawable(null);
            } else {
                avatarImage.setVisibility(View.VISIBLE);
                Object loadUrl = author.getAvatar();
                try {
                    String platform = result.getPlatform();
                    String avatarUrl = author.getAvatar() != null
                            ? author.getAvatar().toLowerCase() : "";
                    // Avatars that match the platform name or either URL marker are requested with
                    // the two fixed headers and the result's referer, as in loadCover.
                    boolean needsRef = (platform != null && platform.contains(StringDecoder.decode("", "")))
                            || avatarUrl.contains(StringDecoder.decode("", ""))
                            || avatarUrl.contains(StringDecoder.decode("", ""));
                    if (needsRef) {
                        String referer = result.getReferer();
                        HeaderBuilder hb = new HeaderBuilder();
                        hb.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        hb.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        if (referer != null && !referer.trim().isEmpty()) {
                            hb.addHeader(StringDecoder.decode("", ""), referer);
                        }
                        loadUrl = new UrlWithHeaders(author.getAvatar(), hb.build());
                    }
                } catch (Exception ignored) {
                    loadUrl = author.getAvatar();
                }
                Glide.with(this).load(loadUrl)
                        .placeholder(R.drawable.bg_avatar)
                        .error(R.drawable.bg_avatar)
                        .circleCrop()
                        .listener(new AvatarLoadListener(this))
                        .into(avatarImage);
            }

            nicknameText.setText(isBlank(author.getNickname())
                    ? StringDecoder.decode("", "") : author.getNickname());

            // The id shown is the first non-blank of uniqueId, shortId and uid, with a fixed
            // prefix; if none is set, the row is hidden.
            String id = null;
            if (!isBlank(author.getUniqueId())) {
                id = author.getUniqueId();
            } else if (!isBlank(author.getShortId())) {
                id = author.getShortId();
            } else if (!isBlank(author.getUid())) {
                id = author.getUid();
            }
            boolean hasId = !isBlank(id);
            if (hasId) {
                uniqueIdText.setText(StringDecoder.decode("", "") + id);
                uniqueIdText.setVisibility(View.VISIBLE);
            } else {
                uniqueIdText.setVisibility(View.GONE);
            }

            if (!isBlank(author.getSignature())) {
                signatureText.setText(author.getSignature());
                signatureText.setVisibility(View.VISIBLE);
            } else {
                signatureText.setVisibility(View.GONE);
            }

            userSection.setVisibility(View.VISIBLE);
        } else {
            userSection.setVisibility(View.GONE);
        }

        // A raw type equal to one value marks an article; otherwise isNote picks the note tag, and
        // anything else gets the default tag and background.
        boolean isArticle = false;
        if (result.getRaw() != null) {
            String rawType = result.getRaw().getString(StringDecoder.decode("", ""));
            isArticle = StringDecoder.decode("", "").equals(rawType);
        }
        if (isArticle) {
            typeTag.setText(StringDecoder.decode("", ""));
            typeTag.setBackgroundResource(R.drawable.bg_tag_article);
        } else if (result.isNote()) {
            typeTag.setText(StringDecoder.decode("", ""));
            typeTag.setBackgroundResource(R.drawable.bg_tag_note);
        } else {
            typeTag.setText(StringDecoder.decode("", ""));
            typeTag.setBackgroundResource(R.drawable.bg_tag);
        }

        if (!isBlank(result.getTitle())) {
            titleText.setText(result.getTitle());
            titleSection.setVisibility(View.VISIBLE);
        } else {
            titleSection.setVisibility(View.GONE);
        }

        // Article raw type with no video URL: the whole media section is hidden.
        boolean isArticleOnly = false;
        if (result.getRaw() != null) {
            String rawType = result.getRaw().getString(StringDecoder.decode("", ""));
            isArticleOnly = StringDecoder.decode("", "").equals(rawType)
                    && isBlank(result.getVideoUrl());
        }

        if (isArticleOnly) {
            mediaSection.setVisibility(View.GONE);
        } else {
            boolean hasVideoUrl = !isBlank(result.getVideoUrl());
            boolean hasMultiVideos = result.getVideos() != null
                    && !result.getVideos().isEmpty()
                    && result.getVideos().size() > 1;
            // The multi-video list is hidden and emptied on every call, so cards from an earlier
            // result don't pile up.
            if (multiVideosContainer != null) {
                multiVideosContainer.setVisibility(View.GONE);
                multiVideosContainer.removeAllViews();
            }

            List<String> images = result.getImages();
            // The video layout is used when there is a video URL or there are no images. Images
            // are shown only when there is no video URL and at least one image.
            if (hasVideoUrl || images == null || images.isEmpty()) {
                mediaLabel.setText(StringDecoder.decode("", ""));

                // With more than one video, each non-null stream gets a card with a label, a 200dp
                // thumbnail and a play icon, and the single video container is hidden.
                if (hasMultiVideos && multiVideosContainer != null) {
                    videoContainer.setVisibility(View.GONE);
                    videoActions.setVisibility(View.VISIBLE);
                    imagesScroll.setVisibility(View.GONE);
                    imagesActions.setVisibility(View.GONE);
                    if (copyImagesButton != null) {
                        copyImagesButton.setVisibility(View.GONE);
                    }

                    multiVideosContainer.setVisibility(View.VISIBLE);
                    if (multiVideosContainer != null) {
                        List<VideoInfo.VideoStream> videos = result.getVideos();
                        if (videos != null && !videos.isEmpty()) {
                            // Cards whose stream has no cover of its own fall back to the single
                            // video's cover; with neither, the card shows only the gray
                            // background.
                            String thumbnailUrl = null;
                            try {
                                if (result.getVideo() != null) {
                                    thumbnailUrl = result.getVideo().getCoverUrl();
                                }
                            } catch (Exception ignored) {
                                thumbnailUrl = null;
                            }

                            for (int i = 0; i < videos.size(); i++) {
                                VideoInfo.VideoStream video = videos.get(i);
                                if (video == null) continue;

                                LinearLayout videoItem = new LinearLayout(this);
                                videoItem.setOrientation(LinearLayout.VERTICAL);
                                videoItem.setBackgroundResource(R.drawable.bg_card);
                                videoItem.setPadding(dp(12), dp(12), dp(12), dp(12));
                                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                itemParams.bottomMargin = dp(12);
                                videoItem.setLayoutParams(itemParams);

                                TextView indexText = new TextView(this);
                                // Card labels count from 1, so the first stream is numbered 1.
                                indexText.setText(StringDecoder.decode("", "") + (i + 1));
                                indexText.setTextSize(14);
                                Object lock = PermissionChecker.LOCK;
                                indexText.setTextColor(ColorResolver.getColor(this, R.color.text_primary));
                                LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                indexParams.bottomMargin = dp(8);
                                indexText.setLayoutParams(indexParams);
                                videoItem.addView(indexText);

                                FrameLayout thumbContainer = new FrameLayout(this);
                                LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        dp(200)
                                );
                                thumbParams.bottomMargin = dp(10);
                                thumbContainer.setLayoutParams(thumbParams);
                                thumbContainer.setBackgroundColor(ColorResolver.getColor(this, R.color.gray_light));

                                ImageView thumbImage = new ImageView(this);
                                thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                FrameLayout.LayoutParams thumbImageParams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                );
                                thumbImage.setLayoutParams(thumbImageParams);
                                thumbContainer.addView(thumbImage);

                                String coverUrl;
                                if (video.getCoverUrl() != null && !video.getCoverUrl().trim().isEmpty()) {
                                    coverUrl = video.getCoverUrl().trim();
                                } else {
                                    coverUrl = thumbnailUrl;
                                }

                                if (!isBlank(coverUrl)) {
                                    Glide.with(this)
                                            .load(coverUrl)
                                            .placeholder(R.color.gray_light)
                                            .error(R.color.gray_light)
                                            .fitCenter()
                                            .into(thumbImage);
                                }

                                ImageView playIcon = new ImageView(this);
                                FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                                        dp(56),
                                        dp(56)
                                );
                                playParams.gravity = Gravity.CENTER;
                                playIcon.setLayoutParams(playParams);
                                playIcon.setImageResource(R.drawable.ic_play_circle);
                                thumbContainer.addView(playIcon);

                                // Tapping a thumbnail calls MediaClickListener with the stream,
                                // its position and tag 0; image taps below use tag 1 with the
                                // image list.
                                thumbContainer.setOnClickListener(new MediaClickListener(this, video, i, 0));

                                videoItem.addView(thumbContainer);

                                multiVideosContainer.addView(videoItem);
                            }
                        }
                    }
                } else {
                    // Single video: the container and play button are shown over the cover, and
                    // the image controls are hidden.
                    videoContainer.setVisibility(View.VISIBLE);
                    videoActions.setVisibility(View.VISIBLE);
                    imagesScroll.setVisibility(View.GONE);
                    imagesActions.setVisibility(View.GONE);
                    if (copyImagesButton != null) {
                        copyImagesButton.setVisibility(View.GONE);
                    }
                    playButtonImage.setVisibility(View.VISIBLE);

                    // The stream's cover is tried before the result-level cover.
                    String coverUrl = null;
                    try {
                        if (result.getVideo() != null) {
                            coverUrl = result.getVideo().getCoverUrl();
                        }
                    } catch (Exception ignored) {
                        coverUrl = null;
                    }

                    if (isBlank(coverUrl)) {
                        coverUrl = result.getCoverUrl();
                    }

                    if (!isBlank(coverUrl)) {
                        coverVideoImage.setVisibility(View.VISIBLE);
                        Object loadUrl = coverUrl;
                        try {
                            String platform = result.getPlatform();
                            String text = coverUrl.toLowerCase();

                            // Covers matched by either flag, through the platform name or URL
                            // markers, get the two fixed headers and the referer before Glide
                            // loads them.
                            boolean needsXigua = (platform != null && platform.contains(StringDecoder.decode("", "")))
                                    || text.contains(StringDecoder.decode("", ""));

                            boolean needsDouyin = (platform != null && platform.contains(StringDecoder.decode("", "")))
                                    || text.contains(StringDecoder.decode("", ""))
                                    || text.contains(StringDecoder.decode("", ""))
                                    || text.contains(StringDecoder.decode("", ""))
                                    || text.contains(StringDecoder.decode("", ""));

                            if (needsXigua || needsDouyin) {
                                String referer = result.getReferer();
                                HeaderBuilder hb = new HeaderBuilder();
                                hb.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                hb.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                                if (referer != null && !referer.trim().isEmpty()) {
                                    hb.addHeader(StringDecoder.decode("", ""), referer);
                                }
                                loadUrl = new UrlWithHeaders(coverUrl, hb.build());
                            }
                        } catch (Exception ignored) {
                        }
                        Glide.with(this)
                                .load(loadUrl)
                                .placeholder(R.color.gray_light)
                                .error(R.color.gray_light)
                                .fitCenter()
                                .into(coverVideoImage);
                    }

                    // When any quality with a URL has no known size (0 or less), a new thread runs
                    // LayoutRunnable with tag 11 over the quality list and referer. The check
                    // stops at the first such quality, and one thread is started per call.
                    List<VideoInfo.Quality> qualityList = getQualityList(result);
                    if (qualityList != null && !qualityList.isEmpty()) {
                        // 存在未知大小的画质时，后台补全大小
                        boolean needProbe = false;
                        for (VideoInfo.Quality q : qualityList) {
                            if (q != null && !isBlank(q.getUrl()) && q.getSize() <= 0) {
                                needProbe = true;
                                break;
                            }
                        }
                        if (needProbe) {
                            String referer = result.getReferer();
                            new Thread(new LayoutRunnable(this, qualityList, referer, 11)).start();
                        }
                    }
                }
                mediaSection.setVisibility(View.VISIBLE);
            } else {
                videoContainer.setVisibility(View.GONE);
                videoActions.setVisibility(View.GONE);
                imagesScroll.setVisibility(View.VISIBLE);
                imagesActions.setVisibility(View.VISIBLE);
                if (copyImagesButton != null) {
                    copyImagesButton.setVisibility(View.VISIBLE);
                }
                mediaLabel.setText(StringDecoder.decode("", ""));
                // The download button text is singular or plural depending on whether there is
                // more than one image.
                boolean multiImages = result.getImages() != null && result.getImages().size() > 1;
                downloadAllImagesButton.setText(multiImages
                        ? StringDecoder.decode("", "")
                        : StringDecoder.decode("", ""));
                imagesContainer.removeAllViews();
                if (images != null && !images.isEmpty()) {
                    // Images are 180dp high, and adjustViewBounds gives each one a width that
                    // keeps its aspect ratio. At density 2.75, for example, the height is
                    // round(495.0) = 495 px.
                    float d = getResources().getDisplayMetrics().density;
                    int h = Math.round(d * 180.0F);
                    imagesContainer.setPadding(0, 0, 0, 0);
                    // Gravity 1 is Gravity.CENTER_HORIZONTAL and 8388611 is Gravity.START. A
                    // single image is centred across the full width; several images start at the
                    // left and wrap their content so the row can scroll sideways.
                    imagesContainer.setGravity(images.size() == 1 ? 1 : 8388611);
                    ViewGroup.LayoutParams clp = imagesContainer.getLayoutParams();
                    // The width is changed only when the container's layout params support
                    // margins.
                    if (clp instanceof ViewGroup.MarginLayoutParams) {
                        if (images.size() == 1) {
                            clp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            clp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        imagesContainer.setLayoutParams(clp);
                    }
                    // Each image loads without a placeholder, and a tap opens it through
                    // MediaClickListener with its position in the list.
                    for (int i = 0; i < images.size(); i++) {
                        String imgUrl = images.get(i);
                        ImageView iv = new ImageView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, h);
                        lp.setMargins(0, 0, 0, 0);
                        iv.setLayoutParams(lp);
                        iv.setAdjustViewBounds(true);
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(this)
                                .load(imgUrl)
                                .fitCenter()
                                .into(iv);
                        iv.setOnClickListener(new MediaClickListener(this, images, i, 1));
                        imagesContainer.addView(iv);
                    }
                }
                mediaSection.setVisibility(View.VISIBLE);
            }
        }

        // The article section shows when the result type equals one value or the raw type marks an
        // article, and the text is not empty. The text is a raw field, or the description when
        // that field is blank.
        if (articleWebView != null && articleSection != null) {
            boolean hasArticle = StringDecoder.decode("", "").equals(result.getType());
            boolean isArticleRaw = false;
            if (result.getRaw() != null) {
                String rawType = result.getRaw().getString(StringDecoder.decode("", ""));
                isArticleRaw = StringDecoder.decode("", "").equals(rawType);
            }

            String articleContent = null;
            if (result.getRaw() != null) {
                articleContent = result.getRaw().getString(StringDecoder.decode("", ""));
            }
            if (articleContent == null || articleContent.trim().isEmpty()) {
                articleContent = result.getDescription();
            }
            String text = (articleContent == null ? "" : articleContent).trim();
            articleText = text;

            if (!hasArticle && !isArticleRaw) {
                articleSection.setVisibility(View.GONE);
            } else if (!text.isEmpty()) {
                // JavaScript and DOM storage are turned off for the article WebView, which loads
                // the body as inline data.
                WebSettings ws = articleWebView.getSettings();
                ws.setJavaScriptEnabled(false);
                ws.setDomStorageEnabled(false);
                ws.setLoadWithOverviewMode(true);
                ws.setUseWideViewPort(true);
                ws.setDefaultTextEncodingName(StringDecoder.decode("", ""));

                // Image addresses come from the text in order of appearance, from group 1 or else
                // group 2 of the pattern. One substring is replaced in each, and blank or repeated
                // addresses are dropped.
                List<String> embeddedImages = null;
                if (!text.isEmpty()) {
                    embeddedImages = new ArrayList<>();
                    HashSet<String> seen = new HashSet<>();
                    Matcher imgMatcher = ParserUtils.matcher("", "", 2, text);
                    while (imgMatcher.find()) {
                        String src = imgMatcher.group(1);
                        if (src == null || src.isEmpty()) {
                            src = imgMatcher.group(2);
                        }
                        if (src == null) continue;
                        src = src.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")).trim();
                        if (src.isEmpty() || seen.contains(src)) continue;
                        seen.add(src);
                        embeddedImages.add(src);
                    }
                }

                // Found images replace the result's image list, so downloads and the viewer then
                // use the article's images; the article download button text depends on the count.
                if (embeddedImages != null && !embeddedImages.isEmpty()) {
                    result.setImages(embeddedImages);
                    downloadArticleImagesButton.setVisibility(View.VISIBLE);
                    downloadArticleImagesButton.setText(embeddedImages.size() > 1
                            ? StringDecoder.decode("", "")
                            : StringDecoder.decode("", ""));
                } else {
                    downloadArticleImagesButton.setVisibility(View.GONE);
                }

                articleWebView.setWebViewClient(new PageWebViewClient(this, 1));
                // The video URL for the article is pickDefaultUrl(result), dropped when the
                // platform or referer contains a certain marker.
                String resolvedVideoUrl = pickDefaultUrl(result);
                String platform2 = result.getPlatform();
                String ref2 = result.getReferer();
                boolean skipVideo = (platform2 != null && platform2.contains(StringDecoder.decode("", "")))
                        || (ref2 != null && ref2.contains(StringDecoder.decode("", "")));
                if (skipVideo) {
                    resolvedVideoUrl = null;
                }

                // idxMap maps each normalized image key to its first index. For example, images a,
                // b and a2, where a2 normalizes like a, give a→0 and b→1. Each tag the pattern
                // finds in the text is then wrapped with a marker carrying that index when its
                // source is in the map; other tags stay as they are.
                if (!text.isEmpty() && embeddedImages != null && !embeddedImages.isEmpty()) {
                    // 给正文中的图片加上序号标记
                    HashMap<String, Integer> idxMap = new HashMap<>();
                    for (int i = 0; i < embeddedImages.size(); i++) {
                        String u = embeddedImages.get(i);
                        if (u == null) continue;
                        String key = normalizeKey(u);
                        if (!key.isEmpty() && !idxMap.containsKey(key)) idxMap.put(key, i);
                    }
                    Matcher am = ParserUtils.matcher("", "", 2, text);
                    StringBuffer sb = new StringBuffer();
                    while (am.find()) {
                        String tag = am.group();
                        if (tag == null) {
                            am.appendReplacement(sb, "");
                            continue;
                        }
                        Matcher sm = ParserUtils.matcher("", "", 2, tag);
                        String src;
                        if (sm.find()) {
                            src = sm.group(1);
                            if (src == null || src.isEmpty()) src = sm.group(2);
                            if (src == null) src = "";
                        } else {
                            src = "";
                        }
                        Integer imageIndex = idxMap.get(normalizeKey(src));
                        if (imageIndex != null) {
                            String marker = StringDecoder.decode("", "") + imageIndex;
                            StringBuilder builder = new StringBuilder();
                            RegexUtils.appendDecoded("", "", builder, marker);
                            RegexUtils.appendDecoded("", "", builder, tag);
                            tag = builder.append(StringDecoder.decode("", "")).toString();
                        }
                        // quoteReplacement makes appendReplacement copy any $ or backslash in the
                        // tag literally instead of reading it as a group reference.
                        am.appendReplacement(sb, Matcher.quoteReplacement(tag));
                    }
                    am.appendTail(sb);
                    text = sb.toString();
                }

                if (text == null) {
                    text = "";
                }
                if (resolvedVideoUrl != null) {
                    resolvedVideoUrl = resolvedVideoUrl.trim();
                }

                // Second pass: each match of the video pattern is kept, followed by a fragment
                // holding the URL-encoded source. An empty capture uses resolvedVideoUrl, and when
                // both are missing nothing is added.
                Matcher vm = ParserUtils.matcher("", "", 2, text);
                StringBuffer vsb = new StringBuffer();
                boolean placed = false;
                while (vm.find()) {
                    String inner = vm.group(1);
                    if (inner == null) {
                        inner = "";
                    }
                    String source = inner.trim();
                    if (source.isEmpty()) {
                        source = resolvedVideoUrl;
                    }
                    String replacement;
                    if (source != null && !source.isEmpty()) {
                        String enc = Uri.encode(source);
                        StringBuilder builder = new StringBuilder();
                        RegexUtils.appendDecoded("", "", builder, enc);
                        replacement = ParserUtils.appendAndBuild("", "", builder);
                    } else {
                        replacement = "";
                    }
                    vm.appendReplacement(vsb, Matcher.quoteReplacement(vm.group(0) + replacement));
                    if (!replacement.isEmpty()) {
                        placed = true;
                    }
                }
                vm.appendTail(vsb);
                String body = vsb.toString();
                // If no match got a URL, a fragment for resolvedVideoUrl is put in front of the
                // body, so the video link still shows up once.
                if (!placed && resolvedVideoUrl != null && !resolvedVideoUrl.isEmpty()) {
                    String enc = Uri.encode(resolvedVideoUrl);
                    StringBuilder builder = new StringBuilder();
                    RegexUtils.appendDecoded("", "", builder, enc);
                    body = ParserUtils.concat(ParserUtils.appendAndBuild("", "", builder), body);
                }

                // The body is wrapped in fixed text and loaded with a null base URL, so relative
                // addresses in the body have no page to resolve against.
                StringBuilder html = new StringBuilder();
                RegexUtils.appendDecoded("", "", html, body);
                String out = ParserUtils.appendAndBuild("", "", html);
                articleWebView.loadDataWithBaseURL(null, out, StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""), null);

                if (copyArticleButton != null) {
                    copyArticleButton.setVisibility(View.VISIBLE);
                }
                articleSection.setVisibility(View.VISIBLE);
            } else {
                articleSection.setVisibility(View.GONE);
                if (copyArticleButton != null) {
                    copyArticleButton.setVisibility(View.GONE);
                }
            }
        }

        // 封面
        loadCover(result);

        // 音乐
        VideoInfo.Music music = result.getMusic();
        String musicUrl;
        // Music shows only when there is a title or an author and getMusicUrl returns a non-blank
        // URL. The assignment inside the condition runs only when the earlier tests pass. Each
        // call resets the mini player to hidden and paused.
        if (music != null && (!isBlank(music.getTitle()) || !isBlank(music.getAuthor()))
                && !isBlank(musicUrl = getMusicUrl(music))) {
            musicTitleText.setText(isBlank(music.getTitle())
                    ? StringDecoder.decode("", "") : music.getTitle());
            if (!isBlank(music.getAuthor())) {
                musicAuthorText.setText(music.getAuthor());
                musicAuthorText.setVisibility(View.VISIBLE);
            } else {
                musicAuthorText.setVisibility(View.GONE);
            }
            boolean hasMusicPlayableUrl = !isBlank(musicUrl);
            playMusicButton.setVisibility(hasMusicPlayableUrl ? View.VISIBLE : View.GONE);
            copyMusicButton.setVisibility(hasMusicPlayableUrl ? View.VISIBLE : View.GONE);
            downloadMusicButton.setVisibility(hasMusicPlayableUrl ? View.VISIBLE : View.GONE);
            musicPlayerContainer.setVisibility(View.GONE);
            musicPlaying = false;
            playMusicButton.setImageResource(R.drawable.ic_play_small);
            musicSection.setVisibility(View.VISIBLE);
        } else {
            musicSection.setVisibility(View.GONE);
        }

        resultContainer.requestLayout();
    }

    /**
     * Checks run in this order: same mode without force, a switch already in progress, a blank
     * link (toast), a link that is not DOUYIN. Only after these does the flag change, the tabs
     * restyle and a ParseTask with mode 0 and callback tag 0 start. force lets the current mode be
     * parsed again.
     */
    public final void switchDouyinMode(boolean isLiveMode, boolean force) {
        if (!force && douyinLiveMode == isLiveMode) {
            return;
        }

        if (modeSwitching) {
            return;
        }

        if (sourceUrl == null || sourceUrl.trim().isEmpty()) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }

        PlatformType sourcePlatform = PlatformType.fromUrl(sourceUrl);
        if (sourcePlatform != PlatformType.DOUYIN) {
            return;
        }

        douyinLiveMode = isLiveMode;

        updateDouyinTabs();

        modeSwitching = true;
        resultContainer.setVisibility(View.GONE);
        setLoadingVisible(true);

        CoverFetcher.EXECUTOR.execute(new ParseTask(douyinLiveMode, sourceUrl, new ParseResultCallback(this, 0), 0));
    }

    /**
     * Same steps as switchDouyinMode with no force option, for WECHATMP links, using ParseTask
     * mode 1 and callback tag 8.
     */
    public final void switchWechatMode(boolean isAlbumMode) {
        if (wechatAlbumMode == isAlbumMode) {
            return;
        }

        if (modeSwitching) {
            return;
        }

        if (sourceUrl == null || sourceUrl.trim().isEmpty()) {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            return;
        }

        PlatformType sourcePlatform = PlatformType.fromUrl(sourceUrl);
        if (sourcePlatform != PlatformType.WECHATMP) {
            return;
        }

        wechatAlbumMode = isAlbumMode;

        updateWechatTabs();

        modeSwitching = true;
        resultContainer.setVisibility(View.GONE);
        setLoadingVisible(true);

        CoverFetcher.EXECUTOR.execute(new ParseTask(wechatAlbumMode, sourceUrl, new ParseResultCallback(this, 8), 1));
    }

    /**
     * A null list or an out-of-range index does nothing. The live-video lists and the image list
     * are copied into new ArrayLists and passed with parseResult's title and platform.
     */
    public final void openImageViewer(int index, List list) {
        if (list != null && index >= 0 && index < list.size()) {
            ArrayList<String> liveVideoUrls = parseResult != null && parseResult.getLiveVideoUrls() != null
                    ? new ArrayList<>(parseResult.getLiveVideoUrls()) : null;
            ArrayList<String> liveVideoPlayApis = parseResult != null && parseResult.getLiveVideoPlayApis() != null
                    ? new ArrayList<>(parseResult.getLiveVideoPlayApis()) : null;
            ArrayList images = new ArrayList<>(list);
            String title = parseResult != null ? parseResult.getTitle() : null;
            String platform = parseResult != null ? parseResult.getPlatform() : null;
            ImageViewerActivity.start(this, images, index, title, platform, liveVideoUrls, liveVideoPlayApis);
        }
    }

    /**
     * Binds the views, attaches a listener to each one, and registers the result launcher. It then
     * takes one of three paths from the intent: a VideoInfo extra is shown at once; otherwise a
     * non-blank link starts a parse; otherwise a toast is shown and the screen finishes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_result);

        mainHandler = new Handler(Looper.getMainLooper());
        historyController = new HistoryController(this);

        // 返回按钮
        ImageButton backBtn = findViewById(R.id.btn_back);
        // Each ParseResultClickListener gets this activity and a tag; the tags used in this method
        // run from 0 to 20, each used once.
        backBtn.setOnClickListener(new ParseResultClickListener(this, 0));

        // 下载管理入口
        ImageButton openDmBtn = findViewById(R.id.btn_open_download_manager);
        if (openDmBtn != null) {
            openDmBtn.setOnClickListener(new ParseResultClickListener(this, 1));
        }

        // 容器
        resultContainer = findViewById(R.id.result_container);
        loadingContainer = findViewById(R.id.loading_container);
        titleSection = findViewById(R.id.title_section);
        articleSection = findViewById(R.id.article_section);
        mediaSection = findViewById(R.id.media_section);
        userSection = findViewById(R.id.user_section);
        musicSection = findViewById(R.id.music_section);
        coverSection = findViewById(R.id.cover_section);

        // 抖音解析方式选择
        douyinTabs = findViewById(R.id.douyin_parser_tabs);
        douyinCommonButton = findViewById(R.id.btn_douyin_parser_common);
        douyinLiveButton = findViewById(R.id.btn_douyin_parser_live);

        // 公众号解析方式选择
        wechatTabs = findViewById(R.id.wechat_parser_tabs);
        wechatArticleButton = findViewById(R.id.btn_wechat_parser_article);
        wechatAlbumButton = findViewById(R.id.btn_wechat_parser_album);

        // 类型标签
        typeTag = findViewById(R.id.tv_type_tag);

        // 标题相关
        LinearLayout titleContainer = findViewById(R.id.title_container);
        titleText = findViewById(R.id.tv_title);
        copyTitleButton = findViewById(R.id.btn_copy_title);

        // 媒体相关
        mediaLabel = findViewById(R.id.tv_media_label);
        videoContainer = findViewById(R.id.video_container);
        multiVideosContainer = findViewById(R.id.multi_videos_container);
        articleWebView = findViewById(R.id.wv_article_content);
        copyArticleButton = findViewById(R.id.btn_copy_article);
        coverImage = findViewById(R.id.iv_cover);
        copyCoverButton = findViewById(R.id.btn_copy_cover);
        downloadCoverButton = findViewById(R.id.btn_download_cover);
        coverVideoImage = findViewById(R.id.iv_cover_video);
        playButtonImage = findViewById(R.id.iv_play_btn);
        imagesScroll = findViewById(R.id.images_scroll);
        imagesContainer = findViewById(R.id.images_container);
        videoActions = findViewById(R.id.video_actions);
        copyVideoButton = findViewById(R.id.btn_copy_video);
        downloadVideoButton = findViewById(R.id.btn_download_video);
        imagesActions = findViewById(R.id.images_actions);
        copyImagesButton = findViewById(R.id.btn_copy_images);
        downloadAllImagesButton = findViewById(R.id.btn_download_all_images);
        downloadArticleImagesButton = findViewById(R.id.btn_download_article_images);

        // 用户信息
        LinearLayout userContainer = findViewById(R.id.user_container);
        avatarImage = findViewById(R.id.iv_avatar);
        nicknameText = findViewById(R.id.tv_nickname);
        uniqueIdText = findViewById(R.id.tv_unique_id);
        signatureText = findViewById(R.id.tv_signature);

        // 音乐相关
        LinearLayout musicContainer = findViewById(R.id.music_container);
        musicTitleText = findViewById(R.id.tv_music_title);
        musicAuthorText = findViewById(R.id.tv_music_author);
        playMusicButton = findViewById(R.id.btn_play_music);
        copyMusicButton = findViewById(R.id.btn_copy_music);
        downloadMusicButton = findViewById(R.id.btn_download_music);
        musicPlayerContainer = findViewById(R.id.music_player_container);
        musicSeekBar = findViewById(R.id.music_seekbar);
        musicCurrentTime = findViewById(R.id.tv_music_current_time);
        musicDuration = findViewById(R.id.tv_music_duration);

        // 事件绑定
        videoContainer.setOnClickListener(new ParseResultClickListener(this, 2));
        playButtonImage.setOnClickListener(new ParseResultClickListener(this, 12));
        copyVideoButton.setOnClickListener(new ParseResultClickListener(this, 13));
        downloadVideoButton.setOnClickListener(new ParseResultClickListener(this, 14));
        if (copyImagesButton != null) {
            copyImagesButton.setOnClickListener(new ParseResultClickListener(this, 15));
        }
        downloadAllImagesButton.setOnClickListener(new ParseResultClickListener(this, 16));
        downloadArticleImagesButton.setOnClickListener(new ParseResultClickListener(this, 17));
        if (copyArticleButton != null) {
            copyArticleButton.setOnClickListener(new ParseResultClickListener(this, 18));
        }
        copyTitleButton.setOnClickListener(new ParseResultClickListener(this, 19));
        playMusicButton.setOnClickListener(new ParseResultClickListener(this, 20));
        copyMusicButton.setOnClickListener(new ParseResultClickListener(this, 3));
        downloadMusicButton.setOnClickListener(new ParseResultClickListener(this, 4));
        copyCoverButton.setOnClickListener(new ParseResultClickListener(this, 5));
        downloadCoverButton.setOnClickListener(new ParseResultClickListener(this, 6));
        coverImage.setOnClickListener(new ParseResultClickListener(this, 7));

        // 抖音解析方式按钮绑定
        if (douyinCommonButton != null) {
            douyinCommonButton.setOnClickListener(new ParseResultClickListener(this, 8));
        }
        if (douyinLiveButton != null) {
            douyinLiveButton.setOnClickListener(new ParseResultClickListener(this, 9));
        }

        // 公众号解析方式按钮绑定
        if (wechatArticleButton != null) {
            wechatArticleButton.setOnClickListener(new ParseResultClickListener(this, 10));
        }
        if (wechatAlbumButton != null) {
            wechatAlbumButton.setOnClickListener(new ParseResultClickListener(this, 11));
        }

        // 音乐播放进度监听
        musicSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));

        GetContentContract getContentContract = new GetContentContract();
        // The callback tagged 21 handles results of launches through resultLauncher, including
        // retryDouyin's cookie page.
        resultLauncher = registerForResult(new ActivityResultCallback(21, this), getContentContract);

        // 读取传入数据（优先 Serializable）
        Intent intent = getIntent();
        String urlFromIntent = null;
        VideoInfo infoFromIntent = null;
        if (intent != null) {
            Serializable o = intent.getSerializableExtra(EXTRA_INFO);
            // The instanceof check means an extra of another type is ignored instead of failing
            // the cast.
            if (o instanceof VideoInfo) {
                infoFromIntent = (VideoInfo) o;
            }
            urlFromIntent = intent.getStringExtra(EXTRA_URL);
        }
        if (infoFromIntent != null) {
            parseResult = infoFromIntent;
            // When a result is passed, the link is optional; without it sourceUrl stays null.
            if (urlFromIntent != null && !urlFromIntent.trim().isEmpty()) {
                sourceUrl = urlFromIntent.trim();
            }
            setLoadingVisible(false);
            resultContainer.setVisibility(View.VISIBLE);
            showResult(infoFromIntent);
        } else if (urlFromIntent != null && !urlFromIntent.trim().isEmpty()) {
            // Config is fetched only on a fresh start, not when the activity is recreated from
            // saved state, and any Throwable from the call is ignored so the parse still starts.
            if (savedInstanceState == null) {
                try {
                    ConfigManager.fetchConfig(getApplicationContext(), new ParseResultCallback(this, 2));
                } catch (Throwable ignored) {}
            }
            sourceUrl = urlFromIntent.trim();

            resultContainer.setVisibility(View.GONE);
            setLoadingVisible(true);

            PlatformType sourcePlatform = PlatformType.fromUrl(sourceUrl);
            if (sourcePlatform == PlatformType.WECHATMP) {
                CoverFetcher.EXECUTOR.execute(
                        new ParseTask(wechatAlbumMode, sourceUrl, new ParseResultCallback(this, 5), 1));
            } else {
                CoverFetcher.EXECUTOR.execute(new CoverFetchTask(new ParseResultCallback(this, 6), sourceUrl));
            }
        } else {
            UiUtils.showToast(this, StringDecoder.decode("", ""));
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        // Each WebView is stopped, detached from its client and destroyed; errors are ignored and
        // the field is cleared either way.
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (resolveWebView != null) {
            try {
                resolveWebView.stopLoading();
                resolveWebView.setWebViewClient(null);
                resolveWebView.destroy();
            } catch (Throwable ignored) {}
            resolveWebView = null;
        }
        if (backgroundWebView != null) {
            try {
                backgroundWebView.stopLoading();
                backgroundWebView.setWebViewClient(null);
                backgroundWebView.destroy();
            } catch (Throwable ignored) {}
            backgroundWebView = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    // 权限回调
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code checkStoragePermission uses; only the first grant result is
        // checked.
        if (requestCode == 101) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            UiUtils.showToast(this, granted
                    ? StringDecoder.decode("", "")
                    : StringDecoder.decode("", ""));
        }
    }

    /**
     * Storage permission is checked only below Android 10 (API 29), and 0 is
     * PackageManager.PERMISSION_GRANTED. Returning false means a request was just made, so
     * downloadAllImages stops and the user has to start the action again after granting. From API
     * 29 on, it returns true.
     */
    public final boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && PermissionChecker.checkSelfPermission(this, StringDecoder.decode("", "")) != 0) {
            PermissionRequester.requestPermissions(this,
                    new String[]{StringDecoder.decode("", "")},
                    101);
            return false;
        }
        return true;
    }

    public final void copyToClipboard(String text) {
        // The service name is a decoded string; if the manager is null, the copy is skipped.
        ClipboardManager cm = (ClipboardManager) getSystemService(StringDecoder.decode("", ""));
        ClipData clip = ClipData.newPlainText(StringDecoder.decode("", ""), text);
        if (cm != null) {
            cm.setPrimaryClip(clip);
        }
    }

    /**
     * Downloads every image of parseResult, plus the live video paired with each image by
     * position. For image i the live URL is the i-th live URL, replaced by normalizePlayApiUrl of
     * the i-th play API when that is not blank. Titles get an index suffix, counted from 1, when
     * there are several images; a missing title gets a default.
     */
    public final void downloadAllImages() {
        if (parseResult != null && parseResult.getImages() != null && !parseResult.getImages().isEmpty()) {
            if (!checkStoragePermission()) {
                return;
            }
            List<String> images = parseResult.getImages();
            List<String> liveVideoUrls = parseResult.getLiveVideoUrls();
            List<String> liveVideoPlayApis = parseResult.getLiveVideoPlayApis();
            long now = System.currentTimeMillis();
            for (int i = 0; i < images.size(); i++) {
                boolean multiple = images.size() > 1;
                String title = parseResult.getTitle();
                if (title == null || title.trim().isEmpty()) {
                    title = StringDecoder.decode("", "");
                }
                if (multiple) {
                    title = ParserUtils.newBuilder(title).append(StringDecoder.decode("", "")).append(i + 1).toString();
                }
                String playApi = null;
                String liveUrl = liveVideoUrls != null && i < liveVideoUrls.size() ? liveVideoUrls.get(i) : null;
                if (liveVideoPlayApis != null && i < liveVideoPlayApis.size()) {
                    playApi = liveVideoPlayApis.get(i);
                }
                if (playApi != null && !playApi.trim().isEmpty()) {
                    liveUrl = normalizePlayApiUrl(playApi);
                }
                boolean hasLive = liveUrl != null && !liveUrl.trim().isEmpty();
                // 实况图片与其视频共用同一个任务编号
                long taskId = i + now;
                // taskId is now + i only for images with a live video, e.g. now = 5000 and i = 2
                // give 5002. The title gets the id, and both downloads use it; plain images get 0.
                if (hasLive) {
                    title = ParserUtils.newBuilder(title).append(StringDecoder.decode("", "")).append(taskId).toString();
                }
                if (!hasLive) {
                    taskId = 0L;
                }
                DownloadHelper.downloadImage(this, images.get(i), title, parseResult.getPlatform(), taskId,
                        new ImageDownloadCallback(this, i, images));
                if (hasLive) {
                    String referer = parseResult.getReferer();
                    // A missing referer falls back to REFERER only for live URLs that contain a
                    // certain marker.
                    if ((referer == null || referer.trim().isEmpty())
                            && liveUrl.contains(StringDecoder.decode("", ""))) {
                        referer = REFERER;
                    }
                    DownloadHelper.downloadLiveVideo(this, liveUrl, title, referer, parseResult.getPlatform(), taskId,
                            new ParseResultCallback(this, 3));
                }
            }
            return;
        }
        UiUtils.showToast(this, StringDecoder.decode("", ""));
    }

    /**
     * Starts one download per non-null stream. With a chosen quality, each stream searches its own
     * list, or the result's list when it has none, for the first quality with the same
     * getQualityHeight. When the chosen quality has no height, it matches by trimmed spec ignoring
     * case. Example: chosen 1080 against heights 720 and 1080 gives the 1080 URL. With no match,
     * selectBestQualityUrl decides, then the stream URL.
     */
    public final void downloadVideos(List list, VideoInfo.Quality selectedQuality) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The count in the toast includes null entries, which the loop below skips.
        UiUtils.showToast(this,
                StringDecoder.decode("", "") + list.size() + StringDecoder.decode("", ""));
        int targetHeight = selectedQuality != null ? getQualityHeight(selectedQuality) : 0;
        String targetSpec = selectedQuality != null && selectedQuality.getSpec() != null
                ? selectedQuality.getSpec().trim() : "";
        boolean multiple = list.size() > 1;
        for (int i = 0; i < list.size(); i++) {
            VideoInfo.VideoStream video = (VideoInfo.VideoStream) list.get(i);
            if (video == null) {
                continue;
            }
            String url = null;
            if (selectedQuality != null) {
                List<VideoInfo.Quality> qualityList = video.getQualityList();
                if (qualityList == null || qualityList.isEmpty()) {
                    qualityList = getQualityList(parseResult);
                }
                if (qualityList != null && !qualityList.isEmpty()) {
                    // 按所选画质的高度或名称匹配每个视频的对应画质
                    VideoInfo.Quality match = null;
                    for (VideoInfo.Quality q : qualityList) {
                        if (q == null || isBlank(q.getUrl())) {
                            continue;
                        }
                        int h = getQualityHeight(q);
                        if (targetHeight > 0 && h == targetHeight) {
                            match = q;
                            break;
                        }
                        String spec = q.getSpec() != null ? q.getSpec().trim() : "";
                        if (targetHeight <= 0 && !targetSpec.isEmpty() && targetSpec.equalsIgnoreCase(spec)) {
                            match = q;
                            break;
                        }
                    }
                    if (match != null) {
                        url = match.getUrl();
                    }
                }
            }
            if (isBlank(url)) {
                url = selectBestQualityUrl(video);
            }
            if (isBlank(url)) {
                url = video.getUrl();
            }
            if (!isBlank(url)) {
                String title = parseResult != null ? parseResult.getTitle() : null;
                if (title == null || title.trim().isEmpty()) {
                    title = StringDecoder.decode("", "");
                }
                if (multiple) {
                    title = ParserUtils.newBuilder(title).append(StringDecoder.decode("", "")).append(i + 1)
                            .toString();
                }
                // Only the first stream's ParseDownloadCallback gets first set to true.
                boolean first = i == 0;
                String referer = parseResult != null ? parseResult.getReferer() : null;
                String platform = parseResult != null ? parseResult.getPlatform() : null;
                DownloadHelper.downloadVideo(this, url, title, referer, platform, new ParseDownloadCallback(this, first));
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 12dp at density
     * 2.75 is 33.0 + 0.5, which gives 33, and 56dp at density 1.5 gives 84.
     */
    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Reads up to 400 lines of a text file and returns the first media address it can make
     * absolute. Failing that, it returns the first candidate from a prefixed line, and otherwise
     * null. Content that starts with none of three prefixes returns null without opening anything.
     * Every exception returns null, and the stream is closed in finally.
     */
    public final String findMediaUrl(String content) {
        String trimmedContent = content.trim();
        if (!trimmedContent.startsWith(StringDecoder.decode("", ""))
                && !trimmedContent.startsWith(StringDecoder.decode("", ""))
                && !trimmedContent.startsWith(StringDecoder.decode("", ""))) {
            return null;
        }

        InputStream stream = null;
        try {
            // Content with the first prefix is opened as a file path. Anything else is parsed as a
            // Uri: the ContentResolver opens it when the scheme matches one value, and otherwise
            // the Uri's path is opened as a file.
            if (trimmedContent.startsWith(StringDecoder.decode("", ""))) {
                File file = new File(trimmedContent);
                stream = new FileInputStream(file);
            } else {
                Uri uri = Uri.parse(trimmedContent);
                String scheme = uri != null ? uri.getScheme() : null;
                if (StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    stream = getContentResolver().openInputStream(uri);
                } else {
                    File file = new File(uri.getPath());
                    stream = new FileInputStream(file);
                }
            }
            if (stream == null) {
                return null;
            }
            // InputStreamReader with no charset uses the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            Pattern sourcePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
            Pattern attributePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
            String firstCandidate = null;
            String origin = null;
            String baseDir = null;
            int lineCount = 0;
            boolean afterMarker = false;
            String rawLine;
            // 最多读取 400 行
            while ((rawLine = reader.readLine()) != null && ++lineCount <= 400) {
                String line = rawLine.trim();
                if (line.isEmpty()) {
                    continue;
                }

                // Prefixed lines give a candidate from the rest of the line. A candidate with a
                // certain start gets a prefix put in front; one that is still not absolute is
                // skipped; one containing the media marker is returned at once; the first other
                // candidate is kept as the fallback.
                if (line.startsWith(StringDecoder.decode("", ""))) {
                    String candidate = line.substring(StringDecoder.decode("", "").length()).trim();
                    if (candidate.startsWith(StringDecoder.decode("", ""))) {
                        candidate = StringDecoder.decode("", "") + candidate;
                    }
                    if (!candidate.startsWith(StringDecoder.decode("", ""))
                            && !candidate.startsWith(StringDecoder.decode("", ""))) {
                        continue;
                    }
                    if (candidate.toLowerCase().contains(StringDecoder.decode("", ""))) {
                        return candidate;
                    }
                    if (firstCandidate == null) {
                        firstCandidate = candidate;
                    }
                    continue;
                }

                // Marker lines: the attribute value, from group 1 or else group 2, is tried. A
                // relative media value is joined to origin when it starts with a certain prefix,
                // otherwise to baseDir, and is returned if it is now absolute. In every case
                // afterMarker is set for the next plain line.
                if (line.startsWith(StringDecoder.decode("", ""))) {
                    // 标记行：检查其属性中的地址，并标记下一行
                    try {
                        Matcher attributeMatcher = attributePattern.matcher(line);
                        if (attributeMatcher.find()) {
                            String value = attributeMatcher.group(1);
                            if (value == null || value.isEmpty()) {
                                value = attributeMatcher.group(2);
                            }
                            if (value != null) {
                                String candidate = value.trim();
                                if (candidate.startsWith(StringDecoder.decode("", ""))) {
                                    candidate = StringDecoder.decode("", "") + candidate;
                                }
                                boolean absolute = candidate.startsWith(StringDecoder.decode("", ""))
                                        || candidate.startsWith(StringDecoder.decode("", ""));
                                boolean isMedia = candidate.toLowerCase().contains(StringDecoder.decode("", ""));
                                if (!absolute && isMedia) {
                                    if (candidate.startsWith(StringDecoder.decode("", ""))) {
                                        if (origin != null) {
                                            candidate = origin + candidate;
                                            absolute = true;
                                        }
                                    } else if (baseDir != null) {
                                        candidate = baseDir + candidate;
                                        absolute = true;
                                    }
                                }
                                if (absolute && isMedia) {
                                    return candidate;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    afterMarker = true;
                    continue;
                }

                // Tag lines: every attribute match is tried as on marker lines, then every source
                // match. The first absolute source fixes origin and baseDir; for a source path
                // /a/b/c, baseDir is origin followed by /a/b/. origin is built from the host, so
                // any port is left out.
                if (line.startsWith(StringDecoder.decode("", ""))) {
                    try {
                        Matcher attributeMatcher = attributePattern.matcher(line);
                        while (attributeMatcher.find()) {
                            String value = attributeMatcher.group(1);
                            if (value == null || value.isEmpty()) {
                                value = attributeMatcher.group(2);
                            }
                            if (value == null) {
                                continue;
                            }
                            String candidate = value.trim();
                            if (candidate.startsWith(StringDecoder.decode("", ""))) {
                                candidate = StringDecoder.decode("", "") + candidate;
                            }
                            boolean absolute = candidate.startsWith(StringDecoder.decode("", ""))
                                    || candidate.startsWith(StringDecoder.decode("", ""));
                            boolean isMedia = candidate.toLowerCase().contains(StringDecoder.decode("", ""));
                            if (!absolute && isMedia) {
                                if (candidate.startsWith(StringDecoder.decode("", ""))) {
                                    if (origin != null) {
                                        candidate = origin + candidate;
                                        absolute = true;
                                    }
                                } else if (baseDir != null) {
                                    candidate = baseDir + candidate;
                                    absolute = true;
                                }
                            }
                            if (absolute && isMedia) {
                                return candidate;
                            }
                        }
                        Matcher sourceMatcher = sourcePattern.matcher(line);
                        while (sourceMatcher.find()) {
                            String value = sourceMatcher.group(1);
                            if (value == null) {
                                continue;
                            }
                            String candidate = value.trim();
                            if (candidate.startsWith(StringDecoder.decode("", ""))) {
                                candidate = StringDecoder.decode("", "") + candidate;
                            }
                            boolean absolute = candidate.startsWith(StringDecoder.decode("", ""))
                                    || candidate.startsWith(StringDecoder.decode("", ""));
                            if (origin == null && absolute) {
                                try {
                                    Uri uri = Uri.parse(candidate);
                                    String scheme = uri != null ? uri.getScheme() : null;
                                    String host = uri != null ? uri.getHost() : null;
                                    if (scheme != null && host != null) {
                                        origin = scheme + StringDecoder.decode("", "") + host;
                                        String path = uri.getPath();
                                        if (path != null) {
                                            int lastSlash = path.lastIndexOf('/');
                                            if (lastSlash >= 0) {
                                                baseDir = origin + path.substring(0, lastSlash + 1);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            if (absolute && candidate.toLowerCase().contains(StringDecoder.decode("", ""))) {
                                return candidate;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    continue;
                }

                // Plain lines get the same prefixing and origin setup, and relative media lines
                // are joined to origin or baseDir. An absolute media line is returned either way,
                // and afterMarker is cleared after the line that follows a marker.
                if (line.startsWith(StringDecoder.decode("", ""))) {
                    line = StringDecoder.decode("", "") + line;
                }
                boolean absolute = line.startsWith(StringDecoder.decode("", ""))
                        || line.startsWith(StringDecoder.decode("", ""));
                boolean isMedia = line.toLowerCase().contains(StringDecoder.decode("", ""));
                if (origin == null && absolute) {
                    try {
                        Uri uri = Uri.parse(line);
                        String scheme = uri != null ? uri.getScheme() : null;
                        String host = uri != null ? uri.getHost() : null;
                        if (scheme != null && host != null) {
                            origin = scheme + StringDecoder.decode("", "") + host;
                            String path = uri.getPath();
                            if (path != null) {
                                int lastSlash = path.lastIndexOf('/');
                                if (lastSlash >= 0) {
                                    baseDir = origin + path.substring(0, lastSlash + 1);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (!absolute && isMedia) {
                    if (line.startsWith(StringDecoder.decode("", ""))) {
                        if (origin != null) {
                            line = origin + line;
                            absolute = true;
                        }
                    } else if (baseDir != null) {
                        line = baseDir + line;
                        absolute = true;
                    }
                }
                if (afterMarker) {
                    if (absolute && isMedia) {
                        return line;
                    }
                    afterMarker = false;
                } else if (absolute && isMedia) {
                    return line;
                }
            }

            // With no media address found, the first kept candidate is returned trimmed, or null
            // when there is none.
            if (firstCandidate != null && !firstCandidate.trim().isEmpty()) {
                return firstCandidate.trim();
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {}
            }
        }
    }
}
