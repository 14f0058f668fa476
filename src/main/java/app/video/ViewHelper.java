package app.video;

import android.content.res.ColorStateList;
import android.view.View;

/** Background tint of a view; null lets its own background drawable show as drawn. */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void applyStyle(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }
}
