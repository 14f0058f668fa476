/*
 * Static pass-through helpers under other names. Each forwards its arguments unchanged to the
 * ParserUtils method it names, and the class holds no state.
 */
package app.video;

/** Outlined helpers under another name; they hand on to {@link ParserUtils}. */
public final class ParserSupport {
    private ParserSupport() {
    }

    public static void applyDefaults(String a, String b, VideoInfo info, String c, String d) {
        // Sets the platform from the first pair and the type from the last pair.
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static void copyField(String text, String key, JsonObject source, JsonObject target, String name) {
        // copyField and copyValue behave identically: both copy the member under the decoded name
        // into target under the plain name.
        ParserUtils.copyField(text, key, source, target, name);
    }

    public static void copyValue(String text, String key, JsonObject source, JsonObject target, String name) {
        ParserUtils.copyField(text, key, source, target, name);
    }

    public static String resolveUrl(String a, String b, String c, String d, String text) {
        // Null text gives null; otherwise the first non-empty pattern match, or else the trimmed
        // text.
        return ParserUtils.extractUrl(a, b, c, d, text);
    }
}
