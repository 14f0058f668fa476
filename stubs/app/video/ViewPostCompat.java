// Stand-in for AndroidX core's ViewCompat.postOnAnimationDelayed (renamed).
package app.video;

import android.view.View;

public final class ViewPostCompat {
    private ViewPostCompat() {
    }

    /**
     * The delay is an int, where ViewCompat takes a long.
     */
    public static void postDelayed(View view, Runnable action, int delayMs) {
        view.postOnAnimationDelayed(action, delayMs);
    }
}
