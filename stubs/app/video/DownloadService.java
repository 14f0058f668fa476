// Stand-in for Media3's offline DownloadService (renamed): the base of the app's download service, a plain started Service.
package app.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloadService extends Service {
    /** The channel the service's notifications go to. */
    public final String channelId;
    /** The downloads the download manager last handed to the service. */
    public Object downloads;

    protected DownloadService(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the download manager's current downloads to a (re)attached service. */
    public static void restore(DownloadService service, Object downloads) {
        service.downloads = downloads;
    }
}
