// Stand-in for AndroidX Core's ContextCompat: permission check.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Below API 33 AndroidX answers the notification permission from whether notifications are
        // enabled, but this stub always asks the framework.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
