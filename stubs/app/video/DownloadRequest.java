// Stand-in for Media3's DownloadService.DownloadManagerHelper (renamed): holds the download manager whose downloads an attached service is given.
package app.video;

public final class DownloadRequest {
    public final Target target;

    public DownloadRequest(Target target) {
        this.target = target;
    }

    /** Stand-in for Media3's DownloadManager as this helper reads it: its current downloads. */
    public static final class Target {
        public Object mode;
    }
}
