/*
 * Turns a share text or link into a VideoInfo by finding a link in the input, URL-decoding it at
 * most twice and extracting a video id with a primary pattern, then a fallback pattern. The id is
 * appended to two API prefixes, a user-info one and then a detail one, and each is fetched through
 * fetchJson, which decodes a body that may be gzipped and always hands back a JsonObject or null.
 * Fields are read first from direct children, via unwrapData, childObject and stringValue, then
 * from depth-first searches over the whole response, with firstNonEmpty choosing by argument
 * order. The result carries a title, an author, a cover, one quality entry holding the download
 * URL and size, and both raw responses.
 */
package app.video;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class ShareVideoParser extends BaseParser {

    /**
     * Name returned by getName; parseVideo sets the platform on its result from a separate decode
     * call, not from this field.
     */
    public static final String platform = StringDecoder.decode("", "");

    /**
     * Used with find, not matches, so a link embedded in surrounding share text is still located;
     * the whole match goes to BaseParser.extractUrl.
     */
    public static final Pattern linkPattern = Pattern.compile(
        StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * Group 1 must capture the id; this pattern is tried first against the decoded link.
     */
    public static final Pattern videoIdPattern = Pattern.compile(
        StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * Tried only when the primary pattern finds nothing or its group 1 did not take part in the
     * match; group 1 is again the id.
     */
    public static final Pattern fallbackIdPattern = Pattern.compile(
        StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return platform;
    }

    @Override
    public final VideoInfo parseVideo(String input) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        // Null or blank input is rejected before any network work.
        if (input == null || input.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String value = input.trim();
        String link;
        Matcher linkMatcher = linkPattern.matcher(value);
        if (linkMatcher.find()) {
            link = BaseParser.extractUrl(linkMatcher.group(0));
        } else {
            link = value;
        }
        // If extractUrl yields null or blank text, the whole trimmed input is used as the link.
        if (link == null || link.trim().isEmpty()) link = value;
        link = link.trim();

        String videoId = null;
        // When normalizeUrl returns null no id is searched, so the check below throws.
        String normalized = normalizeUrl(link);
        if (normalized != null) {
            String decoded = normalized;
            // Undo up to two levels of URL encoding
            for (int i = 0; i < 2; i++) {
                String next = null;
                try { next = URLDecoder.decode(decoded, StandardCharsets.UTF_8.name()); } catch (Exception ignored) {}
                // Stops early once a pass changes nothing or throws; for example "a%252Fb" becomes
                // "a%2Fb" and then "a/b", while "a%2Fb" becomes "a/b" and the second pass breaks.
                if (next == null || next.equals(decoded)) break;
                decoded = next;
            }
            Matcher matcher = videoIdPattern.matcher(decoded);
            String found;
            if (matcher.find() && (found = matcher.group(1)) != null) {
                videoId = found.trim();
            } else {
                matcher = fallbackIdPattern.matcher(decoded);
                if (matcher.find()) {
                    found = matcher.group(1);
                    if (found != null) videoId = found.trim();
                }
            }
        }

        if (videoId == null || videoId.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        videoId = videoId.trim();

        String userInfoApi = StringDecoder.decode("", "");
        // The id is appended as is, without URL encoding.
        JsonObject userRaw = fetchJson(userInfoApi + videoId);
        // fetchJson returns null for an empty body, unparsable text or a JSON null, and each of
        // these becomes an exception here.
        if (userRaw == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // unwrapData falls back to its argument, so dataRoot is non-null whenever userRaw is.
        JsonObject dataRoot = unwrapData(userRaw);
        // Candidates in priority order: a child of the unwrapped data, a child of the whole
        // response, then a deep search; the first non-null wins. If all are null, stringValue
        // yields null and only the deep string searches below can supply author fields.
        JsonObject[] authorCandidates = {
            childObject(dataRoot, StringDecoder.decode("", "")),
            childObject(userRaw, StringDecoder.decode("", "")),
            findObject(userRaw, StringDecoder.decode("", ""), 0)
        };
        JsonObject authorInfo = null;
        for (JsonObject candidate : authorCandidates) {
            if (candidate != null) {
                authorInfo = candidate;
                break;
            }
        }

        // Each deep search scans the entire user response, so it can match the same key inside an
        // unrelated nested object.
        String authorName = firstNonEmpty(
            stringValue(authorInfo, StringDecoder.decode("", "")),
            findString(userRaw, StringDecoder.decode("", ""), 0)
        );
        String authorUid = firstNonEmpty(
            stringValue(authorInfo, StringDecoder.decode("", "")),
            findString(userRaw, StringDecoder.decode("", ""), 0)
        );
        String authorAvatar = firstNonEmpty(
            stringValue(authorInfo, StringDecoder.decode("", "")),
            findString(userRaw, StringDecoder.decode("", ""), 0)
        );
        // The final argument is a constant default, used only when no field yields text.
        String title = firstNonEmpty(
            stringValue(dataRoot, StringDecoder.decode("", "")),
            stringValue(userRaw, StringDecoder.decode("", "")),
            findString(userRaw, StringDecoder.decode("", ""), 0),
            StringDecoder.decode("", "")
        );

        String detailApi = StringDecoder.decode("", "");
        // A failure of this second request aborts parsing even though the user data was already
        // fetched.
        JsonObject videoRaw = fetchJson(detailApi + videoId);
        if (videoRaw == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject videoData = unwrapData(videoRaw);
        String coverUrl = firstNonEmpty(
            stringValue(videoData, StringDecoder.decode("", "")),
            stringValue(videoRaw, StringDecoder.decode("", "")),
            findString(videoRaw, StringDecoder.decode("", ""), 0)
        );
        // The last resort, findUrl, ignores key names and takes the first string that passes its
        // URL test.
        String downloadUrl = firstNonEmpty(
            stringValue(videoData, StringDecoder.decode("", "")),
            stringValue(videoRaw, StringDecoder.decode("", "")),
            findString(videoRaw, StringDecoder.decode("", ""), 0),
            findUrl(0, videoRaw)
        );
        String sizeKey = StringDecoder.decode("", "");
        // A direct size field is read first and may be a Number or numeric text; a Number is
        // truncated by longValue (12.7 becomes 12), and text such as "1.5MB" throws, which is
        // swallowed and leaves 0.
        long fileSize = 0L;
        try {
            if (videoData != null) {
                Object sizeValue = videoData.get(sizeKey);
                if (sizeValue instanceof Number) {
                    fileSize = ((Number) sizeValue).longValue();
                } else if (sizeValue != null) {
                    String sizeRaw = String.valueOf(sizeValue).trim();
                    if (!sizeRaw.isEmpty()) fileSize = Long.parseLong(sizeRaw);
                }
            }
        } catch (Exception ignored) {}
        // Runs whenever the size is still zero or negative, not only when the field was missing.
        if (fileSize <= 0L) {
            String sizeRaw = firstNonEmpty(
                stringValue(videoRaw, StringDecoder.decode("", "")),
                findString(videoRaw, StringDecoder.decode("", ""), 0)
            );
            try {
                if (sizeRaw != null && !sizeRaw.trim().isEmpty()) fileSize = Long.parseLong(sizeRaw.trim());
            } catch (Exception ignored) {}
        }

        // Checked only after both fetches, so a missing URL still costs two requests.
        if (downloadUrl == null || downloadUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo info = PlatformUtils.createVideoInfo(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setReferer(StringDecoder.decode("", ""));
        info.setParseTime(System.currentTimeMillis());
        info.setTitle(title);
        info.setCoverUrl(coverUrl);

        VideoInfo.AuthorInfo authorObj = new VideoInfo.AuthorInfo();
        authorObj.setNickname(authorName);
        authorObj.setUid(authorUid);
        authorObj.setAvatar(authorAvatar);
        info.setAuthor(authorObj);

        String finalDownloadUrl = downloadUrl.trim();
        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(finalDownloadUrl);
        stream.setPlayUrl(finalDownloadUrl);
        stream.setCoverUrl(coverUrl);
        // The setter is skipped for an unknown size rather than being given 0.
        if (fileSize > 0) stream.setSize(fileSize);

        // A single quality entry; the same list instance goes to both the stream and the info, so
        // later changes show in both.
        List<VideoInfo.VideoQuality> qualities = new ArrayList<>();
        VideoInfo.VideoQuality q = new VideoInfo.VideoQuality();
        q.setSpec(StringDecoder.decode("", ""));
        q.setUrl(finalDownloadUrl);
        if (fileSize > 0) q.setSize(fileSize);
        q.setHaveWatermark(0);
        qualities.add(q);

        stream.setQualityList(qualities);
        // Chosen by a substring test on the lowercased URL: the first constant when it contains
        // the decoded text, otherwise the second.
        info.setType(downloadUrl.toLowerCase().contains(StringDecoder.decode("", "")) ? 
            StringDecoder.decode("", "") : 
            StringDecoder.decode("", ""));
        info.setVideo(stream);
        info.setQualityList(qualities);

        // Both responses are kept under separate keys; putValue takes the value first and the key
        // second, as in every call here.
        JsonObject debugRaw = new JsonObject();
        debugRaw.putValue(userRaw, StringDecoder.decode("", ""));
        debugRaw.putValue(videoRaw, StringDecoder.decode("", ""));
        info.setRaw(debugRaw);

        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Sets the URL and three headers, builds and executes the request, then decodes the body and
     * parses it as JSON.
     */
    public final JsonObject fetchJson(String apiUrl) throws java.io.IOException {
        JsonRequestBody json = new JsonRequestBody();
        json.setUrl(apiUrl);
        json.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        json.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        json.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        Request request = PlatformUtils.buildRequest(
            "",
            "",
            json,
            StringDecoder.decode("", "")
        );

        Response call = PlatformUtils.execute(this.httpClient, this.httpClient, request, false);
        // try-with-resources closes the response on every return path, including the early null
        // returns.
        try (call) {
            // The content type is passed to decodeBody for gzip detection.
            String contentType = Response.header(call, StringDecoder.decode("", ""));
            Response.header(call, StringDecoder.decode("", ""));

            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");

            ResponseBody body = call.body;
            if (body == null) return null;

            String bodyText = decodeBody(contentType, body.bytes());
            // Blank text is not handed to the parser.
            if (bodyText == null || bodyText.trim().isEmpty()) return null;

            try {
                Object parsed = JSON.parse(bodyText);
                if (parsed instanceof JsonObject) return (JsonObject) parsed;
                // Non-object results are wrapped so callers always get an object
                if (parsed instanceof JsonArray) {
                    JsonObject objectWrapper = new JsonObject();
                    objectWrapper.putValue(parsed, StringDecoder.decode("", ""));
                    return objectWrapper;
                }
                // A JSON null literal gives null, which callers treat as a failed fetch.
                if (parsed == null) return null;

                // Other scalars are wrapped under a different key from arrays.
                JsonObject objectWrapper = new JsonObject();
                objectWrapper.putValue(parsed, StringDecoder.decode("", ""));
                return objectWrapper;
            } catch (Exception e) {
                return null;
            }
        }
    }

    // Depth-first search for the first nested object stored under the key (case-insensitive)
    public static JsonObject findObject(Object src, String key, int depth) {
        // The top call passes depth 0, so nodes nested more than 30 levels down are never
        // examined. Each entry is first checked as a match and then its value is searched, so with
        // {a:{k:{}}, k:{}} the nested a.k is returned when a comes first in key order.
        if (src == null || depth > 30) return null;
        if (src instanceof JsonObject) {
            JsonObject obj = (JsonObject) src;
            for (String name : obj.map.keySet()) {
                Object value = obj.get(name);
                if (name != null && name.equalsIgnoreCase(key) && value instanceof JsonObject) {
                    return (JsonObject) value;
                }
                JsonObject found = findObject(value, key, depth + 1);
                if (found != null) return found;
            }
            return null;
        }
        if (src instanceof JsonArray) {
            JsonArray arr = (JsonArray) src;
            for (int i = 0; i < arr.list.size(); i++) {
                JsonObject found = findObject(arr.list.get(i), key, depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Depth-first search for the first non-empty scalar stored under the key (case-insensitive)
    public static String findString(Object src, String key, int depth) {
        // Same traversal as findObject. A matching key whose value is blank, an object or an array
        // does not end the search, and the search still descends into that value. Numbers and
        // booleans become text through String.valueOf, so 42 gives "42".
        if (src == null || depth > 30) return null;
        if (src instanceof JsonObject) {
            JsonObject obj = (JsonObject) src;
            for (String name : obj.map.keySet()) {
                Object value = obj.get(name);
                if (name != null && name.equalsIgnoreCase(key) && value != null && !(value instanceof JsonObject) && !(value instanceof JsonArray)) {
                    String text = String.valueOf(value).trim();
                    if (!text.isEmpty()) return text;
                }
                String found = findString(value, key, depth + 1);
                if (found != null) return found;
            }
            return null;
        }
        if (src instanceof JsonArray) {
            JsonArray arr = (JsonArray) src;
            for (int i = 0; i < arr.list.size(); i++) {
                String found = findString(arr.list.get(i), key, depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Depth-first search for the first string value that looks like a media URL
    public static String findUrl(int depth, Object src) {
        // Unlike the key-based searches, any string under any key is tested, in key iteration
        // order, before the search descends into it.
        if (src == null || depth > 30) return null;
        if (src instanceof JsonObject) {
            JsonObject obj = (JsonObject) src;
            for (String name : obj.map.keySet()) {
                Object value = obj.get(name);
                if (value instanceof String) {
                    String url = ((String) value).trim();
                    if (url != null) {
                        String lowered = url.trim().toLowerCase();
                        // A string qualifies when it starts with one of two prefixes and either
                        // contains one of the first five substrings, or contains the sixth
                        // together with one of the last three, because && binds tighter than ||.
                        if ((lowered.startsWith(StringDecoder.decode("", "")) || lowered.startsWith(StringDecoder.decode("", ""))) &&
                            (lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")) ||
                                lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")) &&
                                (lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")) || lowered.contains(StringDecoder.decode("", "")))
                               )
                        ) {
                            return url;
                        }
                    }
                }
                String found = findUrl(depth + 1, value);
                if (found != null) return found;
            }
            return null;
        }
        if (src instanceof JsonArray) {
            JsonArray arr = (JsonArray) src;
            for (int i = 0; i < arr.list.size(); i++) {
                String found = findUrl(depth + 1, arr.list.get(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first non-blank value, trimmed, or null when every value is null or blank or
     * none is given. Java evaluates all arguments before the call, so every deep search at a call
     * site runs even when an earlier candidate already has text.
     */
    public static String firstNonEmpty(String... values) {
        for (String item : values) {
            if (item != null) {
                String t = item.trim();
                if (!t.isEmpty()) return t;
            }
        }
        return null;
    }

    /**
     * Returns null for a null parent, a value that is not an object, or an exception from get.
     */
    public static JsonObject childObject(JsonObject parent, String key) {
        if (parent == null) return null;
        try {
            Object value = parent.get(key);
            return value instanceof JsonObject ? (JsonObject) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nested objects and arrays count as absent, and scalars are trimmed, so a numeric 0 gives "0"
     * while "  " gives null.
     */
    public static String stringValue(JsonObject object, String key) {
        if (object == null) return null;
        try {
            Object value = object.get(key);
            if (value == null) return null;
            if (value instanceof JsonObject || value instanceof JsonArray) return null;
            String t = String.valueOf(value).trim();
            return t.isEmpty() ? null : t;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries, in order: an object under the first key; then the first element of an array under the
     * second key, if that element is an object; then an object under the third key; else raw
     * itself. raw must be non-null, since it is dereferenced after the first lookup.
     */
    public static JsonObject unwrapData(JsonObject raw) {
        JsonObject obj = childObject(raw, StringDecoder.decode("", ""));
        if (obj != null) return obj;

        Object dataValue = raw.get(StringDecoder.decode("", ""));
        if (dataValue instanceof JsonArray) {
            JsonArray arr = (JsonArray) dataValue;
            if (!arr.list.isEmpty() && arr.list.get(0) instanceof JsonObject) {
                return (JsonObject) arr.list.get(0);
            }
        }

        obj = childObject(raw, StringDecoder.decode("", ""));
        return obj != null ? obj : raw;
    }

    public static String decodeBody(String contentType, byte[] bytes) {
        // bytes must be non-null; an empty body yields null.
        if (bytes.length == 0) return null;

        // Gzip is recognised by the content type or by the 1F 8B magic bytes
        boolean gzip = contentType != null && contentType.toLowerCase().contains(StringDecoder.decode("", ""));
        boolean magic = bytes.length >= 2 && bytes[0] == (byte) 0x1F && bytes[1] == (byte) 0x8B;

        // If decompression fails, for instance when the header claims gzip but the bytes are
        // plain, control falls through to plain UTF-8 decoding.
        if (gzip || magic) {
            try {
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream; zero-length reads are skipped.
                while ((len = gzipStream.read(buffer)) >= 0) {
                    if (len > 0) output.write(buffer, 0, len);
                }
                try { gzipStream.close(); } catch (Exception ignored) {}
                return output.toString(StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                StringDecoder.decode("", "");
                e.toString();
            }
        }

        try {
            // Malformed UTF-8 sequences are replaced rather than raising, so this normally returns
            // text.
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
