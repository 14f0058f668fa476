/*
 * Full-screen pager activity that shows a list of image or video addresses passed in by Intent,
 * with a page counter, back, copy-link and download buttons. onCreate reads the extras, clamps the
 * start index and, when only one address arrives, may widen it into a gallery from the file's
 * folder or from MediaStore before initViews builds the pager. Video pages share one lazily built
 * player: playVideoIfReady waits for the page's view holder, playVideo rebinds the player to that
 * page's PlayerView after refreshing request headers, and stopPlayback unbinds it. Lifecycle
 * callbacks stop playback in onStop, retry it in onRestart and release the player in onDestroy.
 */
package com.galtenix.parser.view;

import app.video.PlayerBuilder;
import app.video.HeaderStore;
import app.video.JsonParser;
import app.video.BaseActivity;
import app.video.HttpDataSourceFactory;
import app.PlayerSourceFactory;
import app.video.MediaItem;
import app.video.ActionRunnable;
import app.video.DataSourceConfig;
import app.video.VolumeEvent;
import app.video.ButtonClickListener;
import app.video.StringDecoder;
import app.video.DownloadClickListener;
import app.video.ViewerPlayerListener;
import app.video.MathUtil;
import app.video.ExoPlayerImpl;
import app.video.VideoViewHolder;
import app.video.ImagePagerAdapter;
import app.video.PageChangeCallback;
import app.video.FileNameComparator;
import app.video.MediaSourceProvider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galtenix.parser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片查看器 Activity
 * 支持多图左右滑动、全屏显示；视频页自动播放
 */
public class ImageViewerActivity extends BaseActivity {

    /**
     * Intent extra keys are decoded once when the class loads; start and onCreate use the same
     * constants, so the keys written and read always match.
     */
    public static final String EXTRA_IMAGE_URLS = StringDecoder.e("", "");
    public static final String EXTRA_START_INDEX = StringDecoder.e("", "");
    public static final String EXTRA_TITLE = StringDecoder.e("", "");
    public static final String EXTRA_REFERER = StringDecoder.e("", "");
    public static final String EXTRA_DOWNLOAD_URLS = StringDecoder.e("", "");
    public static final String EXTRA_LINKS = StringDecoder.e("", "");

    /**
     * Page list shown by the pager and counted by the indicator; onCreate may replace it with a
     * scanned gallery.
     */
    public ArrayList<String> imageUrls;
    /**
     * Indexed by pager position; playback reads video addresses from this list, not from
     * imageUrls.
     */
    public ArrayList<String> downloadUrls;
    public ArrayList<String> pageLinks;
    public int currentIndex;
    public String title;
    public String referer;

    public ViewPager2 viewPager;
    public TextView indicatorView;

    /**
     * Built on first playback by initPlayer and set back to null in onDestroy, so it can be
     * rebuilt later.
     */
    public ExoPlayerImpl player;
    /** 当前正在播放的视频 PlayerView，同一时刻只有一个在播放 */
    public PlayerView playerView;
    /** 当前正在播放的视频页索引，-1 表示无 */
    public int playingIndex = -1;
    /** -1 表示无 */
    public int pendingSeekPosition = -1;
    /** 当前正在播放的视频地址 */
    public String currentUrl;
    /**
     * Stays null until initPlayer runs; applyRequestHeaders does nothing while it is null.
     */
    public DataSourceConfig dataSourceConfig;

    /**
     * The index is not checked here; onCreate resets an out-of-range value to 0.
     */
    public static void start(Context context, ArrayList<String> imageUrls, int index, String title, String referer, ArrayList<String> downloadUrls, ArrayList<String> pageLinks) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, imageUrls);
        intent.putExtra(EXTRA_START_INDEX, index);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REFERER, referer);
        intent.putStringArrayListExtra(EXTRA_DOWNLOAD_URLS, downloadUrls);
        intent.putStringArrayListExtra(EXTRA_LINKS, pageLinks);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏沉浸
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_viewer);

        // 获取参数
        imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        downloadUrls = getIntent().getStringArrayListExtra(EXTRA_DOWNLOAD_URLS);
        pageLinks = getIntent().getStringArrayListExtra(EXTRA_LINKS);
        currentIndex = getIntent().getIntExtra(EXTRA_START_INDEX, 0);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        referer = getIntent().getStringExtra(EXTRA_REFERER);

        // Nothing to show without addresses, so the activity closes before any view is set up.
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }

        // 索引越界保护：当前索引非法则定位到首项
        if (currentIndex < 0 || currentIndex >= imageUrls.size()) {
            // For example, three addresses with index 5 open on page 0.
            currentIndex = 0;
        }

        // 兜底：若只传入了一个地址，尝试从同目录或 MediaStore 补全同类图片列表
        if (imageUrls.size() == 1) {
            String singleUrl = imageUrls.get(0);
            File target = null;
            try {
                Uri uri = Uri.parse(singleUrl);
                String scheme = uri.getScheme();

                // Only the branch matched by the first decoded scheme (or a missing scheme) sets
                // target for the folder scan; the second branch updates imageUrls and currentIndex
                // itself inside loadMediaStoreImages.
                if (scheme == null || StringDecoder.e("", "").equalsIgnoreCase(scheme)) {
                    // 按本地路径处理
                    target = scheme == null ? new File(singleUrl) : new File(uri.getPath());
                } else if (StringDecoder.e("", "").equalsIgnoreCase(scheme)) {
                    // 其余指定协议：从 MediaStore 查询
                    loadMediaStoreImages(uri, singleUrl);
                }
            } catch (Exception ignored) {
                // 忽略异常，保持原列表
            }

            // 扫描所在目录中符合后缀条件的文件
            if (target != null && target.exists()) {
                File dir = target.getParentFile();
                if (dir != null && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null && files.length > 0) {
                        // The folder is sorted first so the gallery order, and therefore gIndex,
                        // follows the comparator's order.
                        Arrays.sort(files, new FileNameComparator(5));
                        ArrayList<String> gallery = new ArrayList<>();
                        int gIndex = -1;
                        for (File f : files) {
                            if (f == null || !f.isFile()) continue;
                            // Lower-casing makes the suffix checks below match regardless of
                            // letter case.
                            String name = f.getName() != null ? f.getName().toLowerCase() : "";
                            if (name.endsWith(StringDecoder.e("", "")) || name.endsWith(StringDecoder.e("", "")) || name.endsWith(StringDecoder.e("", ""))
                                    || name.endsWith(StringDecoder.e("", "")) || name.endsWith(StringDecoder.e("", "")) || name.endsWith(StringDecoder.e("", ""))) {
                                String abs = f.getAbsolutePath();
                                gallery.add(abs);
                                if (target.getAbsolutePath().equals(abs)) {
                                    gIndex = gallery.size() - 1;
                                }
                            }
                        }
                        // The list is replaced only when it adds pages and still contains the
                        // opened file; otherwise the single address and index stay unchanged.
                        if (gallery.size() > 1 && gIndex >= 0) {
                            imageUrls = gallery;
                            currentIndex = gIndex;
                        }
                    }
                }
            }
        }

        // Runs after any gallery replacement, so the adapter and indicator see the final list and
        // index.
        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.tv_indicator);
        ImageButton btnBack = findViewById(R.id.btn_back);
        ImageButton btnCopy = findViewById(R.id.btn_copy_link);
        ImageButton btnDownload = findViewById(R.id.btn_download);

        // 返回
        btnBack.setOnClickListener(new ButtonClickListener(this, 0));

        // 根据当前页地址判断是否为本地地址
        boolean needProxy = isSupportedUrl(
                imageUrls != null && !imageUrls.isEmpty() ? imageUrls.get(currentIndex) : null);

        // 下载控制：网络图片显示、本地文件隐藏
        boolean downloadVisible = !needProxy;
        if (btnDownload != null) {
            btnDownload.setVisibility(downloadVisible ? View.VISIBLE : View.GONE);
            // The listener receives the same flag that hides the button.
            btnDownload.setOnClickListener(new DownloadClickListener(this, needProxy));
        }

        // 复制链接控制：网络图片显示、本地文件隐藏
        boolean copyVisible = !needProxy;
        if (btnCopy != null) {
            btnCopy.setVisibility(copyVisible ? View.VISIBLE : View.GONE);
            btnCopy.setOnClickListener(new ButtonClickListener(this, 1));
        }

        // 设置 ViewPager2
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        // Keeps one page bound on each side of the current page, so a neighbouring video page
        // already has a view holder.
        viewPager.setOffscreenPageLimit(1);
        // false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);

        // 禁用过度滚动效果
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 初始化指示器
        updatePageIndicator(currentIndex);

        // Posted so the action runs after the pager has laid out its first pages.
        viewPager.post(new ActionRunnable(24, this));

        // 页面切换监听
        viewPager.registerOnPageChangeCallback(new PageChangeCallback(this));
    }

    /**
     * 初始化播放器
     */
    public final void initPlayer() {
        // Idempotent: repeat calls from playVideo keep the existing player and config.
        if (player != null) return;

        final String customUserAgent = StringDecoder.e("", "");

        dataSourceConfig = new DataSourceConfig();
        dataSourceConfig.userAgent = customUserAgent;
        dataSourceConfig.allowCrossProtocolRedirects = true;

        // 先写入默认请求头
        applyRequestHeaders(null);

        HttpDataSourceFactory httpDataSourceFactory = new HttpDataSourceFactory(this, dataSourceConfig);

        PlayerSourceFactory mediaSourceFactory = new PlayerSourceFactory(httpDataSourceFactory);

        PlayerBuilder builder = new PlayerBuilder(this);
        // Fails if the builder has already built a player, before the media source supplier is
        // replaced.
        JsonParser.checkState(!builder.buildCalled);
        builder.mediaSourceFactorySupplier = new MediaSourceProvider(1, mediaSourceFactory);

        player = builder.build();
        player.setRepeatMode(2);

        // 音量设为 1.0，变化时通知渲染器和监听者
        player.verifyApplicationThread();
        // Clamping 1.0 into [0, 1] yields 1.0, so the renderer message and volume event are sent
        // only if the player's current volume differs from 1.0.
        float volume = MathUtil.clamp(1.0f, 0.0f, 1.0f);
        if (player.volume != volume) {
            player.volume = volume;
            player.sendRendererMessage(1, 2, player.audioFocusManager.volumeMultiplier * volume);
            player.listeners.sendEvent(22, new VolumeEvent(volume));
        }

        // 添加播放器监听
        player.listeners.add(new ViewerPlayerListener(this));
    }

    /**
     * 根据页面地址与资源地址的匹配情况，选出请求头取值
     *
     * @param url 当前图片/视频 URL（可为 null）
     * @return 请求头取值
     */
    public final String buildRefererHeader(String url) {
        // Null inputs become empty strings, so the contains checks below never see null.
        String refUrl = referer != null ? referer : "";
        String resUrl = url != null ? url : "";
        String data;
        String key;

        // Outer checks look at both the page address (referer) and the resource address; each
        // nested level picks one of four (data, key) pairs that the final decode call turns into
        // the header value.
        if (!refUrl.contains(StringDecoder.e("", ""))
                && !resUrl.contains(StringDecoder.e("", ""))
                && !resUrl.contains(StringDecoder.e("", ""))
                && !resUrl.contains(StringDecoder.e("", ""))
                && !resUrl.contains(StringDecoder.e("", ""))) {
            if (!refUrl.contains(StringDecoder.e("", "")) && !resUrl.contains(StringDecoder.e("", ""))
                    && !resUrl.contains(StringDecoder.e("", ""))) {
                if (!refUrl.toLowerCase().contains(StringDecoder.e("", ""))
                        && !refUrl.contains(StringDecoder.e("", ""))
                        && !resUrl.contains(StringDecoder.e("", ""))) {
                    data = "";
                    key = "";
                } else {
                    data = "";
                    key = "";
                }
            } else {
                data = "";
                key = "";
            }
        } else {
            data = "";
            key = "";
        }

        return StringDecoder.e(data, key);
    }

    /**
     * 标准化 URL
     * 两个指定查询参数都存在时，只保留这两个参数
     */
    public static String normalizeUrl(String url) {
        // 去除首尾空格
        String normalizedUrl = url.trim();
        // Blank input, including pure whitespace, returns an empty string before any parsing.
        if (normalizedUrl.isEmpty()) {
            return "";
        }

        normalizedUrl = normalizedUrl.replace(StringDecoder.e("", ""), StringDecoder.e("", ""));
        normalizedUrl = normalizedUrl.replace(StringDecoder.e("", ""), StringDecoder.e("", ""));

        try {
            Uri uri = Uri.parse(normalizedUrl);
            String firstParam = uri.getQueryParameter(StringDecoder.e("", ""));
            String secondParam = uri.getQueryParameter(StringDecoder.e("", ""));
            // 两个参数都存在时，只用这两个参数重新构建 URL
            if (firstParam != null && !firstParam.isEmpty() && secondParam != null && !secondParam.isEmpty()) {
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                String path = uri.getPath();
                // The rebuilt address keeps only scheme, authority and path plus the two
                // parameters, so every other query parameter and any fragment are dropped.
                String newUrl = scheme + StringDecoder.e("", "") + authority + (path != null ? path : "");
                newUrl = newUrl + StringDecoder.e("", "") + firstParam;
                newUrl = newUrl + StringDecoder.e("", "") + secondParam;
                return newUrl;
            }
        } catch (Exception e) {
            // 如果解析失败，返回已处理的地址
        }
        return normalizedUrl;
    }

    public final void playVideoIfReady(int position, int retryCount) {
        // retryCount bounds the retries: a call with 5 makes at most five attempts, because the
        // fifth failure posts a call with 0, which returns here.
        if (retryCount <= 0 || !hasUrlAt(position)) {
            return;
        }
        // 当前已在播放该位置，不重复操作
        if (playingIndex == position) {
            return;
        }

        View root = viewPager != null ? viewPager.getChildAt(0) : null;
        if (!(root instanceof RecyclerView)) {
            // The page view or its holder may not exist yet after a layout change, so the check is
            // repeated on the next pass of the view's message queue.
            viewPager.post(() -> playVideoIfReady(position, retryCount - 1));
            return;
        }

        RecyclerView rv = (RecyclerView) root;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof VideoViewHolder)) {
            viewPager.post(() -> playVideoIfReady(position, retryCount - 1));
            return;
        }
        PlayerView pv = ((VideoViewHolder) holder).playerView;
        if (pv == null) {
            viewPager.post(() -> playVideoIfReady(position, retryCount - 1));
            return;
        }
        playVideo(position, pv);
    }

    /**
     * 播放指定视频，同时切换前一个播放控件
     *
     * @param position 目标视频索引
     * @param pv       目标页的 PlayerView
     */
    public final void playVideo(int position, PlayerView pv) {
        String url = getUrlAt(position);
        // Pages without a video address in downloadUrls are ignored, as is a holder without a
        // PlayerView.
        if (url == null || url.isEmpty() || pv == null) return;

        initPlayer();

        // Headers are updated for this address before setMediaItem and prepare, so the load
        // request uses them.
        applyRequestHeaders(url);

        // 若上一个播放控件存在且指向其他页，先解绑它
        if (playerView != null && playerView != pv) {
            // One player serves all pages, so it is detached from the previous page's view before
            // being attached to the new one.
            playerView.setPlayer(null);
        }

        // 将 player 绑定到目标页的 PlayerView
        playerView = pv;
        playerView.setPlayer(player);

        playingIndex = position;
        pendingSeekPosition = -1;

        playerView.setVisibility(View.VISIBLE);

        currentUrl = url;
        // Replaces any earlier media item before prepare and play start the new load.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    /**
     * 停止播放并清理状态
     */
    public final void stopPlayback() {
        // Index and address are cleared first, so a later playVideoIfReady for the same page is
        // not skipped.
        playingIndex = -1;
        pendingSeekPosition = -1;
        currentUrl = null;

        // 先停止 player 并清空媒体
        if (player != null) {
            player.stop();
            // Clearing media items after stop leaves nothing to resume until playVideo sets a new
            // item.
            player.clearMediaItems();
        }

        // 再将 PlayerView 解绑
        if (playerView != null) {
            // The view is unbound and hidden, and the reference is dropped, so playVideo will not
            // try to detach it again.
            playerView.setPlayer(null);
            playerView.setVisibility(View.GONE);
            playerView = null;
        }
    }

    /**
     * 更新页码指示器
     */
    public final void updatePageIndicator(int position) {
        // Shows a one-based page number, e.g. position 0 of 7 pages gives 1 and 7 around the
        // decoded separator.
        indicatorView.setText((position + 1) + StringDecoder.e("", "") + imageUrls.size());
    }

    /**
     * 应用自定义请求头（根据实际播放的 URL 选取取值）
     *
     * @param url 当前要播放/加载的图片或视频 URL（可为 null）
     */
    public final void applyRequestHeaders(String url) {
        if (dataSourceConfig == null) return;

        Map<String, String> headers = new HashMap<>();
        String finalReferer = buildRefererHeader(url);

        // The value chosen by buildRefererHeader for this address goes under the first header
        // name.
        headers.put(StringDecoder.e("", ""), finalReferer);

        // 取值以指定后缀结尾时，额外写入去掉末尾一个字符的值
        if (finalReferer.endsWith(StringDecoder.e("", ""))) {
            // For example, a 20-character value ending in the suffix adds a second header holding
            // its first 19 characters.
            headers.put(StringDecoder.e("", ""), finalReferer.substring(0, finalReferer.length() - 1));
        }
        headers.put(StringDecoder.e("", ""), StringDecoder.e("", ""));

        // 整体替换默认请求头，并清除缓存的快照
        HeaderStore requestProperties = dataSourceConfig.requestProperties;
        // Editing under the store's lock keeps other threads from seeing a half-replaced header
        // set; the cached snapshot is cleared so the next read rebuilds it from the new map.
        synchronized (requestProperties) {
            requestProperties.snapshot = null;
            // The whole set is replaced, so headers chosen for a previous address do not carry
            // over.
            requestProperties.headers.clear();
            requestProperties.headers.putAll(headers);
        }
    }

    public final void loadMediaStoreImages(Uri curUri, String curPath) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // 取当前媒体的一列值
            String columnValue = null;
            // First query reads a single column from the current item's first row; its value
            // selects the related images below.
            cursor = resolver.query(curUri, new String[]{StringDecoder.e("", "")}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(StringDecoder.e("", ""));
                if (col >= 0) columnValue = cursor.getString(col);
            }
            if (cursor != null) cursor.close();
            // The first cursor is closed and cleared before the second query, so the finally block
            // never closes it twice.
            cursor = null;

            if (columnValue == null || columnValue.isEmpty()) return;

            // 按该值查询外部存储中的全部图片
            ArrayList<String> gallery = new ArrayList<>();
            int gIndex = -1;
            // Second query passes the column value as the selection argument for the decoded
            // selection, with a decoded sort order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{StringDecoder.e("", "")},
                    StringDecoder.e("", ""),
                    new String[]{columnValue}, StringDecoder.e("", ""));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int idCol = cursor.getColumnIndex(StringDecoder.e("", ""));
                    if (idCol < 0) continue;
                    long mediaId = cursor.getLong(idCol);
                    // Each row becomes a content address built from the external images address
                    // and the row id; comparing it with curPath as a string locates the opened
                    // item.
                    String mediaUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId).toString();
                    gallery.add(mediaUri);
                    if (mediaUri.equals(curPath)) {
                        gIndex = gallery.size() - 1;
                    }
                }
                cursor.close();
                cursor = null;
            }

            // As with the folder scan, the list is replaced only when it has more than one item
            // and includes the current one.
            if (gallery.size() > 1 && gIndex >= 0) {
                imageUrls = gallery;
                currentIndex = gIndex;
            }
        } catch (Exception ignored) {
            // 忽略异常，保持原列表
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public final String getUrlAt(int position) {
        // Out-of-range positions and a missing list return null rather than throwing.
        if (downloadUrls == null || position < 0 || position >= downloadUrls.size()) return null;
        return downloadUrls.get(position);
    }

    public final boolean hasUrlAt(int position) {
        if (downloadUrls == null || position < 0 || position >= downloadUrls.size()) return false;
        String url = downloadUrls.get(position);
        // An empty string counts as no video, which is the same check playVideo makes.
        return url != null && !url.isEmpty();
    }

    public final String getLinkAt(int position) {
        if (pageLinks == null || position < 0 || position >= pageLinks.size()) return null;
        return pageLinks.get(position);
    }

    public final void positionIndicator(RectF rect, TextView indicatorView) {
        // 将指示器放到区域右下角，并留出固定间距；尺寸未就绪时等布局后重试
        if (indicatorView == null || rect == null) return;
        // Converts 8 dp to pixels with rounding, e.g. density 2.75 gives (int)(22 + 0.5) = 22.
        int baseGap = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);

        int w = indicatorView.getWidth();
        int h = indicatorView.getHeight();
        if (w <= 0 || h <= 0) {
            // Width and height are zero until the first layout, so the call is re-posted until the
            // view has a size; this has no retry limit.
            indicatorView.post(() -> positionIndicator(rect, indicatorView));
            return;
        }

        // For example, rect.right 1080, width 120 and gap 22 give tx = 938.
        float tx = rect.right - w - baseGap;
        float ty = rect.bottom - h - baseGap;

        // Negative offsets are clamped to 0 so a rect smaller than the indicator never pushes it
        // past the top or left edge.
        if (ty < 0) ty = 0;
        if (tx < 0) tx = 0;

        // translation 方式：只改变视觉位置，不触发重新布局
        indicatorView.setTranslationX(tx);
        indicatorView.setTranslationY(ty);

    }

    /**
     * 切换顶部栏与底部栏的显示
     */
    public static void toggleBars(ImageViewerActivity activity) {
        View toolbar = activity.findViewById(R.id.toolbar);
        View bottomBar = activity.findViewById(R.id.bottom_bar);
        // The toolbar's state decides, and the bottom bar is set to match, so the two bars are
        // brought back into step on every toggle.
        int vis = toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(vis);
        bottomBar.setVisibility(vis);
    }

    public static boolean isSupportedUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                // Without a scheme, an address counts if it starts with the decoded prefix or has
                // ':' as its second character.
                return url.startsWith(StringDecoder.e("", "")) || (url.length() > 1 && url.charAt(1) == ':');
            }
            // With a scheme, the match against either decoded name ignores case; parse failures
            // count as not supported.
            return StringDecoder.e("", "").equalsIgnoreCase(scheme) || StringDecoder.e("", "").equalsIgnoreCase(scheme);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // 进入后台时停止播放
        stopPlayback();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // 回到前台时重新播放当前页的视频
        playVideoIfReady(currentIndex, 5);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 释放播放器
        if (player != null) {
            try {
                // Errors from release are swallowed and the field is cleared even when release
                // throws.
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
