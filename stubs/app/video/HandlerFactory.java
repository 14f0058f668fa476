// Stand-in for Media3's Util.createHandler (renamed): makes asynchronous handlers.
package app.video;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
