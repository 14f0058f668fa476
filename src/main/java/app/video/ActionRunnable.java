/*
 * Runs one of three posted tasks, chosen by kind, on a target given as Object and cast to the type
 * the kind needs. Kind 5 shows the soft keyboard, kind 24 starts the viewer's video, and any other
 * kind schedules the announcement.
 */
package app.video;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtenix.parser.view.ImageViewerActivity;
import com.galtenix.parser.view.MainActivity;

/**
 * Posted tasks: 5 shows the soft keyboard for a focused view, 24 starts the viewer's first video,
 * 25 shows the config's announcement on the main screen after its show delay.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                View focusView = (View) this.target;
                InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(focusView, 0);
                }
                return;
            }
            case 24: {
                ImageViewerActivity viewer = (ImageViewerActivity) this.target;
                // Plays the video at the viewer's current index, passing 5 as the second argument.
                viewer.playVideoIfReady(viewer.currentIndex, 5);
                return;
            }
            default: {
                MainActivity main = (MainActivity) this.target;
                AppConfig config = ConfigManager.config;
                AppConfig.Announcement announcement = config != null ? config.getAnnouncement() : null;
                // Stops if there is no config or announcement, or if the screen is finishing or
                // already destroyed.
                if (announcement == null || main.isFinishing() || main.isDestroyed()) {
                    return;
                }
                // The delay in seconds is multiplied by 1000 and clamped at zero; a delay of 3
                // waits 3000 ms.
                long delayMs = Math.max(0L, MainActivity.parseLongSafe(announcement.getShowDelaySeconds()) * 1000L);
                // The announcement itself is shown by a DispatchRunnable of kind 10 on the main
                // handler.
                main.mainHandler.postDelayed(new DispatchRunnable(main, 10, announcement), delayMs);
            }
        }
    }
}
