package app.video;

/** String-building helpers: append a hidden piece and a value to a builder. */
public final class TextAppender {
    private TextAppender() {
    }

    public static void append(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }
}
