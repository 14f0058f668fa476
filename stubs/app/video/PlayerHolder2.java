// Stand-in for Media3's DefaultAnalyticsCollector as the player hands it out (renamed).
package app.video;

import android.os.Looper;

import app.AnalyticsCollector;

public class PlayerHolder2 extends AnalyticsCollector {

    /** Hears the DRM session events of the player's media periods. */
    public interface DrmListener {
        /** event: 0 keys loaded, 1 keys restored, 2 keys removed, 3 session released. */
        void onDrmEvent(int event, int windowIndex, TransferState mediaPeriodId);
    }

    public PlayerHolder2(Looper looper) {
        super(looper);
    }

    public void onStart(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(0, windowIndex, mediaPeriodId);
    }

    public void onPause(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(1, windowIndex, mediaPeriodId);
    }

    public void onResume(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(2, windowIndex, mediaPeriodId);
    }

    public void onStop(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(3, windowIndex, mediaPeriodId);
    }

    private void sendDrmEvent(int event, int windowIndex, TransferState mediaPeriodId) {
        listeners.sendEvent(1023 + event, l -> {
            if (l instanceof DrmListener) {
                ((DrmListener) l).onDrmEvent(event, windowIndex, mediaPeriodId);
            }
        });
    }
}
