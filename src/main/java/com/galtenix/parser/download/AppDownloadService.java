/*
 * Download service that, on Android O and later, creates its notification channel once when the
 * service is created. It skips creation when the NotificationManager is unavailable or a channel
 * with CHANNEL_ID already exists.
 */
package com.galtenix.parser.download;

import app.video.DownloadService;
import app.video.NotificationHelper;
import app.video.StringDecoder;

import android.app.NotificationManager;
import android.os.Build;

public class AppDownloadService extends DownloadService {
    public static final String CHANNEL_ID = StringDecoder.e("", "");

    public AppDownloadService() {
        super(StringDecoder.e("", ""));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    public final void createNotificationChannel() {
        // Notification channels exist only from API 26 (Android O), so older versions need nothing
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.e("", ""));
        if (notificationManager == null) {
            return;
        }
        // An existing channel is left as it is, so repeated service creation does not recreate it.
        if (notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
            return;
        }
        NotificationHelper.prepare();
        notificationManager.createNotificationChannel(NotificationHelper.createChannel(CHANNEL_ID, StringDecoder.e("", "")));
    }
}
