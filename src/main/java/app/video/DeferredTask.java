/*
 * Runnable that, when it fires, calls the splash activity's update check.
 */
package app.video;

import com.galtenix.parser.view.SplashActivity;

/** 26: the splash screen asks for the config once more. */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public DeferredTask(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A delayed run can fire after the screen has closed, so it skips the check on a finishing
        // or destroyed activity.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.checkForUpdate();
        }
    }
}
