package app.video;

/** The string decoder under the name the live-photo and URL code calls; hands on to {@link StringDecoder}. */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decode(String text, String key) {
        return StringDecoder.decode(text, key);
    }
}
