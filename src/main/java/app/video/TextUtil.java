package app.video;

/** String-building helpers: append a hidden piece and a value to a builder. */
public final class TextUtil {
    private TextUtil() {
    }

    public static void appendParts(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static String concatParts(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }
}
