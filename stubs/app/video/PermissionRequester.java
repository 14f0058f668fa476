// Stand-in for AndroidX ActivityCompat.requestPermissions: asks the activity for the permissions.
package app.video;

import android.app.Activity;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
