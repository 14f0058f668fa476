// Stand-in for Kotlin's Intrinsics null checks, DiffUtil's diagonal order and Media3's MPEG audio
// header tables (renamed; one class in the shipped build).
package app.video;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public final class Preconditions {
    /** MIME type by layer (index 3 - layer bits): layer I, II, III. */
    public static final Serializable[] b = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
    /** MPEG-1 sample rates by index. */
    public static final int[] c = {44100, 48000, 32000};
    /** MPEG-1 layer I bit rates. */
    public static final int[] d = {32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000, 416000, 448000};
    /** MPEG-2 layer I bit rates. */
    public static final int[] e = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000, 224000, 256000};
    /** MPEG-1 layer II bit rates. */
    public static final int[] f = {32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 384000};
    /** MPEG-1 layer III bit rates. */
    public static final int[] g = {32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000};
    /** MPEG-2 layer II and III bit rates. */
    public static final int[] h = {8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000};

    /** Orders diff diagonals by their start in the old list. */
    public static final Comparator comparator = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return ((DiffOperation) a).x - ((DiffOperation) b).x;
        }
    };

    private Preconditions() {
    }

    public static boolean checkEquals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }

    public static void checkValueNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
