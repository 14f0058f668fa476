// Stand-in for AndroidX core's ViewCompat layout direction and relative padding (renamed), on the platform View.
package app.video;

import android.view.View;

public final class ViewLayoutHelper {
    private ViewLayoutHelper() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static void setPadding(View view, int start, int top, int end, int bottom) {
        view.setPaddingRelative(start, top, end, bottom);
    }
}
