/*
 * Static helpers shared by parsers and screens. Most take a text and key pair, decode it with
 * StringDecoder and use the result as a pattern, header name, platform, type or JSON member name.
 * Many public methods are pure aliases of one worker: newVideoInfo, applyDefaults, extractUrl,
 * copyField, findMatcher, appendAndBuild, newBuilder, execute and buildRequest. Changing a worker
 * therefore changes every alias that calls it. The only state is the constant anchor-name table
 * read by nameOf.
 */
package app.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.IOException;

/**
 * Outlined helpers the parsers and screens share: a hidden piece (its text and key come first)
 * appended to a builder, a matcher built from a hidden pattern, a fresh result, the result's
 * platform and type, the URL taken out of share text, and JSON fields copied from one object
 * to another.
 */
public final class ParserUtils {
    /**
     * Index i holds the name of anchor type i + 1, so the nine entries cover types 1 to 9.
     */
    private static final String[] ANCHOR_NAMES = {
            "NONE", "LEFT", "TOP", "RIGHT", "BOTTOM", "BASELINE", "CENTER", "CENTER_X", "CENTER_Y"};

    /**
     * The private constructor blocks instantiation from outside; every member is static.
     */
    private ParserUtils() {
    }

    // ---- a fresh result ----

    public static VideoInfo newVideoInfo(boolean success) {
        // A new object is made on every call, so callers never share a result.
        VideoInfo info = new VideoInfo();
        info.setSuccess(success);
        return info;
    }

    public static VideoInfo createVideoInfo(boolean success) {
        return newVideoInfo(success);
    }

    public static VideoInfo createInfo(boolean success) {
        return newVideoInfo(success);
    }

    public static VideoInfo createResult(boolean success) {
        return newVideoInfo(success);
    }

    public static VideoInfo newInfo(boolean success) {
        return newVideoInfo(success);
    }

    // ---- the result's platform and type (both hidden) ----

    public static void applyDefaults(String platformText, String platformKey, VideoInfo info,
            String typeText, String typeKey) {
        // The platform is decoded and set before the type; both setters run on every call,
        // overwriting any earlier values on info.
        info.setPlatform(StringDecoder.decode(platformText, platformKey));
        info.setType(StringDecoder.decode(typeText, typeKey));
    }

    /**
     * This and the following apply, fill, init, populate and setSourceInfo names all do exactly
     * what applyDefaults does.
     */
    public static void applyHeaders(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void applyMeta(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void applySiteInfo(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void applySource(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void fill(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void fillInfo(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void fillPlatform(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void initInfo(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void initResult(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void initVideoInfo(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void populate(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    public static void setSourceInfo(String a, String b, VideoInfo info, String c, String d) {
        applyDefaults(a, b, info, c, d);
    }

    // ---- the link out of share text ----

    /**
     * The first match of the hidden link pattern in the text, else of the second hidden pattern,
     * else the trimmed text itself.
     */
    public static String extractUrl(String patternText, String patternKey, String fallbackText,
            String fallbackKey, String text) {
        // Null text returns null at once rather than the empty string that trimming would
        // otherwise suggest.
        if (text == null) {
            return null;
        }
        // The primary pattern is tried first; the fallback pattern is compiled and run only when
        // the primary finds no non-empty match.
        String found = firstMatch(StringDecoder.decode(patternText, patternKey), text);
        if (found == null) {
            found = firstMatch(StringDecoder.decode(fallbackText, fallbackKey), text);
        }
        // When neither pattern matches, the text comes back trimmed: "  abc  " gives "abc". A
        // caller cannot tell this case from a real match.
        return found != null ? found : text.trim();
    }

    private static String firstMatch(String pattern, String text) {
        // The pattern is compiled on every call. A malformed decoded pattern throws
        // PatternSyntaxException to the caller.
        Matcher m = Pattern.compile(pattern).matcher(text);
        // Zero-length matches are skipped and the search continues, so a pattern that can match
        // nothing still yields the first real hit.
        while (m.find()) {
            if (!m.group().isEmpty()) {
                // The match is trimmed after the emptiness check, so a match made only of
                // whitespace comes back as "".
                return m.group().trim();
            }
        }
        return null;
    }

    /**
     * fetch, fetchHtml, fetchPage, findUrl, normalizeInput and request only extract a link from
     * text; none of them makes a network call.
     */
    public static String fetch(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    public static String fetchHtml(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    public static String fetchPage(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    public static String findUrl(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    public static String normalizeInput(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    public static String request(String a, String b, String c, String d, String text) {
        return extractUrl(a, b, c, d, text);
    }

    // ---- JSON fields copied from one object to another ----

    /** Copies the member under the hidden name from {@code source} to {@code target} under {@code name}. */
    public static void copyField(String text, String key, JsonObject source, JsonObject target, String name) {
        // The value is read with get under the decoded name and passed as-is, so an absent member
        // is passed as whatever get returns for a missing key.
        target.put(source.get(StringDecoder.decode(text, key)), name);
    }

    public static void copyFields(String text, String key, JsonObject source, JsonObject target, String name) {
        copyField(text, key, source, target, name);
    }

    public static void copyValue(String text, String key, JsonObject source, JsonObject target, String name) {
        copyField(text, key, source, target, name);
    }

    /** As {@link #copyField}, only when the source has the member. */
    public static void copyOptional(String text, String key, JsonObject source, JsonObject target, String name) {
        // Unlike copyField, target is left untouched when source lacks the member, so an existing
        // value in target survives.
        String from = StringDecoder.decode(text, key);
        if (source.containsKey(from)) {
            target.put(source.get(from), name);
        }
    }

    /** As {@link #copyField}, the member read as an int (0 when absent). */
    public static void copyInt(String text, String key, JsonObject source, JsonObject target, String name) {
        // getIntValue turns an absent member into 0, so target always receives a number.
        target.put(source.getIntValue(StringDecoder.decode(text, key)), name);
    }

    /** As {@link #copyField}, the member read as a long (0 when absent). */
    public static void copyLong(String text, String key, JsonObject source, JsonObject target, String name) {
        // getLongValue turns an absent member into 0L, so target always receives a number.
        target.put(source.getLongValue(StringDecoder.decode(text, key)), name);
    }

    /** As {@link #copyField}, the member read as text. */
    public static void copyString(String text, String key, JsonObject source, JsonObject target, String name) {
        // The value is read as text before it is stored, so a numeric member arrives in target as
        // a string.
        target.put(source.getString(StringDecoder.decode(text, key)), name);
    }

    // ---- matchers from a hidden pattern ----

    public static Matcher findMatcher(String text, String key, int flags, String input) {
        // Nothing is cached: each call decodes and compiles again. Flags are Pattern flag bits,
        // e.g. Pattern.DOTALL.
        return Pattern.compile(StringDecoder.decode(text, key), flags).matcher(input);
    }

    public static Matcher compileMatcher(String text, String key, int flags, String input) {
        return findMatcher(text, key, flags, input);
    }

    public static Matcher matchBetween(String text, String key, int flags, String input) {
        return findMatcher(text, key, flags, input);
    }

    public static Matcher matchFirst(String text, String key, int flags, String input) {
        return findMatcher(text, key, flags, input);
    }

    public static Matcher matchPattern(String text, String key, int flags, String input) {
        return findMatcher(text, key, flags, input);
    }

    public static Matcher matcher(String text, String key, int flags, String input) {
        return findMatcher(text, key, flags, input);
    }

    // ---- builders ----

    /** Appends the hidden piece to the builder and gives the text. */
    public static String appendAndBuild(String text, String key, StringBuilder builder) {
        // The caller's builder is changed in place, and the returned text includes everything it
        // held before.
        return builder.append(StringDecoder.decode(text, key)).toString();
    }

    public static String appendAndGet(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String buildDecoded(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String buildString(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String format(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String joinText(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String concat(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String decorate(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String finishBuilder(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    public static String wrap(String text, String key, StringBuilder builder) {
        return appendAndBuild(text, key, builder);
    }

    /** The builder's text followed by the two parts. */
    public static String appendAll(StringBuilder builder, String first, String second) {
        // A builder holding "x=" with "1" and "&" gives "x=1&", and the builder keeps that text.
        return builder.append(first).append(second).toString();
    }

    public static String buildSpec(StringBuilder builder, String first, String second) {
        return appendAll(builder, first, second);
    }

    /**
     * Java string concatenation, so a null part appears as "null": null and "a" give "nulla".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** An error message: the text followed by the value. */
    public static String format(String message, Object value) {
        // The value goes through string conversion: "bad id: " and 42 give "bad id: 42".
        return message + value;
    }

    public static String buildMessage(String message, Object value) {
        return format(message, value);
    }

    /**
     * A null start appends "null", so the builder starts with that text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder().append(start);
    }

    /**
     * The int is appended in decimal, e.g. -5 gives "-5".
     */
    public static StringBuilder newBuilder(int start) {
        return new StringBuilder().append(start);
    }

    public static StringBuilder newBuilderFromInt(int start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return newBuilder(start);
    }

    public static StringBuilder builderOf(int start) {
        return newBuilder(start);
    }

    public static StringBuilder toBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder newStringBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder textBuilder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder normalizeName(String start) {
        return newBuilder(start);
    }

    public static StringBuilder numberBuilder(int start) {
        return newBuilder(start);
    }

    public static StringBuilder percentBuilder(int start) {
        return newBuilder(start);
    }

    public static StringBuilder formatNumber(int start) {
        return newBuilder(start);
    }

    public static StringBuilder toLabel(int start) {
        return newBuilder(start);
    }

    public static StringBuilder toText(int start) {
        return newBuilder(start);
    }

    /** The text trimmed; no text gives an empty one. */
    public static String normalize(String s) {
        // Null becomes "" so callers can call string methods on the result without a null check.
        return s == null ? "" : s.trim();
    }

    // ---- constraint anchor types, numbered from one ----

    public static int ordinalOf(int type) {
        // Anchor types are numbered from one, so type 1 gives ordinal 0; a type of 0 gives -1.
        return type - 1;
    }

    public static String nameOf(int type) {
        // Types outside 1 to 9 give the text "null" rather than a null reference; for example, 2
        // gives "LEFT" and 10 gives "null".
        return type >= 1 && type <= ANCHOR_NAMES.length ? ANCHOR_NAMES[type - 1] : "null";
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        // The unchecked cast defers the type check to the caller's assignment. Any IOException
        // from HttpCall.execute passes through unchanged.
        return (T) new HttpCall(client, request, forWebSocket).execute();
    }

    /** {@link #execute} under the names some callers use. */
    public static <T> T executeRequest(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        // executeRequest and send both go through execute, so all three behave identically.
        return execute(client, sameClient, request, forWebSocket);
    }

    public static <T> T send(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        return execute(client, sameClient, request, forWebSocket);
    }

    /** Sets the header named by the hidden string on {@code builder} to {@code value} and builds the request. */
    public static Request buildRequest(String text, String key, RequestBuilder builder, String value) {
        // The decoded header name is set before build, so the returned request carries it.
        builder.header(StringDecoder.decode(text, key), value);
        return builder.build();
    }

    /**
     * createRequest and headerAndBuild are identical to buildRequest.
     */
    public static Request createRequest(String text, String key, RequestBuilder builder, String value) {
        return buildRequest(text, key, builder, value);
    }

    public static Request headerAndBuild(String text, String key, RequestBuilder builder, String value) {
        return buildRequest(text, key, builder, value);
    }
}
