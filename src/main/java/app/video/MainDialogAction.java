/*
 * Click listener that dismisses the dialog and then calls finishAffinity, which finishes the
 * activity together with the activities below it in its task; kind is stored but not read.
 */
package app.video;

import android.app.Dialog;
import android.view.View;

import com.galtenix.parser.view.MainActivity;

/** Cancel button of the main screen's forced update dialog (2): leave the app. */
public final class MainDialogAction implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final int kind;

    public MainDialogAction(MainActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.finishAffinity();
    }
}
