package app.video;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The base of the site parsers: a name, an entry that turns a link or share text into a
 * {@link VideoInfo}, the one HTTP client they share, and the helpers they inherit: fetch a page
 * as text, clean the link out of share text, follow a short link's redirect, and pick values out
 * of a page.
 */
public abstract class BaseParser {
    /** The client the parsers share; OkHttp's defaults (redirects followed). */
    private static final HttpClient SHARED_CLIENT = new HttpClient();

    /** The one HTTP client of the parsers. */
    protected final HttpClient httpClient = SHARED_CLIENT;

    /** The parser's name (the site it reads). */
    public abstract String getName();

    /** Parses a link or share text into the result. */
    public abstract VideoInfo parseVideo(String url) throws Exception;

    public static String decode(String text, String key) {
        return StringDecoder.decode(text, key);
    }

    // ---- links out of share text ----

    /**
     * The first link in share text (the hidden link pattern), cleaned; without a match, the
     * trimmed text itself.
     */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile(StringDecoder.decode("", "")).matcher(text);
        while (m.find()) {
            if (!m.group().isEmpty()) {
                return cleanUrl(m.group());
            }
        }
        return cleanUrl(text);
    }

    /** A link with the surrounding space and the punctuation that share text puts after it removed. */
    public static String cleanUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim();
        int end = s.length();
        while (end > 0 && isTrailingPunctuation(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    private static boolean isTrailingPunctuation(char c) {
        switch (c) {
            case ',': case '.': case ';': case ':': case '!': case '?': case ')': case ']': case '}':
            case '>': case '"': case '\'': case '\uff0c': case '\u3002': case '\uff01': case '\uff1f':
            case '\uff1b': case '\uff1a': case '\uff09': case '\u3011': case '\u300d':
                return true;
            default:
                return Character.isWhitespace(c);
        }
    }

    public static String trimUrl(String url) {
        return cleanUrl(url);
    }

    public static String sanitize(String text) {
        return cleanUrl(text);
    }

    public final String extractShareUrl(String text) {
        return extractUrl(text);
    }

    public final String extractId(String text) {
        return extractUrl(text);
    }

    /**
     * A link as pages and JSON write it, made plain: trimmed, JSON-escaped slashes and HTML
     * ampersands undone, a scheme-relative link given the hidden scheme.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String s = url.trim().replace("\\u002F", "/").replace("\\u002f", "/").replace("\\/", "/")
                .replace("&amp;", "&");
        if (s.startsWith("//")) {
            s = StringDecoder.decode("", "") + s;
        }
        return s;
    }

    public final String normalize(String url) {
        return normalizeUrl(url);
    }

    /** A link wrapped in URL encoding, decoded (UTF-8). */
    public final String unpack(String url) throws UnsupportedEncodingException {
        return URLDecoder.decode(url, "UTF-8");
    }

    // ---- pages as text ----

    /**
     * GETs the page with the given client and hands back its body as text. The user agent,
     * referer and cookie go in as headers when given; a status outside 2xx is an IOException
     * carrying the status.
     */
    public static String fetchText(HttpClient client, String url, String userAgent, String referer,
            String cookie) throws IOException {
        RequestBuilder builder = new RequestBuilder();
        builder.url(url);
        if (userAgent != null && !userAgent.isEmpty()) {
            builder.header("User-Agent", userAgent);
        }
        if (referer != null && !referer.isEmpty()) {
            builder.header("Referer", referer);
        }
        if (cookie != null && !cookie.isEmpty()) {
            builder.header("Cookie", cookie);
        }
        try (HttpResponse2 response = new HttpCall(client, builder.build(), false).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(StringDecoder.decode("", "") + response.code);
            }
            return response.body != null ? response.body.string() : "";
        }
    }

    public static String fetch(HttpClient client, String url, String userAgent, String referer,
            String cookie) throws IOException {
        return fetchText(client, url, userAgent, referer, cookie);
    }

    public final String fetchHtml(HttpClient client, String url, String userAgent, String referer,
            String cookie) throws IOException {
        return fetchText(client, url, userAgent, referer, cookie);
    }

    /** GETs the page with the parsers' client; see {@link #fetchText(HttpClient, String, String, String, String)}. */
    public final String fetchPage(String url, String userAgent, String referer) throws IOException {
        return fetchText(httpClient, url, userAgent, referer, null);
    }

    public final String fetchHtml(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String fetchText(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String fetch(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String fetchRaw(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String request(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String requestContent(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    public final String sign(String url, String userAgent, String referer) throws IOException {
        return fetchPage(url, userAgent, referer);
    }

    // ---- short links ----

    /**
     * Where a short link leads: the address its redirects end at. A link that can't be followed
     * is handed back as it is.
     */
    public static String resolveUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.url(url);
            try (HttpResponse2 response = new HttpCall(SHARED_CLIENT, builder.build(), false).execute()) {
                return response.request.url.url;
            }
        } catch (IOException | RuntimeException e) {
            return url;
        }
    }

    public static String resolve(String url) {
        return resolveUrl(url);
    }

    public static String resolveLocation(String url) {
        return resolveUrl(url);
    }

    public final String resolveRedirect(String url) {
        return resolveUrl(url);
    }

    public final String expandUrl(String url) {
        return resolveUrl(url);
    }

    // ---- values out of a page ----

    /** Group 1 of the first match of the pattern, or null. */
    public static String extractValue(String text, String regex) {
        if (text == null || regex == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find() && m.groupCount() >= 1) {
            return m.group(1);
        }
        return null;
    }

    public static String extractMatch(String text, String regex) {
        return extractValue(text, regex);
    }

    public final String matchFirst(String text, String regex) {
        return extractValue(text, regex);
    }

    public final String extract(String text, String regex) {
        return extractValue(text, regex);
    }

    /**
     * The JSON object or array that follows the marker in the page, up to its matching closing
     * bracket (brackets inside JSON strings don't count); null when there is none.
     */
    public static String extractBetween(String text, String marker) {
        if (text == null || marker == null) {
            return null;
        }
        int at = text.indexOf(marker);
        if (at < 0) {
            return null;
        }
        int start = -1;
        for (int i = at + marker.length(); i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{' || c == '[') {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return null;
        }
        int depth = 0;
        boolean inString = false;
        char quote = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == quote) {
                    inString = false;
                }
            } else if (c == '"' || c == '\'') {
                inString = true;
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        return null;
    }

    /** The player JSON of a page: the JSON after the hidden player marker. */
    public final String extractPlayerJson(String html) {
        return extractBetween(html, StringDecoder.decode("", ""));
    }

    /** A JavaScript string literal's content with its escapes undone. */
    public static String unescape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                out.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': out.append('\n'); break;
                case 'r': out.append('\r'); break;
                case 't': out.append('\t'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) {
                        try {
                            out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    out.append('\\').append(n);
                    break;
                case 'x':
                    if (i + 2 < s.length()) {
                        try {
                            out.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                            i += 2;
                            break;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    out.append('\\').append(n);
                    break;
                default:
                    out.append(n);
            }
        }
        return out.toString();
    }
}
