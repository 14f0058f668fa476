/*
 * Passes results from SplashActivity's launchers back to that activity, which then runs
 * checkPendingInstall again for every kind.
 */
package app.video;

import androidx.activity.result.ActivityResultCallback;

import com.galtenix.parser.view.SplashActivity;

/** Result callbacks of SplashActivity's launchers, by kind (22: back from the install-permission screen). */
public final class ResultCallbacks implements ActivityResultCallback {
    public final int kind;
    public final SplashActivity activity;

    public ResultCallbacks(int kind, SplashActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 22:
            default:
                // Kind 22 and every other kind reach this same call, so the result object itself
                // is never read.
                activity.checkPendingInstall();
                return;
        }
    }
}
