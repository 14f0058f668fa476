// Stand-in for Media3's Util / Guava helpers (renamed): equality, clamping and time conversion.
package app.video;

import android.os.Build;

import java.util.Objects;

public final class MathUtil {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    private MathUtil() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    /** Microseconds to milliseconds; the unset time (-9223372036854775807) stays unset. */
    public static long toTimeUs(long timeUs) {
        return timeUs == -9223372036854775807L ? timeUs : timeUs / 1000;
    }
}
