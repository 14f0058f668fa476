package app.video;

import java.util.regex.Matcher;
import java.io.IOException;

/** Outlined helpers under another name; they hand on to {@link ParserUtils}. */
public final class ParserHelper {
    private ParserHelper() {
    }

    public static Matcher findMatcher(String text, String key, int flags, String input) {
        return ParserUtils.findMatcher(text, key, flags, input);
    }

    public static VideoInfo newVideoInfo(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    public static void populate(String a, String b, VideoInfo info, String c, String d) {
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static String prepareInput(String a, String b, String c, String d, String text) {
        return ParserUtils.extractUrl(a, b, c, d, text);
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        return (T) new HttpCall(client, request, forWebSocket).execute();
    }
}
