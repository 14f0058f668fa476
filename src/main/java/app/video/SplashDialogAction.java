package app.video;

import android.app.Dialog;
import android.view.View;

import com.galtenix.parser.view.SplashActivity;

/** Cancel button of the splash update dialog: 0 forced update, leave the app; 1 go on to the main screen. */
public final class SplashDialogAction implements View.OnClickListener {
    public final SplashActivity activity;
    public final Dialog dialog;
    public final int kind;

    public SplashDialogAction(SplashActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (kind == 0) {
            activity.finish();
        } else {
            activity.launchMainActivity();
        }
    }
}
