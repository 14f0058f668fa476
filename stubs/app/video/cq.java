// Stand-in for AndroidX ContextCompat (obfuscated name): permission check.
package app.video;

import android.content.Context;
import android.os.Process;

public final class cq {
    private cq() {
    }

    /** Obfuscated checkSelfPermission(context, permission). */
    public static int a(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
