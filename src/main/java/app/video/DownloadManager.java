package app.video;

import android.content.Context;
import android.content.Intent;

import com.galtenix.parser.controller.DownloadHistoryController;
import com.galtenix.parser.download.AppDownloadService;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The download queue: each download is a {@link DownloadWorker} run on a small thread pool; its state
 * goes to the download list through {@link DownloadHistoryController}. A stop asked for through
 * {@link #cancel(String)} is expected: the task leaves its record as it is (it is being removed).
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /** Stop requests by task id; the value tells whether the stop is expected. */
    public final ConcurrentHashMap<String, Boolean> stopRequests = new ConcurrentHashMap<>();
    /** The stop requests under the name HttpUtils reads. */
    public final ConcurrentHashMap<String, Boolean> tasks = stopRequests;
    /** Running tasks by id, with the time each last moved data. */
    private final ConcurrentHashMap<String, Long> active = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Future<?>> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private Context appContext;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Queues a video found by the player or a result: a new record, run by the video/stream downloader. */
    public static void enqueue(Context context, String url, String title, String referer, String platform, DownloadCallback callback) {
        if (url == null || url.trim().isEmpty()) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        long now = System.currentTimeMillis();
        DownloadItem item = newItem(StringDecoder.decode("", "") + now + UUID.randomUUID().toString().replace("-", ""),
                url, title, referer, platform, DownloadItem.TYPE_VIDEO, now);
        getInstance().startPrimaryDownload(context, item);
        callback.onQueued();
    }

    static DownloadItem newItem(String id, String url, String title, String referer, String platform, String type, long createTime) {
        DownloadItem item = new DownloadItem();
        item.setId(id);
        item.setUrl(url);
        item.setTitle(title);
        item.setReferer(referer);
        item.setPlatform(platform);
        item.setType(type);
        item.setStatus(DownloadItem.STATUS_PENDING);
        item.setProgress(0);
        item.setCreateTime(createTime);
        return item;
    }

    /** Queues a prepared record, picking the downloader by its type. */
    public void addTask(Context context, DownloadItem task) {
        String type = task.getType();
        if (DownloadItem.TYPE_VIDEO.equals(type) || DownloadItem.TYPE_HLS.equals(type)) {
            startPrimaryDownload(context, task);
        } else if (DownloadItem.TYPE_AUDIO.equals(type)) {
            startSecondaryDownload(context, task);
        } else {
            startDefaultDownload(context, task);
        }
    }

    /** Video and playlist streams (DownloadWorker mode 0). */
    public void startPrimaryDownload(Context context, DownloadItem task) {
        start(context, task, 0);
    }

    /** Plain HTTP download (mode 1). */
    public void startSecondaryDownload(Context context, DownloadItem task) {
        start(context, task, 1);
    }

    /** HTTP download with content checks (mode 2). */
    public void startDefaultDownload(Context context, DownloadItem task) {
        start(context, task, 2);
    }

    private synchronized void start(Context context, DownloadItem task, int mode) {
        String id = task.getId();
        if (id == null || active.containsKey(id)) {
            return;
        }
        appContext = context.getApplicationContext();
        stopRequests.remove(id);
        task.setStatus(DownloadItem.STATUS_PENDING);
        new DownloadHistoryController(appContext).saveHistory(task);
        markActive(id);
        if (running.isEmpty()) {
            try {
                appContext.startService(new Intent(appContext, AppDownloadService.class));
            } catch (RuntimeException ignored) {
                // Starting a service from the background is refused on newer systems; downloads run anyway
            }
        }
        running.put(id, executor.submit(new DownloadWorker(this, appContext, task, mode)));
    }

    /** Asks a task to stop; the stop is expected, so the task leaves its record alone. */
    public void cancel(String id) {
        if (id == null) {
            return;
        }
        stopRequests.put(id, Boolean.TRUE);
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
        active.remove(id);
    }

    public boolean isStopExpected(String id) {
        return Boolean.TRUE.equals(stopRequests.get(id));
    }

    public boolean isComplete(String id) {
        return isStopExpected(id);
    }

    public boolean isStopped(String id) {
        return isStopExpected(id);
    }

    /** Notes that a task is alive (it moved data). */
    public void markActive(String id) {
        active.put(id, System.currentTimeMillis());
    }

    public synchronized void onTaskFinished(String id) {
        active.remove(id);
        running.remove(id);
        stopRequests.remove(id);
        if (running.isEmpty() && appContext != null) {
            appContext.stopService(new Intent(appContext, AppDownloadService.class));
        }
    }
}
