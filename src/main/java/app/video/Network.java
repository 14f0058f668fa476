/*
 * Static pass-through helpers used by the parsers, with no state of their own. execute wraps a
 * client and request in an HttpCall and runs it. buildRequest sets one header and then builds the
 * request; the header's name is decoded by StringDecoder from the leading text and key pair. Every
 * other member forwards its arguments unchanged to a ParserUtils method, so that method defines
 * the behaviour. Several differently named members here reach the same ParserUtils method.
 */
package app.video;

import java.io.IOException;

/**
 * Outlined helpers the parsers share (R8 outlines). HTTP members: send a request, finish a request
 * with one more header whose name is the hidden string folded in as the leading pair.
 */
public final class Network {
    /**
     * The private constructor blocks instantiation from outside; everything here is static.
     */
    private Network() {
    }

    /** Sends {@code request} with {@code client} and returns the response, typed as the caller reads it. */
    @SuppressWarnings("unchecked")
    public static <T> T execute(HttpClient client, HttpClient sameClient, HttpRequest request, boolean forWebSocket)
            throws IOException {
        // The unchecked cast moves the type check to the caller: if T does not match what
        // HttpCall.execute returns, the ClassCastException surfaces at the caller's assignment,
        // not here. Any IOException from the call passes straight through.
        return (T) new HttpCall(client, request, forWebSocket).execute();
    }

    /** Sets the header named by the hidden string on {@code builder} to {@code value} and builds the request. */
    public static Request buildRequest(String text, String key, RequestBuilder builder, String value) {
        // The header name is decoded on every call. The header is added before build so that the
        // built request carries it.
        builder.header(StringDecoder.decode(text, key), value);
        return builder.build();
    }

    /**
     * Same as buildRequest under another name: identical arguments give identical requests.
     */
    public static Request createRequest(String text, String key, RequestBuilder builder, String value) {
        return buildRequest(text, key, builder, value);
    }

    // The outlined non-HTTP helpers under this name; they hand on to ParserUtils.

    public static VideoInfo newVideoInfo(boolean success) {
        // newVideoInfo, createVideoInfo, createResult and newResult all reach
        // ParserUtils.newVideoInfo. Each call gives a new VideoInfo whose success flag equals the
        // argument.
        return ParserUtils.newVideoInfo(success);
    }

    public static VideoInfo createVideoInfo(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    public static VideoInfo createResult(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    public static VideoInfo newResult(boolean success) {
        return ParserUtils.newVideoInfo(success);
    }

    public static void applyDefaults(String a, String b, VideoInfo info, String c, String d) {
        // applyDefaults, applyPlatform, bind and populateDefaults all behave alike despite their
        // names. Each sets the platform from the first text and key pair and the type from the
        // last pair.
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static void applyPlatform(String a, String b, VideoInfo info, String c, String d) {
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static void bind(String a, String b, VideoInfo info, String c, String d) {
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static void populateDefaults(String a, String b, VideoInfo info, String c, String d) {
        ParserUtils.applyDefaults(a, b, info, c, d);
    }

    public static String extractUrl(String a, String b, String c, String d, String text) {
        // extractUrl, extractLink, normalize and resolveUrl share ParserUtils.extractUrl. Null
        // text gives null; otherwise the result is the first non-empty match of either decoded
        // pattern, or else the trimmed text.
        return ParserUtils.extractUrl(a, b, c, d, text);
    }

    public static String extractLink(String a, String b, String c, String d, String text) {
        return ParserUtils.extractUrl(a, b, c, d, text);
    }

    public static String normalize(String a, String b, String c, String d, String text) {
        return ParserUtils.extractUrl(a, b, c, d, text);
    }

    public static String resolveUrl(String a, String b, String c, String d, String text) {
        return ParserUtils.extractUrl(a, b, c, d, text);
    }

    public static java.util.regex.Matcher findMatcher(String text, String key, int flags, String input) {
        // Both matcher helpers compile the decoded pattern with the given flags on every call.
        // They return a matcher that has not searched yet, so callers must call find or matches
        // before reading groups.
        return ParserUtils.findMatcher(text, key, flags, input);
    }

    public static java.util.regex.Matcher matcher(String text, String key, int flags, String input) {
        return ParserUtils.findMatcher(text, key, flags, input);
    }

    public static void copyField(String text, String key, JsonObject source, JsonObject target, String name) {
        // Reads the member under the decoded name from source and puts it into target under the
        // plain name.
        ParserUtils.copyField(text, key, source, target, name);
    }

    public static String appendDecoded(String text, String key, StringBuilder builder) {
        // appendDecoded, builderToString and concat append to the caller's builder, so the builder
        // keeps the added text after the call returns.
        return ParserUtils.appendAndBuild(text, key, builder);
    }

    public static String builderToString(String text, String key, StringBuilder builder) {
        return ParserUtils.appendAndBuild(text, key, builder);
    }

    public static String concat(String text, String key, StringBuilder builder) {
        return ParserUtils.appendAndBuild(text, key, builder);
    }

    public static String appendAll(StringBuilder builder, String first, String second) {
        // The builder's current text comes first: a builder holding "a" with "b" and "c" gives
        // "abc", and the builder now holds "abc".
        return ParserUtils.appendAll(builder, first, second);
    }

    public static String joinUrl(String base, String rest) {
        return ParserUtils.concat(base, rest);
    }

    public static String joinStrings(String first, String second) {
        return ParserUtils.concat(first, second);
    }

    public static StringBuilder builderOf(int start) {
        // builderOf, valueOf and formatResolution each return a new builder starting with the int
        // in decimal, e.g. 720 gives "720". The caller appends the rest.
        return ParserUtils.newBuilder(start);
    }

    public static StringBuilder valueOf(int start) {
        return ParserUtils.newBuilder(start);
    }

    public static StringBuilder formatResolution(int start) {
        return ParserUtils.newBuilder(start);
    }
}
