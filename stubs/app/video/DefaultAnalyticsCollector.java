// Stand-in for Media3's DefaultAnalyticsCollector as the player hands it out (renamed): stamps events with
// their time and sends them to its listeners, DRM key events included.
package app.video;

import android.os.Looper;
import android.os.SystemClock;

import app.AnalyticsCollector;

public class DefaultAnalyticsCollector extends AnalyticsCollector {

    // AnalyticsListener.EVENT_DRM_KEYS_LOADED / _RESTORED / _REMOVED / EVENT_DRM_SESSION_RELEASED
    public static final int EVENT_DRM_KEYS_LOADED = 1023;
    public static final int EVENT_DRM_KEYS_RESTORED = 1025;
    public static final int EVENT_DRM_KEYS_REMOVED = 1026;
    public static final int EVENT_DRM_SESSION_RELEASED = 1027;

    /** Listener of the DRM events of a media period. */
    public interface DrmListener {
        void onDrmEvent(ActionSource eventTime, int eventFlag, int windowIndex, TransferState mediaPeriodId);
    }

    public DefaultAnalyticsCollector(Looper looper) {
        super(looper);
    }

    /**
     * Stamps only the elapsed-realtime clock, while Media3's EventTime also holds the timeline,
     * window, media period and playback positions.
     */
    public ActionSource createSource() {
        return new ActionSource(SystemClock.elapsedRealtime());
    }

    public void dispatchEvent(ActionSource eventTime, int eventFlag, ListenerSet.Event event) {
        listeners.sendEvent(eventFlag, event);
    }

    public void onStart(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(EVENT_DRM_KEYS_LOADED, windowIndex, mediaPeriodId);
    }

    public void onResume(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(EVENT_DRM_KEYS_RESTORED, windowIndex, mediaPeriodId);
    }

    public void onPause(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(EVENT_DRM_KEYS_REMOVED, windowIndex, mediaPeriodId);
    }

    public void onStop(int windowIndex, TransferState mediaPeriodId) {
        sendDrmEvent(EVENT_DRM_SESSION_RELEASED, windowIndex, mediaPeriodId);
    }

    private void sendDrmEvent(int eventFlag, int windowIndex, TransferState mediaPeriodId) {
        ActionSource eventTime = createSource();
        dispatchEvent(eventTime, eventFlag, listener -> {
            // Only DrmListener instances hear this, while Media3 calls each AnalyticsListener's
            // matching DRM callback.
            if (listener instanceof DrmListener) {
                ((DrmListener) listener).onDrmEvent(eventTime, eventFlag, windowIndex, mediaPeriodId);
            }
        });
    }
}
