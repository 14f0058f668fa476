package app.video;

import android.app.Dialog;
import android.view.View;

import com.galtenix.parser.view.MainActivity;

/** Announcement buttons that close it: 0 the secondary "close" button, 1 the primary button. */
public final class DismissClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final int kind;

    public DismissClickListener(MainActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
