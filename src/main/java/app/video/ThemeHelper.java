package app.video;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsetsController;

/** Sets the system bar icons light or dark to follow the day/night mode. */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        boolean lightBars = !UiUtils.isNight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller == null) {
                return;
            }
            if (lightBars) {
                SystemBarsHelper.setLightStatusBars(controller);
                SystemBarsHelper.setLightNavigationBars(controller);
            } else {
                SystemBarsHelper.clearLightStatusBars(controller);
                SystemBarsHelper.clearLightNavigationBars(controller);
            }
        } else {
            UiUtils.setLightBars(window.getDecorView(), lightBars);
        }
    }
}
