package app.video;

import android.content.res.ColorStateList;
import android.view.View;

/** Same call as ViewHelper.applyStyle under the name MultiHandler uses. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setAccessibilityDelegate(View view, ColorStateList tint) {
        ViewHelper.applyStyle(view, tint);
    }
}
