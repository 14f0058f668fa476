package app.video;

/** The download queue under the name the result page's music download uses. */
public final class DownloadTaskManager {
    private DownloadTaskManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManager.getInstance();
    }
}
