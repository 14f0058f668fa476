/*
 * Turns a shared video message into a VideoInfo by way of a third-party web service. parseVideo
 * finds a link in the message and follows it with a GET. From the resulting URL it takes a token
 * and a cover value, which go into a form POST. decodeBody unzips the reply when needed, and the
 * reply is then parsed as JSON. The static helpers walk that JSON tree: searchValue, findNestedUrl
 * and findVideoUrl recurse with a shared visited set and a depth cap of 30, and firstNonBlank
 * picks the first usable value from ordered candidate lists.
 */
package app.video;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 解析服务：通过第三方接口解析分享链接中的视频。
 */
public final class VideoParser4 extends BaseParser {

    /**
     * Returned by getName and resolved once when the class loads.
     */
    public static final String SITE_NAME = StringDecoder.decode("", "");
    /**
     * Target of the form POST in step 4; every successful parse sends exactly one request here.
     */
    public static final String API_URL = StringDecoder.decode("", "");

    /**
     * Used only on the POST; the first GET builds its own agent string inside parseVideo.
     */
    public static final String DEFAULT_USER_AGENT = StringDecoder.decode("", "");

    /**
     * Tried first on the trimmed share message, and its whole match (group 0) is taken as the
     * link.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Fallback used only when urlPattern finds nothing; if neither pattern matches, the whole
     * trimmed message is treated as the link.
     */
    public static final Pattern shortUrlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Applied to the redirected URL; its group 1 becomes the token that the POST carries as a
     * header.
     */
    public static final Pattern idPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Last-resort cover matcher. Its group 1 is taken from whichever of the decoded or raw URLs
     * matches first.
     */
    public static final Pattern coverPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * Media type for the POST body, parsed once in the static block rather than on every request.
     */
    public static final ContentType formMediaType;

    static {
        formMediaType = RequestBodies.parseMediaType(StringDecoder.decode("", ""));
    }

    @Override
    public final String getName() {
        return SITE_NAME;
    }

    /**
     * Runs the pipeline in a fixed order: extract the link, resolve it, pull the token and cover,
     * POST, parse the JSON, then fill VideoInfo. Each missing required value throws a plain
     * Exception: blank input, blank redirect URL, no token, no cover, no parsable reply, or no
     * video URL. A missing title is replaced by a default instead.
     */
    @Override
    public final VideoInfo parseVideo(String shareMessage) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        // Checked before any trimming so that null input fails here instead of at trim().
        if (shareMessage == null || shareMessage.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 1. 提取原始分享链接
        String originalUrl = shareMessage.trim();
        // Defaults to the whole trimmed message, so text without a recognisable link is still sent
        // on as the URL.
        String inputUrl = originalUrl;
        Matcher urlMatcher = urlPattern.matcher(originalUrl);
        if (urlMatcher.find()) {
            inputUrl = cleanUrl(urlMatcher.group(0));
        } else {
            Matcher matcher = shortUrlPattern.matcher(originalUrl);
            if (matcher.find()) {
                inputUrl = cleanUrl(matcher.group(0));
            }
        }

        // 规范化 URL
        String currentURL = normalizeUrl(inputUrl);

        // 2. 第一次请求: 获取重定向后的最终 URL 并提取 token
        String token;
        String finalUrl;
        {
            // The first request carries only this one agent header.
            String firstUa = StringDecoder.decode("", "");
            StringDecoder.decode("", "");

            RequestBuilder firstBuilder = new RequestBuilder();
            firstBuilder.url(currentURL);
            firstBuilder.header(StringDecoder.decode("", ""), firstUa);
            HttpRequest firstReq = firstBuilder.build();

            // finalUrl is read from the request attached to the response, not from firstReq, so it
            // can differ from currentURL. The body is not read, and try-with-resources closes the
            // response.
            try (HttpResponse2 response = ParserUtils.execute(httpClient, httpClient, firstReq, false)) {
                finalUrl = response.request.url.url;
                StringDecoder.decode("", "");
            }

            // Everything after this point parses finalUrl, so a blank value stops the parse here.
            if (finalUrl == null || finalUrl.trim().isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // Token order: idPattern group 1, then a keyword extraction, then a second keyword
            // extraction tried only if the first is blank. The token may still be null here; that
            // is checked at 156, after the cover search.
            Matcher match = idPattern.matcher(finalUrl);
            if (match.find()) {
                token = match.group(1);
            } else {
                token = extractByRegex(finalUrl, StringDecoder.decode("", ""));
                if (token == null || token.trim().isEmpty()) {
                    token = extractByRegex(finalUrl, StringDecoder.decode("", ""));
                }
            }
        }

        // 3. 尝试从第一阶段提取 cover
        String cover = null;
        {
            // The cover is searched in finalUrl raw, then decoded once, then decoded twice. Each
            // decode removes one layer of percent-encoding: "%253D" becomes "%3D" and then "=".
            // This is how a value nested inside an encoded query parameter becomes visible.
            cover = extractByRegex(finalUrl, StringDecoder.decode("", ""));

            if (cover == null || cover.trim().isEmpty()) {
                String coverDecoded = urlDecode(finalUrl);
                cover = extractByRegex(coverDecoded, StringDecoder.decode("", ""));

                if (cover == null || cover.trim().isEmpty()) {
                    String coverDecoded2 = urlDecode(coverDecoded);
                    cover = extractByRegex(coverDecoded2, StringDecoder.decode("", ""));

                    if (cover == null || cover.trim().isEmpty()) {
                        // Second route: take an embedded value out of finalUrl and search it
                        // decoded once and then twice. coverPattern on the twice-decoded text is
                        // the last step of this route.
                        String cover2 = extractByRegex(finalUrl, StringDecoder.decode("", ""));
                        if (cover2 != null && !cover2.trim().isEmpty()) {
                            String cover2Decoded = urlDecode(cover2);
                            cover = extractByRegex(cover2Decoded, StringDecoder.decode("", ""));
                            if (cover == null || cover.trim().isEmpty()) {
                                String cover2Temp = urlDecode(cover2Decoded);
                                cover = extractByRegex(cover2Temp, StringDecoder.decode("", ""));
                                if (cover == null || cover.trim().isEmpty()) {
                                    Matcher coverMatch2 = coverPattern.matcher(cover2Temp);
                                    if (coverMatch2.find()) {
                                        cover = coverMatch2.group(1);
                                    }
                                }
                            }
                        }

                        // 依次在两次解码、一次解码和原始 URL 中查找
                        if (cover == null || cover.trim().isEmpty()) {
                            // The first find() wins and group 1 is taken. A match whose group is
                            // empty yields an empty cover, which is rejected at 159.
                            Matcher coverMatch = coverPattern.matcher(coverDecoded2);
                            if (coverMatch.find()) {
                                cover = coverMatch.group(1);
                            } else {
                                Matcher coverMatch1 = coverPattern.matcher(coverDecoded);
                                if (coverMatch1.find()) {
                                    cover = coverMatch1.group(1);
                                } else {
                                    Matcher coverMatch3 = coverPattern.matcher(finalUrl);
                                    if (coverMatch3.find()) {
                                        cover = coverMatch3.group(1);
                                    } else {
                                        cover = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The token is checked after the cover search, so when both are missing the token error is
        // the one reported.
        if (token == null || token.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        if (cover == null || cover.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // Both are trimmed once here because each is sent verbatim: the cover in the body and the
        // token in a header.
        token = token.trim();
        cover = cover.trim();

        // 4. 执行 POST 请求获取视频链接
        JsonObject apiObj = null;
        {
            // The form body is assembled in b around the trimmed cover; the token goes as a header
            // at 189, not in the body.
            StringBuilder b = new StringBuilder();
            StringHelper.appendDecoded("", "", b, cover);

            HttpRequestBody body = RequestBodies.create(ParserUtils.appendAndGet("", "", b), formMediaType);

            RequestBuilder postBuilder = new RequestBuilder();
            postBuilder.url(API_URL);
            postBuilder.method("POST", body);
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            postBuilder.header(StringDecoder.decode("", ""), DEFAULT_USER_AGENT);
            postBuilder.header(StringDecoder.decode("", ""), token);
            HttpRequest postReq = ParserUtils.headerAndBuild("", "", postBuilder, StringDecoder.decode("", ""));

            Object headers = postReq.headers;
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");

            try {
                HeaderList headerList = (HeaderList) headers;
                Comparator<String> comparator = String.CASE_INSENSITIVE_ORDER;
                TreeSet<String> sortedNames = new TreeSet<>(comparator);
                int size = headerList.size();
                for (int i = 0; i < size; i++) {
                    sortedNames.add(headerList.name(i));
                }
                Set<String> names = Collections.unmodifiableSet(sortedNames);
                for (String name : names) {
                    List<String> values = ((HeaderList) headers).values(name);
                    if (values.isEmpty()) continue;
                    for (int i = 0; i < values.size(); i++) {
                        StringDecoder.decode("", "");
                        StringDecoder.decode("", "");
                        String value = values.get(i);
                    }
                }
            } catch (Exception headererror) {
            }

            // The POST runs on a fresh HttpCall, and try-with-resources closes the response even
            // when JSON parsing fails.
            try (HttpResponse2 response = new HttpCall(httpClient, postReq, false).execute()) {
                StringDecoder.decode("", "");
                HttpBody responseBody = response.body;
                if (responseBody != null) {
                    // This header value is passed to decodeBody, where it is one of two ways gzip
                    // is detected.
                    String headerContentType = HttpResponse2.header(response, StringDecoder.decode("", ""));
                    HttpResponse2.header(response, StringDecoder.decode("", ""));
                    HttpResponse2.header(response, StringDecoder.decode("", ""));
                    HttpResponse2.header(response, StringDecoder.decode("", ""));
                    HttpResponse2.header(response, StringDecoder.decode("", ""));
                    firstNonBlank(
                            HttpResponse2.header(response, StringDecoder.decode("", "")),
                            HttpResponse2.header(response, StringDecoder.decode("", "")),
                            HttpResponse2.header(response, StringDecoder.decode("", "")),
                            HttpResponse2.header(response, StringDecoder.decode("", "")));
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");

                    // Returns null for an empty body, which skips parsing and leaves apiObj null.
                    String jsonResponse = decodeBody(headerContentType, responseBody.bytes());
                    if (jsonResponse != null && !jsonResponse.trim().isEmpty()) {
                        StringDecoder.decode("", "");
                        logLongString(jsonResponse);

                        // 5. 使用 FastJSON 解析返回的 JSON 为 JsonObject
                        try {
                            // Every parse result is turned into a JsonObject: an object is used as
                            // is, while an array or scalar is wrapped in a new JsonObject under a
                            // fixed key. Later lookups can then always start from an object. A
                            // parse exception leaves apiObj null.
                            Object parsed = JSON.parse(jsonResponse);
                            if (parsed instanceof JsonObject) {
                                apiObj = (JsonObject) parsed;
                            } else if (parsed instanceof JsonArray) {
                                JsonObject wrapper = new JsonObject();
                                wrapper.put(parsed, StringDecoder.decode("", ""));
                                apiObj = wrapper;
                            } else if (parsed != null) {
                                JsonObject wrapper = new JsonObject();
                                wrapper.put(parsed, StringDecoder.decode("", ""));
                                apiObj = wrapper;
                            }
                        } catch (Exception e) {
                            apiObj = null;
                        }
                    }
                }
            }
        }
        // apiObj is null after an empty or blank body, a parse failure, or a JSON null literal.
        if (apiObj == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 6. 提取视频、封面等信息
        JsonObject innerDataObj = null;
        JsonObject dataObj = null;
        try {
            // innerDataObj is the first element of an array inside a container object. Any other
            // shape leaves it null. getText and getObject then return null, and the lookups below
            // fall through to tree-wide searches.
            Object dataContainer = apiObj.get(StringDecoder.decode("", ""));
            if (dataContainer instanceof JsonObject) {
                JsonObject container = (JsonObject) dataContainer;
                Object innerData = container.get(StringDecoder.decode("", ""));
                if (innerData instanceof JsonArray) {
                    JsonArray arr = (JsonArray) innerData;
                    if (!arr.list.isEmpty()) {
                        Object element = arr.list.get(0);
                        if (element instanceof JsonObject) {
                            innerDataObj = (JsonObject) element;
                        }
                    }
                }
            }
        } catch (Exception e) {
            innerDataObj = null;
        }

        // A direct field on innerDataObj comes first, then four tree-wide key searches in a fixed
        // order.
        String title = firstNonBlank(
                getText(innerDataObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", ""))
        );

        // Null whenever innerDataObj is null or lacks this object, which makes the direct author
        // lookups below return null.
        JsonObject authorObj = getObject(innerDataObj, StringDecoder.decode("", ""));
        String nickname = firstNonBlank(
                getText(authorObj, StringDecoder.decode("", "")),
                getText(authorObj, StringDecoder.decode("", "")),
                getText(authorObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", "")),
                findString(apiObj, StringDecoder.decode("", ""))
        );
        // The fallback searches only inside authorObj, not the whole reply, so a uid is never
        // taken from an unrelated part of the tree.
        String uid = firstNonBlank(
                getText(authorObj, StringDecoder.decode("", "")),
                findString(authorObj, StringDecoder.decode("", ""))
        );
        // findUrl only accepts values with one of its two prefixes, so a non-URL avatar field
        // gives null here.
        String authorAvatar = firstNonBlank(
                getText(authorObj, StringDecoder.decode("", "")),
                findUrl(authorObj, StringDecoder.decode("", ""))
        );

        // The cover value used for the POST is not reused; the displayed cover is chosen afresh
        // from the reply.
        JsonObject statisticsObj = getObject(innerDataObj, StringDecoder.decode("", ""));
        dataObj = getObject(innerDataObj, StringDecoder.decode("", ""));
        JsonObject cover_data = getObject(dataObj, StringDecoder.decode("", ""));

        // A null result is allowed here, unlike the video URL, and is passed on to setCoverUrl as
        // null.
        String coverUrl = firstNonBlank(
                getText(statisticsObj, StringDecoder.decode("", "")),
                getText(cover_data, StringDecoder.decode("", "")),
                findNestedUrl(apiObj, StringDecoder.decode("", ""), StringDecoder.decode("", ""), new HashSet<>(), 0),
                findNestedUrl(apiObj, StringDecoder.decode("", ""), StringDecoder.decode("", ""), new HashSet<>(), 0),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", "")),
                findUrl(apiObj, StringDecoder.decode("", ""))
        );

        // Direct field first, then key-based link checks, then a full scan of every string in the
        // tree as the last resort.
        String videoUrl = firstNonBlank(
                getText(dataObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoLink(apiObj, StringDecoder.decode("", "")),
                findVideoUrl(apiObj, new HashSet<>(), 0)
        );

        if (videoUrl == null || videoUrl.trim().isEmpty()) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Case-insensitive substring test on the chosen URL; it only decides which of two type
        // labels is set at 368.
        boolean hd = videoUrl.toLowerCase().contains(StringDecoder.decode("", ""));

        // 7. 构造 VideoInfo
        if (title == null || title.trim().isEmpty()) {
            title = StringDecoder.decode("", "");
        }

        VideoInfo videoInfo = ParserUtils.newVideoInfo(true);
        videoInfo.setPlatform(StringDecoder.decode("", ""));
        videoInfo.setReferer(StringDecoder.decode("", ""));
        // Wall-clock time in epoch milliseconds at the moment the result is built.
        videoInfo.setParseTime(System.currentTimeMillis());
        videoInfo.setType(hd ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
        videoInfo.setTitle(title);

        videoInfo.setCoverUrl(coverUrl);

        VideoInfo.Author author = new VideoInfo.Author();
        author.setNickname(nickname);
        // uid and avatar are set only when non-blank, while nickname is set even when it is null.
        if (uid != null && !uid.trim().isEmpty()) {
            author.setUid(uid);
        }
        if (authorAvatar != null && !authorAvatar.trim().isEmpty()) {
            author.setAvatar(authorAvatar);
        }
        videoInfo.setAuthor(author);

        VideoInfo.VideoStream video = new VideoInfo.VideoStream();
        video.setUrl(videoUrl);
        video.setPlayUrl(videoUrl);
        video.setCoverUrl(coverUrl);

        // A single quality entry without watermark. The same list object is passed both to the
        // stream and to the VideoInfo.
        ArrayList<VideoInfo.Quality> qualities = new ArrayList<>();
        VideoInfo.Quality quality = new VideoInfo.Quality();
        quality.setSpec(StringDecoder.decode("", ""));
        quality.setUrl(videoUrl);
        quality.setHaveWatermark(0);
        qualities.add(quality);
        video.setQualityList(qualities);
        videoInfo.setVideo(video);
        videoInfo.setQualityList(qualities);

        // The whole parsed reply is kept, including the wrapper object when the reply was an array
        // or scalar.
        videoInfo.setRaw(apiObj);

        StringDecoder.decode("", "");
        return videoInfo;
    }

    /**
     * Gzip is assumed when the header contains a keyword or the body begins with the gzip magic
     * bytes 0x1f 0x8b. Because && binds tighter than ||, either one is enough: a null header with
     * a body starting 1f 8b still takes the gzip path. If decompression fails, the raw bytes are
     * decoded as UTF-8.
     */
    public static String decodeBody(String headerContentType, byte[] bodyBytes) {
        if (bodyBytes.length == 0) {
            return null;
        }
        boolean isGzip = headerContentType != null
                && headerContentType.toLowerCase().contains(StringDecoder.decode("", ""))
                || (bodyBytes.length >= 2 && bodyBytes[0] == (byte) 0x1f && bodyBytes[1] == (byte) 0x8b);
        if (isGzip) {
            try {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bodyBytes));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 only at end of stream, so the loop continues past zero-length
                // reads and only writes non-empty chunks.
                while ((bytesRead = gzipInputStream.read(buffer)) >= 0) {
                    if (bytesRead > 0) {
                        baos.write(buffer, 0, bytesRead);
                    }
                }
                try {
                    gzipInputStream.close();
                } catch (Exception closeError) {
                }
                // The decompressed bytes are always read as UTF-8, whatever charset the content
                // type names.
                return baos.toString(StandardCharsets.UTF_8.name());
            } catch (Exception gzipError) {
                StringDecoder.decode("", "");
                gzipError.toString();
            }
        }
        try {
            return new String(bodyBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts a depth-first search with a fresh visited set, so separate calls do not share state.
     */
    public static String findString(JsonObject root, String key) {
        return searchValue(root, key, new HashSet<>(), 0);
    }

    /**
     * At each object, a direct key is checked first. Only a non-blank scalar value qualifies; then
     * every child is searched in the map's key order, and the first hit wins. Example: with
     * {"x":{"title":"  "},"y":{"title":"Hi"}} and key title, x's blank value is skipped and "Hi"
     * is returned from y. Nodes deeper than 30 levels below the root are never examined.
     */
    public static String searchValue(Object node, String key, HashSet visited, int depth) {
        if (node == null) {
            return null;
        }
        if (depth > 30) {
            return null;
        }
        if (visited.contains(node)) {
            return null;
        }
        visited.add(node);
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            if (obj.containsKey(key)) {
                Object direct = obj.get(key);
                if (direct != null && !(direct instanceof JsonObject) && !(direct instanceof JsonArray)) {
                    String text = String.valueOf(direct);
                    if (!text.trim().isEmpty()) {
                        return text;
                    }
                }
            }
            for (String k : (Set<String>) obj.map.keySet()) {
                String result = searchValue(obj.get(k), key, visited, depth + 1);
                if (result != null) return result;
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                String result = searchValue(arr.list.get(i), key, visited, depth + 1);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Only the first value findString finds is tested. If that value lacks both prefixes, null is
     * returned without searching further; the prefix test is case-sensitive.
     */
    public static String findUrl(JsonObject root, String key) {
        String value = findString(root, key);
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.startsWith(StringDecoder.decode("", ""))
                || value.startsWith(StringDecoder.decode("", ""))) {
            return value;
        }
        return null;
    }

    /**
     * Looks for parentKey holding an object whose childKey value, stringified and trimmed, has one
     * of two prefixes. Unlike findUrl, a failing candidate does not stop the search; the walk
     * continues into every child.
     */
    public static String findNestedUrl(Object node, String parentKey, String childKey, HashSet visited, int depth) {
        if (node == null) {
            return null;
        }
        if (depth > 30) {
            return null;
        }
        if (visited.contains(node)) {
            return null;
        }
        visited.add(node);
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            Object parent = obj.get(parentKey);
            if (parent instanceof JsonObject) {
                JsonObject p = (JsonObject) parent;
                Object child = p.get(childKey);
                if (child != null) {
                    String result = String.valueOf(child).trim();
                    if (result.startsWith(StringDecoder.decode("", ""))
                            || result.startsWith(StringDecoder.decode("", ""))) {
                        return result;
                    }
                }
            }
            for (String k : (Set<String>) obj.map.keySet()) {
                String result = findNestedUrl(obj.get(k), parentKey, childKey, visited, depth + 1);
                if (result != null) return result;
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                String result = findNestedUrl(arr.list.get(i), parentKey, childKey, visited, depth + 1);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Walks the whole tree and tests every String leaf; numbers and other scalars are ignored. A
     * leaf qualifies when its lowercase form starts with one of two prefixes and contains one of
     * four markers. The value is returned in its original case, trimmed.
     */
    public static String findVideoUrl(Object node, HashSet visited, int depth) {
        if (node == null) {
            return null;
        }
        if (depth > 30) {
            return null;
        }
        if (visited.contains(node)) {
            return null;
        }
        visited.add(node);
        if (node instanceof String) {
            String value = ((String) node).trim();
            String lower = value.toLowerCase();
            if (lower.startsWith(StringDecoder.decode("", ""))
                    || lower.startsWith(StringDecoder.decode("", ""))) {
                if (lower.contains(StringDecoder.decode("", ""))
                        || lower.contains(StringDecoder.decode("", ""))
                        || lower.contains(StringDecoder.decode("", ""))
                        || lower.contains(StringDecoder.decode("", ""))) {
                    return value;
                }
            }
            return null;
        }
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            for (String k : (Set<String>) obj.map.keySet()) {
                String result = findVideoUrl(obj.get(k), visited, depth + 1);
                if (result != null) return result;
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            for (int i = 0; i < arr.list.size(); i++) {
                String result = findVideoUrl(arr.list.get(i), visited, depth + 1);
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * Same single-value rule as findUrl, but the prefix test is case-insensitive. It also requires
     * one of the four markers used by findVideoUrl.
     */
    public static String findVideoLink(JsonObject root, String key) {
        String value = findString(root, key);
        if (value == null) {
            return null;
        }
        value = value.trim();
        String lower = value.toLowerCase();
        if (!lower.startsWith(StringDecoder.decode("", ""))
                && !lower.startsWith(StringDecoder.decode("", ""))) {
            return null;
        }
        if (lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))
                || lower.contains(StringDecoder.decode("", ""))) {
            return value;
        }
        return null;
    }

    /**
     * Walks at most the first 90000 characters in 3000-character slices. For example, a
     * 7000-character text gives slices 0–3000, 3000–6000 and 6000–7000.
     */
    public static void logLongString(String text) {
        final int chunkSize = 3000;
        final int maxLength = 90000;
        int length = Math.min(text.length(), maxLength);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        for (int start = 0; start < length; start += chunkSize) {
            int end = Math.min(start + chunkSize, length);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            text.substring(start, end);
        }
    }

    /**
     * The keyword goes through Pattern.quote, so its metacharacters match literally: "a.b" matches
     * "a.b" but not "axb". A compile or group error is swallowed, and null is returned just as for
     * no match.
     */
    public static String extractByRegex(String input, String keyword) {
        if (input == null) {
            return null;
        }
        String regex = ParserUtils.appendAndGet("", "",
                new StringBuilder().append(StringDecoder.decode("", "")).append(Pattern.quote(keyword)));
        try {
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * All arguments are evaluated before this runs, so every candidate lookup executes even when
     * the first one succeeds. The value returned is trimmed: (null, "  ", " x ") gives "x". No
     * arguments, or all blank, gives null.
     */
    public static String firstNonBlank(String... values) {
        for (String v : values) {
            if (v != null) {
                String trimmed = v.trim();
                if (!trimmed.isEmpty()) {
                    return trimmed;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null root, a missing key, or a value that is not an object.
     */
    public static JsonObject getObject(JsonObject root, String key) {
        if (root == null) {
            return null;
        }
        try {
            Object value = root.get(key);
            if (value instanceof JsonObject) {
                return (JsonObject) value;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scalars are stringified and trimmed, so a number 123 gives "123"; objects, arrays and blank
     * text give null.
     */
    public static String getText(JsonObject root, String key) {
        if (root == null) {
            return null;
        }
        try {
            Object value = root.get(key);
            if (value == null) {
                return null;
            }
            if (value instanceof JsonObject || value instanceof JsonArray) {
                return null;
            }
            String text = String.valueOf(value).trim();
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "+" becomes a space. Malformed input such as "%zz" makes URLDecoder throw, and the original
     * string is then returned unchanged.
     */
    public static String urlDecode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return value;
        }
    }

}
