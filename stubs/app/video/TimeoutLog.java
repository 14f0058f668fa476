// Stand-in for okio's AsyncTimeout logger holder (renamed): the logger of timeout warnings.
package app.video;

import java.util.logging.Logger;

public final class TimeoutLog {
    public static final Logger logger = Logger.getLogger(TimeoutLog.class.getName());

    private TimeoutLog() {
    }
}
