// Stand-in for Media3's DefaultDrmSessionManager (renamed): opens sessions on its looper while it is in use.
package app.video;

import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class Scheduler {
    /** An open session: the looper it runs on and the source it is for. */
    public static final class Session {
        public final Looper looper;
        public final Object source;
        public final Object eventDispatcher;

        public Session(Looper looper, Object source, Object eventDispatcher) {
            this.looper = looper;
            this.source = source;
            this.eventDispatcher = eventDispatcher;
        }
    }

    public int activeCount;
    public Looper looper;
    public final Set<ServiceSession> sessions = new LinkedHashSet<>();

    public Object open(Looper looper, Object source, Object eventDispatcher, boolean shouldReportAcquisition) {
        return new Session(looper, source, eventDispatcher);
    }
}
