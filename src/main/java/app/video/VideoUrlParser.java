/*
 * Turns a video link into a VideoInfo. The link goes through ParserUtils.fetchPage, the video ID
 * comes from the URL path, and title, description, duration, publish date and author are scraped
 * from the page HTML. The play address then comes from a JSON API request. Each scraped field
 * falls back through several extract patterns and ends at an empty string or zero. The ID, API and
 * play address steps throw instead.
 */
package app.video;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频链接解析器
 */
public final class VideoUrlParser extends BaseParser {

    /**
     * getName returns this same constant.
     */
    public static final String pattern = StringCipher.decode("", "");

    @Override
    public final String getName() {
        return pattern;
    }

    @Override
    public final VideoInfo parseVideo(String videoUrl) throws Exception {
        // 1. 处理输入链接
        String cleanUrl = ParserUtils.fetchPage("", "",
                "", "",videoUrl);
        StringCipher.decode("", "");

        // 2. 提取视频 ID
        URL url;
        // If URL cannot parse the link, parsing stops with an exception.
        try {
            url = new URL(cleanUrl);
        } catch (Exception e) {
            throw new Exception(StringCipher.decode("", ""));
        }
        String path = url.getPath();

        if (path == null) {
            throw new Exception(StringCipher.decode("", ""));
        }

        String videoId;
        if (path.startsWith(StringCipher.decode("", ""))) {
            // replace removes every occurrence of the prefix, not just the leading one, and
            // whatever is left becomes the ID.
            videoId = path.replace(StringCipher.decode("", ""), "");
        } else if (path.startsWith(StringCipher.decode("", ""))) {
            videoId = path.replace(StringCipher.decode("", ""), "");
        } else {
            throw new Exception(StringCipher.decode("", ""));
        }

        // The ID is empty when the path is exactly the prefix.
        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringCipher.decode("", ""));
        }

        // 3. 获取视频页面 HTML
        String videoPageUrl = StringCipher.decode("", "").concat(videoId);
        String html;
        // A failed or null page fetch leaves html empty. Every scraped field below then takes its
        // default, and parsing continues to the API step.
        try {
            html = fetchHtml(videoPageUrl, StringCipher.decode("", ""), null);
            if (html == null) html = "";
        } catch (Exception e) {
            html = "";
        }

        // 4. 提取视频信息
        // 标题
        String title = extract(html, StringCipher.decode("", ""));
        // The three title sources are cleaned differently. The first is passed through
        // removeMatches, the second is only trimmed, and the third is cleaned and then has one
        // more pattern stripped.
        if (title != null && !title.isEmpty()) {
            title = removeMatches(title).trim();
        } else {
            // 尝试备用字段
            title = extract(html, StringCipher.decode("", ""));
            if (title != null && !title.isEmpty()) {
                title = title.trim();
            } else {
                // 再尝试另一处
                String titleTag = extract(html, StringCipher.decode("", ""));
                if (titleTag != null) {
                    String cleaned = removeMatches(titleTag);
                    title = cleaned.trim();
                    title = title.replaceAll(StringCipher.decode("", ""), "");
                } else {
                    title = "";
                }
            }
        }

        // 描述
        String description = extract(html, StringCipher.decode("", ""));
        // Only the third description source goes through removeMatches; the first two are only
        // trimmed.
        if (description == null || description.isEmpty()) {
            description = extract(html, StringCipher.decode("", ""));
            if (description == null || description.isEmpty()) {
                description = extract(html, StringCipher.decode("", ""));
                if (description != null && !description.isEmpty()) {
                    description = removeMatches(description).trim();
                } else {
                    description = "";
                }
            } else {
                description = description.trim();
            }
        } else {
            description = description.trim();
        }

        // 时长
        int duration = 0;
        boolean durationParsed = false;
        String durationStr = extract(html, StringCipher.decode("", ""));
        // Even after matches, parseInt stays guarded. On failure durationParsed stays false and
        // the page scan below runs.
        if (durationStr != null && durationStr.matches(StringCipher.decode("", ""))) {
            try {
                duration = Integer.parseInt(durationStr);
                durationParsed = true;
            } catch (Exception ignored) {
            }
        }
        if (!durationParsed) {
            // 尝试从页面提取时长
            Matcher matcher = ParserUtils.matchPattern("", "", Pattern.CASE_INSENSITIVE, html);
            if (matcher.find()) {
                try {
                    // A third group means hours, minutes and seconds; without it, groups 1 and 2
                    // are minutes and seconds. For example, 1, 02, 03 gives 3723, and 4, 05 gives
                    // 245. Any parse failure sets duration to 0.
                    int hours = matcher.group(3) != null ? Integer.parseInt(matcher.group(1)) : 0;
                    int minutes = matcher.group(3) != null ? Integer.parseInt(matcher.group(2)) : Integer.parseInt(matcher.group(1));
                    int seconds = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) : Integer.parseInt(matcher.group(2));
                    duration = hours * 3600 + minutes * 60 + seconds;
                } catch (Exception e) {
                    duration = 0;
                }
            }
        }

        // 发布日期
        String publishDate = extract(html, StringCipher.decode("", ""));
        if (publishDate == null || publishDate.isEmpty()) {
            publishDate = extract(html, StringCipher.decode("", ""));
            if (publishDate == null || publishDate.isEmpty()) {
                // 尝试从页面提取日期
                Matcher dateMatcher = ParserUtils.matchPattern("", "", Pattern.CASE_INSENSITIVE, html);
                if (dateMatcher.find()) {
                    // parseIntOrZero turns a missing or non-numeric group into 0 and never throws.
                    int year = parseIntOrZero(dateMatcher.group(1));
                    int month = parseIntOrZero(dateMatcher.group(2));
                    int day = parseIntOrZero(dateMatcher.group(3));
                    publishDate = String.format(StringCipher.decode("", ""), year, month, day);
                    // 如果有时间，则追加
                    if (dateMatcher.group(4) != null && !dateMatcher.group(4).isEmpty()) {
                        int hour = parseIntOrZero(dateMatcher.group(4));
                        int minute = dateMatcher.group(5) != null && !dateMatcher.group(5).isEmpty() ? parseIntOrZero(dateMatcher.group(5)) : 0;
                        int second = dateMatcher.group(6) != null && !dateMatcher.group(6).isEmpty() ? parseIntOrZero(dateMatcher.group(6)) : 0;
                        publishDate = ParserUtils.newBuilder(publishDate).append(String.format(StringCipher.decode("", ""), hour, minute, second)).toString();
                    }
                } else {
                    publishDate = "";
                }
            } else {
                publishDate = publishDate.trim();
            }
        } else {
            publishDate = publishDate.trim();
        }

        // 作者
        String author = extract(html, StringCipher.decode("", ""));
        // Only the first author source is trimmed as it is; the other two go through
        // removeMatches.
        if (author != null && !author.isEmpty()) {
            author = author.trim();
        } else {
            // 尝试从其他位置提取作者
            author = extract(html, StringCipher.decode("", ""));
            if (author == null || author.isEmpty()) {
                String locationAuthor = extract(html, StringCipher.decode("", ""));
                if (locationAuthor != null && !locationAuthor.isEmpty()) {
                    author = removeMatches(locationAuthor).trim();
                } else {
                    author = "";
                }
            } else {
                author = removeMatches(author).trim();
            }
        }

        // 5. 请求接口获取播放地址
        long timestamp = System.currentTimeMillis() / 1000; // 秒级时间戳
        StringBuilder urlBuilder = new StringBuilder();
        StringBuilders.appendTo("", "", urlBuilder, videoId);
        String apiUrl = urlBuilder.append(StringCipher.decode("", "")).append(timestamp).toString();

        int status;
        String apiResponse;
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setUrl(apiUrl);
            // 添加请求头
            requestBuilder.addHeader(StringCipher.decode("", ""), StringCipher.decode("", "").concat(videoId));
            requestBuilder.addHeader(StringCipher.decode("", ""), StringCipher.decode("", ""));
            requestBuilder.addHeader(StringCipher.decode("", ""), StringCipher.decode("", ""));
            requestBuilder.addHeader(StringCipher.decode("", ""), StringCipher.decode("", ""));
            requestBuilder.addHeader(StringCipher.decode("", ""), StringCipher.decode("", ""));
            Request apiRequest = requestBuilder.build();
            // The response is closed when this block ends, so the status and body are copied out
            // inside it.
            try (HttpResponse apiResp = new HttpCall(httpClient, apiRequest, false).execute()) {
                status = apiResp.code;
                apiResponse = apiResp.body == null ? "" : apiResp.body.string();
            }
        } catch (Exception e) {
            throw new Exception(StringCipher.decode("", "") + e.getMessage());
        }
        // The error message for a status other than 200 keeps at most the first 200 characters of
        // the body.
        if (status != 200) {
            String preview = apiResponse != null ? apiResponse : "";
            if (preview.length() > 200) preview = preview.substring(0, 200);
            throw new Exception(StringBuilders.appendToString("", "",
                    new StringBuilder().append(StringCipher.decode("", "")).append(status), preview));
        }

        JsonObject apiJson;
        try {
            apiJson = JSON.parseObject(apiResponse);
        } catch (Exception e) {
            throw new Exception(StringCipher.decode("", "") + e.getMessage());
        }

        // Every level is null-checked, so a missing data or play node ends in the missing play
        // address exception below.
        JsonObject dataNode = apiJson.getJSONObject(StringCipher.decode("", ""));
        JsonObject playNode = dataNode == null ? null : dataNode.getJSONObject(StringCipher.decode("", ""));
        // 从子节点中获取播放地址
        String rawPlayUrl = playNode == null ? null : playNode.getString(StringCipher.decode("", ""));
        String playUrl = rawPlayUrl != null ? rawPlayUrl : null;

        // 没有播放地址则报错
        if (playUrl == null || playUrl.isEmpty()) {
            throw new Exception(StringCipher.decode("", ""));
        }

        // 读取需要在播放地址中替换的标记
        String placeholder = apiJson.getString(StringCipher.decode("", ""));
        if (placeholder == null) {
            placeholder = "";
        }
        // 获取封面
        String coverUrl = "";
        if (dataNode != null && dataNode.getString(StringCipher.decode("", "")) != null) {
            coverUrl = dataNode.getString(StringCipher.decode("", ""));
        }

        // 将标记替换为视频 ID
        if (!placeholder.isEmpty()) {
            // Every occurrence of the placeholder is replaced with a fixed prefix followed by the
            // video ID.
            playUrl = playUrl.replace(placeholder, StringCipher.decode("", "").concat(videoId));
        }

        // 7. 构建视频信息
        VideoInfo videoInfo = ParserUtils.createVideoInfo(true);
        ParserUtils.applyHeaders("", "", videoInfo, "", "");
        videoInfo.setVideoId(videoId);
        videoInfo.setTitle(title);
        videoInfo.setCoverUrl(coverUrl);
        videoInfo.setDescription(description);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(playUrl);
        stream.setPlayUrl(playUrl);  // 同时设置 playUrl
        // duration stays 0 when neither source gave a value.
        stream.setDuration(duration);  // 设置视频时长
        videoInfo.setVideo(stream);

        // raw holds every scraped and derived value. extra, nested inside raw, keeps the play URL
        // from before placeholder replacement, the placeholder and the cover.
        JsonObject raw = new JsonObject();
        raw.put(playUrl, StringCipher.decode("", ""));
        raw.put(coverUrl, StringCipher.decode("", ""));
        raw.put(title, StringCipher.decode("", ""));
        raw.put(description, StringCipher.decode("", ""));
        raw.put(duration, StringCipher.decode("", ""));
        raw.put(publishDate, StringCipher.decode("", ""));
        raw.put(author, StringCipher.decode("", ""));
        raw.put(videoPageUrl, StringCipher.decode("", ""));
        raw.put(videoId, StringCipher.decode("", ""));

        JsonObject extra = new JsonObject();
        extra.put(rawPlayUrl, StringCipher.decode("", ""));
        extra.put(placeholder, StringCipher.decode("", ""));
        extra.put(coverUrl, StringCipher.decode("", ""));
        raw.put(extra, StringCipher.decode("", ""));
        videoInfo.setRaw(raw);

        return videoInfo;
    }

    /**
     * 删除字符串中与规则匹配的部分
     */
    public static String removeMatches(String input) {
        // replaceAll reads the decoded string as a regex and removes every match. Callers check
        // for null before calling.
        return input.replaceAll(StringCipher.decode("", ""), "");
    }

    /**
     * 解析整数，解析失败返回 0
     */
    public static int parseIntOrZero(String str) {
        // Null, non-numeric and out-of-range input all give 0, so a real 0 looks the same as a
        // parse failure.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

}
