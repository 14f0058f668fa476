package app.video;

import android.content.Context;

/** Answer for a download of the result's single stream. */
public final class StreamDownloadCallback extends DownloadCallback {
    public StreamDownloadCallback(Context activity) {
        super(activity);
    }
}
