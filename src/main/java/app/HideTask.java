/*
 * Hides views of the video player when run, usually as a posted task. Kind 0 hides the top bar and
 * the controller, and any other kind hides the brightness and volume texts. It checks each view
 * for null, so a view that was never set is skipped.
 */
package app;

import android.view.View;

import com.galtenix.parser.view.VideoPlayerActivity;

/** VideoPlayerActivity's delayed hiding: 0 the top bar and the controls, 1 the brightness/volume text. */
public final class HideTask implements Runnable {
    public final VideoPlayerActivity activity;
    public final int kind;

    public HideTask(VideoPlayerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Returning here keeps kind 0 from also hiding the overlay texts; every nonzero kind falls
        // through to the second pair of views.
        if (kind == 0) {
            if (activity.topBar != null) {
                activity.topBar.setVisibility(View.GONE);
            }
            if (activity.controllerView != null) {
                activity.controllerView.setVisibility(View.GONE);
            }
            return;
        }
        if (activity.brightnessText != null) {
            activity.brightnessText.setVisibility(View.GONE);
        }
        if (activity.volumeText != null) {
            activity.volumeText.setVisibility(View.GONE);
        }
    }
}
