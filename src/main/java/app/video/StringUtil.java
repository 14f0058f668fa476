package app.video;

/** String-building helpers: append a hidden piece and a value to a builder. */
public final class StringUtil {
    private StringUtil() {
    }

    public static void appendDecoded(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static void appendParts(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String slice(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String trimEnd(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }
}
