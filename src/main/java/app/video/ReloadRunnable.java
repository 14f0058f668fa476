/*
 * Runs one of three repeating jobs picked by kind, each of which schedules its own next run. Kind
 * 4 scrolls a list by one animation frame and reposts on the view's animation queue. Kind 13
 * reloads the download list every second. Any other kind updates the result page's soundtrack seek
 * bar and times every 500 ms.
 */
package app.video;

import android.view.animation.AnimationUtils;

import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ParseResultActivity;

/**
 * 4: one frame of a list's edge auto-scroll (AutoScrollTouchListener); 13: the download list's refresh,
 * once a second while the screen is shown; 14: the result page's soundtrack progress, twice a second
 * while it plays.
 */
public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ReloadRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                AutoScrollTouchListener helper = (AutoScrollTouchListener) owner;
                if (!helper.mScrolling) {
                    return;
                }
                ScrollerState scroller = helper.mScroller;
                long now = AnimationUtils.currentAnimationTimeMillis();
                // mAnimating marks a fresh start: resetting offset to now makes the first frame's
                // scroll distance zero.
                if (helper.mAnimating) {
                    // First frame: start the ramp-up
                    helper.mAnimating = false;
                    scroller.startTime = now;
                    scroller.lastTime = -1L;
                    scroller.offset = now;
                }
                // Ends after lastTime plus elapsed (when it holds an Integer) or duration; the
                // lastTime of -1 set on a fresh start never counts as finished.
                boolean finished = scroller.lastTime > 0 && now > scroller.lastTime + (scroller.elapsed instanceof Integer ? (Integer) scroller.elapsed : scroller.duration);
                if (finished || !helper.canScrollFurther()) {
                    helper.mScrolling = false;
                    return;
                }
                float value = (Float) scroller.computeScrollDelta(now);
                // 4v(1-v) rises from 0 to 1 at v=0.5 and falls back to 0 at v=1; at v=0.25 it is
                // 0.75.
                float scale = -4.0f * value * value + 4.0f * value;
                long sinceLast = now - scroller.offset;
                scroller.offset = now;
                // Distance grows with the time since the last frame: 16 ms at scale 0.75 with
                // deltaY 2 scrolls 24, and the int cast drops any fraction.
                helper.mListView.scrollListBy((int) (sinceLast * scale * scroller.deltaY));
                helper.mView.postOnAnimation(this);
                return;
            }
            case 13: {
                DownloadManagerActivity activity = (DownloadManagerActivity) owner;
                activity.reloadDownloads();
                // Reposts unconditionally, so the refresh repeats until it is removed from
                // mainHandler.
                activity.mainHandler.postDelayed(this, 1000L);
                return;
            }
            default: {
                ParseResultActivity activity = (ParseResultActivity) owner;
                ExoPlayerImpl player = activity.exoPlayer;
                // Not reposted when the player is gone or the music is not playing, so the loop
                // ends here.
                if (player == null || !activity.musicPlaying) {
                    return;
                }
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                if (duration > 0) {
                    activity.musicSeekBar.setMax((int) duration);
                    // Clamps progress to the range: a position of 61000 with a duration of 60000
                    // sets 60000.
                    activity.musicSeekBar.setProgress((int) Math.min(position, duration));
                    activity.musicDuration.setText(ParseResultActivity.formatTime(activity, duration));
                }
                activity.musicCurrentTime.setText(ParseResultActivity.formatTime(activity, position));
                activity.uiHandler.postDelayed(this, 500L);
            }
        }
    }
}
