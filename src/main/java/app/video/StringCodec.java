package app.video;

/** The string decoder under the name the download code calls; hands on to {@link StringDecoder}. */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String text, String key) {
        return StringDecoder.decode(text, key);
    }
}
