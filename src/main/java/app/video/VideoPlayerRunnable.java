/*
 * Shows an error dialog in the VideoPlayerActivity held by a PlayerListener. The kind 0 branch and
 * the branch for every other kind each decode a message through StringDecoder and pass it to
 * showErrorDialog.
 */
package app.video;

import com.galtenix.parser.view.VideoPlayerActivity;

public final class VideoPlayerRunnable implements Runnable {
    public final int kind;
    public final PlayerListener listener;

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        PlayerListener playerListener = this.listener;
        switch (kind) {
            case 0:
                // The listener's activity must be a VideoPlayerActivity, or the cast throws
                // ClassCastException.
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) playerListener.activity;
                String message = StringDecoder.e("", "");
                String defaultReferer = VideoPlayerActivity.DEFAULT_REFERER_PRIMARY;
                videoPlayerActivity.showErrorDialog(message);
                return;
            default:
                VideoPlayerActivity videoPlayerActivity2 = (VideoPlayerActivity) playerListener.activity;
                String message2 = StringDecoder.e("", "");
                String defaultReferer2 = VideoPlayerActivity.DEFAULT_REFERER_PRIMARY;
                videoPlayerActivity2.showErrorDialog(message2);
                return;
        }
    }

    public VideoPlayerRunnable(PlayerListener playerListener, int i) {
        this.kind = i;
        this.listener = playerListener;
    }
}
