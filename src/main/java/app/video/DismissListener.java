package app.video;

import android.content.DialogInterface;

import com.galtenix.parser.view.MainActivity;

/** Announcement closed: remember when, for the config's show interval. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.recordCheckTime();
    }
}
