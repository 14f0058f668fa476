package app.video;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The text encoding stream readers use by default. */
public final class TextEncodings {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextEncodings() {
    }
}
