/*
 * Forwards player events to one of two player screens, chosen by kind: 0 treats the activity as
 * the audio screen, any other value as the video screen. On the audio screen a ready state sets
 * the seek bar's range and total time and starts the progress loop in run, which reposts itself
 * through the screen's handler every 500 ms while playing; the end state moves on to the next
 * track. On the video screen every event refreshes the play/pause icon, and the end state shows
 * the controls and moves to the next episode.
 */
package app.video;

import com.galtenix.parser.R;
import com.galtenix.parser.view.AudioPlayerActivity;
import com.galtenix.parser.view.VideoPlayerActivity;

/**
 * Playback state of the players: 0 AudioPlayerActivity (play/pause icon, length, seek bar and
 * time while playing, next track at the end), 1 VideoPlayerActivity (play/pause icon, controls,
 * next episode at the end).
 */
public final class PlaybackListener implements PlayerBase.Listener, Runnable {
    /** How often the audio screen's seek bar and time follow the playback, in ms. */
    private static final long PROGRESS_INTERVAL_MS = 500L;

    public final BaseActivity activity;
    public final int kind;

    public PlaybackListener(AudioPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public PlaybackListener(VideoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        if (kind == 0) {
            AudioPlayerActivity audio = (AudioPlayerActivity) activity;
            if (audio.player == null) {
                return;
            }
            if (playbackState == PlayerBase.STATE_READY) {
                audio.ended = false;
                long duration = audio.player.getDuration();
                // A duration of zero or less leaves the seek bar's range and the total time as
                // they were.
                if (duration > 0) {
                    audio.seekBar.setMax((int) duration);
                    audio.totalTimeView.setText(AudioPlayerActivity.formatTime(audio, duration));
                }
                // Starts the progress loop at once; run cancels any pending copy first, so calling
                // it from here and from onIsPlayingChanged leaves at most one scheduled.
                run();
            } else if (playbackState == PlayerBase.STATE_ENDED) {
                audio.ended = true;
                audio.playPauseButton.setImageResource(R.drawable.ic_play_arrow);
                // Skips only when no change is already under way and a next track exists: with
                // three tracks, index 2 is the last and stays put, and an index of -1 skips
                // nothing.
                if (!audio.trackChanging && audio.currentIndex >= 0 && audio.currentIndex < audio.playlist.size() - 1) {
                    audio.trackChanging = true;
                    audio.skipTrack(1);
                }
            }
            return;
        }
        VideoPlayerActivity video = (VideoPlayerActivity) activity;
        video.updatePlayPauseIcon();
        if (playbackState == PlayerBase.STATE_ENDED) {
            video.showControls();
            if (!video.episodeChanging && video.episodeIndex >= 0 && video.episodeIndex < video.episodeList.size() - 1) {
                video.episodeChanging = true;
                video.switchEpisode(1);
            }
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        if (kind == 0) {
            AudioPlayerActivity audio = (AudioPlayerActivity) activity;
            audio.playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
            if (isPlaying) {
                run();
            }
            return;
        }
        ((VideoPlayerActivity) activity).updatePlayPauseIcon();
    }

    /** The audio screen's progress: seek bar and time, again while playing. */
    @Override
    public final void run() {
        AudioPlayerActivity audio = (AudioPlayerActivity) activity;
        audio.handler.removeCallbacks(this);
        if (audio.player == null) {
            return;
        }
        long position = audio.player.getCurrentPosition();
        audio.seekBar.setProgress((int) position);
        audio.currentTimeView.setText(AudioPlayerActivity.formatTime(audio, position));
        // The loop stops once playback pauses or ends; onIsPlayingChanged restarts it when playing
        // resumes.
        if (audio.player.isPlaying()) {
            audio.handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    }
}
