// Stand-in for OkHttp's RequestBody/MediaType/HttpUrl companions (renamed), handing on to okhttp3 (HTTP members of this kind class).
package app.video;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class RequestBodies implements DecoderFactory {

    /** Metadata decoder factory (Media3 kind): only SCTE-35 splice information is decoded. */
    @Override
    public boolean supportsFormat(Format format) {
        return format.sampleMimeType != null && format.sampleMimeType.equals(StringDecoder.decode("", ""));
    }

    @Override
    public BaseSectionParser createDecoder(Format format) {
        if (!supportsFormat(format)) {
            throw new IllegalArgumentException("No decoder for format " + format.sampleMimeType);
        }
        return new SectionPacketParser();
    }

    /** Cache key factory (Media3 kind): this object makes the cache keys. */
    public Object create() {
        return this;
    }

    /** A body holding {@code content}, encoded in the charset of {@code contentType} (UTF-8 when it names none). */
    public static RequestBody create(String content, ContentType contentType) {
        return new RequestBody(okhttp3.RequestBody.create(content, contentType == null ? null : contentType.delegate));
    }

    /** Reads a media type; throws IllegalArgumentException when {@code text} is not one. */
    public static MediaType toMediaType(String text) {
        return new MediaType(okhttp3.MediaType.get(text));
    }

    /** Reads a media type, or returns null when {@code text} is not one. */
    public static MediaType parse(String text) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(text);
        return parsed == null ? null : new MediaType(parsed);
    }

    /** Reads a media type, or returns null when {@code text} is not one. */
    public static MediaType parseMediaType(String text) {
        return parse(text);
    }

    /**
     * Percent-encodes {@code input[pos, limit)} for a URL or form: control characters, DEL, the
     * characters of {@code encodeSet}, non-ASCII unless {@code unicodeAllowed}, '%' unless already
     * encoded, and '+' when {@code plusIsSpace}. Bits of {@code defaults} mark arguments to take at
     * their default values (1 pos, 2 limit, 4 encodeSet, 8 alreadyEncoded, 16 strict,
     * 32 plusIsSpace, 64 unicodeAllowed, 128 charset).
     */
    public static String encode(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                boolean strict, boolean plusIsSpace, boolean unicodeAllowed, Charset charset,
                                int defaults) {
        if ((defaults & 1) != 0) pos = 0;
        if ((defaults & 2) != 0) limit = input.length();
        if ((defaults & 4) != 0) encodeSet = "";
        if ((defaults & 8) != 0) alreadyEncoded = false;
        if ((defaults & 16) != 0) strict = false;
        if ((defaults & 32) != 0) plusIsSpace = false;
        if ((defaults & 64) != 0) unicodeAllowed = false;
        if ((defaults & 128) != 0 || charset == null) charset = StandardCharsets.UTF_8;
        StringBuilder out = new StringBuilder();
        int i = pos;
        while (i < limit) {
            int codePoint = input.codePointAt(i);
            int next = i + Character.charCount(codePoint);
            if (alreadyEncoded && (codePoint == '\t' || codePoint == '\n' || codePoint == '\f' || codePoint == '\r')) {
                // Whitespace inside an already-encoded value is dropped.
            } else if (codePoint == '+' && plusIsSpace) {
                out.append(alreadyEncoded ? "+" : "%2B");
            } else if (codePoint < 0x20 || codePoint == 0x7f || (codePoint >= 0x80 && !unicodeAllowed)
                    || encodeSet.indexOf(codePoint) != -1
                    || (codePoint == '%' && (!alreadyEncoded || (strict && !isPercentEncoded(input, i, limit))))) {
                byte[] bytes = new String(Character.toChars(codePoint)).getBytes(charset);
                for (byte b : bytes) {
                    out.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
                }
            } else {
                out.appendCodePoint(codePoint);
            }
            i = next;
        }
        return out.toString();
    }

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static boolean isPercentEncoded(String input, int pos, int limit) {
        return pos + 2 < limit && input.charAt(pos) == '%'
                && Character.digit(input.charAt(pos + 1), 16) != -1
                && Character.digit(input.charAt(pos + 2), 16) != -1;
    }
    /** Which library piece this instance stands for (6: AndroidX core's window insets controller). */
    public final int kind;

    public RequestBodies() {
        this(0);
    }

    public RequestBodies(int kind) {
        this.kind = kind;
    }

    /** AndroidX core's WindowInsetsControllerCompat.Impl.show: the base shows nothing. */
    public void applyImmersiveFlags() {
    }
}
