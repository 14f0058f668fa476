package app.video;

import android.widget.SeekBar;

import com.galtenix.parser.view.AudioPlayerActivity;
import com.galtenix.parser.view.ParseResultActivity;

/**
 * Seek bars by kind (progress in milliseconds). 0: AudioPlayerActivity's track; 1: the soundtrack
 * preview of ParseResultActivity. Dragging shows the time; letting go seeks the player there.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /** Media3's Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM. */
    private static final int SEEK_IN_CURRENT_ITEM = 5;

    public final Object owner;
    public final int kind;

    public SeekBarListener(ParseResultActivity activity, int kind) {
        this.owner = activity;
        this.kind = kind;
    }

    public SeekBarListener(AudioPlayerActivity activity, int kind) {
        this.owner = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        switch (kind) {
            case 0: {
                AudioPlayerActivity activity = (AudioPlayerActivity) owner;
                if (activity.currentTimeView != null) {
                    activity.currentTimeView.setText(AudioPlayerActivity.formatTime(activity, progress));
                }
                return;
            }
            default: {
                ParseResultActivity activity = (ParseResultActivity) owner;
                if (activity.musicCurrentTime != null) {
                    activity.musicCurrentTime.setText(ParseResultActivity.formatTime(activity, progress));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ExoPlayerImpl player = kind == 0 ? ((AudioPlayerActivity) owner).player : ((ParseResultActivity) owner).exoPlayer;
        if (player != null) {
            player.seekTo(SEEK_IN_CURRENT_ITEM, seekBar.getProgress());
        }
    }
}
