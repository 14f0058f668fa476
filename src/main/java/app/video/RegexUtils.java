package app.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String-building helpers: append a hidden piece and a value to a builder, regex matchers and cutting helpers. */
public final class RegexUtils {
    private RegexUtils() {
    }

    public static void append(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static void appendDecoded(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static void appendUrl(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static void appendWith(String text, String key, StringBuilder builder, Object value) {
        builder.append(StringDecoder.decode(text, key)).append(value);
    }

    public static String appendDecodedAndBuild(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static String concat(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static String buildUrl(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static String buildUrl(String text, String key, String base, Object value) {
        return buildUrl(text, key, new StringBuilder(base), value);
    }

    public static String join(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static String joinWith(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static Matcher matcher(String text, String key, String input) {
        return Pattern.compile(StringDecoder.decode(text, key)).matcher(input);
    }

    public static Matcher matcherFor(String text, String key, String input) {
        return Pattern.compile(StringDecoder.decode(text, key)).matcher(input);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String cutEnds(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String dropLast(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String slice(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }

    public static String findString(String text, String key, JsonObject object) {
        return object.getString(StringDecoder.decode(text, key));
    }

    public static String readField(String text, String key, JsonData object) {
        return object.getString(StringDecoder.decode(text, key));
    }
}
