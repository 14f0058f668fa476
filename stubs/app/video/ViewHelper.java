// Stand-in for AndroidX core's ViewCompat.setBackgroundTintList (renamed), on the platform View.
package app.video;

import android.content.res.ColorStateList;
import android.view.View;

public final class ViewHelper {
    private ViewHelper() {
    }

    public static void applyStyle(View view, ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }
}
