package app.video;

import android.content.Context;

/** Tells the screen that asked for a download whether it was queued. */
public class DownloadCallback {
    public final Context context;

    public DownloadCallback(Context context) {
        this.context = context;
    }

    /** The download was added to the download list. */
    public void onQueued() {
        UiUtils.showToast(context, StringDecoder.decode("", ""));
    }

    public void onError(String message) {
        UiUtils.showToast(context, message);
    }
}
