package app.video;

import android.content.DialogInterface;

import com.galtenix.parser.view.MainActivity;

/**
 * Announcement closed. Records nothing: the closing time would go under the preference name and
 * key that the parse history and the download list use (all hidden, so the same).
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
