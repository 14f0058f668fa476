package app.video;

import android.content.Context;

/** Answer for one of several videos queued together: only the first one speaks up when queued. */
public final class ParseDownloadCallback extends DownloadCallback {
    public final boolean first;

    public ParseDownloadCallback(Context activity, boolean first) {
        super(activity);
        this.first = first;
    }

    @Override
    public void onQueued() {
        if (first) {
            super.onQueued();
        }
    }
}
