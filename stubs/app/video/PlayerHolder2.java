// Stand-in for Media3's DefaultAnalyticsCollector as the player hands it out (renamed).
package app.video;

import android.os.Looper;

import app.AnalyticsCollector;

public class PlayerHolder2 extends AnalyticsCollector {

    public PlayerHolder2(Looper looper) {
        super(looper);
    }
}
