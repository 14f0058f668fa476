/*
 * Turns a shared video link into a VideoInfo. parseVideo pulls a URL out of the input, derives a
 * video ID from its path or from a query parameter read by getQueryParam, and fetches a JSON
 * detail document through the inherited httpClient. It then maps nested objects of that document
 * into the title, stream, qualities, author and statistics. Failures surface as plain Exceptions,
 * which @SneakyThrows lets parseVideo throw without declaring them. Missing optional strings and
 * counts fall back to empty strings or zero, and a raw JsonObject keeps the source values next to
 * the typed fields.
 */
package app.video;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;

import lombok.SneakyThrows;

/**
 * 从分享链接中提取视频 ID，请求详情接口并把返回的 JSON 转成 VideoInfo。
 */
public final class VideoParser17 extends BaseParser {

    /**
     * Compares the key exactly as it appears in the URL, without decoding it, and stops at the
     * first piece whose key matches.
     */
    public static String getQueryParam(String url, String key)
            throws Exception {

        /*
         * 从 URL 中提取指定查询参数。
         *
         * <p>
         * 手动解析查询字符串，对参数值进行 URL 解码。
         * </p>
         *
         * @param url 完整 URL
         * @param key 参数名
         * @return 参数值
         * @throws Exception 参数不存在时抛出
         */

        int q = url.indexOf('?');

        if (q < 0 || q == url.length() - 1) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String qs = url.substring(q + 1);

        // String.split treats the decoded separator as a regular expression and drops trailing
        // empty pieces.
        String[] pairs = qs.split(StringDecoder.decode("", ""));

        for (String p : pairs) {

            if (p == null) continue;

            String k = p;
            String v = "";

            // Only the first '=' divides key from value, so "k=a=b" yields key "k" and value
            // "a=b"; a piece without '=' is a key with an empty value.
            int eq = p.indexOf('=');

            if (eq >= 0) {

                k = p.substring(0, eq);
                v = p.substring(eq + 1);
            }

            // The first matching piece decides the result, even if a later piece repeats the key
            // with a non-empty value.
            if (k != null && k.equals(key)) {

                // URLDecoder turns '+' into a space and percent escapes into UTF-8 characters, and
                // a malformed escape makes it throw IllegalArgumentException.
                String decoded = URLDecoder.decode(v, StandardCharsets.UTF_8.name());

                // An empty value, as in a bare "k" or "k=", is rejected like an absent key, with
                // the key name appended to the message.
                if (decoded == null || decoded.isEmpty()) {
                    throw new Exception(StringDecoder.decode("", "").concat(key));
                }

                return decoded;
            }
        }

        throw new Exception(StringDecoder.decode("", "").concat(key));
    }

    /**
     * Decoded once when the class is initialized and returned by getName.
     */
    public static final String SITE_NAME = StringDecoder.decode("", "");

    @Override
    public final String getName() {
        return SITE_NAME;
    }

    // ==================== 主解析方法 ====================

    @SneakyThrows
    @Override
    public final VideoInfo parseVideo(String videoUrl) {
        // ===== 1. 读取输入，获取原始 URL =====
        String originalUrl = ParserUtils.extractUrl("", "", "", "", videoUrl);
        StringDecoder.decode("", "");

        // Input from which no URL could be extracted stops the parse here, before any network
        // request.
        if (originalUrl == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // ===== 2. 解析 video_id 或视频 URL =====

        String videoId = null;

        Matcher m;
        // The path pattern is tried only when the URL contains the first marker; if the marker is
        // present but the pattern finds nothing, the query branch still runs. Group 1 of the match
        // becomes the ID.
        if (originalUrl.contains(StringDecoder.decode("", ""))
                && (m = ParserUtils.matchPattern("", "", 2, originalUrl)).find()) {

            videoId = m.group(1);

        } else {

            if (originalUrl.contains(StringDecoder.decode("", "")) || originalUrl.contains(StringDecoder.decode("", ""))) {

                // A failed lookup is swallowed here so that the fallback parameter below can still
                // be tried.
                try {
                    videoId = getQueryParam(originalUrl, StringDecoder.decode("", ""));
                } catch (Exception ignored) {
                }

                if (videoId != null) {

                    // 去掉 3 个字符的前缀
                    if (videoId.startsWith(StringDecoder.decode("", ""))) {
                        videoId = videoId.substring(3);
                    }

                    // An ID that consisted only of the prefix becomes empty; resetting it to null
                    // sends control to the fallback lookup.
                    if (videoId.isEmpty()) {
                        videoId = null;
                    }
                }
            }

            // The fallback parameter is read whenever no ID is known yet, also when neither marker
            // matched, and its failure replaces the getQueryParam message with a fixed one.
            try {

                if (videoId == null) {

                    videoId = getQueryParam(originalUrl, StringDecoder.decode("", ""));
                }

            } catch (Exception e) {

                throw new Exception(StringDecoder.decode("", ""));
            }
        }

        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        StringDecoder.decode("", "");
        // The detail request URL is a fixed base with the ID appended directly.
        String videoUrl2 = StringDecoder.decode("", "").concat(videoId);
        StringDecoder.decode("", "");

        String json;
        try {

            RequestBuilder builder = new RequestBuilder();
            builder.url(videoUrl2);
            builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // The request goes out through the httpClient field inherited from BaseParser.
            HttpClient client = this.httpClient;
            HttpRequest request = builder.build();

            // try-with-resources closes the response once the body has been read, and also when
            // the status or body check throws.
            try (HttpResponse2 response = new HttpCall(client, request, false).execute()) {

                int code = response.statusCode;

                // Only status 200 is accepted; any other code, such as 204, fails with the code
                // appended to the message.
                if (code != 200) {
                    throw new Exception(StringDecoder.decode("", "") + code);
                }

                ResponseBody body = response.body;

                if (body == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }

                json = body.string();
            }

        } catch (Exception e) {

            String msg = e.getMessage();

            // An exception whose message starts with this text is rethrown unchanged; any other
            // one, network errors included, is wrapped as a fixed text plus its own message, or
            // the fixed text alone when the message is null.
            if (msg != null && msg.startsWith(StringDecoder.decode("", ""))) {
                throw e;
            }

            throw new Exception(StringDecoder.decode("", "").concat(msg == null ? "" : msg));
        }

        JsonObject data;

        try {

            // Unparseable text fails here, with the parser's message appended to a fixed one.
            data = JSON.parseObject(json);

        } catch (Exception e2) {

            throw new Exception(StringDecoder.decode("", "") + e2.getMessage());
        }

        // A numeric status field other than 0 marks an API error, and the document's own message
        // is passed through when present.
        int code2 = data.getInt(StringDecoder.decode("", ""));

        if (code2 != 0) {

            String msg = data.getString(StringDecoder.decode("", ""));
            throw new Exception(msg != null ? msg : StringDecoder.decode("", ""));
        }

        // Three nested objects are required, outer data, then API data, then the video map; each
        // missing level aborts with its own message.
        JsonObject outerData = data.getObject(StringDecoder.decode("", ""));

        if (outerData == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject apiData = outerData.getObject(StringDecoder.decode("", ""));

        if (apiData == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject videoInfoMap = apiData.getObject(StringDecoder.decode("", ""));

        if (videoInfoMap == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // A non-empty status string inside the API data is also an error, and its text becomes the
        // exception message as is.
        String apiStatus = apiData.getString(StringDecoder.decode("", ""));

        if (apiStatus != null && !apiStatus.isEmpty()) {
            throw new Exception(apiStatus);
        }

        String title = apiData.getString(StringDecoder.decode("", ""));

        // An empty or missing title falls back to a field of another object under the outer data,
        // and then to an empty string.
        if (title == null || title.isEmpty()) {

            JsonObject top = outerData.getObject(StringDecoder.decode("", ""));
            if (top != null) {
                title = top.getString(StringDecoder.decode("", ""));
            }
        }

        if (title == null) {
            title = "";
        }

        String playUrl = "";

        JsonArray definitionList = videoInfoMap.getArray(StringDecoder.decode("", ""));

        JsonArray parsedQualityList = new JsonArray();
        ArrayList<VideoInfo.Quality> qualityList = new ArrayList<>();

        // 优先取第二条清晰度的地址，没有再取第一条
        if (definitionList != null && definitionList.items.size() > 1) {

            // If the second entry exists but has no URL, playUrl stays empty and the check below
            // falls back to the first entry; a list of three entries uses index 1, a single entry
            // uses index 0.
            JsonObject second = definitionList.get(1);

            if (second != null) {

                playUrl = second.getString(StringDecoder.decode("", "")) != null ? second.getString(StringDecoder.decode("", "")) : "";
            }
        }

        if (playUrl == null || playUrl.isEmpty()) {

            if (definitionList != null && definitionList.items.size() > 0) {
                JsonObject def = definitionList.get(0);
                if (def != null && def.getString(StringDecoder.decode("", "")) != null) {
                    playUrl = def.getString(StringDecoder.decode("", ""));
                }
            }
        }

        if (playUrl == null) {
            playUrl = "";
        }

        if (definitionList != null) {

            // Every non-null entry adds a raw copy to parsedQualityList, but only entries with a
            // non-empty URL become Quality objects, so the raw list can be longer than
            // qualityList.
            for (int i = 0; i < definitionList.items.size(); i++) {

                JsonObject qualityItem = definitionList.get(i);
                if (qualityItem == null) continue;

                double dSize = 0.0;
                // A size that is missing or cannot be read as a number leaves dSize at 0.0, and
                // the entry is still kept.
                try {
                    dSize = qualityItem.getDouble(StringDecoder.decode("", ""));
                } catch (Exception ignored) {
                }

                // 大小以 MB 给出，换算成字节
                long sizeBytes = dSize > 0 ? Math.round(dSize * 1024.0 * 1024.0) : 0L;

                JsonObject qObj = new JsonObject();

                qObj.put(qualityItem.getString(StringDecoder.decode("", "")) != null ? qualityItem.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));

                qObj.put(qualityItem.getString(StringDecoder.decode("", "")) != null ? qualityItem.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));

                qObj.put(qualityItem.getString(StringDecoder.decode("", "")) != null ? qualityItem.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));

                ParserUtils.copyField("", "", qualityItem, qObj, StringDecoder.decode("", ""));

                ParserUtils.copyField("", "", qualityItem, qObj, StringDecoder.decode("", ""));

                ParserUtils.copyField("", "", qualityItem, qObj, StringDecoder.decode("", ""));

                // The raw copy keeps the size in megabytes as read, while the Quality gets bytes:
                // 2.5 becomes Math.round(2.5 × 1048576) = 2621440, and zero or a negative value
                // gives 0.
                qObj.put(dSize, StringDecoder.decode("", ""));

                parsedQualityList.add(qObj);

                String spec = qualityItem.getString(StringDecoder.decode("", "")); // 清晰度名称

                // An empty name falls back to a second field of the same entry, then to an empty
                // string.
                if (spec == null || spec.isEmpty()) {
                    spec = qualityItem.getString(StringDecoder.decode("", ""));
                }
                if (spec == null) {
                    spec = "";
                }

                String url3 = qualityItem.getString(StringDecoder.decode("", "")); // 播放地址

                // Entries without a URL are skipped only after their raw copy has been added.
                if (url3 == null || url3.isEmpty()) {
                    continue;
                }

                VideoInfo.Quality q3 = new VideoInfo.Quality();

                q3.setSpec(spec);
                q3.setUrl(url3);
                q3.setWidth(qualityItem.getInt(StringDecoder.decode("", "")));
                q3.setHeight(qualityItem.getInt(StringDecoder.decode("", "")));
                q3.setVideoQuality(qualityItem.getInt(StringDecoder.decode("", "")));
                q3.setSize(sizeBytes);

                qualityList.add(q3);
            }
        }

        String cover = apiData.getString(StringDecoder.decode("", "")); // 封面地址

        if (cover == null) {
            cover = "";
        }

        String originCover = apiData.getString(StringDecoder.decode("", "")); // 原始封面

        if (originCover == null) {
            originCover = "";
        }

        String dynamicCover = apiData.getString(StringDecoder.decode("", "")); // 动态封面

        if (dynamicCover == null) {
            dynamicCover = "";
        }

        String desc = "";
        // The description and the share count both come from this one object, so both keep their
        // defaults when it is absent.
        JsonObject userInterest = outerData.getObject(StringDecoder.decode("", ""));

        if (userInterest != null) {
            desc = userInterest.getString(StringDecoder.decode("", ""));
        }
        if (desc == null) {
            desc = "";
        }

        long likeCount = 0L;
        // Likes and comments are read from two separate outer data objects; a missing object
        // leaves its count at 0.
        JsonObject commentInfo = outerData.getObject(StringDecoder.decode("", ""));

        if (commentInfo != null) {
            likeCount = commentInfo.getLong(StringDecoder.decode("", ""));
        }

        long commentCount = 0L;
        JsonObject commentCountInfo = outerData.getObject(StringDecoder.decode("", ""));
        if (commentCountInfo != null) {
            commentCount = commentCountInfo.getLong(StringDecoder.decode("", "")); // 评论数
        }

        long shareCount = 0L;
        if (userInterest != null) {
            shareCount = userInterest.getLong(StringDecoder.decode("", "")); // 分享数
        }

        String authorUid = "";
        // UID, name and avatar all come from this object, each defaulting to an empty string when
        // it or the field is missing.
        JsonObject ownerInfo = outerData.getObject(StringDecoder.decode("", ""));

        if (ownerInfo != null) {
            authorUid = ownerInfo.getString(StringDecoder.decode("", "")); // 作者Uid
        }
        if (authorUid == null) {
            authorUid = "";
        }

        String authorName = "";
        if (ownerInfo != null) {
            authorName = ownerInfo.getString(StringDecoder.decode("", "")); // 作者Name
        }
        if (authorName == null) {
            authorName = "";
        }

        String authorAvatar = "";
        if (ownerInfo != null) {
            authorAvatar = ownerInfo.getString(StringDecoder.decode("", "")); // 作者Avatar
        }
        if (authorAvatar == null) {
            authorAvatar = "";
        }

        VideoInfo videoInfo = ParserUtils.createVideoInfo(true);

        ParserUtils.applySiteInfo("", "", videoInfo, "", "");

        videoInfo.setVideoId(videoId);
        videoInfo.setTitle(title);
        videoInfo.setCoverUrl(cover); // 封面

        videoInfo.setDescription(desc);

        VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();

        videoStream.setUrl(playUrl); // 视频

        videoStream.setPlayUrl(playUrl);
        videoStream.setDuration(videoInfoMap.getInt(StringDecoder.decode("", "")));

        // The quality list is set only when at least one entry had a playable URL, and the same
        // list instance goes to both the stream and the VideoInfo.
        if (!qualityList.isEmpty()) {

            videoStream.setQualityList(qualityList);
            videoInfo.setQualityList(qualityList);
        }
        videoInfo.setVideo(videoStream);

        VideoInfo.Author author = new VideoInfo.Author();

        author.setUid(authorUid); // 作者
        author.setName(authorName);
        // The one name value fills both name and nickname.
        author.setNickname(authorName);
        author.setAvatar(authorAvatar);

        videoInfo.setAuthor(author);

        VideoInfo.Statistics statistics = new VideoInfo.Statistics();

        statistics.setPlayCount(videoInfoMap.getLong(StringDecoder.decode("", "")));
        statistics.setLikeCount(likeCount);
        statistics.setCommentCount(commentCount);
        statistics.setShareCount(shareCount);

        videoInfo.setStatistics(statistics);

        // The raw object repeats the source values after defaulting, so it holds empty strings
        // where the typed fields do, and it adds values the typed model does not carry, such as
        // the original and dynamic covers.
        JsonObject raw = new JsonObject();

        raw.put(playUrl, StringDecoder.decode("", "")); // 原始视频地址

        raw.put(cover, StringDecoder.decode("", "")); // 原始封面地址

        raw.put(title, StringDecoder.decode("", "")); // 原始标题

        raw.put(videoId, StringDecoder.decode("", "")); // 原始视频ID

        ParserUtils.copyField("", "", videoInfoMap, raw, StringDecoder.decode("", ""));

        raw.put(videoInfoMap.getLong(StringDecoder.decode("", "")), StringDecoder.decode("", "")); // 播放量

        raw.put(originCover, StringDecoder.decode("", "")); // 原始封面地址

        raw.put(dynamicCover, StringDecoder.decode("", "")); // 动态封面

        raw.put(desc, StringDecoder.decode("", "")); // 描述

        raw.put(likeCount, StringDecoder.decode("", ""));

        raw.put(commentCount, StringDecoder.decode("", ""));

        raw.put(shareCount, StringDecoder.decode("", ""));
        // This is the list built in the quality loop, including entries that had no URL.
        raw.put(parsedQualityList, StringDecoder.decode("", ""));

        // 作者原始信息
        JsonObject rawAuthor = new JsonObject();
        rawAuthor.put(authorUid, StringDecoder.decode("", "")); // 作者Uid
        rawAuthor.put(authorName, StringDecoder.decode("", "")); // 作者名字
        rawAuthor.put(authorAvatar, StringDecoder.decode("", "")); // 作者头像

        String ownerValue;
        if (ownerInfo != null && ownerInfo.getString(StringDecoder.decode("", "")) != null) {
            ownerValue = ownerInfo.getString(StringDecoder.decode("", ""));
        } else {
            ownerValue = "";
        }
        rawAuthor.put(ownerValue, StringDecoder.decode("", ""));

        rawAuthor.put(ownerInfo != null && ownerInfo.getString(StringDecoder.decode("", "")) != null
                ? ownerInfo.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));

        // Numeric owner fields default to 0 when the owner object is absent.
        rawAuthor.put(ownerInfo != null ? ownerInfo.getLong(StringDecoder.decode("", "")) : 0L, StringDecoder.decode("", ""));

        rawAuthor.put(ownerInfo != null ? ownerInfo.getLong(StringDecoder.decode("", "")) : 0L, StringDecoder.decode("", ""));

        raw.put(rawAuthor, StringDecoder.decode("", ""));

        videoInfo.setRaw(raw); // 原始

        return videoInfo;
    }
}
