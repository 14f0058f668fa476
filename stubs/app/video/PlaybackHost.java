// Stand-in for Media3's renderer wake-up path (renamed): the session whose dispatcher wakes playback.
package app.video;

import android.os.Handler;

public class PlaybackHost {
    /** Sends a message code to the playback thread's handler. */
    public static class Dispatcher {
        public final Handler handler;

        public Dispatcher(Handler handler) {
            this.handler = handler;
        }

        public void dispatch(int what) {
            handler.sendEmptyMessage(what);
        }
    }

    public static class Session {
        public Dispatcher dispatcher;
    }

    public Session session;
}
