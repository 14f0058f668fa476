/*
 * Turns shared text into a VideoInfo. parseVideo pulls a URL out of the text, hands it to
 * BaseParser.resolveUrl, and reads a video id from the returned text with idPattern, falling back
 * to fallbackIdPattern. It then requests an API URL built from that id, decodes the body with
 * decodeBody as gzip or plain UTF-8, and parses it as JSON. The static helpers read the resulting
 * tree leniently, first from expected objects and then by depth-first key searches, so missing or
 * oddly shaped fields give null rather than errors. Only blank input, a missing id, an unusable
 * response or a missing video URL make parseVideo throw.
 */
package app.video;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class VideoParser11 extends BaseParser {
    /**
     * Set once in the static initializer and returned by getName.
     */
    public static final String platformName;
    public static final Pattern urlPattern;
    public static final Pattern idPattern;
    public static final Pattern fallbackIdPattern;

    /**
     * An empty body gives null; otherwise the result is a UTF-8 string, decompressed first when
     * the body looks gzipped.
     */
    public static String decodeBody(String contentEncoding, byte[] bodyBytes) {
        if (bodyBytes.length == 0) {
            return null;
        }
        boolean isGzip = contentEncoding != null && contentEncoding.toLowerCase().contains(StringDecoder.decode("", ""));
        // GZIP streams start with the magic bytes 0x1f 0x8b
        boolean hasGzipMagic = bodyBytes.length >= 2 && bodyBytes[0] == (byte)31 && bodyBytes[1] == (byte)-117;
        // Either signal is enough, so a body starting 0x1f 0x8b is inflated even when the header
        // is null; the two-byte length check keeps a one-byte body from indexing past its end.
        if (isGzip || hasGzipMagic) {
            try {
                GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(bodyBytes));
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 only at end of stream; a zero-length read writes nothing and
                // loops again.
                while (true) {
                    int read = gzipIn.read(buffer);
                    if (read < 0) break;
                    if (read > 0) {
                        output.write(buffer, 0, read);
                    }
                }
                // A failing close is ignored because all output has already been collected.
                try {
                    gzipIn.close();
                } catch (Exception ignored) {}
                return output.toString(StandardCharsets.UTF_8.name());
            } catch (Exception e) {
                // Decompression errors are swallowed so control falls through to decoding the raw
                // bytes as plain UTF-8 below.
                StringDecoder.decode("", "");
                e.toString();
            }
        }
        try {
            return new String(bodyBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Returns a trimmed scalar as text, e.g. a number 42 gives "42"; a null object, a missing key,
     * a nested object or array, a blank value or any exception all give null.
     */
    public static String getStringValue(JsonObject jsonObject, String key) {
        try {
            if (jsonObject == null) return null;
            Object value = jsonObject.get(key);
            if (value == null) return null;
            if (value instanceof JsonObject || value instanceof JsonArray) return null;
            String stringValue = String.valueOf(value).trim();
            return stringValue.isEmpty() ? null : stringValue;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives null, not an exception, when the value is absent or is not an object.
     */
    public static JsonObject getObject(JsonObject jsonObject, String key) {
        try {
            if (jsonObject == null) return null;
            Object value = jsonObject.get(key);
            return value instanceof JsonObject ? (JsonObject) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first non-null argument in order, or null if all are null; parseVideo orders
     * direct lookups before deep searches with it.
     */
    public static JsonObject firstNonNull(JsonObject... objects) {
        for (JsonObject obj : objects) {
            if (obj != null) return obj;
        }
        return null;
    }

    /**
     * Unlike firstNonNull, whitespace-only strings are skipped and the winner is returned trimmed,
     * e.g. (null, "  ", " a ") gives "a".
     */
    public static String firstNonEmpty(String... strings) {
        for (String str : strings) {
            if (str != null) {
                String trimmed = str.trim();
                if (!trimmed.isEmpty()) return trimmed;
            }
        }
        return null;
    }

    public static JsonObject findObjectByKey(Object data, String targetKey, int depth) {
        // Caps recursion at depth 30, so levels 0 to 30 are searched and anything nested deeper is
        // never reached.
        if (data == null || depth > 30) return null;
        if (data instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) data;
            // Keys are visited in the map's own iteration order, so with several matching keys the
            // first one reached wins.
            for (String key : (Set<String>) jsonObject.map.keySet()) {
                Object value = jsonObject.get(key);
                if (key != null && key.equalsIgnoreCase(targetKey) && value instanceof JsonObject) {
                    return (JsonObject) value;
                }
                // A matching key whose value is not an object does not stop the search; its value
                // and the remaining keys are still searched.
                JsonObject found = findObjectByKey(value, targetKey, depth + 1);
                if (found != null) return found;
            }
        } else if (data instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) data;
            for (int i = 0; i < jsonArray.list.size(); i++) {
                JsonObject found = findObjectByKey(jsonArray.list.get(i), targetKey, depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as findObjectByKey, but the match must be a non-blank scalar, returned
     * trimmed.
     */
    public static String findStringByKey(Object data, String targetKey, int depth) {
        if (data == null || depth > 30) return null;
        if (data instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) data;
            for (String key : (Set<String>) jsonObject.map.keySet()) {
                Object value = jsonObject.get(key);
                // A blank scalar under the matching key is passed over and the search goes on with
                // later keys.
                if (key != null && key.equalsIgnoreCase(targetKey) && value != null && !(value instanceof JsonObject) && !(value instanceof JsonArray)) {
                    String stringValue = String.valueOf(value).trim();
                    if (!stringValue.isEmpty()) return stringValue;
                }
                String found = findStringByKey(value, targetKey, depth + 1);
                if (found != null) return found;
            }
        } else if (data instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) data;
            for (int i = 0; i < jsonArray.list.size(); i++) {
                String found = findStringByKey(jsonArray.list.get(i), targetKey, depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Despite its name this returns the first string value anywhere in the tree that passes the
     * two text tests below; parseVideo uses it only as the last source for the video URL.
     */
    public static String findTitle(int depth, Object data) {
        if (data == null || depth > 30) return null;
        if (data instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) data;
            for (String key : (Set<String>) jsonObject.map.keySet()) {
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    String stringValue = ((String) value).trim();
                    if (stringValue != null) {
                        String lowerValue = stringValue.trim().toLowerCase();
                        // Matching is done on the lowercased value, so both tests ignore case,
                        // while the unchanged trimmed value is what gets returned.
                        boolean startsWithMatch = lowerValue.startsWith(StringDecoder.decode("", "")) || lowerValue.startsWith(StringDecoder.decode("", ""));
                        boolean isTitleLike = lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", ""));
                        boolean hasSeriesKeywords = lowerValue.contains(StringDecoder.decode("", "")) && (lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", "")) || lowerValue.contains(StringDecoder.decode("", "")));
                        // A value must pass the prefix test and also either the substring test or
                        // the combined keyword test.
                        if (startsWithMatch && (isTitleLike || hasSeriesKeywords)) {
                            return stringValue;
                        }
                    }
                }
                // Recursing into a plain string returns null at once, so this only descends into
                // nested objects and arrays.
                String found = findTitle(depth + 1, value);
                if (found != null) return found;
            }
        } else if (data instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) data;
            for (int i = 0; i < jsonArray.list.size(); i++) {
                String found = findTitle(depth + 1, jsonArray.list.get(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String shareText) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        
        // Null, empty and whitespace-only share text are all rejected before any network work.
        if (shareText == null || shareText.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        String cleanText = shareText.trim();
        String extractedUrl;
        // Only the first URL match is used; if there is none the whole trimmed text is treated as
        // the URL.
        Matcher urlMatcher = urlPattern.matcher(cleanText);
        if (urlMatcher.find()) {
            extractedUrl = BaseParser.cleanUrl(urlMatcher.group(0));
        } else {
            extractedUrl = cleanText;
        }
        // A blank cleaned URL falls back to the original trimmed text.
        String htmlText = BaseParser.resolveUrl(extractedUrl != null && !extractedUrl.trim().isEmpty() ? extractedUrl.trim() : cleanText);
        
        String videoId = null;
        if (htmlText != null) {
            String value;
            Matcher idMatcher = idPattern.matcher(htmlText);
            if (idMatcher.find() && (value = idMatcher.group(1)) != null) {
                videoId = value.trim();
            }
            // The fallback pattern is tried only when the primary pattern finds nothing or its
            // first group is null.
            if (videoId == null) {
                Matcher fallbackMatcher = fallbackIdPattern.matcher(htmlText);
                if (fallbackMatcher.find() && (value = fallbackMatcher.group(1)) != null) {
                    videoId = value.trim();
                }
            }
        }
        
        if (videoId == null || videoId.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        // The video id is appended to a fixed prefix to form the API URL.
        String apiUrl = RegexUtils.concat("", "", new StringBuilder(), videoId.trim());
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setUrl(apiUrl);
        requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.addHeader(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request request = ParserUtils.buildRequest("", "", requestBuilder, StringDecoder.decode("", ""));
        
        HttpClient httpClient = this.httpClient;
        
        JsonObject rootObj = null;
        // try-with-resources closes the response even when reading or parsing the body throws.
        try (HttpResponse2 response = ParserUtils.execute(httpClient, httpClient, request, false)) {
            String contentEncoding = HttpResponse2.header(response, StringDecoder.decode("", ""));
            HttpResponse2.header(response, StringDecoder.decode("", ""));
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            // The body is read as bytes rather than text so decodeBody can detect and inflate gzip
            // itself.
            if (response.body != null) {
                String jsonText = decodeBody(contentEncoding, response.body.bytes());
                if (jsonText != null && !jsonText.trim().isEmpty()) {
                    try {
                        // JSON parse errors are swallowed; rootObj then stays null and the check
                        // below throws instead.
                        Object parsed = JSON.parse(jsonText);
                        if (parsed instanceof JsonObject) {
                            rootObj = (JsonObject) parsed;
                        } else if (parsed instanceof JsonArray) {
                            JsonObject wrappedObj = new JsonObject();
                            wrappedObj.put(parsed, StringDecoder.decode("", ""));
                            rootObj = wrappedObj;
                        } else if (parsed != null) {
                            JsonObject wrappedObj = new JsonObject();
                            wrappedObj.put(parsed, StringDecoder.decode("", ""));
                            rootObj = wrappedObj;
                        }
                    } catch (Exception e) {}
                }
            }
        }
        
        if (rootObj == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        // dataObj is picked in order: a named child object, then the first element of a named
        // array if it is an object, then another named child, then the root itself, so it is never
        // null after this block.
        JsonObject dataObj = getObject(rootObj, StringDecoder.decode("", ""));
        if (dataObj == null) {
            Object formatList = rootObj.get(StringDecoder.decode("", ""));
            if (formatList instanceof JsonArray) {
                JsonArray jsonArray = (JsonArray) formatList;
                if (!jsonArray.list.isEmpty() && jsonArray.list.get(0) instanceof JsonObject) {
                    dataObj = (JsonObject) jsonArray.list.get(0);
                }
            }
            if (dataObj == null) {
                dataObj = getObject(rootObj, StringDecoder.decode("", ""));
            }
            if (dataObj == null) {
                dataObj = rootObj;
            }
        }
        
        // Title comes from the named child of dataObj, else of the root, else the first object
        // found anywhere under that key; then a deep string search; then a fixed default as the
        // last candidate.
        String title = firstNonEmpty(new String[] {
            getStringValue(firstNonNull(getObject(dataObj, StringDecoder.decode("", "")), getObject(rootObj, StringDecoder.decode("", "")), findObjectByKey(rootObj, StringDecoder.decode("", ""), 0)), StringDecoder.decode("", "")),
            findStringByKey(rootObj, StringDecoder.decode("", ""), 0),
            StringDecoder.decode("", "")
        });
        
        // Each author field uses authorObj first and a whole-tree search second, so fields may
        // come from different places and any of them may end up null.
        JsonObject authorObj = firstNonNull(getObject(dataObj, StringDecoder.decode("", "")), getObject(rootObj, StringDecoder.decode("", "")), findObjectByKey(rootObj, StringDecoder.decode("", ""), 0));
        String authorId = firstNonEmpty(getStringValue(authorObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0));
        String authorName = firstNonEmpty(getStringValue(authorObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0));
        String authorAvatar = firstNonEmpty(getStringValue(authorObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0));
        String authorSignature = firstNonEmpty(getStringValue(authorObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0));
        
        // The same object provides both cover and video URLs; coverUrl may stay null, but a
        // missing video URL stops parsing.
        JsonObject statsObj = firstNonNull(getObject(dataObj, StringDecoder.decode("", "")), getObject(rootObj, StringDecoder.decode("", "")), findObjectByKey(rootObj, StringDecoder.decode("", ""), 0));
        String coverUrl = firstNonEmpty(getStringValue(statsObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0));
        // findTitle is the last resort, tried only when both key-based lookups give nothing.
        String videoUrl = firstNonEmpty(getStringValue(statsObj, StringDecoder.decode("", "")), findStringByKey(rootObj, StringDecoder.decode("", ""), 0), findTitle(0, rootObj));
        
        if (videoUrl == null || videoUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        
        VideoInfo videoInfo = ParserUtils.createVideoInfo(true);
        videoInfo.setPlatform(StringDecoder.decode("", ""));
        videoInfo.setReferer(StringDecoder.decode("", ""));
        videoInfo.setParseTime(System.currentTimeMillis());
        videoInfo.setTitle(title);
        videoInfo.setCoverUrl(coverUrl);
        
        VideoInfo.Author author = new VideoInfo.Author();
        author.setUid(authorId);
        author.setNickname(authorName);
        author.setAvatar(authorAvatar);
        author.setSignature(authorSignature);
        videoInfo.setAuthor(author);
        
        VideoInfo.VideoStream video = new VideoInfo.VideoStream();
        String trimmedUrl = videoUrl.trim();
        video.setUrl(trimmedUrl);
        video.setPlayUrl(trimmedUrl);
        video.setCoverUrl(coverUrl);
        
        // A single quality entry is built with the same trimmed URL and a watermark flag of 0.
        ArrayList<VideoInfo.Quality> qualities = new ArrayList<>();
        VideoInfo.Quality quality = new VideoInfo.Quality();
        quality.setSpec(StringDecoder.decode("", ""));
        quality.setUrl(trimmedUrl);
        quality.setHaveWatermark(0);
        qualities.add(quality);
        
        // The same list instance is attached to both the stream and the VideoInfo.
        video.setQualityList(qualities);
        // The type depends only on whether the lowercased video URL contains a fixed token.
        videoInfo.setType(videoUrl.toLowerCase().contains(StringDecoder.decode("", "")) ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
        videoInfo.setVideo(video);
        videoInfo.setQualityList(qualities);
        
        // The whole parsed tree is kept under one key as the raw payload.
        JsonObject rawObj = new JsonObject();
        rawObj.put(rootObj, StringDecoder.decode("", ""));
        videoInfo.setRaw(rawObj);
        
        StringDecoder.decode("", "");
        return videoInfo;
    }

    // Static initialization
    static {
        // All four fields are final and set once at class load; the three patterns match
        // case-insensitively.
        platformName = StringDecoder.decode("", "");
        urlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        idPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        fallbackIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    }

}
