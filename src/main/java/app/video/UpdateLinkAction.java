package app.video;

import android.text.TextUtils;
import android.view.View;

import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.SplashActivity;

/** Update button when the update is got in the browser: its web page, else the apk link (1 main screen, 2 splash). */
public final class UpdateLinkAction implements View.OnClickListener {
    public final Object host;
    public final String webUrl;
    public final String apkUrl;
    public final int kind;

    public UpdateLinkAction(Object host, String webUrl, String apkUrl, int kind) {
        this.host = host;
        this.webUrl = webUrl;
        this.apkUrl = apkUrl;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        String url = TextUtils.isEmpty(webUrl) ? apkUrl : webUrl;
        if (kind == 1) {
            ((MainActivity) host).openUrl(url);
        } else {
            ((SplashActivity) host).openUrl(url);
        }
    }
}
