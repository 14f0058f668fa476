package app.video;

/**
 * The app's string hiding. The first commit carries its strings blanked as
 * {@code decode("", "")}; this hands back the text it is given and decodes nothing.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }

    public static String e(String text, String key) {
        return decode(text, key);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
    }
}
