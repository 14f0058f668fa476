package app.video;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtenix.parser.view.SplashActivity;

/** Update dialog button that downloads the apk in the app (0 the extra button, 1 the update button). */
public final class SplashDownloadAction implements View.OnClickListener {
    public final SplashActivity activity;
    public final String apkUrl;
    public final View progressLayout;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Button updateButton;
    public final Button internalButton;
    public final Button cancelButton;
    public final boolean forced;
    public final Dialog dialog;
    public final int kind;

    public SplashDownloadAction(SplashActivity activity, String apkUrl, View progressLayout, ProgressBar progressBar,
                           TextView progressText, Button updateButton, Button internalButton, Button cancelButton,
                           boolean forced, Dialog dialog, int kind) {
        this.activity = activity;
        this.apkUrl = apkUrl;
        this.progressLayout = progressLayout;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.updateButton = updateButton;
        this.internalButton = internalButton;
        this.cancelButton = cancelButton;
        this.forced = forced;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.startDownload(apkUrl, progressLayout, progressBar, progressText, updateButton, internalButton,
                cancelButton, forced, dialog);
    }
}
