/*
 * Turns pasted share text into a VideoInfo for one video. It takes the first link matching
 * urlPattern and normalizes it. A video id and a title come from query parameters, or else from
 * the first capture group of videoIdPattern or titlePattern, and the call fails if either is
 * missing. Both values go into a request URL, which is sent through httpClient with fixed headers
 * plus the link as an extra header. A JSON reply with code 0 then supplies the stream, cover,
 * size, duration and author fields copied into the result.
 */
package app.video;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 单条视频解析器：从分享文本中提取链接，请求解析接口，并构造统一的 VideoInfo。
 */
public final class VideoInfoParser4 extends BaseParser {

    public static final String NAME = StringDecoder.decode("", "");

    // ================= 正则 =================
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern videoIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern titlePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return NAME;
    }

    /**
     * Throws Exception at each failure: blank input, a missing id or title, an empty body,
     * unparseable JSON, a nonzero code, a missing data object, or no play URL.
     */
    @Override
    public final VideoInfo parseVideo(String inputUrl) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        if (inputUrl == null || inputUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // If a link is found inside the text, that link after trimUrl is used. Otherwise the whole
        // trimmed text is treated as the URL.
        String shareText = inputUrl.trim();
        String cleanUrl;
        Matcher urlMatcher = urlPattern.matcher(shareText);
        if (urlMatcher.find()) {
            cleanUrl = BaseParser.trimUrl(urlMatcher.group(0));
        } else {
            cleanUrl = shareText;
        }
        // Falls back to the share text when trimUrl yields null or blank, so normalizeUrl always
        // receives something.
        cleanUrl = BaseParser.normalizeUrl((cleanUrl != null && !cleanUrl.trim().isEmpty()) ? cleanUrl.trim() : shareText);

        StringDecoder.decode("", "");
        // parseField gives null for an unparseable URL or a blank parameter, which triggers the
        // regex fallbacks below.
        String videoId = parseField(cleanUrl, StringDecoder.decode("", ""));
        String title   = parseField(cleanUrl, StringDecoder.decode("", ""));


        // ===== 兜底：用正则从链接中提取 videoId =====
        if (videoId == null || videoId.isEmpty()) {
            // An empty string is turned into null, so the later check treats both alike. A
            // matching exception also leaves the id null.
            videoId = null;
            if (cleanUrl != null) {
                try {
                    Matcher matcher = videoIdPattern.matcher(cleanUrl);
                    if (matcher.find()) {
                        videoId = matcher.group(1);
                    }
                } catch (Exception e) {
                    videoId = null;
                }
            }
        }

        // ===== 兜底：用正则从链接中提取标题 =====
        if (title == null || title.isEmpty()) {
            title = null;
            if (cleanUrl != null) {
                try {
                    Matcher matcher = titlePattern.matcher(cleanUrl);
                    if (matcher.find()) {
                        title = matcher.group(1);
                    }
                } catch (Exception e) {
                    title = null;
                }
            }
        }

        // ===== 这两个没有，就直接当“解析失败” =====
        if (videoId == null || videoId.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        if (title == null || title.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        videoId = videoId.trim();
        title   = title.trim();


        // The id is appended first and the title second, and reqUrl is whatever appendAndBuild
        // returns from that same builder.
        StringBuilder sb = new StringBuilder();
        BuilderHelper.append("", "", sb, videoId);
        String reqUrl = BuilderHelper.appendAndBuild("", "", sb, title);


        StringDecoder.decode("", "");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(reqUrl);
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // The header carrying the link is sent only when the link is not blank.
        if (cleanUrl != null && !cleanUrl.trim().isEmpty()) {
            requestBuilder.header(StringDecoder.decode("", ""), cleanUrl.trim());
        }
        Request apiRequest = requestBuilder.build();

        String body = null;
        // 发送请求并读取响应体
        try (HttpResponse2 resp = ParserUtils.execute(httpClient, httpClient, apiRequest, false)) {
            // A null body leaves body null, and that is reported as an empty reply below.
            // try-with-resources closes the response even when reading fails.
            if (resp.body != null) {
                body = resp.body.string();
            }
        }

        if (body == null || body.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // ========= 解析 JSON =========

        JsonObject root = JSON.parseObject(body);
        if (root == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // A missing code reads as -1, so it fails the zero check. Then the server message, or a
        // default one when that is blank, becomes the exception text.
        int code = JSON.optInt(root, StringDecoder.decode("", ""), -1);
        String msg = JSON.optString(root, StringDecoder.decode("", ""));
        if (code != 0) {
            String errMsg = (msg == null || msg.trim().isEmpty())
                    ? StringDecoder.decode("", "")
                    : msg;
            throw new Exception(errMsg);
        }

        // data.data -> 业务数据
        JsonObject innerData = JSON.optObject(root, StringDecoder.decode("", ""));
        // Only a null dataObj is rejected here. A missing media object or author object is
        // tolerated.
        JsonObject dataObj = JSON.optObject(innerData, StringDecoder.decode("", ""));
        if (dataObj == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject mediaObj = JSON.optObject(dataObj, StringDecoder.decode("", ""));
        String desc = null;
        JsonArray urlList = null;
        if (mediaObj != null) {
            desc = JSON.optString(mediaObj, StringDecoder.decode("", ""));
            String listKey = StringDecoder.decode("", "");
            if (mediaObj.containsKey(listKey)) {
                urlList = mediaObj.getArray(listKey);
            }
        }

        String videoPlayUrl = null;
        String coverUrl     = null;
        int durationMs      = 0;
        int width           = 0;
        int height          = 0;

        // Example: in three items where only index 1 has type 2, index 1 is taken, and the loop
        // stops if that item yields a play URL. If the URL is blank, the loop continues, and the
        // last item can then overwrite duration, size and a nonblank cover.
        if (urlList != null && !urlList.items.isEmpty()) {
            // 优先取类型为 2 的，如果没有就取最后一个
            for (int i = 0; i < urlList.items.size(); i++) {
                JsonObject item = urlList.getObject(i);
                if (item == null) continue;
                if (JSON.optInt(item, StringDecoder.decode("", ""), -1) == 2
                        || i == urlList.items.size() - 1) {
                    JsonObject t = JSON.optObject(item, StringDecoder.decode("", ""));
                    if (t != null) {
                        String url = JSON.optString(t, StringDecoder.decode("", ""));
                        if (url != null && !url.trim().isEmpty()) {
                            videoPlayUrl = url.trim();
                        }
                        String cover = JSON.optString(t, StringDecoder.decode("", ""));
                        if (cover != null && !cover.trim().isEmpty()) {
                            coverUrl = cover.trim();
                        }
                        // Duration and size default to 0 when absent, and each item taken
                        // overwrites them.
                        durationMs = JSON.optInt(t, StringDecoder.decode("", ""), 0);
                        width      = JSON.optInt(t, StringDecoder.decode("", ""), 0);
                        height     = JSON.optInt(t, StringDecoder.decode("", ""), 0);
                        if (videoPlayUrl != null && !videoPlayUrl.isEmpty()) break;
                    }
                }
            }
        }

        String uid = null;
        String nickname = null;
        String avatar = null;
        String signature = null;
        String fansCount = null;

        JsonObject authorObj = JSON.optObject(dataObj, StringDecoder.decode("", ""));
        if (authorObj != null) {
            String uidKey = StringDecoder.decode("", "");
            // A missing uid key becomes the string "0". The check below sets uid to null when it
            // is blank or equals the decoded comparison string.
            uid = String.valueOf(!authorObj.containsKey(uidKey) ? 0L : authorObj.getLong(uidKey));

            nickname   = JSON.optString(authorObj, StringDecoder.decode("", ""));
            avatar     = JSON.optString(authorObj, StringDecoder.decode("", ""));
            signature  = JSON.optString(authorObj, StringDecoder.decode("", ""));
            fansCount  = JSON.optString(authorObj, StringDecoder.decode("", ""));

            if (uid != null && (StringDecoder.decode("", "").equals(uid) || uid.trim().isEmpty())) {
                uid = null;
            }
        }

        // Without a play URL no VideoInfo is built, even if the id, title and author were found.
        if (videoPlayUrl == null || videoPlayUrl.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // ========= 构造统一 VideoInfo =========

        VideoInfo info = ParserUtils.createVideoInfo(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setReferer(cleanUrl);
        info.setParseTime(System.currentTimeMillis());

        info.setType(StringDecoder.decode("", ""));

        info.setVideoId(videoId);
        // The stored title comes from the media description, or from a decoded default when that
        // is blank. The title parsed from the link is only used to build the request.
        info.setTitle(desc != null && !desc.trim().isEmpty() ? desc.trim() : StringDecoder.decode("", ""));
        info.setDescription(desc);

        info.setCoverUrl(coverUrl);

        // 作者信息
        VideoInfo.Author author = new VideoInfo.Author();
        author.setUid(uid);
        author.setNickname(nickname);
        author.setSignature(signature);
        author.setAvatar(avatar);
        author.setAddress(fansCount);
        info.setAuthor(author);

        // 视频流信息（只取一条）
        VideoInfo.VideoStream vs = new VideoInfo.VideoStream();
        vs.setUrl(videoPlayUrl);
        vs.setPlayUrl(videoPlayUrl);
        vs.setDurationMs(durationMs);
        // Whole seconds are set only for a positive duration. For example, 12500 ms gives 12,
        // while 0 leaves the seconds unset.
        if (durationMs > 0) {
            vs.setDuration(durationMs / 1000);
        }
        vs.setWidth(width);
        vs.setHeight(height);
        vs.setCoverUrl(coverUrl);

        List<VideoInfo.Quality> qualities = new ArrayList<>();
        VideoInfo.Quality q = new VideoInfo.Quality();
        q.setSpec(StringDecoder.decode("", ""));
        q.setUrl(videoPlayUrl);
        q.setWidth(width);
        q.setHeight(height);
        // The single entry reuses the play URL and size and carries watermark flag 0.
        q.setHaveWatermark(0);
        qualities.add(q);

        vs.setQualityList(qualities);
        info.setVideo(vs);

        // 统一使用同一份 qualities
        info.setQualityList(qualities);

        // 原始 data
        info.setRaw(dataObj);

        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Reads query parameter k after HttpUrl.parse. An unparseable URL, a missing or blank value,
     * or any exception gives null, and a found value is returned trimmed.
     */
    public static String parseField(String url, String k) {
        try {
            HttpUrl u = HttpUrl.parse(url);
            if (u == null) return null;
            String v = u.queryParameter(k);
            return (v != null && !v.trim().isEmpty()) ? v.trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

}
