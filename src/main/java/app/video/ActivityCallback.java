package app.video;

import android.os.Build;
import android.os.Environment;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;

import com.galtenix.parser.view.MainActivity;

import java.util.Map;

/**
 * The main screen's callbacks: 0 back from the install-permission settings, 1 the bottom
 * navigation's item listener, 2 the media permissions' answer, 3 back from the all-files-access settings.
 */
public final class ActivityCallback implements ActivityResultCallback, NavHost.OnItemSelectedListener {
    public final MainActivity activity;
    public final int kind;

    public ActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * The tab switch is written in MultiHandler.onNavigationItemSelected, the navigation bar's menu
     * callback with this listener inlined; it answers "don't select" the other way round.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        return !new MultiHandler(this.kind, activity.bottomNav).onNavigationItemSelected(null, item);
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0:
                activity.installPendingApk();
                return;
            case 2: {
                boolean granted = true;
                for (Object value : ((Map<?, ?>) result).values()) {
                    granted &= Boolean.TRUE.equals(value);
                }
                if (granted) {
                    activity.requestManageStoragePermission();
                } else {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                }
                return;
            }
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    UiUtils.showToast(activity, StringDecoder.decode("", ""));
                }
                return;
            default:
        }
    }
}
