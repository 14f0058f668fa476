/*
 * Plays one audio address passed in the launching intent and, when that address is a local file
 * path or a media-store item, builds a playlist of sibling tracks for previous/next navigation.
 * onCreate reads the extras, fills playlist and currentIndex, binds views and listeners, calls
 * updateNavButtons and loadMetadata, then builds the player and starts playback. skipTrack moves
 * currentIndex by one step, then refreshes the buttons and metadata and reloads the player, and
 * updateNavButtons reads the same two fields. The player and handler are shared with the lifecycle
 * methods: onPause pauses playback, and onDestroy clears pending callbacks and releases the
 * player.
 */
package com.galtenix.parser.view;

import app.video.AlertDialogBuilder;
import app.video.BaseActivity;
import app.video.ClickListener;
import app.video.DialogClickListener;
import app.video.ExoPlayerImpl;
import app.video.FileNameComparator;
import app.video.MediaItem;
import app.video.PlaybackListener;
import app.video.PlayerBuilder;
import app.video.DefaultAnalyticsCollector;
import app.video.PlayerListener;
import app.video.SeekBarListener;
import app.video.StringDecoder;
import app.video.UiUtils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtenix.parser.R;

import java.io.File;
import java.util.Arrays;

/**
 * 音频播放Activity
 */
public class AudioPlayerActivity extends BaseActivity {

    static {
        StringDecoder.decode("", "");
    }

    /**
     * Intent extra keys read in onCreate; the launching side must put its values under these same
     * constants.
     */
    public static final String EXTRA_URL = StringDecoder.decode("", "");
    public static final String EXTRA_TITLE = StringDecoder.decode("", "");
    public static final String EXTRA_AUTHOR = StringDecoder.decode("", "");

    /**
     * Built in onCreate and set to null in onDestroy, so the null checks in skipTrack and onPause
     * stop them from touching a released player.
     */
    public ExoPlayerImpl player;
    public String mediaUri; // 当前播放的 uri
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean ended = false;

    public TextView titleView;
    public TextView authorView;

    public String title;
    public String author;

    public ImageButton playPauseButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;

    // 当前音频列表（用于上一首/下一首），通过扫描同目录或 MediaStore 构建
    public final java.util.ArrayList<String> playlist = new java.util.ArrayList<>();
    /**
     * -1 means the opened address was not found in playlist; skipTrack then does nothing and
     * updateNavButtons hides both navigation buttons.
     */
    public int currentIndex = -1;

    /**
     * 将毫秒格式化为分秒文本
     */
    public static String formatTime(AudioPlayerActivity activity, long ms) {
        // Integer division splits milliseconds into whole minutes and leftover seconds, e.g.
        // 125000 ms gives 2 minutes and 5 seconds for the decoded format pattern.
        return String.format(StringDecoder.decode("", ""), ms / 1000 / 60, (ms / 1000) % 60);
    }

    /**
     * 在页面仍然有效时弹出错误提示对话框
     */
    public static void showErrorDialog(AudioPlayerActivity activity, String message) {
        // The dialog is only built while the activity is still live, since a finishing or
        // destroyed activity's window can no longer host one.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(StringDecoder.decode("", ""));
            builder.params.message = message;
            builder.setPositiveButton(StringDecoder.decode("", ""), new DialogClickListener(1, activity));
            builder.setNegativeButton(StringDecoder.decode("", ""), null);
            builder.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        // Any of these extras may be null; the address is checked before scanning and playback,
        // and the title and author fall back to placeholder text.
        mediaUri = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        author = getIntent().getStringExtra(EXTRA_AUTHOR);

        // 构建播放列表（扫描同目录或 MediaStore 的音频文件）
        playlist.clear();
        currentIndex = -1;
        // A missing or empty address skips playlist building, leaving playlist empty and
        // currentIndex at -1.
        if (mediaUri != null && !mediaUri.isEmpty()) {
            // 先判断地址是否为可扫描的本地路径或受支持的 scheme
            boolean supported;
            try {
                String scheme = Uri.parse(mediaUri).getScheme();
                if (scheme == null) {
                    // With no scheme, the address counts as a path when it starts with the decoded
                    // prefix or has a colon as its second character, such as a single letter
                    // followed by a colon.
                    supported = mediaUri.startsWith(StringDecoder.decode("", "")) || (mediaUri.length() > 1 && mediaUri.charAt(1) == ':');
                } else {
                    // With a scheme, only two decoded scheme names are accepted, compared without
                    // regard to case.
                    supported = StringDecoder.decode("", "").equalsIgnoreCase(scheme) || StringDecoder.decode("", "").equalsIgnoreCase(scheme);
                }
            } catch (Exception ignored) {
                supported = false;
            }
            if (supported) {
                File audioFile = null;
                Uri media = null;
                String scheme;
                try {
                    media = Uri.parse(mediaUri);
                    scheme = media.getScheme();
                } catch (Exception ignored) {
                    scheme = null;
                }
                // A missing scheme, or one equal to this decoded name, is handled as a file path;
                // the whole string is used when there is no scheme, otherwise only the URI's path
                // part.
                if (scheme == null || StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    try {
                        if (scheme == null) {
                            audioFile = new File(mediaUri);
                        } else {
                            audioFile = new File(media.getPath());
                        }
                    } catch (Exception ignored) {}
                    if (audioFile != null && audioFile.exists()) {
                        File dir = audioFile.getParentFile();
                        if (dir != null && dir.isDirectory()) {
                            // listFiles returns null when the directory cannot be read, so that
                            // case and an empty directory both leave the playlist empty.
                            File[] files = dir.listFiles();
                            if (files != null && files.length > 0) {
                                // Entries are added in the comparator's order, so previous/next
                                // follow that order rather than the directory's raw listing.
                                Arrays.sort(files, new FileNameComparator(4));
                                for (File f : files) {
                                    if (f == null || !f.isFile()) continue;
                                    // Lower-casing makes the suffix match below ignore case, so a
                                    // name ending in upper-case letters still matches a lower-case
                                    // suffix.
                                    String name = f.getName() != null ? f.getName().toLowerCase() : "";
                                    if (name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", "")) || name.endsWith(StringDecoder.decode("", ""))) {
                                        String path = f.getAbsolutePath();
                                        playlist.add(path);
                                        // currentIndex is set only when an accepted file has the
                                        // same absolute path as the opened one; if the opened
                                        // file's suffix does not match, the list can fill while
                                        // currentIndex stays -1.
                                        if (audioFile.getAbsolutePath().equals(path)) {
                                            currentIndex = playlist.size() - 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    // 使用 MediaStore 查询音频列表
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = null;
                    try {
                        // The first query reads one column of the opened item; its value becomes
                        // the selection argument of the second query over external audio.
                        cursor = cr.query(media, new String[]{ StringDecoder.decode("", "") }, null, null, null);
                        String path = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int idx = cursor.getColumnIndex(StringDecoder.decode("", ""));
                            if (idx >= 0) path = cursor.getString(idx);
                        }
                        // The first cursor is closed before the variable is reused, so the finally
                        // block only ever has the second cursor left to close.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        if (path != null && !path.isEmpty()) {
                            // Each matching row's id is turned into an external audio content URI
                            // and added in the order given by the decoded sort argument.
                            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ StringDecoder.decode("", "") }, StringDecoder.decode("", ""), new String[]{path}, StringDecoder.decode("", ""));
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    int idx = cursor.getColumnIndex(StringDecoder.decode("", ""));
                                    if (idx < 0) continue;
                                    long id = cursor.getLong(idx);
                                    Uri item = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                                    playlist.add(item.toString());
                                    // currentIndex is set only on an exact string match with the
                                    // original address, so an equivalent URI written differently
                                    // leaves it at -1.
                                    if (item.toString().equals(mediaUri)) currentIndex = playlist.size() - 1;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Runs on success or after an exception, closing whichever cursor is open;
                        // entries added before an exception stay in the playlist.
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }
                }
            }
        }

        ImageButton btnBack = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        authorView = findViewById(R.id.tv_author);
        ImageView coverView = findViewById(R.id.iv_cover);
        playPauseButton = findViewById(R.id.btn_play_pause);
        prevButton = findViewById(R.id.btn_prev_track);
        nextButton = findViewById(R.id.btn_next_track);
        seekBar = findViewById(R.id.seek_bar);
        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_total_time);

        // Placeholder texts are shown when the intent carried no title or author.
        titleView.setText(title != null ? title : StringDecoder.decode("", ""));
        authorView.setText(author != null ? author : StringDecoder.decode("", ""));

        btnBack.setOnClickListener(new ClickListener(this, 0));
        if (prevButton != null) {
            prevButton.setOnClickListener(new ClickListener(this, 1));
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new ClickListener(this, 2));
        }
        // 初次根据播放列表控制上一首/下一首按钮状态
        updateNavButtons();

        playPauseButton.setOnClickListener(new ClickListener(this, 3));

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

        // 根据文件名或 MediaStore 读取标题与作者
        loadMetadata(mediaUri, true);
        // 初始化播放器
        ExoPlayerImpl exoPlayer = player = new PlayerBuilder(this).build();

        // 注册播放器分析监听
        PlayerListener playerListener = new PlayerListener(this, 0);
        // The collector is cast to its concrete type to reach its listener list, so the analytics
        // listener is added directly.
        DefaultAnalyticsCollector collector = (DefaultAnalyticsCollector) exoPlayer.analyticsCollector;
        collector.listeners.add(playerListener);

        // The player is always built, but a media item is only set and started when there is an
        // address to play.
        if (mediaUri != null && !mediaUri.isEmpty()) {
            player.setMediaItem(MediaItem.fromUri(mediaUri));
            player.prepare();
            player.play();
        }

        // 播放状态监听
        player.listeners.add(new PlaybackListener(this, 0));
    }

    public boolean trackChanging;

    /**
     * 切换到播放列表中的上一首或下一首
     *
     * @param direction -1 表示上一首，1 表示下一首
     */
    public final void skipTrack(int direction) {
        // No playlist or an unknown position means there is nothing to step through, so the call
        // returns without change.
        if (playlist.isEmpty() || currentIndex < 0) return;
        int target = currentIndex + direction;
        // Moves stop at the ends instead of wrapping: at index 0 with direction -1 the target is
        // -1, and with 3 entries at index 2 with direction 1 the target is 3, so both return.
        if (target < 0 || target >= playlist.size()) return;
        currentIndex = target;
        updateNavButtons();
        String nextUri = playlist.get(currentIndex);
        if (nextUri == null || nextUri.isEmpty()) return;
        mediaUri = nextUri;
        trackChanging = false;
        // 更新标题/作者
        loadMetadata(nextUri, false);
        if (player != null) {
            try {
                // 停止并清除已有媒体后再设置新媒体
                player.stop();
                player.clearMediaItems();
                player.setMediaItem(MediaItem.fromUri(mediaUri));
                player.prepare();
                player.play();
            } catch (Exception e) {
                // Any exception from the player is shown in a toast made of a decoded label plus
                // the exception message, while currentIndex and the metadata keep the new track.
                UiUtils.showToast(this, StringDecoder.decode("", "") + e.getMessage());
            }
        }
    }

    /**
     * 为指定 uri 加载标题和作者。
     * @param uri 要加载的地址
     * @param prefillFromIntent 是否在当前已有字段已有值时优先使用已有值
     */
    public final void loadMetadata(String uri, boolean prefillFromIntent) {
        // These flags use the fields as they are before any new value is applied, so on the first
        // call they reflect the intent extras.
        boolean hasExistingTitle = (title != null && !title.isEmpty());
        boolean hasExistingAuthor = (author != null && !author.isEmpty());

        // Without bound views there is nowhere to show results, so nothing is loaded.
        if (titleView == null || authorView == null) return;

        // 如果要求优先使用已有值，并且已有标题/作者，则不覆盖
        if (prefillFromIntent && (hasExistingTitle || hasExistingAuthor)) return;

        String newTitle = null;
        String newArtist = null;

        if (uri == null || uri.isEmpty()) {
            // 无地址时保持为空，由下方默认值处理
        } else {
            try {
                Uri parsed = Uri.parse(uri);
                String scheme = parsed.getScheme();
                if (scheme == null || StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    // For paths the title is the file name without its last extension; the
                    // extension is removed only when the dot is not the first character, so
                    // track.mp3 gives track while .hidden stays unchanged.
                    String path = (scheme == null) ? uri : parsed.getPath();
                    if (path != null) {
                        String name = new File(path).getName();
                        int dot = name.lastIndexOf('.');
                        if (dot > 0) name = name.substring(0, dot);
                        newTitle = name;
                    }
                } else if (StringDecoder.decode("", "").equalsIgnoreCase(scheme)) {
                    // 尝试从 MediaStore 查询标题和艺人
                    Cursor cursor = null;
                    try {
                        // Two columns are requested from the item itself, and each is read only if
                        // the cursor actually contains it.
                        cursor = getContentResolver().query(parsed, new String[]{ StringDecoder.decode("", ""), StringDecoder.decode("", "") }, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int ti = cursor.getColumnIndex(StringDecoder.decode("", ""));
                            int ai = cursor.getColumnIndex(StringDecoder.decode("", ""));
                            if (ti >= 0) newTitle = cursor.getString(ti);
                            if (ai >= 0) newArtist = cursor.getString(ai);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (cursor != null) {
                            try { cursor.close(); } catch (Exception ignored) {}
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // 应用解析到的值；若未解析到但 prefillFromIntent 为 false，则清空为占位
        if (newTitle != null && !newTitle.isEmpty()) {
            // The field is updated as well as the view, so a later call with prefill set sees an
            // existing title.
            title = newTitle;
            titleView.setText(title);
        } else if (!prefillFromIntent) {
            // With prefill set, a missing value keeps the text already shown; without it, the
            // placeholder replaces the previous track's title.
            titleView.setText(StringDecoder.decode("", ""));
        }

        // An artist equal to the decoded marker, compared without regard to case, is treated as
        // missing.
        if (newArtist != null && !newArtist.isEmpty() && !StringDecoder.decode("", "").equalsIgnoreCase(newArtist)) {
            author = newArtist;
            authorView.setText(author);
        } else if (!prefillFromIntent) {
            authorView.setText(StringDecoder.decode("", ""));
        }
    }

    public final void updateNavButtons() {
        // Both buttons show only with at least two entries and a known position; e.g. 3 entries at
        // index 0 give previous disabled at 0.4 alpha and next enabled at full alpha.
        boolean multiple = playlist.size() > 1 && currentIndex >= 0;
        if (prevButton != null) {
            prevButton.setVisibility(multiple ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (nextButton != null) {
            nextButton.setVisibility(multiple ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        // While hidden, the enabled state and alpha are left as they were.
        if (!multiple) return;
        if (prevButton != null) {
            prevButton.setEnabled(currentIndex > 0);
        }
        if (nextButton != null) {
            nextButton.setEnabled(currentIndex < playlist.size() - 1);
        }
        // 根据可用性调整透明度
        if (prevButton != null) {
            prevButton.setAlpha(currentIndex > 0 ? 1.0f : 0.4f);
        }
        if (nextButton != null) {
            nextButton.setAlpha(currentIndex < playlist.size() - 1 ? 1.0f : 0.4f);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so nothing posted to the main
        // looper runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            // Releasing frees the player's resources, and nulling it makes the later null checks
            // skip any further player calls.
            player.release();
            player = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }
}
