/*
 * Plays a single video URL, or a local file or media-library entry, full screen. It also offers
 * episode switching, download or link copy, and touch gestures. A parse result travels to it
 * through the static pendingParseResults map, keyed by a random id in the Intent. onCreate reads
 * the Intent and builds the episode list from sibling files or matching media-library rows. It
 * wires the buttons, gesture detectors and hide tasks, then calls setupPlayer. setupPlayer picks a
 * user agent, request headers and a data source from the URL, referer and platform, then builds
 * and starts the player. switchEpisode and onDestroy reuse that player and the shared map.
 */
package com.galtenix.parser.view;

import app.video.AlertDialogBuilder;
import app.AnalyticsCollector;
import app.Assertions;
import app.video.BaseActivity;
import app.video.ButtonClickListener;
import app.video.Cache;
import app.video.CacheConfig;
import app.video.CacheDataSourceFactory;
import app.ClippingBuilder;
import app.ClippingConfiguration;
import app.ColorCompat;
import app.video.DataSourceFactory;
import app.video.DialogClickListener;
import app.video.DownloadCallback;
import app.video.DownloadManager;
import app.DrmConfigBuilder;
import app.DrmConfiguration;
import app.video.ExoPlayerImpl;
import app.video.FileNameComparator;
import app.video.HeaderStore;
import app.HideTask;
import app.video.HttpClient;
import app.video.HttpClientBuilder;
import app.video.HttpDataSourceFactory;
import app.HttpSourceListener;
import app.LiveConfiguration;
import app.LocalConfiguration;
import app.video.MediaItem;
import app.video.MediaMetadata;
import app.video.MediaSourceFactory;
import app.NetworkDataSourceFactory;
import app.OkHttpDataSourceFactory;
import app.video.PlaybackListener;
import app.video.PlayerBuilder;
import app.video.PlayerListener;
import app.PlayerTouchListener;
import app.video.RegularImmutableList;
import app.RequestMetadata;
import app.video.StringDecoder;
import app.video.TapGestureListener;
import app.TrackParameters;
import app.TrackParametersBuilder;
import app.TrackSelector;
import app.video.UiUtils;
import app.video.UrlUtils;
import app.ValueSupplier;
import app.video.VideoInfo;
import app.video.ZoomScaleListener;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.galtenix.parser.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Most fields are public so that the listener and task objects, which each receive this activity,
 * can read and change them. Each Handler here runs on the main looper, so UI state is only touched
 * from the main thread.
 */
public class VideoPlayerActivity extends BaseActivity {

    // 各平台默认 User-Agent
    public static final String DEFAULT_REFERER_PRIMARY = StringDecoder.decode("", "");

    /**
     * The DEFAULT_REFERER_* constants are used as user-agent strings, not referer headers:
     * setupPlayer assigns them to the data source factory's userAgent.
     */
    public static final String DEFAULT_REFERER_SECONDARY = StringDecoder.decode("", "");

    public static final String DEFAULT_REFERER_TERTIARY = StringDecoder.decode("", "");

    public static final String DEFAULT_REFERER_FALLBACK = StringDecoder.decode("", "");

    public static final String DEFAULT_REFERER_STREAM = StringDecoder.decode("", "");

    // Intent 传参键名，传递视频地址、标题、解析结果键与下载开关
    public static final String EXTRA_VIDEO_URL = StringDecoder.decode("", "");
    /**
     * Each key is read once in onCreate; the video URL and title are sent by launchPlayer, while
     * the no-download flag is only read here.
     */
    public static final String EXTRA_VIDEO_TITLE = StringDecoder.decode("", "");
    public static final String EXTRA_PARSE_KEY = StringDecoder.decode("", "");
    public static final String EXTRA_NO_DOWNLOAD = StringDecoder.decode("", "");

    public static final Pattern mediaUrlPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE);
    /**
     * buildMediaItem matches this with find(), so a match anywhere in the trimmed URL counts,
     * ignoring case.
     */
    public static final Pattern directUrlPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE);

    // 解析结果临时存储，通过 Intent 只传递键
    public static final ConcurrentHashMap<String, VideoInfo> pendingParseResults = new ConcurrentHashMap<>();

    static {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

    // 快进/快退步长 5s
    private static final int SEEK_STEP_MS = 5000;

    // 播放组件与状态
    public PlayerView playerView;
    /**
     * Created in setupPlayer and released and set to null in onDestroy; every method that uses it
     * checks for null first.
     */
    public ExoPlayerImpl player;
    public String videoUrl;
    public String videoTitle;
    public VideoInfo parseResult;
    public String parseKey;
    public boolean noDownload;

    // 底部控件引用（标准按钮）
    public ImageButton playPauseButton;
    public ImageButton downloadButton;
    public ImageButton fullscreenButton;

    // 选集相关控件/数据
    public final ArrayList<String> episodeList = new ArrayList<>();
    /**
     * Stays -1 when the playing URL is not found in episodeList; updateEpisodeButtons and
     * switchEpisode then treat episode switching as off.
     */
    public int episodeIndex = -1;
    public ImageButton prevEpisodeButton;
    public ImageButton nextEpisodeButton;
    public ImageButton copyLinkButton;

    /**
     * switchEpisode resets this to false before loading the next entry.
     */
    public boolean episodeChanging;

    // 音量控制（系统音频）
    public AudioManager audioManager;
    /**
     * Maximum index of the music stream, or 0 when the audio service cannot be obtained.
     */
    public int maxVolume;

    // 亮度与音量手势状态
    public int cachedVolume;
    public float startVolume;
    public float startBrightness;

    // 横向滑动状态
    public float startScrollX;
    public boolean isSeekingHorizontal;
    public boolean isVerticalGesture;

    /**
     * The platform's scaled touch slop in pixels, the distance a pointer must move before the
     * system treats it as a scroll rather than a tap.
     */
    public int touchSlop;

    // 双指捏合缩放
    public ScaleGestureDetector scaleDetector;
    /**
     * 1.0 means no pinch zoom has been applied to the content frame.
     */
    public float zoomScale = 1.0f;

    // 点击手势与控件显示逻辑
    public View contentFrame;
    public GestureDetector gestureDetector;
    public LinearLayout topBar;
    public View controllerView;

    // 隐藏控件任务与显示状态
    public final Handler controlsHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate before setupPlayer runs, because setupPlayer calls showControls, which
     * removes and re-posts this task.
     */
    public HideTask hideControlsTask;
    public boolean isFullscreen = false;

    // 手势过程中的提示文本（亮度/音量）
    public TextView brightnessText;
    public TextView volumeText;
    /**
     * A separate handler from controlsHandler, so rescheduling the overlay hide never cancels the
     * controls hide, and vice versa.
     */
    public final Handler overlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every showOverlayText call; the previous instance is removed first so only one
     * overlay hide is pending.
     */
    public HideTask hideOverlayTask;

    /**
     * Builds the Intent and starts this activity. A null parseResult simply sends no key, and
     * onCreate then leaves parseResult null.
     */
    public static void launchPlayer(Context context, String videoUrl, String title, VideoInfo parseResult) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_VIDEO_TITLE, title);

        if (parseResult != null) {
            // A random UUID keeps two launches with the same URL from overwriting each other's
            // stored result.
            String key = UUID.randomUUID().toString();
            // The size cap bounds the map without tracking age: once it holds 21 entries, it is
            // emptied before the new put, leaving one. Entries are otherwise removed only in
            // onDestroy.
            if (pendingParseResults.size() > 20) {
                pendingParseResults.clear();
            }
            pendingParseResults.put(key, parseResult);
            intent.putExtra(EXTRA_PARSE_KEY, key);
        }

        context.startActivity(intent);
    }

    // ---- 选集与清晰度辅助 ----

    public static List<VideoInfo.Quality> extractQualities(VideoInfo vi) {
        // Prefers the quality list nested under getVideo() and falls back to the top-level list. A
        // null input, or both lists null or empty, gives null rather than an empty list.
        if (vi == null) return null;
        if (vi.getVideo() != null && vi.getVideo().getQualityList() != null && !vi.getVideo().getQualityList().isEmpty()) {
            return vi.getVideo().getQualityList();
        }
        if (vi.getQualityList() != null && !vi.getQualityList().isEmpty()) {
            return vi.getQualityList();
        }
        return null;
    }

    /**
     * Accepts a scheme-less string only if it starts with the decoded prefix or has ':' at index
     * 1, as in a drive letter like "C:"; otherwise the scheme must equal one of two decoded
     * schemes, ignoring case. onCreate treats accepted URLs as local files or content URIs, and
     * findQualityUrl skips an entry this accepts.
     */
    public static boolean isValidUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                // 无协议时按前缀或盘符判断
                return url.startsWith(StringDecoder.decode("", "")) || (url.length() > 1 && url.charAt(1) == ':');
            }
            // Any parse failure returns false, so callers never see an exception from here.
            return StringDecoder.decode("", "").equalsIgnoreCase(scheme)
                    || StringDecoder.decode("", "").equalsIgnoreCase(scheme);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isStreamSpec(VideoInfo.Quality q) {
        if (q == null) return false;
        String spec = q.getSpec();
        if (spec == null) return false;
        String s = spec.toLowerCase();
        // The first test is an exact match ignoring case, the second is a substring of the
        // lower-cased spec, and the third is a substring of the spec as written, so its case
        // matters.
        return StringDecoder.decode("", "").equalsIgnoreCase(spec)
                || s.contains(StringDecoder.decode("", ""))
                || spec.contains(StringDecoder.decode("", ""));
    }

    // 显示统一错误弹窗
    public final void showErrorDialog(String message) {
        // A dialog shown on a finishing or destroyed activity has no valid window and would fail,
        // so the call is dropped instead.
        if (isFinishing() || isDestroyed()) return;
        AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(StringDecoder.decode("", ""));
        builder.params.message = message;
        builder.setPositiveButton(StringDecoder.decode("", ""), new DialogClickListener(5, this));
        builder.setNegativeButton(StringDecoder.decode("", ""), null);
        builder.show();
    }

    /**
     * Shows only the given text view and hides the other one. Passing a view that is neither hides
     * both, and the hide task is still scheduled.
     */
    public final void showOverlayText(TextView tv) {
        if (brightnessText != null) {
            brightnessText.setVisibility(tv == brightnessText ? View.VISIBLE : View.GONE);
        }
        if (volumeText != null) {
            volumeText.setVisibility(tv == volumeText ? View.VISIBLE : View.GONE);
        }
        // Removing the pending task before posting a new one restarts the one-second timer. For
        // example, calls at 0 ms and 600 ms hide the text at 1600 ms, not 1000 ms.
        if (hideOverlayTask != null) {
            overlayHandler.removeCallbacks(hideOverlayTask);
        }
        hideOverlayTask = new HideTask(this, 1);
        overlayHandler.postDelayed(hideOverlayTask, 1000);
    }

    // ---- 下载辅助 ----

    public final void startDownload(String videoUrl) {
        // Without a parse result the download is queued with a null referer and platform; the
        // title is whatever the Intent carried.
        String referer = parseResult != null ? parseResult.getReferer() : null;
        String platform = parseResult != null ? parseResult.getPlatform() : null;
        DownloadManager.enqueue(this, videoUrl, videoTitle, referer, platform, new DownloadCallback(this));
    }

    /**
     * Reads the player's current isPlaying state, so it must be called again after every play,
     * pause or episode change for the icon to stay correct.
     */
    public final void updatePlayPauseIcon() {
        if (playPauseButton != null && player != null) {
            playPauseButton.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
        }
    }

    // 选集按钮状态更新
    public final void updateEpisodeButtons() {
        // Both buttons are hidden unless there are at least two entries and the current one was
        // found. Otherwise each is disabled and dimmed to 0.4 alpha at its end: with 3 entries and
        // index 0, previous is disabled while next is enabled.
        boolean show = episodeList.size() > 1 && episodeIndex >= 0;
        if (prevEpisodeButton != null) prevEpisodeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (nextEpisodeButton != null) nextEpisodeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        if (prevEpisodeButton != null) prevEpisodeButton.setEnabled(episodeIndex > 0);
        if (nextEpisodeButton != null) nextEpisodeButton.setEnabled(episodeIndex < episodeList.size() - 1);
        if (prevEpisodeButton != null) prevEpisodeButton.setAlpha(episodeIndex > 0 ? 1f : 0.4f);
        if (nextEpisodeButton != null) nextEpisodeButton.setAlpha(episodeIndex < episodeList.size() - 1 ? 1f : 0.4f);
    }

    /**
     * Order matters here: the Intent is read and the episode list built before the views are
     * found. The listeners, audio state and detectors are set up before setupPlayer, which depends
     * on hideControlsTask and the button fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is first measured full screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_video_player);

        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        videoTitle = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);
        // A malformed extra falls back to false, which keeps downloading allowed.
        try {
            noDownload = getIntent().getBooleanExtra(EXTRA_NO_DOWNLOAD, false);
        } catch (Exception ignore) {
            noDownload = false;
        }

        try {
            String key = getIntent().getStringExtra(EXTRA_PARSE_KEY);
            parseKey = key;
            // A blank or missing key, or a key whose entry has already been removed from the map,
            // leaves parseResult null.
            parseResult = key != null && !key.trim().isEmpty() ? pendingParseResults.get(key) : null;
        } catch (Exception ignore) {
        }

        // 初始化选集列表：同目录文件或媒体库中的视频
        episodeList.clear();
        // The list is rebuilt from scratch each time onCreate runs, so a recreated activity does
        // not keep entries from the earlier instance.
        episodeIndex = -1;
        // Only URLs accepted by isValidUrl are enumerated; any other URL leaves the list empty and
        // the index at -1.
        if (videoUrl != null && !videoUrl.isEmpty() && isValidUrl(videoUrl)) {
            File currentFile = null;
            try {
                Uri currentUri = Uri.parse(videoUrl);
                String scheme = currentUri.getScheme();
                // A scheme-less string is used as a file path as is, while a matching scheme uses
                // only the URI's path part.
                if (scheme == null || StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    currentFile = scheme == null ? new File(videoUrl) : new File(currentUri.getPath());
                } else if (StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    ContentResolver cr = getContentResolver();
                    String display = null;
                    Cursor c = null;
                    try {
                        // The first cursor is closed in finally before the second query starts, so
                        // at most one cursor is open at a time.
                        c = cr.query(currentUri, new String[]{StringDecoder.decode("", "")}, null, null, null);
                        if (c != null && c.moveToFirst()) {
                            int idx = c.getColumnIndex(StringDecoder.decode("", ""));
                            if (idx >= 0) display = c.getString(idx);
                        }
                    } finally {
                        if (c != null) c.close();
                    }
                    // 没有查到名称时放弃枚举
                    if (display != null && !display.isEmpty()) {
                        // If the name lookup fails or returns nothing, this block is skipped and
                        // the content-URI case produces no episodes.
                        Cursor cursor2 = null;
                        try {
                            cursor2 = cr.query(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{StringDecoder.decode("", "")},
                                    StringDecoder.decode("", ""),
                                    new String[]{display},
                                    StringDecoder.decode("", ""));
                            // Each row's id is turned back into a content URI. Rows without the id
                            // column are skipped rather than ending the loop.
                            if (cursor2 != null) {
                                while (cursor2.moveToNext()) {
                                    int idIdx = cursor2.getColumnIndex(StringDecoder.decode("", ""));
                                    if (idIdx < 0) continue;
                                    long vid = cursor2.getLong(idIdx);
                                    String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vid).toString();
                                    episodeList.add(uri);
                                    // The match is an exact string comparison with videoUrl, so a
                                    // URI for the same video written in another form leaves
                                    // episodeIndex at -1.
                                    if (uri.equals(videoUrl)) {
                                        episodeIndex = episodeList.size() - 1;
                                    }
                                }
                            }
                        } finally {
                            if (cursor2 != null) cursor2.close();
                        }
                    }
                }
            } catch (Exception ignore) {
            }
            // Only the file case sets currentFile; a missing file gives no episodes. An exception
            // anywhere above is swallowed, so the list may be partly filled.
            if (currentFile != null && currentFile.exists()) {
                File parent = currentFile.getParentFile();
                if (parent != null && parent.isDirectory()) {
                    File[] files = parent.listFiles();
                    if (files != null && files.length != 0) {
                        // The directory is sorted once before filtering, so episode order follows
                        // the comparator and not the listing order of the file system.
                        Arrays.sort(files, new FileNameComparator(6));
                        for (File f : files) {
                            if (f == null || !f.isFile()) continue;
                            // Lower-casing the name makes the extension checks that follow
                            // case-insensitive.
                            String name = f.getName() != null ? f.getName().toLowerCase() : "";
                            if (name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", ""))
                                    || name.endsWith(StringDecoder.decode("", ""))
                                    || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", ""))
                                    || name.endsWith(StringDecoder.decode("", ""))
                                    || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", ""))
                                    || name.endsWith(StringDecoder.decode("", ""))) {
                                // Absolute paths are stored so the current file can be matched by
                                // comparing absolute path strings.
                                String p = f.getAbsolutePath();
                                episodeList.add(p);
                                // If the same directory is listed more than once, the last match
                                // wins; each file appears once per listing.
                                if (currentFile.getAbsolutePath().equals(p))
                                    episodeIndex = episodeList.size() - 1;
                            }
                        }
                    }
                }
            }
        }

        // The content frame is the view that pinch zoom scales; without it, the whole PlayerView
        // is used.
        playerView = findViewById(R.id.player_view);
        // 获取内容容器引用，便于缩放
        contentFrame = playerView != null ? playerView.findViewById(R.id.exo_content_frame) : null;
        if (contentFrame == null) {
            contentFrame = playerView; // 兜底使用 PlayerView 自身
        }

        topBar = findViewById(R.id.top_bar);
        // controllerView may be null, and showControls checks for that.
        controllerView = playerView != null ? playerView.findViewById(R.id.exo_controller) : null;

        ImageButton backButton = findViewById(R.id.btn_back);
        copyLinkButton = findViewById(R.id.btn_copy_link);
        downloadButton = findViewById(R.id.btn_download);

        // 亮度/音量手势提示文本
        brightnessText = findViewById(R.id.tv_brightness);
        volumeText = findViewById(R.id.tv_volume);

        // These lookups search inside the PlayerView's layout, not the activity layout, because
        // the controls belong to the player's controller.
        playPauseButton = playerView.findViewById(R.id.exo_play_pause);
        fullscreenButton = playerView.findViewById(R.id.btn_fullscreen);

        // 上一/下一集按钮
        prevEpisodeButton = playerView.findViewById(R.id.btn_prev_episode);
        nextEpisodeButton = playerView.findViewById(R.id.btn_next_episode);

        // 缓冲进度条染成主题色
        ProgressBar exoBuffering = playerView.findViewById(R.id.exo_buffering);
        // Tints only the indeterminate spinner, using the app's primary color.
        if (exoBuffering != null) {
            exoBuffering.setIndeterminateTintList(
                    ColorStateList.valueOf(ColorCompat.getColor(this, R.color.primary))
            );
        }

        // Each ButtonClickListener gets this activity and an integer, 0 to 6 across the file, that
        // tells the instances apart.
        backButton.setOnClickListener(new ButtonClickListener(this, 0));

        if (copyLinkButton != null) {
            copyLinkButton.setOnClickListener(new ButtonClickListener(this, 1));
        }

        if (downloadButton != null) {
            downloadButton.setOnClickListener(new ButtonClickListener(this, 2));
        }

        // 下载与复制按钮同时显示或同时隐藏
        boolean validUrl = isValidUrl(videoUrl);
        // requiresReferer reads videoUrl, noDownload and parseResult, so it must run after they
        // are set from the Intent.
        boolean canDownload = requiresReferer();
        // Both views use the same condition: they are hidden only when the URL passes isValidUrl
        // and requiresReferer is false.
        if (downloadButton != null) downloadButton.setVisibility((validUrl && !canDownload) ? View.GONE : View.VISIBLE);
        if (copyLinkButton != null) copyLinkButton.setVisibility((!validUrl || canDownload) ? View.VISIBLE : View.GONE);

        // 上一/下一集按钮点击
        if (prevEpisodeButton != null) {
            prevEpisodeButton.setOnClickListener(new ButtonClickListener(this, 3));
        }
        if (nextEpisodeButton != null) {
            nextEpisodeButton.setOnClickListener(new ButtonClickListener(this, 4));
        }
        // Called after the list is built and the buttons found, so their initial visibility
        // matches the episode data.
        updateEpisodeButtons();

        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(new ButtonClickListener(this, 5));
        }

        // The service name is decoded at run time; a null result leaves audioManager null and
        // maxVolume at 0.
        audioManager = (AudioManager) getSystemService(StringDecoder.decode("", ""));
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else {
            maxVolume = 0;
        }
        // Scaled for the display density, so the threshold is the same physical distance on every
        // screen.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // 初始化捏合缩放检测
        scaleDetector = new ScaleGestureDetector(this, new ZoomScaleListener(this, 0));

        // 点击手势
        gestureDetector = new GestureDetector(this, new TapGestureListener(this, 0));

        // 初始化自动隐藏任务
        hideControlsTask = new HideTask(this, 0);

        // setupPlayer must run last in onCreate, since it uses parseResult, the views and
        // hideControlsTask set above.
        setupPlayer();
    }

    /**
     * The player is released and set to null so later callbacks see no player. The parse result
     * for this launch is removed from the static map, which would otherwise keep it until the next
     * clear.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        try {
            // A null or blank key means nothing was stored for this launch.
            if (parseKey != null && !parseKey.trim().isEmpty()) {
                pendingParseResults.remove(parseKey);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Chooses between a MediaItem with an explicit MIME type and one built from the URI alone. A
     * null or blank URL yields an item for a decoded fallback URI, never null.
     */
    public final MediaItem buildMediaItem(String url) {
        if (url == null || url.trim().isEmpty()) {
            return MediaItem.fromUri(StringDecoder.decode("", ""));
        }
        String trimmedUrl = url.trim();
        String lower = trimmedUrl.toLowerCase();
        // A direct-link match skips all scheme and file checks and forces the decoded MIME type.
        boolean isDirectLink = directUrlPattern.matcher(trimmedUrl).find();
        if (isDirectLink) {
            return buildDefaultHlsItem(trimmedUrl, StringDecoder.decode("", ""));
        }

        Uri probeUri;
        boolean isLocal;
        boolean isPlay;
        boolean isPathMatch;
        // A parse failure here returns a plain item, so the explicit-type branches below only run
        // on URIs that parsed.
        try {
            probeUri = Uri.parse(trimmedUrl);
            String scheme = probeUri != null ? probeUri.getScheme() : null;
            // Local means no scheme or one of two decoded schemes, ignoring case.
            isLocal = scheme == null || StringDecoder.decode("", "").equalsIgnoreCase(scheme)
                    || StringDecoder.decode("", "").equalsIgnoreCase(scheme);
            String path = probeUri != null ? probeUri.getPath() : null;
            String pathLower = path != null ? path.toLowerCase() : "";
            // isPlay looks at both the whole lower-cased URL and the end of the path; isPathMatch
            // looks only at the path.
            isPlay = lower.contains(StringDecoder.decode("", "")) || pathLower.endsWith(StringDecoder.decode("", ""));
            isPathMatch = pathLower.endsWith(StringDecoder.decode("", "")) || pathLower.contains(StringDecoder.decode("", ""));
        } catch (Exception ignore) {
            return MediaItem.fromUri(trimmedUrl);
        }

        // For example, a remote URL whose path only passes isPathMatch gets the forced type, while
        // a local file that only passes isPathMatch falls through to a plain item without its
        // header being read.
        if (isPlay || (!isLocal && isPathMatch)) {
            try {
                // 远程地址直接指定类型；本地文件先检查文件头
                if (!isLocal) {
                    return buildDefaultHlsItem(trimmedUrl, StringDecoder.decode("", ""));
                }
                // A local file gets the forced type only if its first bytes pass startsWithMarker;
                // otherwise the player chooses the type from the plain URI.
                if (startsWithMarker(probeUri)) {
                    return buildDefaultHlsItem(trimmedUrl, StringDecoder.decode("", ""));
                }
            } catch (Exception ignore) {
            }
        }

        // Reached for all other URLs and after any exception in the branch above.
        return MediaItem.fromUri(trimmedUrl);
    }

    // 按指定 MIME 类型构造 MediaItem（-9223372036854775807L 表示时间未设置）
    private MediaItem buildDefaultHlsItem(String url, String mimeType) {
        // Builds the MediaItem by hand with the given MIME type, an empty media id, default
        // clipping and no stream keys or subtitles.
        ClippingBuilder clippingBuilder = new ClippingBuilder();
        DrmConfigBuilder drmBuilder = new DrmConfigBuilder();
        List streamKeys = Collections.emptyList();
        RegularImmutableList subtitles = RegularImmutableList.EMPTY;
        Uri uri = Uri.parse(url);
        // Keeps the rule that a DRM license URI may only be set together with a DRM scheme; a DRM
        // configuration is attached only when a scheme is set.
        Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        LocalConfiguration localConfiguration = uri != null
                ? new LocalConfiguration(uri, mimeType, drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : null,
                null, streamKeys, null, subtitles, null, -9223372036854775807L)
                : null;
        // The LiveConfiguration receives three unset times and -3.4028235E38F twice, which equals
        // -Float.MAX_VALUE.
        return new MediaItem("", new ClippingConfiguration(clippingBuilder), localConfiguration,
                new LiveConfiguration(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L,
                        -3.4028235E38F, -3.4028235E38F),
                MediaMetadata.EMPTY, RequestMetadata.EMPTY);
    }

    /**
     * Runs in five stages: cap track resolution, choose user agent and referer, set header and
     * cookie flags, pick a data source factory from the URL scheme, then build, attach and start
     * the player. Only onCreate calls it, and it expects the view fields to be found already.
     */
    public final void setupPlayer() {
        // 设置最大分辨率为 1080p
        TrackSelector trackSelector = new TrackSelector(this);
        TrackParameters parameters = trackSelector.getParameters();
        TrackParametersBuilder parametersBuilder = new TrackParametersBuilder(parameters);
        parametersBuilder.maxVideoWidth = 1920;
        parametersBuilder.maxVideoHeight = 1080;
        trackSelector.setParameters(new TrackParameters(parametersBuilder));

        // 配置来自解析结果的 Referer
        String referer = parseResult != null ? parseResult.getReferer() : null;
        // Without a parse result both values are null, so no platform default is chosen here.
        String platformForDefaults = parseResult != null ? parseResult.getPlatform() : null;
        // 存在 Referer 时依据平台选择默认 User-Agent
        String productedReferer;
        // A user agent is preset only when the parse result has a referer. An exact platform match
        // gives PRIMARY. Another platform match, or a referer containing a decoded substring,
        // gives SECONDARY; all other cases leave it null.
        if (referer != null && !referer.isEmpty()) {
            if (StringDecoder.decode("", "").equals(platformForDefaults)) {
                productedReferer = DEFAULT_REFERER_PRIMARY;
            } else if (StringDecoder.decode("", "").equals(platformForDefaults)
                    || referer.contains(StringDecoder.decode("", ""))) {
                productedReferer = DEFAULT_REFERER_SECONDARY;
            } else {
                productedReferer = null;
            }
        } else {
            productedReferer = null;
        }

        // 根据 platform 字段或链接特征识别需特殊处理的平台
        boolean fallbackPlatform;
        // Each platform flag is a substring test on the lower-cased URL and referer; the catch
        // falls back to false.
        try {
            String lower = videoUrl != null ? videoUrl.toLowerCase() : "";
            String refLower = referer != null ? referer.toLowerCase() : "";
            fallbackPlatform = StringDecoder.decode("", "").equals(platformForDefaults)
                    || lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || refLower.contains(StringDecoder.decode("", ""));
        } catch (Exception ignore) {
            fallbackPlatform = false;
        }
        boolean streamPlatform;
        try {
            String lower = videoUrl != null ? videoUrl.toLowerCase() : "";
            String refLower = referer != null ? referer.toLowerCase() : "";
            streamPlatform = lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || refLower.contains(StringDecoder.decode("", ""));
        } catch (Exception ignore) {
            streamPlatform = false;
        }
        boolean tertiaryPlatform;
        try {
            String lower = videoUrl != null ? videoUrl.toLowerCase() : "";
            String refLower = referer != null ? referer.toLowerCase() : "";
            tertiaryPlatform = lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || refLower.contains(StringDecoder.decode("", ""));
        } catch (Exception ignore) {
            tertiaryPlatform = false;
        }
        // 是否在请求头中附带 Cookie
        boolean useCookieForHeaders;
        // Unlike the three flags above, these tests run on the URL and referer as written, so they
        // are case-sensitive.
        try {
            String url = videoUrl != null ? videoUrl : "";
            String refText = referer != null ? referer : "";
            useCookieForHeaders = url.contains(StringDecoder.decode("", ""))
                    || url.contains(StringDecoder.decode("", ""))
                    || url.contains(StringDecoder.decode("", ""))
                    || refText.contains(StringDecoder.decode("", ""))
                    || refText.contains(StringDecoder.decode("", ""))
                    || refText.contains(StringDecoder.decode("", ""));
        } catch (Exception ignore) {
            useCookieForHeaders = false;
        }

        // 特殊平台：补齐默认 User-Agent 与 Referer
        if (streamPlatform) {
            // The stream case runs first and only fills an empty user agent. Because tertiary and
            // fallback also fill only empties, a URL that matches both stream and fallback keeps
            // STREAM.
            if (productedReferer == null || productedReferer.isEmpty()) {
                productedReferer = DEFAULT_REFERER_STREAM;
            }
            // For the stream case the referer is always replaced, even when the parse result
            // supplied one; the tertiary and fallback cases only fill an empty referer.
            referer = StringDecoder.decode("", "");
        }
        if (tertiaryPlatform) {
            if (productedReferer == null || productedReferer.isEmpty()) {
                productedReferer = DEFAULT_REFERER_TERTIARY;
            }
            if (referer == null || referer.isEmpty()) {
                referer = StringDecoder.decode("", "");
            }
        }
        // finalReferer starts as the fallback user agent and becomes the value given to the HTTP
        // factory's userAgent below.
        String finalReferer = DEFAULT_REFERER_FALLBACK;
        if (fallbackPlatform) {
            if (productedReferer == null || productedReferer.isEmpty()) {
                productedReferer = finalReferer;
            }
            if (referer == null || referer.isEmpty()) {
                referer = StringDecoder.decode("", "");
            }
        }
        // 仅在需要 Cookie 且未得到 User-Agent 时使用兜底值
        if (!useCookieForHeaders || (productedReferer != null && !productedReferer.isEmpty())) {
            // With useCookieForHeaders false, finalReferer becomes productedReferer even when that
            // is null, which leaves the factory's default user agent in place. With cookies wanted
            // and no user agent chosen, it keeps FALLBACK.
            finalReferer = productedReferer;
        }

        // 确定 scheme 用于选择数据源
        String scheme;
        // A null or unparsable URL gives a null scheme, which selects the non-cached branches
        // below.
        try {
            Uri u = videoUrl != null ? Uri.parse(videoUrl) : null;
            scheme = u != null ? u.getScheme() : null;
        } catch (Exception ignore) {
            scheme = null;
        }

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        DataSourceFactory dataSourceFactory;

        // A non-null scheme that is not one of the two decoded schemes uses a cached network
        // source; all other URLs use HttpDataSourceFactory without the cache.
        if (scheme != null && !StringDecoder.decode("", "").equalsIgnoreCase(scheme)
                && !StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
            // 带缓存的网络数据源
            if (referer != null && !referer.isEmpty()) {
                // The header map built here is repeated in the referer branch further down; a
                // change to one must be made in both for remote and local sources to send the same
                // headers.
                HttpSourceListener sourceListener = new HttpSourceListener();
                HashMap<String, String> headers = new HashMap<>();
                headers.put(StringDecoder.decode("", ""), referer);
                // Cookies come from the WebView cookie store for the referer URL, so they exist
                // only if a web view has stored them. A failure or blank value just leaves the
                // header out.
                if (useCookieForHeaders) {
                    try {
                        String cookie = CookieManager.getInstance().getCookie(referer);
                        if (cookie != null && !cookie.trim().isEmpty()) {
                            headers.put(StringDecoder.decode("", ""), cookie);
                        }
                    } catch (Exception ignore) {
                    }
                }
                // Exactly one of these three rules runs: stream sets a fixed value, non-tertiary
                // derives a value from the referer, and tertiary sets another fixed value.
                if (streamPlatform) {
                    headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                } else if (!tertiaryPlatform) {
                    // 由 Referer 的协议与主机拼出请求头
                    try {
                        // The value is the referer's scheme and authority joined by a decoded
                        // separator, for example scheme "https" and authority "host:8080". An
                        // unparsable referer, or one missing either part, adds nothing.
                        Uri uri = Uri.parse(referer);
                        String scheme2 = uri != null ? uri.getScheme() : null;
                        String authority = uri != null ? uri.getAuthority() : null;
                        if (scheme2 != null && authority != null && !scheme2.isEmpty() && !authority.isEmpty()) {
                            headers.put(StringDecoder.decode("", ""), scheme2 + StringDecoder.decode("", "") + authority);
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                // Applied after the rule above, so for fallback platforms these three fixed
                // headers are added or overwritten on top of it.
                if (fallbackPlatform) {
                    headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }

                DataSourceFactory upstreamFactory;
                // Stream and fallback platforms use the OkHttp-based factory; all other remote
                // URLs with a referer use NetworkDataSourceFactory.
                if (!streamPlatform && !fallbackPlatform) {
                    NetworkDataSourceFactory httpFactory = new NetworkDataSourceFactory();
                    upstreamFactory = httpFactory;
                    if (finalReferer != null && !finalReferer.isEmpty()) {
                        httpFactory.userAgent = finalReferer;
                    }
                    httpFactory.listener = sourceListener;
                    HeaderStore requestProperties = httpFactory.requestProperties;
                    // Under the store's lock, the cached snapshot is dropped and the properties
                    // replaced in full, so the next read rebuilds from exactly this header map.
                    synchronized (requestProperties) {
                        requestProperties.snapshot = null;
                        requestProperties.properties.clear();
                        requestProperties.properties.putAll(headers);
                    }
                } else {
                    // 这些平台改用 OkHttp 数据源
                    OkHttpDataSourceFactory okFactory = new OkHttpDataSourceFactory(new HttpClient(new HttpClientBuilder()));
                    // Uses a new HttpClient built with default settings for each setupPlayer call.
                    upstreamFactory = okFactory;
                    if (finalReferer != null && !finalReferer.isEmpty()) {
                        okFactory.userAgent = finalReferer;
                    }
                    okFactory.listener = sourceListener;
                    HeaderStore requestProperties = okFactory.requestProperties;
                    synchronized (requestProperties) {
                        requestProperties.snapshot = null;
                        requestProperties.properties.clear();
                        requestProperties.properties.putAll(headers);
                    }
                }
                // Both remote branches wrap their upstream factory with the shared cache from
                // UrlUtils, with caching left on and flags set to 2.
                Cache cache = UrlUtils.getCache(this);
                CacheConfig cacheConfig = new CacheConfig(0);
                cacheConfig.cache = cache;
                CacheDataSourceFactory cacheFactory = new CacheDataSourceFactory();
                cacheFactory.cache = cache;
                cacheFactory.upstreamFactory = upstreamFactory;
                cacheFactory.cacheConfig = cacheConfig;
                cacheFactory.cacheDisabled = false;
                cacheFactory.flags = 2;
                dataSourceFactory = cacheFactory;
            } else {
                // Without a referer, a remote URL gets a plain network factory with no custom
                // headers or user agent, still behind the cache.
                Cache cache = UrlUtils.getCache(this);
                CacheConfig cacheConfig = new CacheConfig(0);
                cacheConfig.cache = cache;
                CacheDataSourceFactory cacheFactory = new CacheDataSourceFactory();
                cacheFactory.cache = cache;
                cacheFactory.upstreamFactory = new NetworkDataSourceFactory();
                cacheFactory.cacheConfig = cacheConfig;
                cacheFactory.cacheDisabled = false;
                cacheFactory.flags = 2;
                dataSourceFactory = cacheFactory;
            }
        } else if (referer != null && !referer.isEmpty()) {
            // Local or scheme-less URLs that still have a referer get the same headers, wrapped by
            // HttpDataSourceFactory without a cache.
            HashMap<String, String> headers = new HashMap<>();
            headers.put(StringDecoder.decode("", ""), referer);
            if (useCookieForHeaders) {
                try {
                    String cookie = CookieManager.getInstance().getCookie(referer);
                    if (cookie != null && !cookie.trim().isEmpty()) {
                        headers.put(StringDecoder.decode("", ""), cookie);
                    }
                } catch (Exception ignore) {
                }
            }
            if (streamPlatform) {
                headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            } else if (!tertiaryPlatform) {
                try {
                    Uri uri = Uri.parse(referer);
                    String scheme2 = uri != null ? uri.getScheme() : null;
                    String authority = uri != null ? uri.getAuthority() : null;
                    if (scheme2 != null && authority != null && !scheme2.isEmpty() && !authority.isEmpty()) {
                        headers.put(StringDecoder.decode("", ""), scheme2 + StringDecoder.decode("", "") + authority);
                    }
                } catch (Exception ignore) {
                }
            } else {
                headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            if (fallbackPlatform) {
                headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                headers.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            NetworkDataSourceFactory httpFactory = new NetworkDataSourceFactory();
            if (finalReferer != null && !finalReferer.isEmpty()) {
                httpFactory.userAgent = finalReferer;
            }
            HeaderStore requestProperties = httpFactory.requestProperties;
            synchronized (requestProperties) {
                requestProperties.snapshot = null;
                requestProperties.properties.clear();
                requestProperties.properties.putAll(headers);
            }
            // The context-taking factory wraps the header-carrying HTTP factory; the branch below
            // passes only the context.
            dataSourceFactory = new HttpDataSourceFactory(this, httpFactory);
        } else {
            // Used when there is no referer and the URL is local, scheme-less or missing.
            dataSourceFactory = new HttpDataSourceFactory(this);
        }

        // Every data source factory chosen above is used only through this media source factory.
        MediaSourceFactory msf = new MediaSourceFactory(dataSourceFactory);
        PlayerBuilder builder = new PlayerBuilder(this);
        // Each check before a setter fails if build() has already run, so the builder is never
        // changed after it has produced a player.
        Assertions.checkState(!builder.buildCalled);
        builder.trackSelectorSupplier = new ValueSupplier(0, trackSelector);
        Assertions.checkState(!builder.buildCalled);
        builder.mediaSourceFactorySupplier = new ValueSupplier(1, msf);
        Assertions.checkState(!builder.buildCalled);
        // Both rewind and fast-forward move by SEEK_STEP_MS, 5000 ms.
        builder.seekBackIncrementMs = SEEK_STEP_MS;
        Assertions.checkState(!builder.buildCalled);
        builder.seekForwardIncrementMs = SEEK_STEP_MS;

        // The player is attached to the view before the listener is added to its analytics
        // collector.
        player = builder.build();
        playerView.setPlayer(player);
        AnalyticsCollector analyticsCollector = (AnalyticsCollector) player.analyticsCollector;
        analyticsCollector.listeners.add(new PlayerListener(this, 1));

        // 控制器常驻，不随触摸自动隐藏
        playerView.setControllerShowTimeoutMs(0);
        // With a zero timeout and touch hiding and auto-show turned off, the controller stays as
        // set, and only showControls and the hide task change visibility.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(false);

        // 显示快进/快退按钮，隐藏默认上一个/下一个按钮
        playerView.setShowRewindButton(true);
        playerView.setShowFastForwardButton(true);
        playerView.setShowPreviousButton(false);
        playerView.setShowNextButton(false);
        // Registered after setPlayer, so this listener is the one bound to the play/pause button.
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new ButtonClickListener(this, 6));
        }

        // The touch listener receives this activity, so gesture handling can reach the detectors
        // and fields set in onCreate.
        playerView.setOnTouchListener(new PlayerTouchListener(1, this));

        // A null or empty URL leaves the player built but idle, with no media item, and the
        // controls are not shown.
        if (videoUrl != null && !videoUrl.isEmpty()) {
            MediaItem mediaItem = buildMediaItem(videoUrl);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
            showControls();
            updatePlayPauseIcon();
        }

        // The playback listener is added after the first play call, so it receives only the events
        // that follow.
        player.listeners.add(new PlaybackListener(this, 1));
    }

    // 读取文件头，跳过 BOM 与前导空白后比对标记
    public final boolean startsWithMarker(Uri uri) {
        // Reads at most the first 256 bytes of a content URI or file path. Any failure returns
        // false rather than throwing.
        if (uri == null) return false;
        InputStream is = null;
        try {
            // One decoded scheme, matched ignoring case, is opened through the content resolver;
            // every other URI is read from its path part as a file.
            if (StringDecoder.decode("", "").equalsIgnoreCase(uri.getScheme())) {
                is = getContentResolver().openInputStream(uri);
            } else {
                // A URI with no path returns false before any stream is opened.
                String path = uri.getPath();
                if (path == null || path.isEmpty()) return false;
                is = new FileInputStream(path);
            }
            // openInputStream can return null, which is treated as no match.
            if (is == null) return false;
            InputStream bis = new BufferedInputStream(is);
            // A single read is done, so a stream that returns fewer bytes than are available is
            // checked only on what that read returned.
            byte[] buf = new byte[256];
            int len = bis.read(buf);
            if (len <= 0) return false;
            // The bytes are decoded with the platform default charset, UTF-8 on Android, so a
            // UTF-8 BOM becomes the single character U+FEFF tested below.
            String head = new String(buf, 0, len);
            int idx = 0;
            if (head.length() >= 1 && head.charAt(0) == '\uFEFF') idx = 1;
            while (idx < head.length()) {
                char ch = head.charAt(idx);
                if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') {
                    idx++;
                } else break;
            }
            // The marker must start exactly at idx; it does not matter what follows it or whether
            // the read cut a longer header short.
            return head.startsWith(StringDecoder.decode("", ""), idx);
        } catch (Exception ignore) {
            // The finally block closes the underlying stream; the buffered wrapper holds no other
            // resource.
            return false;
        } finally {
            if (is != null) {
                try { is.close(); } catch (Exception ignore2) {}
            }
        }
    }

    // 返回第一个非本地且前缀匹配的清晰度地址
    public final String findQualityUrl() {
        // Returns the first quality URL that is non-blank after trimming, is not accepted by
        // isValidUrl, and starts with one of two decoded prefixes. Otherwise returns null,
        // including when there is no parse result.
        List<VideoInfo.Quality> qualities = extractQualities(parseResult);
        if (qualities != null && !qualities.isEmpty()) {
            for (VideoInfo.Quality q : qualities) {
                if (q == null) continue;
                String url = q.getUrl();
                if (url == null) continue;
                String trimmed = url.trim();
                // Null entries and null URLs are skipped rather than ending the search, so later
                // entries are still checked.
                if (trimmed.isEmpty() || isValidUrl(trimmed)
                        || (!trimmed.startsWith(StringDecoder.decode("", ""))
                        && !trimmed.startsWith(StringDecoder.decode("", "")))) {
                    continue;
                }
                // The trimmed form is returned, not the raw value from the quality entry.
                return trimmed;
            }
        }
        return null;
    }

    // 播放结束后重新定位再播放
    public final void restartIfEnded() {
        // With no player there is nothing to restart.
        if (player == null) return;
        // 4：播放结束
        if (player.getPlaybackState() == 4) {
            player.seekTo(5, 0L);
        }
        // Called whether or not playback had ended, so this also resumes a paused player.
        player.play();
    }

    public final void switchEpisode(int delta) {
        if (episodeList.isEmpty() || episodeIndex < 0) return;
        // delta is relative: with 3 entries at index 2, +1 gives 3, which is out of range and
        // returns with nothing changed, while -1 moves to index 1.
        int newIndex = episodeIndex + delta;
        // The index is only changed after the bounds check, so a rejected move leaves the buttons
        // and player untouched.
        if (newIndex < 0 || newIndex >= episodeList.size()) return;
        episodeIndex = newIndex;
        updateEpisodeButtons();
        String nextUrl = episodeList.get(episodeIndex);
        if (nextUrl != null && !nextUrl.isEmpty()) {
            // videoUrl is updated before requiresReferer runs, because that method reads videoUrl.
            videoUrl = nextUrl;
            episodeChanging = false;
            boolean validUrl = isValidUrl(nextUrl);
            // Download and copy visibility are recomputed for the new URL using the same condition
            // as in onCreate.
            boolean canDownload = requiresReferer();
            if (downloadButton != null) downloadButton.setVisibility((validUrl && !canDownload) ? View.GONE : View.VISIBLE);
            if (copyLinkButton != null) copyLinkButton.setVisibility((validUrl && !canDownload) ? View.GONE : View.VISIBLE);
            // The data source factory chosen in setupPlayer for the first URL is kept; only the
            // media item changes.
            if (player != null) {
                try {
                    // 停止并清空后加载新地址
                    player.stop();
                    // Stopping and clearing before setMediaItem leaves the playlist with only the
                    // new item.
                    player.clearMediaItems();
                    player.setMediaItem(buildMediaItem(videoUrl));
                    player.prepare();
                    player.play();
                    showControls();
                    updatePlayPauseIcon();
                } catch (Exception e) {
                    // Any failure while loading is reported as a toast with the exception message;
                    // the episode index has already moved.
                    UiUtils.showToast(this, StringDecoder.decode("", "") + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false for URLs that fail isValidUrl and whenever noDownload is set. Otherwise it
     * returns true if there is no parse result, or if the parse result has a non-blank referer.
     */
    public final boolean requiresReferer() {
        if (!isValidUrl(videoUrl)) return false;
        if (noDownload) return false;
        // Checked after noDownload, so noDownload always wins over a missing parse result.
        if (parseResult == null) return true;
        String referer = parseResult.getReferer();
        return referer != null && !referer.trim().isEmpty();
    }

    /**
     * Both bars are shown, then the hide task is scheduled for 2000 ms later.
     */
    public final void showControls() {
        if (topBar != null) topBar.setVisibility(View.VISIBLE);
        if (controllerView != null) controllerView.setVisibility(View.VISIBLE);
        // Since both views were just made visible, this holds whenever at least one of them
        // exists.
        if ((topBar != null && topBar.getVisibility() == View.VISIBLE)
                || (controllerView != null && controllerView.getVisibility() == View.VISIBLE)) {
            // Removing the pending task first means repeated calls push the hide back to 2000 ms
            // after the latest call.
            controlsHandler.removeCallbacks(hideControlsTask);
            controlsHandler.postDelayed(hideControlsTask, 2000);
        }
    }

    /**
     * Pausing when the activity leaves the foreground stops playback in the background; nothing
     * shown here resumes it when the activity returns.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }
}
