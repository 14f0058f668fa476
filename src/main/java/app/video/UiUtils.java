package app.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;

/** Window set-up and short messages for the app's screens. */
public final class UiUtils {
    /** Gate read by the launcher and the feedback page; nothing known sets it. */
    public static boolean blocked = false;

    private UiUtils() {
    }

    /** First call of the launcher: keeps the application context for code that reads AppContext. */
    public static void init(Activity activity) {
        if (AppContext.appContext == null) {
            AppContext.appContext = activity.getApplicationContext();
        }
    }

    public static void prepare(Activity activity) {
        init(activity);
    }

    /** Lays the bars out again for the activity's current theme. */
    public static void refresh(Activity activity) {
        ThemeHelper.applyTheme(activity);
    }

    /** Keeps the content inside the system bars and lets the window's background show through them. */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(true);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /** Light or dark bar icons to match the theme. */
    public static void setupSystemBars(Activity activity) {
        ThemeHelper.applyTheme(activity);
    }

    public static void showToast(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Activity activity, String message) {
        showToast(activity, message);
    }

    public static void showMessage(Activity activity, String message) {
        showToast(activity, message);
    }

    static boolean isNight(Context context) {
        int mode = context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    static void setLightBars(View decor, boolean light) {
        int flags = decor.getSystemUiVisibility();
        int lightFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(light ? flags | lightFlags : flags & ~lightFlags);
    }

    /**
     * ConstraintLayout's Grouping.findDependents (library role of this class): collects the widget
     * and, through the anchors of the given orientation (0 horizontal, else vertical), every
     * widget that depends on it, each once.
     */
    public static void findDependents(ConstraintWidget widget, int orientation, ArrayList found, LinearSystem system) {
        if (found.contains(widget)) {
            return;
        }
        found.add(widget);
        if (orientation == 0) {
            widget.leftAnchor.addDependents(orientation, system, found);
            widget.rightAnchor.addDependents(orientation, system, found);
        } else {
            widget.topAnchor.addDependents(orientation, system, found);
            widget.bottomAnchor.addDependents(orientation, system, found);
        }
    }
}
