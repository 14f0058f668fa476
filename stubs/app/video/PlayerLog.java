// Stand-in for Media3's Log (renamed): writes warnings and errors to android.util.Log.
package app.video;

import android.util.Log;

public final class PlayerLog {
    private PlayerLog() {
    }

    public static void error(String message, Throwable throwable) {
        Log.e("Player", message, throwable);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w("Player", message, throwable);
    }
}
