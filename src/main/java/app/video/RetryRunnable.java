package app.video;

import com.galtenix.parser.view.LivePhotoComposeActivity;

/** Live-photo export progress on the main thread (kind 3): "done of total" in the status line. */
public final class RetryRunnable implements Runnable {
    public final LivePhotoComposeActivity activity;
    public final int index;
    public final int total;
    public final int kind;

    public RetryRunnable(LivePhotoComposeActivity activity, int index, int total, int kind) {
        this.activity = activity;
        this.index = index;
        this.total = total;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (activity.statusText != null) {
            activity.statusText.setText(StringDecoder.decode("", "") + (index + 1) + StringDecoder.decode("", "") + total);
        }
    }
}
