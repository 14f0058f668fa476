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
    public final BaseActivity activity;

    public PlayerListener(AudioPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public PlayerListener(VideoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPlayerError(Exception error) {
        if (kind == 0) {
            AudioPlayerActivity audioActivity = (AudioPlayerActivity) this.activity;
            String reason = error != null && error.getMessage() != null ? error.getMessage() : String.valueOf(error);
            AudioPlayerActivity.showErrorDialog(audioActivity, StringDecoder.decode("", "") + reason);
            return;
        }
        activity.runOnUiThread(new VideoPlayerRunnable(this, 0));
    }
}
