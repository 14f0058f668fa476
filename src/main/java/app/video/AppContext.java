package app.video;

import android.content.Context;

/** Holds the application context that GalteNixApplication sets and the parsers read. */
public final class AppContext {
    public static Context appContext;

    private AppContext() {
    }
}
