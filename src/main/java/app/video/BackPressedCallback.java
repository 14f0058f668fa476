/*
 * Handles back presses on the main screen. Each kind follows the same path. A back press less than
 * EXIT_INTERVAL_MS after the previous one closes the activity; otherwise the press time is saved
 * and a toast is shown.
 */
package app.video;

import androidx.activity.OnBackPressedCallback;

import com.galtenix.parser.view.MainActivity;

/** Back-press callbacks by kind (1: MainActivity, a second back press within two seconds leaves the app). */
public final class BackPressedCallback extends OnBackPressedCallback {
    public static final long EXIT_INTERVAL_MS = 2000L;

    public final int kind;
    public final MainActivity activity;

    public BackPressedCallback(int kind, MainActivity activity, boolean enabled) {
        super(enabled);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 1:
            default:
                long now = System.currentTimeMillis();
                // For example, presses at 10,000 ms and 11,500 ms are 1,500 ms apart, so the
                // second one finishes; a second press at 12,500 ms would only show the toast
                // again.
                if (now - activity.lastActionTime < EXIT_INTERVAL_MS) {
                    activity.finish();
                    return;
                }
                activity.lastActionTime = now;
                UiUtils.showToast(activity, StringDecoder.decode("", ""));
                return;
        }
    }
}
