// Stand-in for AndroidX core's ViewCompat.setBackgroundTintList under a second renamed name, handing on to ViewHelper.
package app.video;

import android.content.res.ColorStateList;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setAccessibilityDelegate(View view, ColorStateList tint) {
        ViewHelper.applyStyle(view, tint);
    }
}
