package app.video;

import android.app.Dialog;
import android.view.View;

import com.galtenix.parser.view.MainActivity;

/** Announcement secondary button with its own text: closes it, and opens the link unless it is a close button. */
public final class SecondaryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final boolean closeOnly;
    public final String url;

    public SecondaryClickListener(MainActivity activity, Dialog dialog, boolean closeOnly, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.closeOnly = closeOnly;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (!closeOnly) {
            activity.openUrl(url);
        }
    }
}
