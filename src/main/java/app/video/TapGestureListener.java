/*
 * Turns tap gestures into actions on one of two targets chosen by mode. In mode 0 the target is a
 * VideoPlayerActivity: a single tap hides or shows its controls and a double tap toggles playback.
 * Any other mode treats the target as a ZoomImageView: a single tap becomes a click and a double
 * tap resets zoom. The cast follows mode, so a target of the other type throws ClassCastException.
 */
package app.video;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galtenix.parser.view.VideoPlayerActivity;
import com.galtenix.parser.view.widget.ZoomImageView;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public int mode;
    public final KeyEvent.Callback target;

    /**
     * Image-view targets get mode 1, which falls to the default branches.
     */
    public TapGestureListener(ZoomImageView imageView) {
        this(imageView, 1);
        this.mode = 1;
    }

    public TapGestureListener(KeyEvent.Callback target, int mode) {
        super();
        this.target = target;
        this.mode = mode;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture so its later events, and the tap callbacks, keep
        // reaching this listener.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        switch (this.mode) {
            case 0:
                VideoPlayerActivity activity = (VideoPlayerActivity) this.target;
                String str = VideoPlayerActivity.DEFAULT_REFERER_PRIMARY;
                View topBar = activity.topBar;
                // If either the top bar or the controller is visible, both are hidden and the
                // pending auto-hide task is dropped; only when both are hidden or absent are
                // controls shown.
                if ((topBar != null && topBar.getVisibility() == View.VISIBLE) ||
                        (activity.controllerView != null && activity.controllerView.getVisibility() == View.VISIBLE))
                {
                    if (activity.topBar != null) {
                        activity.topBar.setVisibility(View.GONE);
                    }
                    if (activity.controllerView != null) {
                        activity.controllerView.setVisibility(View.GONE);
                    }
                    activity.controlsHandler.removeCallbacks(activity.hideControlsTask);
                } else {
                    activity.showControls();
                }
                return true;
            default:
                ZoomImageView imageView = (ZoomImageView) this.target;
                if (!imageView.touchIntercepted) {
                    imageView.performClick();
                }
                return true;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        switch (this.mode) {
            case 0:
                VideoPlayerActivity activity = (VideoPlayerActivity) this.target;
                // Without a player the tap is consumed with no effect.
                if (activity.player != null) {
                    // Toggle playback
                    if (activity.player.isPlaying()) {
                        activity.player.pause();
                    } else {
                        activity.restartIfEnded();
                    }
                    activity.updatePlayPauseIcon();
                    activity.showControls();
                }
                return true;
            default:
                ZoomImageView imageView = (ZoomImageView) this.target;
                // While touchIntercepted stays true, onSingleTapConfirmed skips performClick.
                imageView.touchIntercepted = true;
                float initialScaleFactor = ZoomImageView.getScaleOf(imageView);
                // With minScale 1.0, a scale of 1.0005 stays within the 0.001 tolerance and is
                // left alone, while 1.5 fits back to the view.
                if (initialScaleFactor > imageView.minScale + 0.001F) {
                    imageView.fitToView();
                }
                return true;
        }
    }
}
