// Stand-in for AndroidX core's ContextCompat.getColor (renamed).
package app.video;

import android.content.Context;

public final class ColorResolver {
    private ColorResolver() {
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
