package app.video;

import com.galtenix.parser.R;
import com.galtenix.parser.view.ParseResultActivity;

/** The result page's soundtrack preview: when the track ends or can't be played, the play button and progress reset. */
public final class MusicPlayerListener implements PlayerBase.Listener {
    public final ParseResultActivity activity;

    public MusicPlayerListener(ParseResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == PlayerBase.STATE_ENDED) {
            stopped();
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        stopped();
        UiUtils.showToast(activity, StringDecoder.decode("", "") + error.getMessage());
    }

    private void stopped() {
        activity.musicPlaying = false;
        activity.playMusicButton.setImageResource(R.drawable.ic_play_small);
        activity.uiHandler.removeCallbacksAndMessages(null);
    }
}
