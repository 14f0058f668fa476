/*
 * Turns a piece of share text into a VideoInfo for one source. It pulls a share URL out of the
 * text, gets a positive integer video id from it with a case-insensitive pattern and a fallback
 * pattern, and POSTs that id as JSON through the inherited httpClient. It then maps the response's
 * nested detail object onto the title, stream, cover, author and statistics of a VideoInfo, and
 * builds a raw JSON object from the same detail, using empty strings or zeros where fields are
 * missing. findFirstText is the helper that reads a cover URL out of a child object's list.
 */
package app.video;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/**
 * Each parse is a single parseVideo call whose locals are built and dropped within that call; the
 * only instance state it reads is the httpClient inherited from BaseParser.
 */
public final class VideoParser10 extends BaseParser {

    /**
     * Decoded once when the class loads and returned unchanged by getName.
     */
    public static final String sourceName = StringDecoder.e("", "");

    /**
     * 取子对象中列表的第一个字符串。
     *
     * @param parentObj 父对象。
     * @param listKey 子对象的键。
     * @return 第一个字符串，如果没有则 null。
     */
    public static String findFirstText(JsonObject parentObj, String listKey) {
        JsonObject targetObj = parentObj.getJsonObject(listKey);
        if (targetObj != null) {
            JsonArray urlArray = targetObj.getJsonArray(StringDecoder.e("", ""));
            // The emptiness check keeps getString(0) off an empty list. A missing child object, a
            // missing list and an empty list all give null, and that null is what lets the cover
            // lookup move on to its next key.
            if (urlArray != null && !urlArray.list.isEmpty()) {
                return urlArray.getString(0);
            }
        }
        return null;
    }

    @Override
    public final String getName() {
        return sourceName;
    }

    @Override
    @SneakyThrows
    public final VideoInfo parseVideo(String shareText) {
        // Stays empty unless the extra author source has an icon URL list. It is written into the
        // extra raw object in both branches at the end.
        String extraAvatar = "";
        StringDecoder.e("", "");
        StringDecoder.e("", "");
        // 检查输入
        if (shareText == null || shareText.trim().isEmpty()) {
            // Null, empty and whitespace-only text are all rejected here, before any URL
            // extraction or network call.
            throw new Exception(StringDecoder.e("", ""));
        }

        // 1. 提取分享链接
        String fullUrl = extractShareUrl(shareText);
        StringDecoder.e("", "");
        StringDecoder.e("", "");
        String idParam = StringDecoder.e("", "");

        // 2. 从链接中提取 videoId（忽略大小写）
        String videoId;
        try {
            // The pattern is a prefix, the idParam name and a suffix joined together, and group 1
            // is taken as the id. Any failure to build or match leaves an empty id, which sends
            // control to the fallback pattern below.
            Matcher matcher = Pattern.compile(StringDecoder.e("", "") + idParam
                    + StringDecoder.e("", ""), Pattern.CASE_INSENSITIVE).matcher(fullUrl);
            if (matcher.find()) {
                videoId = matcher.group(1);
            } else {
                videoId = "";
            }
        } catch (Exception e) {
            StringDecoder.e("", "");
            e.getMessage();
            videoId = "";
        }
        JsonObject qnhpVideoObj = null;
        if (videoId != null && !videoId.isEmpty()) {
            StringDecoder.e("", "");
        } else {
            // Runs only when the first pattern gave nothing. A miss here sets the id to null,
            // which the check below treats the same as empty.
            Matcher reMatcher = RegexUtils.matcher("", "", fullUrl);
            if (!reMatcher.find()) {
                videoId = null;
            } else {
                videoId = reMatcher.group(1);
                StringDecoder.e("", "");
            }
        }

        // 3. 验证videoId
        StringDecoder.e("", "");
        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringDecoder.e("", ""));
        }

        StringDecoder.e("", "");
        int qnhpVideoId;
        try {
            // The id must fit in an int. For example, "00123" becomes 123, while "12a" or a value
            // above Integer.MAX_VALUE raises NumberFormatException, which is turned into an
            // Exception with a fixed message.
            qnhpVideoId = Integer.parseInt(videoId);
        } catch (NumberFormatException e) {
            throw new Exception(StringDecoder.e("", ""));
        }

        // Zero and negative ids such as "-5" are rejected, so only ids from 1 upward reach the
        // API.
        if (qnhpVideoId <= 0) {
            throw new Exception(StringDecoder.e("", ""));
        }

        // 4. POST请求获取详细信息
        String qnhpApiUrl = StringDecoder.e("", "");
        // The request body has two entries: a fixed value, and the parsed numeric id rather than
        // the matched string. In every put call in this method the value comes first and the key
        // second.
        JsonObject qnhpRequestData = new JsonObject();
        String firstKey = StringDecoder.e("", "");
        qnhpRequestData.put(StringDecoder.e("", ""), firstKey);
        String idKey = StringDecoder.e("", "");
        qnhpRequestData.put(qnhpVideoId, idKey);
        String qnhpPostData = qnhpRequestData.toJsonString();

        StringDecoder.e("", "");
        StringDecoder.e("", "");
        String mediaType = StringDecoder.e("", "");
        Pattern typeSubtype = MediaTypes.TYPE_SUBTYPE;
        // The JSON string is sent as-is, with its content type taken from the decoded media type
        // string.
        RequestBody qnhpRequestBody = RequestBodies.create(qnhpPostData, RequestBodies.toMediaType(mediaType));
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(qnhpApiUrl);
        requestBuilder.method("POST", qnhpRequestBody);
        requestBuilder.header(StringDecoder.e("", ""), StringDecoder.e("", ""));
        requestBuilder.header(StringDecoder.e("", ""),
                StringDecoder.e("",
                ""));
        requestBuilder.header(StringDecoder.e("", ""),
                StringDecoder.e("", ""));
        // The three headers above are already on the builder when ParserUtils.buildRequest turns
        // it into the final Request.
        Request qnhpRequest = ParserUtils.buildRequest("", "", requestBuilder,
                StringDecoder.e("", ""));

        String qnhpJsonString;
        try {
            HttpClient client = this.httpClient;
            // try-with-resources closes the response even when the status check below throws.
            try (HttpResponse2 qnhpResponse = new RealCall(client, qnhpRequest, false).execute()) {
                int statusCode = qnhpResponse.code;
                StringDecoder.e("", "");
                // Only 200 is accepted. Any other code, including other 2xx codes such as 204,
                // throws with the code appended to the message.
                if (statusCode != 200) {
                    throw new Exception(StringDecoder.e("", "") + statusCode);
                }
                ResponseBody qnhpResponseBody = qnhpResponse.body;
                // A missing body becomes an empty string, so the empty-body check below covers it
                // too.
                qnhpJsonString = qnhpResponseBody != null ? qnhpResponseBody.string() : "";
            }
        } catch (Exception e) {
            String qnhpErrMsg = e.getMessage();
            // Exceptions whose message starts with a fixed prefix are rethrown unchanged. All
            // others are wrapped, with their message appended, or a default text when the message
            // is null or empty.
            if (qnhpErrMsg != null && qnhpErrMsg.startsWith(StringDecoder.e("", ""))) {
                throw e;
            } else {
                throw new Exception(StringDecoder.e("", "") + (qnhpErrMsg != null && !qnhpErrMsg.isEmpty() ? qnhpErrMsg : StringDecoder.e("", "")));
            }
        }

        // An empty body is rejected before parsing, so the JSON parser never sees an empty string.
        if (qnhpJsonString.isEmpty()) {
            StringDecoder.e("", "");
            throw new Exception(StringDecoder.e("", ""));
        }

        // 5. 解析JSON响应
        StringDecoder.e("", "");
        JsonObject qnhpJsonData;
        try {
            // A parse failure is rethrown with the parser's message appended.
            qnhpJsonData = JSON.parseObject(qnhpJsonString);
        } catch (Exception e) {
            StringDecoder.e("", "");
            e.getMessage();
            throw new Exception(StringDecoder.e("", "") + e.getMessage());
        }

        // The result lives two levels down; a missing outer object or a missing detail object each
        // throws its own message.
        JsonObject qnhpData = qnhpJsonData.getJsonObject(StringDecoder.e("", ""));
        if (qnhpData == null) {
            throw new Exception(StringDecoder.e("", ""));
        }

        JsonObject detail = qnhpData.getJsonObject(StringDecoder.e("", ""));
        if (detail == null) {
            throw new Exception(StringDecoder.e("", ""));
        }

        // 创建VideoInfo对象
        StringDecoder.e("", "");
        VideoInfo videoInfo = new VideoInfo();
        // Success is set before any field is read, so the result can be successful while its
        // title, cover or author are still null.
        videoInfo.setSuccess(true);
        ParserUtils.fillPlatform("", "", videoInfo, "", "");
        videoInfo.setVideoId(videoId);

        // 标题和描述使用同一字段
        String qnhpTitle = detail.getString(StringDecoder.e("", ""));
        videoInfo.setTitle(qnhpTitle);
        videoInfo.setDescription(qnhpTitle);
        StringDecoder.e("", "");
        videoInfo.getTitle();

        // 提取视频信息：列表取第一个，对象取第一个非空子对象
        VideoInfo.VideoStream qnhpVideo = new VideoInfo.VideoStream();
        // The videos field may be an array or an object. For an array, the first element is used.
        // For an object, keys are walked in the map's own order and the first value that is a JSON
        // object wins. Any other type, or a missing field, leaves qnhpVideoObj null.
        Object videosObjBefore = detail.get(StringDecoder.e("", ""));
        Integer zero = 0;
        if (videosObjBefore instanceof JsonArray) {
            JsonArray videosArray = (JsonArray) videosObjBefore;
            if (!videosArray.list.isEmpty()) {
                qnhpVideoObj = videosArray.getJsonObject(0);
            }
        } else if (videosObjBefore instanceof JsonObject) {
            JsonObject videosObj = (JsonObject) videosObjBefore;
            if (!videosObj.map.isEmpty()) {
                Iterator<String> it = videosObj.map.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    JsonObject v = videosObj.getJsonObject(key);
                    if (v != null) {
                        qnhpVideoObj = v;
                        break;
                    }
                }
            }
        }
        // With no video object found, the stream is still attached below, but with no URL or
        // sizes.
        if (qnhpVideoObj != null) {
            qnhpVideo.setUrl(qnhpVideoObj.getString(StringDecoder.e("", "")));
            // 提取时长、宽度、高度
            if (qnhpVideoObj.containsKey(StringDecoder.e("", ""))) {
                // Each numeric field is read only when its key exists, so absent fields keep the
                // stream's defaults instead of being overwritten.
                qnhpVideo.setDuration(qnhpVideoObj.getInt(StringDecoder.e("", "")));
            }
            if (qnhpVideoObj.containsKey(StringDecoder.e("", ""))) {
                qnhpVideo.setWidth(qnhpVideoObj.getInt(StringDecoder.e("", "")));
            }
            if (qnhpVideoObj.containsKey(StringDecoder.e("", ""))) {
                qnhpVideo.setHeight(qnhpVideoObj.getInt(StringDecoder.e("", "")));
            }
            // 另一组宽高字段，存在时覆盖前者
            if (qnhpVideoObj.containsKey(StringDecoder.e("", ""))) {
                qnhpVideo.setWidth(qnhpVideoObj.getInt(StringDecoder.e("", "")));
            }
            if (qnhpVideoObj.containsKey(StringDecoder.e("", ""))) {
                qnhpVideo.setHeight(qnhpVideoObj.getInt(StringDecoder.e("", "")));
            }
            StringDecoder.e("", "");
            qnhpVideo.getUrl();
        }
        // The stream is attached in every case, so getVideo() is non-null in the raw section
        // further down.
        videoInfo.setVideo(qnhpVideo);

        // 提取封面图：依次尝试三个子对象
        JsonArray coverArray = detail.getJsonArray(StringDecoder.e("", ""));
        // Only the first cover entry is looked at. Its three URL lists are tried in order and the
        // first non-null wins; if all three are null, the cover URL is set to null.
        if (coverArray != null && !coverArray.list.isEmpty()) {
            JsonObject qnhpCoverObj = coverArray.getJsonObject(0);
            if (qnhpCoverObj != null) {
                JsonObject qnhpOriginCover = qnhpCoverObj.getJsonObject(StringDecoder.e("", ""));
                if (qnhpOriginCover != null) {
                    String coverUrl = findFirstText(qnhpOriginCover, StringDecoder.e("", ""));
                    if (coverUrl == null) {
                        coverUrl = findFirstText(qnhpOriginCover, StringDecoder.e("", ""));
                    }
                    videoInfo.setCoverUrl(coverUrl == null ? findFirstText(qnhpOriginCover, StringDecoder.e("", "")) : coverUrl);
                }
            }
        }

        // 提取作者信息
        JsonObject qnhpAuthorInfo = detail.getJsonObject(StringDecoder.e("", ""));
        // With no author object, setAuthor is never called and the VideoInfo's author keeps its
        // default value.
        if (qnhpAuthorInfo != null) {
            VideoInfo.Author author = new VideoInfo.Author();
            author.setUid(qnhpAuthorInfo.getString(StringDecoder.e("", "")));
            author.setNickname(qnhpAuthorInfo.getString(StringDecoder.e("", "")));
            author.setName(qnhpAuthorInfo.getString(StringDecoder.e("", "")));
            // 用户性别：1、2 或其他
            if (qnhpAuthorInfo.containsKey(StringDecoder.e("", ""))) {
                int qnhpSex = qnhpAuthorInfo.getInt(StringDecoder.e("", ""));
                author.setUserSex(qnhpSex);
                // The code 1 maps to one label, 2 to another, and every other value, such as 0 or
                // 3, to a third label.
                author.setGender(qnhpSex == 1 ? StringDecoder.e("", "") : qnhpSex == 2 ? StringDecoder.e("", "") : StringDecoder.e("", ""));
            }
            // 用户描述
            if (qnhpAuthorInfo.getString(StringDecoder.e("", "")) != null) {
                author.setSignature(qnhpAuthorInfo.getString(StringDecoder.e("", "")));
            }
            // 拼接地址，两部分之间用空格分隔
            StringBuilder qnhpAddress = new StringBuilder();
            JsonObject qnhpAreaInfo = qnhpAuthorInfo.getJsonObject(StringDecoder.e("", ""));
            if (qnhpAreaInfo != null) {
                String areaName = qnhpAreaInfo.getString(StringDecoder.e("", ""));
                String location = qnhpAreaInfo.getString(StringDecoder.e("", ""));
                if (areaName != null && !areaName.isEmpty()) {
                    qnhpAddress.append(areaName);
                }
                if (location != null && !location.isEmpty()) {
                    if (qnhpAddress.length() > 0) {
                        qnhpAddress.append(" ");
                    }
                    qnhpAddress.append(location);
                }
            }
            // For example, an area of "A" and a location of "B" give "A B", only "B" gives "B",
            // and neither part gives "" rather than null.
            author.setAddress(qnhpAddress.toString());
            // 头像：取列表中的第一个URL
            JsonObject qnhpUsericonList = qnhpAuthorInfo.getJsonObject(StringDecoder.e("", ""));
            if (qnhpUsericonList != null) {
                JsonObject qnhpIcon = qnhpUsericonList.getJsonObject(StringDecoder.e("", ""));
                if (qnhpIcon != null) {
                    JsonArray qnhpIconUrlList = qnhpIcon.getJsonArray(StringDecoder.e("", ""));
                    // The avatar is the first URL of a list nested three levels deep; a missing or
                    // empty level leaves it unset.
                    if (qnhpIconUrlList != null && !qnhpIconUrlList.list.isEmpty()) {
                        author.setAvatar(qnhpIconUrlList.getString(0));
                    }
                }
            }
            videoInfo.setAuthor(author);
            StringDecoder.e("", "");
            author.getNickname();
        }

        // 提取统计信息
        VideoInfo.Statistics statistics = new VideoInfo.Statistics();
        // Three counters are read with getLong straight from detail, and the Statistics object is
        // attached even when the author is missing.
        statistics.setLikeCount(detail.getLong(StringDecoder.e("", "")));
        statistics.setShareCount(detail.getLong(StringDecoder.e("", "")));
        statistics.setCommentCount(detail.getLong(StringDecoder.e("", "")));
        videoInfo.setStatistics(statistics);

        // 构建原始数据
        JsonObject qnhpRaw = new JsonObject();
        // Each raw entry falls back to "" or 0 when its source is null, so every key written in
        // this section is present in the raw object.
        qnhpRaw.put(videoInfo.getVideo() != null && videoInfo.getVideo().getUrl() != null ? videoInfo.getVideo().getUrl() : "",
                StringDecoder.e("", ""));
        String coverKey = StringDecoder.e("", "");
        qnhpRaw.put(videoInfo.getCoverUrl() != null ? videoInfo.getCoverUrl() : "", coverKey);
        String titleKey = StringDecoder.e("", "");
        qnhpRaw.put(videoInfo.getTitle() != null ? videoInfo.getTitle() : "", titleKey);
        qnhpRaw.put(videoId, StringDecoder.e("", ""));
        String detailIdKey = StringDecoder.e("", "");
        // The detail's own id string is preferred, with the id parsed from the URL as the
        // fallback.
        qnhpRaw.put(detail.getString(StringDecoder.e("", "")) != null ? detail.getString(StringDecoder.e("", "")) : videoId, detailIdKey);
        String durationKey = StringDecoder.e("", "");
        // getVideo() is non-null here because setVideo ran above; the duration is whatever the
        // stream holds.
        qnhpRaw.put(videoInfo.getVideo() != null ? videoInfo.getVideo().getDuration() : 0, durationKey);
        String firstCountKey = StringDecoder.e("", "");
        qnhpRaw.put(detail.getLong(StringDecoder.e("", "")), firstCountKey);
        String secondCountKey = StringDecoder.e("", "");
        qnhpRaw.put(detail.getLong(StringDecoder.e("", "")), secondCountKey);

        // 复制 detail 中的部分字段
        JsonObject videoInfoObj = new JsonObject();
        // ParserUtils.copyField moves five named fields from detail into a nested object, which is
        // then stored in the raw data under its own key.
        ParserUtils.copyField("", "", detail, videoInfoObj, StringDecoder.e("", ""));
        ParserUtils.copyField("", "", detail, videoInfoObj, StringDecoder.e("", ""));
        ParserUtils.copyField("", "", detail, videoInfoObj, StringDecoder.e("", ""));
        ParserUtils.copyField("", "", detail, videoInfoObj, StringDecoder.e("", ""));
        ParserUtils.copyField("", "", detail, videoInfoObj, StringDecoder.e("", ""));
        qnhpRaw.put(videoInfoObj, StringDecoder.e("", ""));

        // 作者原始数据，缺失时填默认值
        JsonObject authorInfoObj = new JsonObject();
        JsonObject authorSource = detail.getJsonObject(StringDecoder.e("", ""));
        // With a source object, each text field falls back to "" when absent. Without one, the
        // else branch writes ten defaults: empty strings for the text entries and zero for the
        // four numeric ones.
        if (authorSource != null) {
            String firstTextKey = StringDecoder.e("", "");
            authorInfoObj.put(authorSource.getString(StringDecoder.e("", "")) != null ? authorSource.getString(StringDecoder.e("", "")) : "",
                    firstTextKey);
            String secondTextKey = StringDecoder.e("", "");
            authorInfoObj.put(authorSource.getString(StringDecoder.e("", "")) != null ? authorSource.getString(StringDecoder.e("", ""))
                    : "", secondTextKey);
            JsonObject iconContainer = authorSource.getJsonObject(StringDecoder.e("", ""));
            JsonObject icon;
            JsonArray iconUrls;
            String authorAvatar;
            // The assignments inside the condition walk the same three-level icon path as the
            // avatar above. Short-circuiting stops at the first missing level, and that falls to
            // "".
            if (iconContainer != null && (icon = iconContainer.getJsonObject(StringDecoder.e("", ""))) != null
                    && (iconUrls = icon.getJsonArray(StringDecoder.e("", ""))) != null && !iconUrls.list.isEmpty()) {
                authorAvatar = iconUrls.getString(0);
            } else {
                authorAvatar = "";
            }
            authorInfoObj.put(authorAvatar, StringDecoder.e("", ""));
            ParserUtils.copyField("", "", authorSource, authorInfoObj, StringDecoder.e("", ""));
            ParserUtils.copyField("", "", authorSource, authorInfoObj, StringDecoder.e("", ""));
            ParserUtils.copyField("", "", authorSource, authorInfoObj, StringDecoder.e("", ""));
            ParserUtils.copyField("", "", authorSource, authorInfoObj, StringDecoder.e("", ""));
            String thirdTextKey = StringDecoder.e("", "");
            authorInfoObj.put(authorSource.getString(StringDecoder.e("", "")) != null ? authorSource.getString(StringDecoder.e("", ""))
                    : "", thirdTextKey);
            JsonObject nestedInfo = authorSource.getJsonObject(StringDecoder.e("", ""));
            authorInfoObj.put(nestedInfo != null && nestedInfo.getString(StringDecoder.e("", "")) != null
                    ? nestedInfo.getString(StringDecoder.e("", "")) : "", StringDecoder.e("", ""));
            // 拼接地址，两部分之间用空格分隔
            JsonObject areaInfo = authorSource.getJsonObject(StringDecoder.e("", ""));
            String rawAddress;
            if (areaInfo != null) {
                rawAddress = areaInfo.getString(StringDecoder.e("", ""));
                String location = areaInfo.getString(StringDecoder.e("", ""));
                if (rawAddress == null || rawAddress.isEmpty()) {
                    rawAddress = "";
                }
                if (location != null && !location.isEmpty()) {
                    // This uses the same joining rule as the author address, except that every
                    // missing part is first normalised to "", so the stored value is "" rather
                    // than null.
                    rawAddress = !rawAddress.isEmpty() ? rawAddress + " " + location : location;
                }
            } else {
                rawAddress = "";
            }
            authorInfoObj.put(rawAddress, StringDecoder.e("", ""));
        } else {
            authorInfoObj.put("", StringDecoder.e("", ""));
            authorInfoObj.put("", StringDecoder.e("", ""));
            authorInfoObj.put("", StringDecoder.e("", ""));
            authorInfoObj.put(zero, StringDecoder.e("", ""));
            authorInfoObj.put(zero, StringDecoder.e("", ""));
            authorInfoObj.put(zero, StringDecoder.e("", ""));
            authorInfoObj.put(zero, StringDecoder.e("", ""));
            authorInfoObj.put("", StringDecoder.e("", ""));
            authorInfoObj.put("", StringDecoder.e("", ""));
            authorInfoObj.put("", StringDecoder.e("", ""));
        }
        qnhpRaw.put(authorInfoObj, StringDecoder.e("", ""));

        // 另一组作者相关的原始数据
        JsonObject extraInfoObj = new JsonObject();
        // A second author-related block, read from detail again and stored under a separate key in
        // the raw data.
        JsonObject extraSource = detail.getJsonObject(StringDecoder.e("", ""));
        String avatarKeyData;
        String avatarKeySecret;
        if (extraSource != null) {
            String firstTextKey = StringDecoder.e("", "");
            extraInfoObj.put(extraSource.getString(StringDecoder.e("", "")) != null ? extraSource.getString(StringDecoder.e("", "")) : "",
                    firstTextKey);
            String secondTextKey = StringDecoder.e("", "");
            extraInfoObj.put(extraSource.getString(StringDecoder.e("", "")) != null
                    ? extraSource.getString(StringDecoder.e("", "")) : "", secondTextKey);
            JsonObject iconContainer = extraSource.getJsonObject(StringDecoder.e("", ""));
            if (iconContainer != null) {
                JsonObject icon = iconContainer.getJsonObject(StringDecoder.e("", ""));
                if (icon != null) {
                    JsonArray iconUrls = icon.getJsonArray(StringDecoder.e("", ""));
                    if (iconUrls != null && !iconUrls.list.isEmpty()) {
                        extraAvatar = iconUrls.getString(0);
                    }
                }
            }
            // The key for the avatar entry comes from StringDecoder.e on these two strings. With a
            // source object both are empty; without one, the first is a fixed literal, so the key
            // differs between the two branches.
            avatarKeyData = "";
            avatarKeySecret = "";
        } else {
            extraInfoObj.put("", StringDecoder.e("", ""));
            extraInfoObj.put("", StringDecoder.e("", ""));
            avatarKeyData = "lDmlag8=\n";
            avatarKeySecret = "";
        }
        // When no icon URL was found, the stored avatar is the empty string set at the top of the
        // method.
        extraInfoObj.put(extraAvatar, StringDecoder.e(avatarKeyData, avatarKeySecret));
        qnhpRaw.put(extraInfoObj, StringDecoder.e("", ""));

        // The raw object is attached last, after every section above has written into it.
        videoInfo.setRaw(qnhpRaw);
        StringDecoder.e("", "");
        return videoInfo;
    }
}
