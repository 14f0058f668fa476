package app.video;

import android.content.Context;

/** Answer for a download started from the quality choice of the result page. */
public final class QualityDownloadCallback extends DownloadCallback {
    public QualityDownloadCallback(Context activity) {
        super(activity);
    }
}
