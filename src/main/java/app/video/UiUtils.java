package app.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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

    /** A file name made of the title (see {@link #titleToFileName}), the time and the URL's extension. */
    public static String buildFileName(long createTime, String title, String url) {
        String extension = StringDecoder.decode("", "");
        if (url != null) {
            String path = Uri.parse(url).getPath();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/') && path.length() - dot <= 6) {
                extension = path.substring(dot);
            }
        }
        return titleToFileName(title) + "_" + (createTime > 0 ? createTime : System.currentTimeMillis()) + extension;
    }

    /** The title as a file name: characters no file system takes become '_', at most 80 characters. */
    public static String titleToFileName(String title) {
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_").trim();
        if (name.length() > 80) {
            name = name.substring(0, 80);
        }
        return name.isEmpty() ? StringDecoder.decode("", "") + System.currentTimeMillis() : name;
    }

    /** Saves a download to public storage; a file already saved there under that name with the same MD5 is kept. */
    public static SaveResult saveFile(Context context, File file, String fileName, String md5) throws IOException {
        File existing = new File(FileExporter.publicDir(), fileName);
        if (md5 != null && existing.isFile() && md5.equals(HttpUtils.computeMd5(existing))) {
            return new SaveResult(Uri.fromFile(existing).toString(), existing.getAbsolutePath());
        }
        return FileExporter.export(context, file, fileName);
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
