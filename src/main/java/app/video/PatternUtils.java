package app.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Builds a matcher from a hidden pattern. */
public final class PatternUtils {
    private PatternUtils() {
    }

    public static Matcher matcher(String text, String key, String input) {
        return Pattern.compile(StringDecoder.decode(text, key)).matcher(input);
    }
}
