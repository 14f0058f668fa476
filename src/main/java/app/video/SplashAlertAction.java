package app.video;

import android.content.DialogInterface;

import com.galtenix.parser.view.SplashActivity;

/** Buttons of the splash screen's "config server unreachable" dialog: 0 try again, 1 leave the app. */
public final class SplashAlertAction implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final int kind;

    public SplashAlertAction(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            activity.checkForUpdate();
        } else {
            activity.finish();
        }
    }
}
