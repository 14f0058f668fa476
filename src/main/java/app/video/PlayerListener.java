package app.video;

import com.galtenix.parser.view.AudioPlayerActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

/**
 * Hears the players' errors (through their analytics collector): 0 AudioPlayerActivity,
 * 1 VideoPlayerActivity (its error dialog is shown by VideoPlayerRunnable). Both close on "OK".
 */
public final class PlayerListener implements PlayerBase.Listener {
    public final int kind;
    /** The player screen. */
    public final BaseActivity b;

    public PlayerListener(AudioPlayerActivity activity, int kind) {
        this.b = activity;
        this.kind = kind;
    }

    public PlayerListener(VideoPlayerActivity activity, int kind) {
        this.b = activity;
        this.kind = kind;
    }

    @Override
    public final void onPlayerError(Exception error) {
        if (kind == 0) {
            AudioPlayerActivity activity = (AudioPlayerActivity) b;
            String reason = error != null && error.getMessage() != null ? error.getMessage() : String.valueOf(error);
            AudioPlayerActivity.showErrorDialog(activity, StringDecoder.decode("", "") + reason);
            return;
        }
        b.runOnUiThread(new VideoPlayerRunnable(this, 0));
    }
}
