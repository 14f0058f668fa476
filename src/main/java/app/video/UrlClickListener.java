/*
 * Handles a tap on an announcement dialog button by dismissing the dialog held at construction,
 * then handing the stored link to the main screen's openUrl.
 */
package app.video;

import android.app.Dialog;
import android.view.View;

import com.galtenix.parser.view.MainActivity;

/** Announcement secondary button: closes it and opens the configured link. */
public final class UrlClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final String url;

    public UrlClickListener(MainActivity activity, Dialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Dismissed first, so the dialog is gone before the link opens.
        dialog.dismiss();
        activity.openUrl(url);
    }
}
