package app.video;

/** String-building helpers: append a hidden piece and a value to a builder. */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static void appendAll(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }
}
