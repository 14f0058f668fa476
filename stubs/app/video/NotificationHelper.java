// Stand-in for the outlined API 26 notification-channel helpers of AndroidX core (renamed).
package app.video;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationHelper {
    private NotificationHelper() {
    }

    /** The outlined class-verification step run before the API 26 calls; it has nothing to do here. */
    public static void prepare() {
    }

    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
    }
}
