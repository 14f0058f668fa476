package app.video;

import android.content.Context;
import android.net.Uri;

import java.util.UUID;

/** Queues what the result page downloads: videos, images, live-photo videos and single files (cover). */
public final class DownloadHelper {
    private DownloadHelper() {
    }

    public static void downloadVideo(Context context, String url, String title, String referer, String platform, DownloadCallback callback) {
        DownloadManager.enqueue(context, url, title, referer, resolvePlatform(platform, url, referer), callback);
    }

    /** An image; a taskId other than 0 makes it the still of a live photo whose video shares that id. */
    public static void downloadImage(Context context, String url, String title, String platform, long taskId, DownloadCallback callback) {
        DownloadItem item = newItem(taskId, url, title, null, platform, taskId != 0 ? DownloadItem.TYPE_LIVE_PHOTO : DownloadItem.TYPE_IMAGE);
        if (item == null) {
            callback.onError(StringDecoder.decode("", ""));
            return;
        }
        DownloadManager.getInstance().addTask(context, item);
        callback.onQueued();
    }

    /** The video of a live photo: its record is the still's id plus the video suffix. */
    public static void downloadLiveVideo(Context context, String url, String title, String referer, String platform, long taskId, ParseCallback callback) {
        DownloadItem item = newItem(taskId, url, title, referer, platform, DownloadItem.TYPE_VIDEO);
        if (item == null) {
            callback.onFailure();
            return;
        }
        item.setId(item.getId() + StringDecoder.decode("", ""));
        DownloadManager.getInstance().addTask(context, item);
        callback.onSuccess(StringDecoder.decode("", ""));
    }

    public static void downloadFile(Context context, String url, String title, String platform, long taskId, ParseCallback callback) {
        DownloadItem item = newItem(taskId, url, title, null, platform, DownloadItem.TYPE_IMAGE);
        if (item == null) {
            callback.onFailure();
            return;
        }
        DownloadManager.getInstance().addTask(context, item);
        callback.onSuccess(StringDecoder.decode("", ""));
    }

    /** The platform as given, else the host of the referer or of the URL. */
    public static String resolvePlatform(String platform, String url, String referer) {
        if (platform != null && !platform.trim().isEmpty()) {
            return platform;
        }
        String host = referer != null ? Uri.parse(referer).getHost() : null;
        if (host == null && url != null) {
            host = Uri.parse(url).getHost();
        }
        return host;
    }

    private static DownloadItem newItem(long taskId, String url, String title, String referer, String platform, String type) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        long now = System.currentTimeMillis();
        String id = StringDecoder.decode("", "") + (taskId != 0 ? String.valueOf(taskId) : now + UUID.randomUUID().toString().replace("-", ""));
        return DownloadManager.newItem(id, url.trim(), title, referer, resolvePlatform(platform, url, referer), type, now);
    }
}
