// Stand-in for okio's AsyncTimeout logger holder (renamed): the logger of timeout warnings.
package app.video;

import java.util.logging.Logger;

public final class Log2 {
    public static final Logger logger = Logger.getLogger(Log2.class.getName());

    private Log2() {
    }
}
