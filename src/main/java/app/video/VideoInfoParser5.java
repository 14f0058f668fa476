/*
 * Turns a video link into a video id, then builds a VideoInfo from a JSON object embedded in a
 * page fetched for that id. parseVideo normalizes the link and resolves redirects with a HEAD
 * request, falling back to GET. It then looks for the id in query parameters through
 * getQueryParam, then in the URL path through a regex, then in a fetched page body, and passes the
 * first id it finds to parseVideoPage. parseVideoPage fetches up to two candidate pages through
 * fetchPageBody and cuts out the first balanced JSON object. It maps the first element of an array
 * in that object onto stream, quality, cover, statistics, share, author and music fields, then
 * mirrors those values into a raw JsonObject. Every request uses the inherited httpClient and the
 * static referer, userAgent and cookieHeader values as headers.
 */
package app.video;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public final class VideoInfoParser5 extends BaseParser {
    /**
     * Constant name returned by getName.
     */
    public static final String siteName = StringDecoder.decode("", "");

    /**
     * Referer header value sent with every request this class builds, in fetchPageBody and in each
     * request in parseVideo.
     */
    public static final String referer = StringDecoder.decode("",
        "");
    /**
     * Cookie header value sent with every request alongside the referer and user agent.
     */
    public static final String cookieHeader = StringDecoder.decode("", "");
    public static final String userAgent = StringDecoder.decode("",
        "");

    /**
     * Scans the part after the first '?' and returns the URL-decoded value of the first pair whose
     * key matches exactly. A pair's key is the text before its first '='. A pair with no '='
     * counts as a key with an empty value. Decoding uses UTF-8, so a pair "id=ab%20c" yields "ab
     * c" and '+' becomes a space. Every miss throws rather than returning null: no query, an empty
     * query, a key that is absent, or a key whose value is empty. parseVideo relies on this and
     * catches each throw to move on to its next key.
     */
    public static String getQueryParam(String url, String key) throws Exception {
        int qMark = url.indexOf('?');
        // A URL that ends in '?' has an empty query and is rejected here, before splitting.
        if (qMark < 0 || qMark == url.length() - 1) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        String queryString = url.substring(qMark + 1);
        String[] pairs = queryString.split(StringDecoder.decode("", ""));
        for (String pair : pairs) {
            if (pair == null) continue;
            int eqIndex = pair.indexOf('=');
            String k = eqIndex >= 0 ? pair.substring(0, eqIndex) : pair;
            String v = eqIndex >= 0 ? pair.substring(eqIndex + 1) : "";
            // The first matching pair decides the result. If a key appears twice and its first
            // value is empty, the method throws and never reaches the later, non-empty value.
            if (k != null && k.equals(key)) {
                if (v == null || v.isEmpty()) throw new Exception(UrlBuilder.build("", "",
                    new StringBuilder(), key));
                return URLDecoder.decode(v, StandardCharsets.UTF_8.name());
            }
        }
        throw new Exception(UrlBuilder.build("", "", new StringBuilder(),
            key));
    }

    // 请求页面并返回响应正文，非 200 时抛出异常
    public final String fetchPageBody(String pageUrl) throws Exception {
        // Sets the same four headers that parseVideo uses for its HEAD and GET requests, so page
        // fetches present the same referer, user agent and cookie.
        RequestBuilder builder = new RequestBuilder();
        builder.url(pageUrl);
        builder.header(StringDecoder.decode("", ""), referer);
        builder.header(StringDecoder.decode("", ""), userAgent);
        builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.header(StringDecoder.decode("", ""), cookieHeader);
        Request request = Network.createRequest("", "", builder, StringDecoder.decode("", ""));
        // Try-with-resources closes the response on both paths: when the body is returned and when
        // a non-200 status throws below.
        try (HttpResponse2 response = Network.execute(httpClient, httpClient, request, false)) {
            int code = response.statusCode;
            StringDecoder.decode("", "");
            try {
                StringDecoder.decode("", "");
                String finalUrl = response.request.url.url;
            } catch (Exception ignored) {
            }
            try {
                if (HttpResponse2.header(response, StringDecoder.decode("", "")) != null) {
                    StringDecoder.decode("", "");
                }
            } catch (Exception ignored) {
            }
            // Only exactly 200 counts as success. Other 2xx codes, and any 3xx response the client
            // hands back, throw with the numeric code appended to the message.
            if (code != 200) {
                try {
                    // Reads a copy of the error body. Any failure while reading it is swallowed,
                    // so the caller always sees the status-code exception and never a body-read
                    // error.
                    ResponseBody errBody = response.bodyCopy();
                    String errText = errBody.string();
                    if (errText != null && !errText.isEmpty()) {
                        StringDecoder.decode("", "");
                        errText.replace("\n", " ").replace("\r", " ");
                    }
                } catch (Exception ignored) {
                }
                throw new Exception(StringDecoder.decode("", "") + code);
            }

            ResponseBody body = response.body;
            // A missing body becomes an empty string. parseVideoPage treats that as a page with no
            // content and moves on to the next candidate.
            return body != null ? body.string() : "";
        }
    }

    // 依次请求候选页面，提取其中的 JSON 并构建 VideoInfo
    @SneakyThrows
    public final VideoInfo parseVideoPage(String videoId) {
        // SneakyThrows lets this method throw checked exceptions without declaring them, so
        // parseVideo's callers receive these exceptions unwrapped.
        StringDecoder.decode("", "");
        // A blank id such as "  " is rejected here. A null id fails on trim() with a
        // NullPointerException before this check can throw.
        if (videoId.trim().isEmpty())
            throw new Exception(StringDecoder.decode("", ""));
        // Two candidate page URLs, each with the URL-encoded id appended to a constant prefix, so
        // spaces in the id become '+'. They are tried in this order.
        String[] pages = {
            StringDecoder.decode("", "") + URLEncoder.encode(videoId, StringDecoder.decode("", "")),
            StringDecoder.decode("", "")
                + URLEncoder.encode(videoId, StringDecoder.decode("", ""))};

        // html and jsonData live outside the loop, so after it they hold the last successfully
        // fetched body and the last extraction attempt.
        String html = "";
        String jsonData = "";
        // Holds only the most recent fetch failure. An earlier failure is overwritten if a later
        // page also fails.
        Exception lastException = null;

        // Stops at the first page that yields a non-empty JSON object. A page that fails, is
        // empty, or has no balanced object lets the loop go on to the next candidate.
        for (int p = 0; p < pages.length; ++p) {
            String pageUrl = pages[p];
            StringDecoder.decode("", "");
            try {
                html = fetchPageBody(pageUrl);
            } catch (Exception e) {
                lastException = e;
                continue;
            }

            // An empty body is skipped without recording an exception, so the empty-page error
            // below fires only if no fetch threw.
            if (html == null || html.isEmpty()) continue;
            if (html.length() < 200) {
                StringDecoder.decode("", "");
            } else {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                html.substring(0, 200).replace("\n", " ").replace("\r", " ");
            }

            // 定位 JSON 起始的 '{'，再按括号深度截取完整对象（忽略字符串内的括号）
            String extractedJson = "";
            if (!html.isEmpty()) {
                // Looks for a primary marker first and a second marker only if the first is
                // absent. The object is then taken from the first '{' after the marker.
                int keyStart = html.indexOf(StringDecoder.decode("", ""));
                if (keyStart < 0) keyStart = html.indexOf(StringDecoder.decode("", ""));

                int braceStart = -1;
                if (keyStart >= 0) {
                    braceStart = html.indexOf('{', keyStart);
                }
                // Fallback when neither marker leads to a '{'. It walks each occurrence of a third
                // string and accepts the first one that has a fourth string within 300 characters
                // before it or 50 after it.
                if (braceStart < 0) {
                    int idx = html.indexOf(StringDecoder.decode("", ""));
                    while (idx >= 0) {
                        // Clamps the window to the text. For example, an occurrence at index 100
                        // in a 120-character page gives the window [0, 120).
                        int windowStart = Math.max(0, idx - 300);
                        int windowEnd = Math.min(html.length(), idx + 50);
                        String ctx = html.substring(windowStart, windowEnd);
                        if (ctx.contains(StringDecoder.decode("", ""))) {
                            braceStart = html.indexOf('{', idx);
                            if (braceStart >= 0) break;
                        }
                        // The next search starts 8 characters further on, so the loop always
                        // advances and ends once no occurrence remains.
                        idx = html.indexOf(StringDecoder.decode("", ""), idx + 8);
                    }
                }

                // Counts brace depth from the chosen '{' and stops when depth returns to zero, so
                // nested objects are captured whole.
                if (braceStart >= 0) {
                    int depth = 0;
                    boolean inStr = false, esc = false;
                    for (int i = braceStart; i < html.length(); i++) {
                        char c = html.charAt(i);
                        // The character after a backslash inside a string is consumed here, so an
                        // escaped quote never toggles the string state.
                        if (esc) {
                            esc = false;
                            continue;
                        }
                        // A backslash outside a string is simply skipped and does not escape the
                        // next character.
                        if (c == '\\') {
                            if (inStr) esc = true;
                            continue;
                        }
                        if (c == '"') {
                            inStr = !inStr;
                            continue;
                        }
                        // Braces are counted only outside strings. Tracing {"a":"}"}: depth goes
                        // to 1, the '}' between quotes is ignored, and the final '}' brings depth
                        // to 0, so all 9 characters are returned.
                        if (!inStr) {
                            if (c == '{') depth++;
                            else if (c == '}') {
                                // If the text ends before depth returns to zero, extractedJson
                                // stays empty and the loop tries the next page.
                                if (--depth == 0) {
                                    extractedJson = html.substring(braceStart, i + 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (extractedJson != null) {
                extractedJson = extractedJson.trim();
            }
            jsonData = extractedJson;

            if (jsonData != null && !jsonData.isEmpty()) break;
        }

        // html keeps the last body that was fetched successfully, because a failed fetch does not
        // reset it. This branch therefore fires when that body is empty, or none was fetched, and
        // at least one fetch threw. A message that already carries the expected prefix is rethrown
        // as is. Any other message is wrapped, and a default text is used when the message is
        // empty.
        if ((html == null || html.isEmpty()) && lastException != null) {
            String m = lastException.getMessage();
            if (m != null && m.startsWith(StringDecoder.decode("", ""))) throw lastException;
            throw new Exception(StringDecoder.decode("", "")
                + (m != null && !m.isEmpty() ? m : StringDecoder.decode("", "")));
        }

        // Reached when every fetch succeeded but returned an empty body.
        if (html == null || html.isEmpty()) throw new Exception(StringDecoder.decode("", ""));

        if (jsonData == null) jsonData = "";
        // A page had content but none of the three searches produced a balanced object.
        if (jsonData.isEmpty()) {
            StringDecoder.decode("", "");
            html.substring(0, Math.min(200, html.length())).replace("\n", " ").replace("\r", " ");
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject root;
        try {
            // A parse failure is rethrown with the parser's message appended, so the cause stays
            // visible to the caller.
            root = JSON.parseObject(jsonData);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
            throw new Exception(StringDecoder.decode("", "") + e.getMessage());
        }

        // Only the first element of this array is used. A missing or empty array, or a null first
        // element, ends parsing with an exception.
        JsonArray resultArray = root.getArray(StringDecoder.decode("", ""));
        if (resultArray == null || resultArray.list.isEmpty()) throw new Exception(StringDecoder.decode("", ""));
        JsonObject data = resultArray.getObject(0);
        if (data == null) throw new Exception(StringDecoder.decode("", ""));
        StringDecoder.decode("", "");

        // 构建 VideoInfo
        VideoInfo info = new VideoInfo();
        // Success is set before the fields are filled. Any exception later in this method still
        // escapes, so a caller never receives a half-built object.
        info.setSuccess(true);

        Network.populateDefaults("", "", info, "", "");

        info.setVideoId(videoId);

        // A missing play URL becomes "", so both the stream and the raw copy hold a non-null
        // string.
        String playUrl = data.getString(StringDecoder.decode("", ""));
        if (playUrl == null) playUrl = "";

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(playUrl);
        StringDecoder.decode("", "");
        JsonObject streamMap = data.getObject(StringDecoder.decode("", ""));
        if (streamMap != null) {
            // Duration arrives in milliseconds and is rounded to whole seconds: 12345 becomes 12
            // and 12500 becomes 13. Zero or negative values give 0 seconds.
            int durationMs = streamMap.getInt(StringDecoder.decode("", ""));
            stream.setDurationMs(durationMs);
            stream.setDuration(durationMs > 0 ? (int) Math.round(durationMs / 1000.0) : 0);

            int streamWidth = streamMap.getInt(StringDecoder.decode("", ""));
            stream.setWidth(streamWidth);
            int streamHeight = streamMap.getInt(StringDecoder.decode("", ""));
            stream.setHeight(streamHeight);
        }
        // 清晰度列表
        JsonObject qualityMap = data.getObject(StringDecoder.decode("", ""));
        if (qualityMap != null) {
            List<VideoInfo.Quality> qs = new ArrayList<>();
            // Each key of the quality object becomes a quality's spec. Entries with no URL are
            // skipped, and the list is sorted with FileNameComparator before it is attached to the
            // stream.
            for (String k : (Set<String>) qualityMap.map.keySet()) {
                JsonObject qv = qualityMap.getObject(k);
                if (qv == null || qv.getString(StringDecoder.decode("", "")) == null) continue;
                VideoInfo.Quality q = new VideoInfo.Quality();
                q.setSpec(k);
                q.setUrl(qv.getString(StringDecoder.decode("", "")));
                long sizeVal = 0L;
                // Size accepts either a JSON number or a numeric string. For example, "1048576"
                // becomes 1048576, while a string such as "12MB" fails to parse and leaves the
                // size at 0.
                try {
                    Object sizeObj = qv.get(StringDecoder.decode("", ""));
                    if (sizeObj instanceof Number)
                        sizeVal = ((Number) sizeObj).longValue();
                    else if (sizeObj instanceof String)
                        sizeVal = Long.parseLong((String) sizeObj);
                } catch (Exception ignored) {
                }
                q.setSize(sizeVal);
                q.setWidth(qv.getInt(StringDecoder.decode("", "")));
                q.setHeight(qv.getInt(StringDecoder.decode("", "")));
                q.setVideoQuality(qv.getInt(StringDecoder.decode("", "")));
                q.setHaveWatermark(qv.getInt(StringDecoder.decode("", "")));
                qs.add(q);
            }
            qs.sort(new FileNameComparator(1));
            stream.setQualityList(qs);
        }
        // The stream is attached even when both the stream map and the quality map are missing. In
        // that case it carries only the play URL.
        info.setVideo(stream);
        // 封面图片
        JsonArray coverList = data.getArray(StringDecoder.decode("", ""));
        // The main cover is the first entry's URL, even when that URL is null. Later entries are
        // not consulted for it.
        if (coverList != null && !coverList.list.isEmpty()) {
            JsonObject first = coverList.getObject(0);
            if (first != null) {
                String coverUrl = first.getString(StringDecoder.decode("", ""));
                info.setCoverUrl(coverUrl);
            }
        }
        // 动图封面
        JsonObject animatedImage = data.getObject(StringDecoder.decode("", ""));
        // Prefers the URL of one nested object. If that object or its URL is missing, it takes a
        // second object's URL, which may itself be null.
        if (animatedImage != null) {
            JsonObject cover = animatedImage.getObject(StringDecoder.decode("", ""));
            if (cover != null && cover.getString(StringDecoder.decode("", "")) != null) {
                String animatedUrl = cover.getString(StringDecoder.decode("", ""));
                info.setAnimatedCover(animatedUrl);
            } else {
                JsonObject fallbackCover = animatedImage.getObject(StringDecoder.decode("", ""));
                if (fallbackCover != null) {
                    String fallbackUrl = fallbackCover.getString(StringDecoder.decode("", ""));
                    info.setAnimatedCover(fallbackUrl);
                }
            }
        }
        // 有值时覆盖前面设置的动图封面
        String imagePreviewMp4 = data.getString(StringDecoder.decode("", ""));
        if (imagePreviewMp4 != null && !imagePreviewMp4.isEmpty()) {
            info.setAnimatedCover(imagePreviewMp4);
        }
        // 处理封面候选列表
        if (coverList != null && !coverList.list.isEmpty()) {
            List<VideoInfo.Thumbnail> thumbnailList = new ArrayList<>();
            for (int i = 0; i < coverList.list.size(); i++) {
                JsonObject cv = coverList.getObject(i);
                if (cv == null || cv.getString(StringDecoder.decode("", "")) == null) continue;
                VideoInfo.Thumbnail thumbnail = new VideoInfo.Thumbnail();
                thumbnail.setUrl(cv.getString(StringDecoder.decode("", "")));
                thumbnail.setWidth(cv.getInt(StringDecoder.decode("", "")));
                thumbnail.setHeight(cv.getInt(StringDecoder.decode("", "")));
                thumbnailList.add(thumbnail);
            }
            info.setThumbnails(thumbnailList);
        }

        // Title falls back to a second field when the first is null or empty. Description then
        // falls back to the resulting title, so a page with only a title fills both.
        String videoTitle = data.getString(StringDecoder.decode("", ""));
        if ((videoTitle == null || videoTitle.isEmpty()))
            videoTitle = data.getString(StringDecoder.decode("", ""));
        info.setTitle(videoTitle);
        String videoDescription = data.getString(StringDecoder.decode("", ""));
        if ((videoDescription == null || videoDescription.isEmpty())) videoDescription = videoTitle;
        info.setDescription(videoDescription);
        // 播放统计信息
        StringDecoder.decode("", "");
        VideoInfo.Statistics statistics = new VideoInfo.Statistics();
        // All four counters come straight from the data object. They are reused below for the
        // share count and the raw copy.
        statistics.setPlayCount(data.getLong(StringDecoder.decode("", "")));
        statistics.setLikeCount(data.getLong(StringDecoder.decode("", "")));
        statistics.setCommentCount(data.getLong(StringDecoder.decode("", "")));
        statistics.setShareCount(data.getLong(StringDecoder.decode("", "")));
        info.setStatistics(statistics);
        // 处理分享信息
        JsonObject shareInfo = data.getObject(StringDecoder.decode("", ""));
        if (shareInfo != null) {
            VideoInfo.ShareInfo share = new VideoInfo.ShareInfo();
            share.setJumpUrl(shareInfo.getString(StringDecoder.decode("", "")));
            // The share count comes from the statistics block, not from the share object.
            share.setShareNum(statistics.getShareCount());

            String shareUrl = "";
            JsonObject shareUrlObject = shareInfo.getObject(StringDecoder.decode("", ""));
            // Takes the URL of the first entry, in key order, that has one. If no entry does, it
            // keeps "".
            if (shareUrlObject != null && !shareUrlObject.map.isEmpty()) {
                for (String key : (Set<String>) shareUrlObject.map.keySet()) {
                    JsonObject entry = shareUrlObject.getObject(key);
                    if (entry != null && entry.getString(StringDecoder.decode("", "")) != null) {
                        shareUrl = entry.getString(StringDecoder.decode("", ""));
                        break;
                    }
                }
            }
            share.setShareUrl(shareUrl);
            info.setShare(share);
        }
        // 处理作者信息
        JsonObject authorJson = data.getObject(StringDecoder.decode("", ""));
        if (authorJson != null) {
            VideoInfo.Author author = new VideoInfo.Author();
            // The uid is read from the data object first and from the author object only when that
            // is empty. A null result is stored as "".
            String uid = data.getString(StringDecoder.decode("", ""));
            if ((uid == null || uid.isEmpty())) uid = authorJson.getString(StringDecoder.decode("", ""));
            author.setUid(uid == null ? "" : uid);
            String nickname = authorJson.getString(StringDecoder.decode("", ""));
            author.setNickname(nickname);
            String authorName = authorJson.getString(StringDecoder.decode("", ""));
            author.setName(authorName);
            String avatarUrl = authorJson.getString(StringDecoder.decode("", ""));
            author.setAvatar(avatarUrl);

            // Gender is always a fixed constant and address is always empty, because neither is
            // read from the page.
            author.setGender(StringDecoder.decode("", ""));
            author.setAddress("");

            // 处理作者位置信息
            JsonObject locationJson = data.getObject(StringDecoder.decode("", ""));
            VideoInfo.Location location = new VideoInfo.Location();
            if (locationJson != null) {
                location.setCountry(locationJson.getString(StringDecoder.decode("", "")));
                location.setProvince(locationJson.getString(StringDecoder.decode("", "")));
                location.setCity(locationJson.getString(StringDecoder.decode("", "")));
            } else {
                location.setCountry("");
                location.setProvince("");
                location.setCity("");
            }
            author.setLocation(location);
            info.setAuthor(author);

            StringDecoder.decode("", "");
            author.getNickname();
        }
        // Music carries only the audio id, used as both id and mid. Every other music field is an
        // empty string.
        String audioId = data.getString(StringDecoder.decode("", ""));
        VideoInfo.MusicInfo music = new VideoInfo.MusicInfo();
        music.setId(audioId);
        music.setMid(audioId);
        music.setTitle("");
        music.setName("");
        music.setCover("");
        music.setCoverUrl("");
        music.setUrl("");
        music.setPlayUrl("");
        info.setMusic(music);

        // 原始数据 raw
        JsonObject raw = new JsonObject();
        raw.put(playUrl, StringDecoder.decode("", ""));
        // Null covers are written as "", so these raw fields are never null.
        raw.put(info.getCoverUrl() != null ? info.getCoverUrl() : "",
            StringDecoder.decode("", ""));
        raw.put(info.getAnimatedCover() != null ? info.getAnimatedCover() : "", StringDecoder.decode("", ""));
        raw.put(videoTitle, StringDecoder.decode("", ""));
        raw.put(videoDescription == null ? "" : videoDescription,
            StringDecoder.decode("", ""));
        raw.put(videoId, StringDecoder.decode("", ""));
        raw.put(stream.getDurationMs(), StringDecoder.decode("", ""));
        raw.put(stream.getDuration(), StringDecoder.decode("", ""));
        raw.put(stream.getWidth(), StringDecoder.decode("", ""));
        raw.put(stream.getHeight(), StringDecoder.decode("", ""));
        raw.put(statistics.getPlayCount(), StringDecoder.decode("", ""));
        raw.put(statistics.getLikeCount(), StringDecoder.decode("", ""));
        raw.put(statistics.getCommentCount(), StringDecoder.decode("", ""));
        raw.put(statistics.getShareCount(), StringDecoder.decode("", ""));

        // 各清晰度的地址列表
        JsonArray videoUrlsArray = new JsonArray();
        // The quality list is null when the page had no quality map, which leaves the array empty.
        List<VideoInfo.Quality> qualities = stream.getQualityList();
        if (qualities != null) {
            for (VideoInfo.Quality q : qualities) {
                if (q == null) continue;
                JsonObject qObj = new JsonObject();
                qObj.put(q.getSpec(), StringDecoder.decode("", ""));
                qObj.put(q.getUrl(), StringDecoder.decode("", ""));
                qObj.put(q.getSize(), StringDecoder.decode("", ""));
                qObj.put(q.getWidth(), StringDecoder.decode("", ""));
                qObj.put(q.getHeight(), StringDecoder.decode("", ""));
                qObj.put(q.getVideoQuality(), StringDecoder.decode("", ""));
                qObj.put(q.getHaveWatermark(), StringDecoder.decode("", ""));
                videoUrlsArray.add(qObj);
            }
        }
        raw.put(videoUrlsArray, StringDecoder.decode("", ""));
        raw.put("", StringDecoder.decode("", ""));

        // 音乐信息
        JsonObject musicRaw = new JsonObject();
        musicRaw.put(audioId == null ? "" : audioId, StringDecoder.decode("", ""));
        musicRaw.put("", StringDecoder.decode("", ""));
        musicRaw.put("", StringDecoder.decode("", ""));
        musicRaw.put("", StringDecoder.decode("", ""));
        raw.put(musicRaw, StringDecoder.decode("", ""));

        // 分享信息
        JsonObject shareInfoRaw = new JsonObject();
        // The count and its key are chosen in either branch and written once after it, so raw
        // always has the share count field. It is 0 when there is no share object.
        String shareCountKey;
        Number shareCount;
        if (shareInfo != null) {
            Network.copyField("", "", shareInfo, shareInfoRaw, StringDecoder.decode("", ""));

            String urlOut = "";
            // Repeats the search from the share block above, so the raw share URL matches info's
            // share URL.
            JsonObject obj = shareInfo.getObject(StringDecoder.decode("", ""));
            if (obj != null && !obj.map.isEmpty()) {
                for (String key : (Set<String>) obj.map.keySet()) {
                    JsonObject shareUrlJson = obj.getObject(key);
                    if (shareUrlJson != null && shareUrlJson.getString(StringDecoder.decode("", "")) != null) {
                        urlOut = shareUrlJson.getString(StringDecoder.decode("", ""));
                        break;
                    }
                }
            }
            shareInfoRaw.put(urlOut, StringDecoder.decode("", ""));
            shareCountKey = StringDecoder.decode("", "");
            shareCount = statistics.getShareCount();
        } else {
            shareInfoRaw.put("", StringDecoder.decode("", ""));
            shareInfoRaw.put("", StringDecoder.decode("", ""));
            shareCountKey = StringDecoder.decode("", "");
            shareCount = 0;
        }
        shareInfoRaw.put(shareCount, shareCountKey);
        raw.put(shareInfoRaw, StringDecoder.decode("", ""));

        // 使用 VideoInfo 中的 thumbnails 数据
        JsonArray thumbnails = new JsonArray();
        if (info.getThumbnails() != null) {
            for (VideoInfo.Thumbnail thumb : info.getThumbnails()) {
                if (thumb == null) continue;
                JsonObject t = new JsonObject();
                t.put(thumb.getUrl(), StringDecoder.decode("", ""));
                t.put(thumb.getWidth(), StringDecoder.decode("", ""));
                t.put(thumb.getHeight(), StringDecoder.decode("", ""));
                thumbnails.add(t);
            }
        }
        raw.put(thumbnails, StringDecoder.decode("", ""));

        // 使用 VideoInfo 中的 author 数据
        JsonObject personInfo = new JsonObject();
        // Both branches write the same fields, filling defaults when there is no author, so raw
        // always has the same person and location shape.
        if (info.getAuthor() != null) {
            VideoInfo.Author author = info.getAuthor();
            personInfo.put(author.getUid() != null ? author.getUid() : "", StringDecoder.decode("", ""));
            personInfo.put(author.getNickname() != null ? author.getNickname() : "", StringDecoder.decode("", ""));
            personInfo.put(author.getAvatar() != null ? author.getAvatar() : "", StringDecoder.decode("", ""));
            personInfo.put(author.getGender() != null ? author.getGender() : StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            personInfo.put(author.getAddress() != null ? author.getAddress() : "", StringDecoder.decode("", ""));

            JsonObject locationObj = new JsonObject();
            if (author.getLocation() != null) {
                locationObj.put(author.getLocation().getCountry() != null ? author.getLocation().getCountry() : "", StringDecoder.decode("", ""));
                locationObj.put(author.getLocation().getProvince() != null ? author.getLocation().getProvince() : "", StringDecoder.decode("", ""));
                locationObj.put(author.getLocation().getCity() != null ? author.getLocation().getCity() : "", StringDecoder.decode("", ""));
            } else {
                locationObj.put("", StringDecoder.decode("", ""));
                locationObj.put("", StringDecoder.decode("", ""));
                locationObj.put("", StringDecoder.decode("", ""));
            }
            personInfo.put(locationObj, StringDecoder.decode("", ""));
        } else {
            // 默认值
            personInfo.put("", StringDecoder.decode("", ""));
            personInfo.put("", StringDecoder.decode("", ""));
            personInfo.put("", StringDecoder.decode("", ""));
            personInfo.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            personInfo.put("", StringDecoder.decode("", ""));

            JsonObject locationObj = new JsonObject();
            locationObj.put("", StringDecoder.decode("", ""));
            locationObj.put("", StringDecoder.decode("", ""));
            locationObj.put("", StringDecoder.decode("", ""));
            personInfo.put(locationObj, StringDecoder.decode("", ""));
        }
        raw.put(personInfo, StringDecoder.decode("", ""));

        info.setRaw(raw);

        StringDecoder.decode("", "");
        return info;
    }

    @Override
    public final String getName() {
        // Returns the siteName constant.
        return siteName;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        // 1. 校验请求
        if (url == null || url.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // 2. 规范化 URL
        url = normalizeUrl(url);
        StringDecoder.decode("", "");

        // Local copies of the shared headers and client that every request in this method uses.
        String baseReferer = referer;
        String baseUserAgent = userAgent;
        String baseCookie = cookieHeader;
        HttpClient base = httpClient;
        StringDecoder.decode("", "");
        // Checks again after normalizeUrl, rejecting a null or blank result before any request is
        // made.
        if (url == null || url.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 3. 获取目标视频ID - 从 URL 参数、路径或页面内容中提取
        String targetVideoId = null;

        // HEAD 请求获取重定向后的 URL，失败时改用 GET
        String resolvedUrlFromRedirect;
        try {
            RequestBuilder redirectReqBuilder = new RequestBuilder();
            redirectReqBuilder.url(url);
            // HEAD asks for headers only, so the body is not downloaded just to learn where the
            // link points.
            redirectReqBuilder.method("HEAD", null);
            redirectReqBuilder.header(StringDecoder.decode("", ""), baseReferer);
            redirectReqBuilder.header(StringDecoder.decode("", ""), baseUserAgent);
            redirectReqBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            redirectReqBuilder.header(StringDecoder.decode("", ""), baseCookie);

            Request headReq = redirectReqBuilder.build();
            HttpCall headCall = new HttpCall(base, headReq, false);
            try (HttpResponse2 headResp = headCall.execute()) {
                // The resolved URL is the URL of the request attached to the response, not the URL
                // that was passed in.
                resolvedUrlFromRedirect = headResp.request.url.url;
            }
        } catch (Exception headFallbackError) {
            try {
                RequestBuilder fallbackReqBuilder = new RequestBuilder();
                fallbackReqBuilder.url(url);
                fallbackReqBuilder.header(StringDecoder.decode("", ""), baseReferer);
                fallbackReqBuilder.header(StringDecoder.decode("", ""), baseUserAgent);
                fallbackReqBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                fallbackReqBuilder.header(StringDecoder.decode("", ""), baseCookie);

                Request getReq = fallbackReqBuilder.build();
                HttpCall getCall = new HttpCall(base, getReq, false);
                try (HttpResponse2 getResp = getCall.execute()) {
                    resolvedUrlFromRedirect = getResp.request.url.url;
                }
            } catch (Exception ignored) {
                // If both attempts fail, the empty value makes the code below fall back to the
                // normalized input URL.
                resolvedUrlFromRedirect = "";
            }
        }
        String resolvedUrl = resolvedUrlFromRedirect;
        if (resolvedUrl == null || resolvedUrl.isEmpty()) {
            resolvedUrl = url;
        }

        // 优先从解析后的URL提取参数
        String[] idKeys = {StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        // Tries the parameter keys in order and keeps the first non-empty value. getQueryParam
        // throws on every miss, and each throw is swallowed so the next key is tried.
        for (String key : idKeys) {
            try {
                String val = getQueryParam(resolvedUrl, key);
                if (val != null && !val.isEmpty()) {
                    targetVideoId = val;
                    break;
                }
            } catch (Exception ignored) {
            }
        }
        if (targetVideoId == null || targetVideoId.isEmpty()) {
            // 再从 URL 路径中匹配
            String pathId;
            try {
                // When a scheme separator is present, the path is the text from the first '/'
                // found two characters after the separator's index. If there is no such '/', the
                // path is empty and the regex is skipped. Without a separator, the whole URL is
                // matched.
                int schemeIdx = resolvedUrl.indexOf(StringDecoder.decode("", ""));
                String afterHost;
                if (schemeIdx >= 0) {
                    int pathIdx = resolvedUrl.indexOf('/', schemeIdx + 2);
                    afterHost = pathIdx >= 0 ? resolvedUrl.substring(pathIdx) : "";
                } else {
                    afterHost = resolvedUrl;
                }
                if (afterHost != null && !afterHost.isEmpty()) {
                    // Case-insensitive match. Capture group 1 is taken as the id, and no match
                    // yields "".
                    Matcher matcher = Pattern.compile(StringDecoder.decode("", ""),
                        Pattern.CASE_INSENSITIVE).matcher(afterHost);
                    pathId = matcher.find() ? matcher.group(1) : "";
                } else {
                    pathId = "";
                }
            } catch (Exception ignored) {
                pathId = "";
            }
            if (pathId != null && !pathId.isEmpty()) {
                targetVideoId = pathId;
            } else {
                // 最后请求页面，从正文中查找
                String html = "";
                // Last resort: fetches the resolved page with one extra header. Its body is
                // searched whatever the status code, and any failure just leaves html empty.
                try {
                    RequestBuilder reqBuilder = new RequestBuilder();
                    reqBuilder.url(resolvedUrl);
                    reqBuilder.header(StringDecoder.decode("", ""), baseReferer);
                    reqBuilder.header(StringDecoder.decode("", ""), baseUserAgent);
                    reqBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    reqBuilder.header(StringDecoder.decode("", ""), baseCookie);
                    reqBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    Request req = reqBuilder.build();
                    HttpCall call = new HttpCall(base, req, false);
                    String bodyStr;
                    try (HttpResponse2 resp = call.execute()) {
                        ResponseBody body = resp.body;
                        bodyStr = body != null ? body.string() : "";
                    }
                    html = bodyStr;
                } catch (Exception ignored) {
                }
                if (html != null && !html.isEmpty()) {
                    String[] bodyKeys = {StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")};
                    // Keys are tried in order, and the first non-empty value extracted from the
                    // body becomes the id.
                    for (String key : bodyKeys) {
                        String value = BaseParser.extractValue(html, key);
                        if (value != null && !value.isEmpty()) {
                            targetVideoId = value;
                            break;
                        }
                    }
                }
            }
        }

        StringDecoder.decode("", "");
        // All three sources came up empty.
        if (targetVideoId == null || targetVideoId.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // parseVideoPage does the page fetches and mapping. Its exceptions propagate unchanged to
        // the caller.
        return parseVideoPage(targetVideoId);
    }
}
