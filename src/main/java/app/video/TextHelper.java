package app.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String-building helpers: append a hidden piece and a value to a builder. */
public final class TextHelper {
    private TextHelper() {
    }

    public static String appendDecoded(String text, String key, StringBuilder builder, Object value) {
        return builder.append(StringDecoder.decode(text, key)).append(value).toString();
    }

    public static Matcher compileMatcher(String text, String key, String input) {
        return Pattern.compile(StringDecoder.decode(text, key)).matcher(input);
    }

    /** The text without {@code end} chars at its end and {@code start} chars at its start. */
    public static String dropLast(String s, int end, int start) {
        return s.substring(start, s.length() - end);
    }
}
