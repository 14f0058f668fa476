package app.video;

import android.content.Context;

import java.util.Objects;

/** Holds the application context that GalteNixApplication sets and the parsers read. */
public final class AppContext {
    public static Context appContext;

    private AppContext() {
    }

    /** Null-safe equality (Guava's Objects.equal in the shipped build). */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
