/*
 * Turns a shared link into a VideoInfo with the quality URLs, title, cover and author of one
 * video. parseVideo gets an id from the link and fetches the share page. It reads fields first
 * from a state JSON embedded in the page, then falls back to regex matches over the raw HTML. It
 * then takes a sign string and app id from the page and builds a signing input with a salt and the
 * current Unix second. ParseTask signs it on the Android main thread while the calling thread
 * waits on a latch. The result is POSTed with the video URL, and the returned entry with the
 * highest video quality becomes the main URL.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static helpers below keep no state and return null instead of throwing on blank input. The
 * constants are built once at class load, so a pattern that fails to compile makes class
 * initialization fail.
 */
public final class VideoParser13 extends BaseParser {

    /**
     * Returned unchanged by getName.
     */
    public static final String NAME = StringDecoder.decode("", "");

    /**
     * Used three times: as the referer for the share page fetch, as the value of two headers on
     * the final POST, and as the referer stored on the result.
     */
    public static final String REFERER = StringDecoder.decode("", "");

    /**
     * Placed between fixed separators in the signing input, ahead of the timestamp.
     */
    public static final String SALT_DIGEST = StringDecoder.decode("", "");

    /**
     * Applied only to the URL extracted from the input text, never to the page, and group 1 is
     * taken as the video id.
     */
    public static final Pattern VIDEO_ID_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * DOTALL lets group 1 capture state JSON that spans several lines; only the first match in the
     * page is used.
     */
    public static final Pattern STATE_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.DOTALL);

    /**
     * Run repeatedly over the whole page, collecting every non-blank group 1, because parseVideo
     * needs the second-to-last match.
     */
    public static final Pattern SIGN_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * Run against the chosen sign string rather than the page, so the app id must appear inside
     * that match.
     */
    public static final Pattern APP_ID_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""));

    /**
     * Fallback used only when the state JSON gave no video URL.
     */
    public static final Pattern VIDEO_URL_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * Fallback used only when the state JSON gave no video key.
     */
    public static final Pattern VIDEO_KEY_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * First nickname fallback; its result wins over the alternate pattern when both match.
     */
    public static final Pattern NICKNAME_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    public static final Pattern NICKNAME_ALT_PATTERN = Pattern.compile(
            StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return NAME;
    }

    /**
     * 尝试按 JSON 解析出字符串；否则在首尾匹配时各去掉一个字符。
     */
    public static String parseStringValue(VideoParser13 parser, String s) {
        // Null, blank and one fixed sentinel text all give null. Text that parses as a JSON string
        // literal comes back decoded. Any other JSON value, or a parse failure, falls through to
        // the quote-stripping step.
        if (s == null) {
            return null;
        }
        String st = s.trim();
        if (st.isEmpty() || StringDecoder.decode("", "").equals(st)) {
            return null;
        }
        try {
            // Any exception from the parser is swallowed, so malformed input just reaches the
            // later steps.
            Object obj = com.alibaba.fastjson.JSON.parse(st);
            if (obj instanceof String) {
                return (String) obj;
            }
        } catch (Exception ignored) {
        }
        // The length check keeps a lone delimiter character from being treated as both start and
        // end and cut to nothing.
        if (st.length() >= 2 && st.startsWith(StringDecoder.decode("", "")) && st.endsWith(StringDecoder.decode("", ""))) {
            return RegexUtils.cutEnds(st, 1, 1);
        }
        return st;
    }

    public static String findValue(String html, String key) {
        // Key and html must both be non-blank. Pattern.quote makes regex metacharacters in key
        // match literally, and a new case-insensitive pattern is compiled on every call. Only the
        // first match is used, and its group 1 is passed through unescape.
        if (isBlank(html) || isBlank(key)) {
            return null;
        }
        String pattern = StringDecoder.decode("", "")
                + Pattern.quote(key)
                + StringDecoder.decode("", "");
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(html);
        if (m.find()) {
            return unescape(m.group(1));
        }

        return null;
    }

    public static String getPath(JsonObject root, String path) {
        // String.split treats the separator as a regex. Each segment moves one JsonObject level
        // deeper, and a null root or a non-object reached before the last segment gives null. A
        // leaf that is a number or nested object is returned as its String.valueOf text.
        if (isBlank(path)) {
            return null;
        }
        String[] parts = path.split(StringDecoder.decode("", ""));
        Object cur = root;
        for (String part : parts) {
            if (!(cur instanceof JsonObject)) {
                return null;
            }
            cur = ((JsonObject) cur).get(part);
        }
        return cur == null ? null : String.valueOf(cur);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * 规范化图片 URL。
     */
    public static String normalizeUrl(String url) {
        // Null or blank input is returned as given rather than turned into null.
        if (isBlank(url)) {
            return url;
        }
        String st = url.trim().replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // Adds a fixed prefix when the URL starts with one marker, so the check below then sees a
        // recognized start.
        if (st.startsWith(StringDecoder.decode("", ""))) {
            st = StringDecoder.decode("", "") + st;
        }
        // When neither accepted prefix is present, one leading character is dropped if it matches
        // a given text, then a prefix is prepended through concat.
        if (!st.startsWith(StringDecoder.decode("", "")) && !st.startsWith(StringDecoder.decode("", ""))) {
            if (st.startsWith(StringDecoder.decode("", ""))) {
                st = st.substring(1);
            }
            st = RegexUtils.concat("", "", new StringBuilder(), st);
        }
        // The marker is searched in lower case, so the cut ignores case. idx > 0 means a marker at
        // position 0 is kept, and everything from any later marker is removed.
        int idx = st.toLowerCase().indexOf(StringDecoder.decode("", ""));
        if (idx > 0) {
            st = st.substring(0, idx);
        }
        return st;
    }

    public static String firstNotBlank(String... values) {
        // Returns the first non-blank value in trimmed form. It returns null when every value is
        // blank or none are passed.
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    public static String matchGroup(String text, Pattern p) {
        // Any exception is swallowed and gives null, for example when the pattern has no group 1.
        // A match whose group is blank also gives null.
        if (text == null || p == null) {
            return null;
        }
        try {
            Matcher m = p.matcher(text);
            if (m.find()) {
                String v = m.group(1);
                return isBlank(v) ? null : v.trim();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public final VideoInfo parseVideo(String text) throws Exception {

        final String videoId;
        {
            // The inner block keeps u and id local so that videoId can be final.
            String u = ParserUtils.extractUrl("", "", "", "", text);
            String id = null;
            if (!isBlank(u)) {
                Matcher mu = VIDEO_ID_PATTERN.matcher(u);
                if (mu.find()) {
                    id = mu.group(1);
                } else {
                    // 回退：尝试从链接路径的末两段解析
                    try {
                        HttpUrl hu = HttpUrl.parse(u);
                        if (hu != null) {
                            List<String> segs = hu.pathSegments;
                            if (segs != null && segs.size() >= 2) {
                                // When the second-to-last segment equals a fixed word, ignoring
                                // case, the last segment is the id. For segments [.., word, 123]
                                // the id is 123.
                                String seg = segs.get(segs.size() - 2);
                                if (StringDecoder.decode("", "").equalsIgnoreCase(seg)) {
                                    id = segs.get(segs.size() - 1);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            videoId = id;
        }
        // Stops before any network call when neither the pattern nor the path fallback found an
        // id.
        if (isBlank(videoId)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 分享页 HTML
        String html = fetch(RegexUtils.concat("", "", new StringBuilder(), videoId), StringDecoder.decode("", ""), REFERER);
        // An empty page is fatal, since every later field depends on it.
        if (isBlank(html)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 页面内嵌的状态 JSON
        JsonObject initState = null;
        {
            // Only the first state match is used; a later embedded block is ignored.
            Matcher mj = STATE_PATTERN.matcher(html);
            String jsonStr = mj.find() ? mj.group(1) : null;
            if (!isBlank(jsonStr)) {
                // 解析前先对 JSON 串做预处理
                String jj = jsonStr;
                if (!isBlank(jj)) {
                    // replaceAll reads its first argument as a regex and its replacement text with
                    // group references. The three passes run in order on the captured text before
                    // parsing.
                    jj = jj.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    jj = jj.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    jj = jj.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
                initState = JsonParser.parseObject(jj);
                // The retry applies two more replacements on top of the already processed text. If
                // that parse also yields null, initState stays null and every field falls back to
                // regex.
                if (initState == null) {
                    // 兜底：再做一次替换后重试
                    String jj2 = jj.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", "")).replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    initState = JsonParser.parseObject(jj2);
                }
            }
        }

        // When the state JSON is missing, every field starts as null. The order of arguments in
        // each firstNotBlank call sets which JSON path wins.
        String videoUrl = (initState != null) ? getPath(initState, StringDecoder.decode("", "")) : null;
        String videoKey = (initState != null) ? getPath(initState, StringDecoder.decode("", "")) : null;
        String title = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;
        String nickname = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;
        String uid = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;
        String avatar = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;
        String userDesc = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;

        // JSON 优先，否则用正则抽取兜底
        if (isBlank(videoUrl)) {
            // The regex fallbacks run only for fields that the state JSON left blank.
            videoUrl = matchGroup(html, VIDEO_URL_PATTERN);
        }
        if (isBlank(videoKey)) {
            videoKey = matchGroup(html, VIDEO_KEY_PATTERN);
        }

        if (isBlank(nickname)) {
            String alias = matchGroup(html, NICKNAME_PATTERN);
            String alias2 = matchGroup(html, NICKNAME_ALT_PATTERN);
            nickname = firstNotBlank(alias, alias2);
        }
        if (isBlank(title)) {
            // Title falls back to two keys searched in the raw HTML, in that order.
            title = firstNotBlank(findValue(html, StringDecoder.decode("", "")), findValue(html, StringDecoder.decode("", "")));
        }
        // Cover is tried in three JSON paths, then two HTML keys, and the first non-blank one is
        // kept.
        String coverUrl = (initState != null) ? firstNotBlank(getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", "")), getPath(initState, StringDecoder.decode("", ""))) : null;
        if (isBlank(coverUrl)) {
            coverUrl = findValue(html, StringDecoder.decode("", ""));
            if (isBlank(coverUrl)) {
                coverUrl = findValue(html, StringDecoder.decode("", ""));
            }
        }

        // 清洗图片 URL
        avatar = normalizeUrl(avatar);
        // Both image URLs are normalized after all fallbacks, so values from the JSON and from the
        // regex get the same cleanup.
        coverUrl = normalizeUrl(coverUrl);

        // Video URL and key are required, while title, cover and author data are optional.
        if (isBlank(videoUrl) || isBlank(videoKey)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 签名计算：取 HTML 中倒数第二个匹配，再从中提取 appId
        String sign = null;
        {
            // For matches [a, b, c] the sign is b. With a single match, sign stays null and the
            // check below throws.
            List<String> allSign = new ArrayList<>();
            Matcher ms = SIGN_PATTERN.matcher(html);
            while (ms.find()) {
                String sv = ms.group(1);
                if (!isBlank(sv)) {
                    allSign.add(sv);
                }
            }
            if (allSign.size() >= 2) {
                sign = allSign.get(allSign.size() - 2);
            }
        }
        String appId = null;
        if (!isBlank(sign)) {
            Matcher ma = APP_ID_PATTERN.matcher(sign);
            if (ma.find()) {
                appId = ma.group(1);
            }
        }
        // The app id must be found inside the chosen sign string, or parsing stops here.
        if (isBlank(sign) || isBlank(appId)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Whole seconds since the epoch, so two calls within the same second produce identical
        // input.
        final long timestamp = System.currentTimeMillis() / 1000;
        StringBuilder content = new StringBuilder();
        // The input order is sign, app id and video key, then the salt and timestamp wrapped in
        // fixed texts. A change in this order changes the signature.
        RegexUtils.append("", "", content, sign);
        RegexUtils.append("", "", content, appId);
        RegexUtils.append("", "", content, videoKey);
        content.append(StringDecoder.decode("", ""))
                .append(SALT_DIGEST)
                .append(StringDecoder.decode("", ""))
                .append(timestamp)
                .append(StringDecoder.decode("", ""));
        String signInput = content.toString();
        String signature = null;
        if (!isBlank(signInput)) {
            // 在主线程执行签名，最多等待 8 秒
            final CountDownLatch latch = new CountDownLatch(1);
            // The one-element arrays are the only channel the posted task has to hand a value or
            // error back to this thread.
            final String[] out = new String[1];
            final Throwable[] err = new Throwable[1];
            new Handler(Looper.getMainLooper()).post(new ParseTask(this, signInput, out, err, latch, 2));
            // parseVideo must run off the main thread. If it runs on the main thread, this await
            // blocks the main looper, the posted task cannot run, and the wait ends in the timeout
            // exception after 8 seconds.
            if (!latch.await(8000, TimeUnit.MILLISECONDS)) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            // An error is reported before out[0] is read. If no error is set and out[0] is null,
            // extracted is blank and the request step throws.
            if (err[0] != null) {
                throw new Exception(StringDecoder.decode("", "") + err[0]);
            }
            signature = out[0];
        }

        // 最终请求
        JsonObject data = null;
        {
            // The body text is built from the signature followed by the video URL.
            String extracted = isBlank(signature) ? null : RegexUtils.concat("", "", ParserUtils.builderOf(signature), videoUrl);
            if (isBlank(extracted)) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            String api = StringDecoder.decode("", "");
            MediaType mt = RequestBodies.toMediaType(StringDecoder.decode("", ""));
            RequestBody body = RequestBodies.create(extracted, mt);
            Request.Builder rb = new Request.Builder();
            rb.url(api);
            rb.method("POST", body);
            rb.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            rb.header(StringDecoder.decode("", ""), REFERER);
            rb.header(StringDecoder.decode("", ""), REFERER);
            Request request = ParserUtils.buildRequest("", "", rb, StringDecoder.decode("", ""));
            // try-with-resources closes the response. A missing body leaves data null, which the
            // check after this block turns into an exception.
            try (Response response = ParserUtils.execute(httpClient, httpClient, request, false)) {
                ResponseBody responseBody = response.body;
                if (responseBody != null) {
                    data = JsonParser.parseObject(responseBody.string());
                    if (data != null) {
                        // 有内层对象时取内层，否则保留外层
                        Object videoInfoValue = data.get(StringDecoder.decode("", ""));
                        if (videoInfoValue instanceof JsonObject) {
                            data = (JsonObject) videoInfoValue;
                        }
                    }
                }
            }
        }
        if (data == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        List<VideoInfo.Quality> qualityList = null;
        // The qualities value must be a non-empty object whose values are objects. Entries that
        // are not objects, or that have a blank URL, are skipped.
        Object videosObj = data.get(StringDecoder.decode("", ""));
        if (videosObj instanceof JsonObject) {
            JsonObject qualitiesObj = (JsonObject) videosObj;
            if (!qualitiesObj.map.isEmpty()) {
                qualityList = new ArrayList<>();
                for (Map.Entry<String, Object> entry : qualitiesObj.map.entrySet()) {
                    Object val = entry.getValue();
                    if (!(val instanceof JsonObject)) {
                        continue;
                    }
                    JsonObject q = (JsonObject) val;
                    String qurl = q.getString(StringDecoder.decode("", ""));
                    if (isBlank(qurl)) {
                        continue;
                    }

                    VideoInfo.Quality quality = new VideoInfo.Quality();
                    String qspec = q.getString(StringDecoder.decode("", ""));
                    String qualityName = q.getString(StringDecoder.decode("", ""));
                    // The spec falls back first to the quality name and then to the map key, so it
                    // is only null when all three are blank.
                    if (isBlank(qspec)) qspec = qualityName;
                    if (isBlank(qspec)) qspec = entry.getKey();
                    quality.setSpec(qspec);
                    quality.setUrl(qurl);

                    // 高度：先按规格文本的两种写法解析，再按清晰度名称推断
                    int height = 0;
                    boolean heightFound = false;
                    String s = (qspec != null) ? qspec : "";
                    // The first spec pattern's number is taken as height without checks. The
                    // second is accepted only within 240 to 4320; for example 5000 is rejected and
                    // name-based inference runs next.
                    java.util.regex.Matcher mh1 = ParserUtils.matcher("", "", Pattern.CASE_INSENSITIVE, s);
                    if (mh1.find()) {
                        try {
                            height = Integer.parseInt(mh1.group(1));
                            heightFound = true;
                        } catch (Exception ignored) {
                        }
                    }
                    if (!heightFound) {
                        java.util.regex.Matcher mh2 = ParserUtils.matcher("", "", Pattern.CASE_INSENSITIVE, s);
                        if (mh2.find()) {
                            try {
                                int resolution = Integer.parseInt(mh2.group(1));
                                if (resolution >= 240 && resolution <= 4320) {
                                    height = resolution;
                                    heightFound = true;
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    if (!heightFound) {
                        String s2 = qualityName != null ? qualityName : "";
                        String lower = s2.toLowerCase();
                        // Keywords are checked in this order, so a name holding two of them takes
                        // the first; with no keyword the height stays 0.
                        if (lower.contains(StringDecoder.decode("", ""))) {
                            height = 2160;
                        } else if (lower.contains(StringDecoder.decode("", ""))) {
                            height = 1440;
                        } else if (lower.contains(StringDecoder.decode("", "")) || lower.contains(StringDecoder.decode("", ""))) {
                            height = 1080;
                        } else if (lower.contains(StringDecoder.decode("", ""))) {
                            height = 720;
                        } else if (lower.contains(StringDecoder.decode("", ""))) {
                            height = 540;
                        } else {
                            height = 0;
                        }
                    }
                    // A height of 0 means unknown, and setHeight is not called.
                    if (height > 0) {
                        quality.setHeight(height);
                    }

                    Long fileSize = null;
                    // Size may arrive as a number or as numeric text. Unparsable text is swallowed
                    // and leaves the size unset.
                    try {
                        Object sizeObj = q.get(StringDecoder.decode("", ""));
                        if (sizeObj instanceof Number) {
                            fileSize = ((Number) sizeObj).longValue();
                        } else if (sizeObj != null) {
                            fileSize = Long.parseLong(String.valueOf(sizeObj));
                        }
                    } catch (Exception ignored) {
                    }
                    if (fileSize != null) {
                        quality.setSize(fileSize);
                    }

                    Integer videoQuality = null;
                    // Video quality is read the same way as size. It is left unset on a missing
                    // value or a parse failure.
                    try {
                        Object qObj = q.get(StringDecoder.decode("", ""));
                        if (qObj instanceof Number) {
                            videoQuality = ((Number) qObj).intValue();
                        } else if (qObj != null) {
                            videoQuality = Integer.parseInt(String.valueOf(qObj));
                        }
                    } catch (Exception ignored) {
                    }
                    if (videoQuality != null) {
                        quality.setVideoQuality(videoQuality);
                    }

                    qualityList.add(quality);
                }
            }
        }

        String finalUrl = null;
        if (qualityList != null && !qualityList.isEmpty()) {
            VideoInfo.Quality best = null;
            for (VideoInfo.Quality q : qualityList) {
                if (q == null || isBlank(q.getUrl())) {
                    continue;
                }
                // Strict greater-than keeps the earlier entry on ties, so among equal qualities
                // the first in map iteration order wins.
                if (best == null || q.getVideoQuality() > best.getVideoQuality()) {
                    best = q;
                }
            }
            if (best != null) {
                finalUrl = best.getUrl();
            }
        }
        // Reached with a blank URL when no entry survived the filters; past this point qualityList
        // is non-empty.
        if (isBlank(finalUrl)) {
            throw new Exception(StringDecoder.decode("", ""));
        }


        VideoInfo info = ParserUtils.newVideoInfo(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setReferer(REFERER);
        info.setParseTime(System.currentTimeMillis());
        info.setType(StringDecoder.decode("", ""));
        info.setVideoId(videoId);
        info.setTitle(title);
        // Title is also used as description, because no separate description is read.
        info.setDescription(title);
        info.setCoverUrl(coverUrl);
        info.setVideoUrl(finalUrl);
        if (qualityList != null && !qualityList.isEmpty()) {
            info.setQualityList(qualityList);
            if (info.getVideo() != null) {
                info.getVideo().setQualityList(qualityList);
            }
        }
        // An Author is attached only when at least one of its four fields is non-blank, and blank
        // fields are never set on it.
        if (!isBlank(nickname) || !isBlank(avatar) || !isBlank(uid) || !isBlank(userDesc)) {
            VideoInfo.Author author = new VideoInfo.Author();
            if (!isBlank(nickname)) {
                author.setNickname(nickname);
            }
            if (!isBlank(uid)) {
                author.setUid(uid);
            }
            if (!isBlank(avatar)) {
                author.setAvatar(avatar);
            }
            if (!isBlank(userDesc)) {
                author.setSignature(userDesc);
            }
            info.setAuthor(author);
        }
        return info;
    }
}
