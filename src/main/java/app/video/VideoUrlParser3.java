/*
 * Turns a pasted link or shared text into a VideoInfo. It extracts and normalizes a URL and
 * recovers an inner link, either from a query parameter or from ID_PATTERN. It sends that link to
 * the BASE_URL endpoint and decodes the JSON reply, which may be gzipped. The static helpers then
 * pick fields by key. Each field is looked up on a chosen data node, then on the whole reply, then
 * by a depth-limited recursive search that returns the first match in key iteration order. The
 * result carries a single quality entry whose URL is the chosen direct link.
 */
package app.video;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Makes one HTTP request per parseVideo call, through the httpClient field it gets from
 * BaseParser, and keeps no state of its own between calls.
 */
public final class VideoUrlParser3 extends BaseParser {

    public static final String NAME = StringDecoder.decode("", "");
    public static final String BASE_URL = StringDecoder.decode("", "");
    /**
     * Used with find() and group(0), so the first match anywhere in the input counts, even inside
     * surrounding text.
     */
    public static final Pattern URL_PATTERN = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Only capture group 1 is read, so the pattern needs at least one group.
     */
    public static final Pattern ID_PATTERN = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return NAME;
    }

    @Override
    public final VideoInfo parseVideo(String inputUrl) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        // Null or blank input fails at once, before any parsing or network work.
        if (inputUrl == null || inputUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        inputUrl = inputUrl.trim();

        String targetUrl = inputUrl;
        // pull the first link out of shared text, if any
        String extracted;
        // When nothing matches, the trimmed input itself goes on to normalizeUrl.
        Matcher urlMatcher = URL_PATTERN.matcher(targetUrl);
        if (urlMatcher.find()) {
            extracted = cleanUrl(urlMatcher.group(0));
        } else {
            extracted = targetUrl;
        }
        // If cleanUrl yields null or blank, the trimmed input is kept rather than lost.
        if (extracted != null && !extracted.trim().isEmpty()) {
            targetUrl = extracted.trim();
        }
        // normalizeUrl may return null, which skips extraction and ends in the missing-link
        // exception.
        targetUrl = normalizeUrl(targetUrl);

        String realUrl = null;
        if (targetUrl != null) {
            String current = targetUrl;
            // undo up to two levels of percent-encoding
            for (int i = 0; i < 2; i++) {
                String next;
                try {
                    // URLDecoder also turns '+' into a space. For example, a%2520b decodes to
                    // a%20b on the first pass and to "a b" on the second.
                    next = URLDecoder.decode(current, StandardCharsets.UTF_8.name());
                } catch (Exception e) {
                    // A malformed escape such as a trailing % makes decode throw. The string is
                    // then kept as is, and the equality check below ends the loop.
                    next = current;
                }
                // Stops as soon as a pass changes nothing, so already-plain URLs cost a single
                // decode.
                if (next == null || next.equals(current)) {
                    break;
                }
                current = next;
            }
            try {
                // The query parameter wins over ID_PATTERN. Parse errors are swallowed so that the
                // pattern fallback still runs.
                ParsedUrl parsed = ParsedUrl.parse(current);
                if (parsed != null) {
                    String param = StringDecoder.decode("", "");
                    String fromParam = parsed.queryParameter(param);
                    if (fromParam != null && !fromParam.trim().isEmpty()) {
                        realUrl = fromParam.trim();
                    }
                }
            } catch (Exception ignored) {
            }
            if (realUrl == null) {
                // Runs on the decoded string, so an encoded ID inside a wrapped link can still
                // match.
                Matcher matcher = ID_PATTERN.matcher(current);
                if (matcher.find()) {
                    realUrl = matcher.group(1);
                    if (realUrl != null) {
                        realUrl = realUrl.trim();
                    }
                }
            }
        }

        // Reached when neither the parameter nor the pattern produced a value.
        if (realUrl == null || realUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        realUrl = realUrl.trim();

        JsonObject apiData = null;
        // If BASE_URL cannot be parsed, no request is made. apiData then stays null, and the
        // exception below is thrown.
        ParsedUrl apiEndpoint = ParsedUrl.parse(BASE_URL);
        if (apiEndpoint != null) {
            HttpUrlBuilder urlBuilder = apiEndpoint.newBuilder();
            // The recovered link is sent as a query parameter, so the server resolves it, not this
            // class.
            urlBuilder.addQueryParameter(StringDecoder.decode("", ""), realUrl);
            ParsedUrl requestUrl = urlBuilder.build();
            FormBuilder formBuilder = new FormBuilder();
            formBuilder.url = requestUrl;
            formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            Request request = Network.buildRequest("", "", formBuilder, StringDecoder.decode("", ""));
            HttpResponse response = Network.execute(this.httpClient, this.httpClient, request, false);
            try {
                // The content type is kept for decodeBody, which uses it to decide on gzip
                // decompression.
                String contentType = HttpResponse.header(response, StringDecoder.decode("", ""));
                HttpResponse.header(response, StringDecoder.decode("", ""));
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                ResponseBody body = response.body;
                if (body != null) {
                    // The whole body is read into memory before decoding.
                    byte[] bodyBytes = body.bytes();
                    String jsonString = decodeBody(contentType, bodyBytes);
                    if (jsonString != null && !jsonString.trim().isEmpty()) {
                        try {
                            Object parsedJson = JSON.parse(jsonString);
                            // Arrays and scalars are wrapped under a fixed key. Every later lookup
                            // can then treat apiData as a JsonObject.
                            if (parsedJson instanceof JsonObject) {
                                apiData = (JsonObject) parsedJson;
                            } else if (parsedJson instanceof JsonArray) {
                                apiData = new JsonObject();
                                apiData.putValue(parsedJson, StringDecoder.decode("", ""));
                            } else if (parsedJson != null) {
                                apiData = new JsonObject();
                                apiData.putValue(parsedJson, StringDecoder.decode("", ""));
                            }
                        } catch (Exception ignored) {
                            // Malformed JSON is treated like an empty reply and leads to the
                            // exception after the finally block.
                            apiData = null;
                        }
                    }
                }
            } finally {
                // In finally so the response is closed even when reading or decoding the body
                // throws.
                response.close();
            }
        }

        if (apiData == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Three candidates are tried in order, and the first hit wins: an object under one key,
        // the first element of an array under a second key, and an object under a third key. The
        // whole reply is the last resort.
        JsonObject dataNode = null;
        try {
            Object obj = apiData.get(StringDecoder.decode("", ""));
            if (obj instanceof JsonObject) {
                dataNode = (JsonObject) obj;
            }
        } catch (Exception ignored) {
        }
        if (dataNode == null) {
            Object obj = apiData.get(StringDecoder.decode("", ""));
            if (obj instanceof JsonArray) {
                JsonArray arr = (JsonArray) obj;
                // Only the first array element is used, and only when it is an object; an empty
                // array falls through to the next candidate.
                if (!arr.list.isEmpty() && arr.list.get(0) instanceof JsonObject) {
                    dataNode = (JsonObject) arr.list.get(0);
                }
            }
        }
        if (dataNode == null) {
            try {
                Object obj = apiData.get(StringDecoder.decode("", ""));
                if (obj instanceof JsonObject) {
                    dataNode = (JsonObject) obj;
                }
            } catch (Exception ignored) {
            }
        }
        if (dataNode == null) {
            dataNode = apiData;
        }

        // Each field tries a direct value on dataNode, then a direct value on apiData, then a deep
        // search of apiData. For title, a fixed decoded string comes last as the default.
        String title = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")), StringDecoder.decode("", ""));

        String authorName = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")));
        String authorId = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")));
        // The author object is read from dataNode first and from apiData second, and only an
        // object value is accepted.
        JsonObject authorObj = null;
        try {
            Object obj = null;
            if (dataNode != null) {
                obj = dataNode.get(StringDecoder.decode("", ""));
            }
            if (obj instanceof JsonObject) {
                authorObj = (JsonObject) obj;
            }
        } catch (Exception ignored) {
        }
        if (authorObj == null) {
            try {
                Object obj = apiData.get(StringDecoder.decode("", ""));
                if (obj instanceof JsonObject) {
                    authorObj = (JsonObject) obj;
                }
            } catch (Exception ignored) {
            }
        }

        Object imageListObj = null;
        if (authorObj != null) {
            try {
                imageListObj = authorObj.get(StringDecoder.decode("", ""));
            } catch (Exception ignored) {
            }
        }
        // When the author object lacks the list, findNestedObject searches the whole reply and
        // then dataNode.
        if (imageListObj == null) {
            imageListObj = findNestedObject(0, apiData);
        }
        Object imageListObjNode = imageListObj;
        if (imageListObjNode == null) {
            imageListObjNode = findNestedObject(0, dataNode);
        }
        // findTitle returns null unless the value is a JsonArray holding a non-blank string or
        // matching object field.
        String authorCover = firstNonEmpty(null, findTitle(imageListObjNode));
        // Falls back to a list stored under another key, on dataNode first and then on the reply.
        if (authorCover == null) {
            Object aweme = null;
            if (dataNode != null) {
                aweme = dataNode.get(StringDecoder.decode("", ""));
            }
            if (aweme == null) {
                aweme = apiData.get(StringDecoder.decode("", ""));
            }
            authorCover = findTitle(aweme);
        }
        // The list result comes first. Three keys searched deep inside the author object follow,
        // then three keys searched across the whole reply.
        String avatarUrl = firstNonEmpty(authorCover, findValueIn(authorObj, StringDecoder.decode("", "")), findValueIn(authorObj, StringDecoder.decode("", "")), findValueIn(authorObj, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")));

        String coverUrl = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")));
        String dynamicCover = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")));
        // The last resort, findUrl, scans every string in the reply for something that looks like
        // a media link.
        String directUrl = firstNonEmpty(getStringField(dataNode, StringDecoder.decode("", "")), getStringField(apiData, StringDecoder.decode("", "")), findValueIn(apiData, StringDecoder.decode("", "")), findUrl(0, apiData));

        // Only a missing direct link fails at this stage; every other field may stay null.
        if (directUrl == null || directUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        directUrl = directUrl.trim();

        VideoInfo info = Network.createResult(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setReferer(StringDecoder.decode("", ""));
        // Epoch milliseconds at the moment the result is built.
        info.setParseTime(System.currentTimeMillis());
        info.setTitle(title);
        info.setCoverUrl(coverUrl);
        info.setAnimatedCover(dynamicCover);

        VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
        authorInfo.setNickname(authorName);
        authorInfo.setUid(authorId);
        authorInfo.setAvatar(avatarUrl);
        info.setAuthor(authorInfo);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(directUrl);
        // The same trimmed link serves as both the download URL and the play URL.
        stream.setPlayUrl(directUrl);
        stream.setCoverUrl(coverUrl);

        ArrayList<VideoInfo.VideoQuality> qualityList = new ArrayList<VideoInfo.VideoQuality>();
        VideoInfo.VideoQuality quality = new VideoInfo.VideoQuality();
        quality.setSpec(StringDecoder.decode("", ""));
        quality.setUrl(directUrl);
        // The single quality entry is marked without watermark (0).
        quality.setHaveWatermark(0);
        qualityList.add(quality);
        stream.setQualityList(qualityList);

        // Uses the default type unless the lower-cased link contains a fixed marker string.
        String typeStr = StringDecoder.decode("", "");
        if (directUrl.toLowerCase().contains(StringDecoder.decode("", ""))) {
            typeStr = StringDecoder.decode("", "");
        }
        info.setType(typeStr);
        info.setVideo(stream);
        // The same list instance is shared by the stream and the result, so a change to one shows
        // in the other.
        info.setQualityList(qualityList);

        JsonObject raw = new JsonObject();
        // The full reply is kept under a fixed key, so fields not mapped above stay reachable.
        raw.putValue(apiData, StringDecoder.decode("", ""));
        info.setRaw(raw);

        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Returns null for an empty body, and a null array throws. Gzip is tried when the content type
     * contains a marker or the bytes start with 1f 8b. A body starting with 1f 8b is therefore
     * inflated even with no header. If inflation fails, the raw bytes are read as UTF-8 instead.
     */
    public static String decodeBody(String contentType, byte[] bodyBytes) {
        if (bodyBytes.length == 0) {
            return null;
        }
        boolean isGzip = contentType != null && contentType.toLowerCase().contains(StringDecoder.decode("", ""));
        // gzip magic bytes 1f 8b
        boolean hasMagic = bodyBytes.length >= 2
                && (bodyBytes[0] & 0xff) == 0x1f
                && (bodyBytes[1] & 0xff) == 0x8b;
        if (isGzip || hasMagic) {
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bodyBytes);
                GZIPInputStream gzipStream = new GZIPInputStream(inputStream);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] tmp = new byte[4096];
                int read;
                // read returns -1 only at end of stream, and zero-length reads write nothing.
                while ((read = gzipStream.read(tmp)) >= 0) {
                    if (read > 0) {
                        buffer.write(tmp, 0, read);
                    }
                }
                try {
                    gzipStream.close();
                } catch (Exception ignored) {
                }
                // The decompressed bytes are always read as UTF-8, whatever charset the header
                // names.
                return buffer.toString(StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                StringDecoder.decode("", "");
                String ignored = e.toString();
            }
        }
        try {
            // This constructor replaces malformed UTF-8 sequences rather than throwing.
            return new String(bodyBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object gives null; otherwise the search starts at depth 0.
     */
    public static String findValueIn(JsonObject obj, String key) {
        if (obj != null) {
            return findValue(obj, key, 0);
        }
        return null;
    }

    /**
     * Depth-first search for a scalar under a key, matched case-insensitively. Each key is checked
     * and then descended into before the next key. A match nested under an earlier key therefore
     * beats a direct match under a later key. Blank scalars are skipped, and the search goes on.
     * Depths 0 through 30 are examined.
     */
    public static String findValue(Object node, String key, int depth) {
        if (node == null || depth > 30) {
            return null;
        }
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            Set<String> keys = obj.map.keySet();
            for (String k : keys) {
                Object val = obj.get(k);
                if (k != null && k.equalsIgnoreCase(key) && val != null && !(val instanceof JsonObject) && !(val instanceof JsonArray)) {
                    String str = String.valueOf(val).trim();
                    if (!str.isEmpty()) {
                        return str;
                    }
                }
                // Scalars return null right away from the recursive call, so only objects and
                // arrays are explored further.
                String nested = findValue(val, key, depth + 1);
                if (nested != null) {
                    return nested;
                }
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                String nested = findValue(arr.list.get(i), key, depth + 1);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * At each object, looks for an object under one key whose child under a second key is not
     * null, and returns that child whatever its type. Otherwise it recurses into every value in
     * key order, up to depth 30.
     */
    public static Object findNestedObject(int depth, Object node) {
        if (node == null || depth > 30) {
            return null;
        }
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            try {
                Object imageData = obj.get(StringDecoder.decode("", ""));
                if (imageData instanceof JsonObject) {
                    Object imageList = ((JsonObject) imageData).get(StringDecoder.decode("", ""));
                    if (imageList != null) {
                        return imageList;
                    }
                }
            } catch (Exception ignored) {
            }
            Set<String> keys = obj.map.keySet();
            for (String k : keys) {
                Object val = obj.get(k);
                Object nested = findNestedObject(depth + 1, val);
                if (nested != null) {
                    return nested;
                }
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                Object nested = findNestedObject(depth + 1, arr.list.get(i));
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first string value, untrimmed at the ends only by trim(), that starts with one
     * of two prefixes and contains a host marker. Matching is done on the lower-cased copy, while
     * the original case is returned.
     */
    public static String findUrl(int depth, Object node) {
        if (node == null || depth > 30) {
            return null;
        }
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            Set<String> keys = obj.map.keySet();
            for (String k : keys) {
                Object val = obj.get(k);
                if (val instanceof String) {
                    String s = ((String) val).trim();
                    if (s != null) {
                        String ls = s.trim().toLowerCase();
                        boolean isUrl = ls.startsWith(StringDecoder.decode("", "")) || ls.startsWith(StringDecoder.decode("", ""));
                        if (isUrl) {
                            // the last marker only counts together with one of the three that follow it
                            boolean hasHost = ls.contains(StringDecoder.decode("", "")) || ls.contains(StringDecoder.decode("", "")) || ls.contains(StringDecoder.decode("", "")) || ls.contains(StringDecoder.decode("", ""))
                                    || ls.contains(StringDecoder.decode("", ""))
                                    || (ls.contains(StringDecoder.decode("", ""))
                                    && (ls.contains(StringDecoder.decode("", "")) || ls.contains(StringDecoder.decode("", "")) || ls.contains(StringDecoder.decode("", ""))));
                            if (hasHost) {
                                return s;
                            }
                        }
                    }
                }
                // Called on every value, including strings that failed the checks; non-container
                // values return null immediately.
                String nested = findUrl(depth + 1, val);
                if (nested != null) {
                    return nested;
                }
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                String nested = findUrl(depth + 1, arr.list.get(i));
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first argument that is non-blank after trimming, in its trimmed form. All-null,
     * all-blank or no arguments give null.
     */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null) {
                value = value.trim();
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Only direct scalars count: a number 12345 becomes "12345", while objects, arrays, blanks and
     * lookup errors give null.
     */
    public static String getStringField(JsonObject obj, String key) {
        if (obj == null) {
            return null;
        }
        try {
            Object val = obj.get(key);
            if (val == null) {
                return null;
            }
            if (val instanceof JsonObject) {
                return null;
            }
            if (val instanceof JsonArray) {
                return null;
            }
            String str = String.valueOf(val).trim();
            return str.isEmpty() ? null : str;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Scans list items in order. A non-blank string is returned as is. An object yields the first
     * non-blank of five fields, tried in a fixed order. Other item types are skipped.
     */
    public static String findTitle(Object listObj) {
        if (!(listObj instanceof JsonArray)) {
            return null;
        }
        JsonArray list = (JsonArray) listObj;
        for (int i = 0; i < list.list.size(); i++) {
            Object item = list.list.get(i);
            if (item instanceof String) {
                String str = ((String) item).trim();
                if (!str.isEmpty()) {
                    return str;
                }
            } else if (item instanceof JsonObject) {
                JsonObject obj = (JsonObject) item;
                String title = firstNonEmpty(
                        getStringField(obj, StringDecoder.decode("", "")),
                        getStringField(obj, StringDecoder.decode("", "")),
                        getStringField(obj, StringDecoder.decode("", "")),
                        getStringField(obj, StringDecoder.decode("", "")),
                        getStringField(obj, StringDecoder.decode("", ""))
                );
                if (title != null && !title.trim().isEmpty()) {
                    return title.trim();
                }
            }
        }
        return null;
    }
}
