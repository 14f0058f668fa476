// Stand-in for AndroidX ContextCompat's permission check under the name ParseResultActivity uses; hands on to ContextCompat.
package app.video;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    public static final Object LOCK = new Object();

    private PermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
