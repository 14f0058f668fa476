package app.video;

import android.view.View;

import com.galtenix.parser.view.AudioPlayerActivity;

/** AudioPlayerActivity's buttons: 0 back, 1 previous track, 2 next track, 3 play/pause. */
public final class ClickListener implements View.OnClickListener {
    /** Media3's Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM. */
    private static final int SEEK_IN_CURRENT_ITEM = 5;

    public final AudioPlayerActivity activity;
    public final int kind;

    public ClickListener(AudioPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.skipTrack(-1);
                return;
            case 2:
                activity.skipTrack(1);
                return;
            default:
                ExoPlayerImpl player = activity.player;
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    return;
                }
                if (activity.ended || player.getPlaybackState() == PlayerBase.STATE_ENDED) {
                    activity.ended = false;
                    player.seekTo(SEEK_IN_CURRENT_ITEM, 0L);
                }
                player.play();
        }
    }
}
