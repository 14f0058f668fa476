// Stand-in for AndroidX ContextCompat.getColor, handing on to the framework.
package app;

import android.content.Context;

public final class ColorCompat {

    private ColorCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
