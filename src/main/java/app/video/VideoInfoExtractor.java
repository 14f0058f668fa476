/*
 * Resolves a page link to a video id, posts that id as JSON to a fixed API address and turns the
 * JSON reply into a VideoInfo. parseVideo works in one pass: it normalizes the input, extracts the
 * id, builds and sends the POST request, checks the status and body, and walks nested JSON
 * objects. It fills the title, the cover, the first media stream and the author, then mirrors
 * those values into a raw JsonObject. Every failure along the way surfaces as a plain Exception,
 * so callers only see a result whose success flag is true.
 */
package app.video;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoInfoExtractor extends BaseParser {

    /**
     * Decoded once at class load; getName returns this same value, so the parser's name and its
     * domain cannot differ.
     */
    public static final String domain = StringDecoder.decode("", "");

    @Override
    public String getName() {
        return domain;
    }

    /**
     * Extracts video information from the given link.
     *
     * @param url the link to the video
     * @return {@link VideoInfo} containing the structured result
     * @throws Exception if extraction fails or the response reports an error
     */
    @Override
    public VideoInfo parseVideo(String url) throws Exception {
        // Every later id lookup runs against this normalized text rather than against the raw url
        // argument.
        String pageBody = ParserUtils.normalizeInput("", "", "", "", url);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        // Capture group 1 of the first match becomes the id, so the decoded pattern must define at
        // least one group or group(1) throws.
        Pattern pattern = Pattern.compile(StringDecoder.decode("", ""));
        Matcher matcher = pattern.matcher(pageBody);
        String videoKey = null;
        // Take the id from the pattern, or fall back to the stripped input
        if (matcher.find()) {
            videoKey = matcher.group(1);
            StringDecoder.decode("", "");
        } else if (pageBody.contains(StringDecoder.decode("", ""))) {
            String splitKey = pageBody.replaceAll(StringDecoder.decode("", ""), "")
                    .split(StringDecoder.decode("", ""))[0];
            if (splitKey.matches(StringDecoder.decode("", ""))) {
                videoKey = splitKey;
                StringDecoder.decode("", "");
            }
        }

        StringDecoder.decode("", "");
        // A missing or empty id stops here, before any request is built or sent.
        if (videoKey == null || videoKey.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        StringDecoder.decode("", "");
        String apiUrl = StringDecoder.decode("", "");
        StringBuilder builder = new StringBuilder();
        // The request content is the id wrapped by appendDecoded, then closed with a decoded
        // suffix.
        StringHelper.appendDecoded("", "", builder, videoKey);
        String requestContent = builder.append(StringDecoder.decode("", "")).toString();

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String contentType = StringDecoder.decode("", "");
        Pattern typePattern = MediaType.TYPE_PATTERN;
        MediaType jsonMediaType = RequestBodies.toMediaType(contentType);
        Preconditions.checkNotNull(requestContent, "content");
        RequestBody requestBody = RequestBodies.create(requestContent, jsonMediaType);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(apiUrl);
        requestBuilder.method("POST", requestBody);
        // The API address is sent both as the target and as the value of this header.
        requestBuilder.header(StringDecoder.decode("", ""), apiUrl);
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        Request request = ParserUtils.buildRequest("", "", requestBuilder, StringDecoder.decode("", ""));
        HttpClient httpClient = this.httpClient;
        String responseBodyString;
        // The body is read into a String inside the block, because try-with-resources closes the
        // response when the block exits.
        try (HttpResponse response = ParserUtils.execute(httpClient, httpClient, request, false)) {
            int statusCode = response.code;
            StringDecoder.decode("", "");
            // Any status other than 200 fails, with the code appended to the message; a 404 reply,
            // for example, ends with 404.
            if (statusCode != 200) {
                throw new Exception(StringDecoder.decode("", "") + statusCode);
            }
            ResponseBody responseBody = response.body;
            // A null body becomes "", which the empty check below then rejects.
            responseBodyString = (responseBody != null) ? responseBody.string() : "";
        }

        if (responseBodyString.isEmpty()) {
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }

        StringDecoder.decode("", "");
        JsonObject responseData;
        try {
            responseData = JSON.parseObject(responseBodyString);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
            throw new Exception(StringDecoder.decode("", ""));
        }

        // If the reply carries this key, its string value becomes the exception message, even when
        // data is also present.
        if (responseData.containsKey(StringDecoder.decode("", ""))) {
            throw new Exception(responseData.getString(StringDecoder.decode("", "")));
        }

        // The result sits two objects deep, and each missing level throws its own message.
        JsonObject responseObj = responseData.getObject(StringDecoder.decode("", ""));
        if (responseObj == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject result = responseObj.getObject(StringDecoder.decode("", ""));
        if (result == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        StringDecoder.decode("", "");
        // The success flag is set only after every check that can throw has passed.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setSuccess(true);
        ParserUtils.initResult("", "", videoInfo, "", "");

        videoInfo.setVideoId(videoKey);
        videoInfo.setTitle(result.getString(StringDecoder.decode("", "")));
        videoInfo.setDescription(result.getString(StringDecoder.decode("", "")));

        StringDecoder.decode("", "");
        videoInfo.getTitle();

        // The first media entry is taken only when the array exists and is non-empty; otherwise
        // the cover and stream steps are skipped.
        JsonObject firstMedia = (result.getArray(StringDecoder.decode("", "")) != null
                && !result.getArray(StringDecoder.decode("", "")).list.isEmpty())
                ? result.getArray(StringDecoder.decode("", "")).getObject(0)
                : null;

        if (firstMedia != null) {
            String mediaId = firstMedia.getString(StringDecoder.decode("", ""));
            StringDecoder.decode("", "");
            // The cover is a decoded prefix followed by the media id; string concatenation turns a
            // null id into the text null.
            videoInfo.setCoverUrl(StringDecoder.decode("", "") + mediaId);

            JsonObject mediaMap = result.getObject(StringDecoder.decode("", ""));
            if (mediaMap != null && mediaId != null) {
                // Stream details come from a separate map keyed by the media id, not from the
                // array entry itself.
                JsonObject mediaDetails = mediaMap.getObject(mediaId);
                if (mediaDetails != null) {
                    VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                    videoStream.setUrl(mediaDetails.getString(StringDecoder.decode("", "")));

                    StringDecoder.decode("", "");
                    videoStream.getUrl();

                    // Duration, width and height are set only when their keys exist, so absent
                    // fields keep the stream's defaults.
                    if (mediaDetails.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setDuration(mediaDetails.getInt(StringDecoder.decode("", "")));
                        StringDecoder.decode("", "");
                        videoStream.getDuration();
                        StringDecoder.decode("", "");
                    }
                    if (mediaDetails.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setWidth(mediaDetails.getInt(StringDecoder.decode("", "")));
                    }
                    if (mediaDetails.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setHeight(mediaDetails.getInt(StringDecoder.decode("", "")));
                    }

                    videoInfo.setVideo(videoStream);
                }
            }
        }

        VideoInfo.Author author = new VideoInfo.Author();
        // The uid is read from the result object; nickname, name and avatar come from the nested
        // creator object.
        author.setUid(result.getString(StringDecoder.decode("", "")));
        JsonObject creator = result.getObject(StringDecoder.decode("", ""));
        if (creator != null) {
            author.setNickname(creator.getString(StringDecoder.decode("", "")));
            author.setName(creator.getString(StringDecoder.decode("", "")));
            JsonObject avatarContainer = creator.getObject(StringDecoder.decode("", ""));
            if (avatarContainer != null) {
                // The avatar is the first url in a nested list, and any missing level leaves it
                // unset.
                JsonObject hd = avatarContainer.getObject(StringDecoder.decode("", ""));
                if (hd != null) {
                    JsonArray urlList = hd.getArray(StringDecoder.decode("", ""));
                    if (urlList != null && !urlList.list.isEmpty()) {
                        author.setAvatar(urlList.getString(0));
                    }
                }
            }
        }
        videoInfo.setAuthor(author);

        JsonObject raw = new JsonObject();
        // putValue takes the value first and the key second, as every call below uses it.
        raw.putValue(Boolean.TRUE, StringDecoder.decode("", ""));
        String platformKey = StringDecoder.decode("", "");
        raw.putValue(StringDecoder.decode("", ""), platformKey);
        raw.putValue(videoKey, StringDecoder.decode("", ""));

        // The same copy helper runs for two result fields, moving them unchanged into raw.
        ParserUtils.copyField("", "", result, raw, StringDecoder.decode("", ""));
        ParserUtils.copyField("", "", result, raw, StringDecoder.decode("", ""));

        String coverKey = StringDecoder.decode("", "");
        raw.putValue(videoInfo.getCoverUrl() != null ? videoInfo.getCoverUrl() : "", coverKey);

        // Stays 0 when no stream was found, so the duration fields are still written.
        int dur = 0;
        if (videoInfo.getVideo() != null) {
            dur = videoInfo.getVideo().getDuration();
        }
        String durationKey = StringDecoder.decode("", "");
        raw.putValue(dur, durationKey);

        String durationTextKey = StringDecoder.decode("", "");
        // Minutes and seconds come from integer division and remainder; 125 seconds yields 2 and
        // 5.
        raw.putValue(String.format(StringDecoder.decode("", ""), Integer.valueOf(dur / 60), Integer.valueOf(dur % 60)),
                durationTextKey);

        JsonObject videoUrlJson = new JsonObject();
        // The video url falls back to "" when unset, and the second entry is always "".
        videoUrlJson.putValue(videoInfo.getVideoUrl() != null ? videoInfo.getVideoUrl() : "", StringDecoder.decode("", ""));
        videoUrlJson.putValue("", StringDecoder.decode("", ""));
        raw.putValue(videoUrlJson, StringDecoder.decode("", ""));

        JsonObject authorJson = new JsonObject();
        String authorIdKey = StringDecoder.decode("", "");
        // The author id is read from the result again, and "" is stored when it is absent.
        authorJson.putValue(result.getString(StringDecoder.decode("", "")) != null ? result.getString(StringDecoder.decode("", "")) : "", authorIdKey);
        String nicknameKey = StringDecoder.decode("", "");
        authorJson.putValue(author.getNickname() != null ? author.getNickname() : "", nicknameKey);
        String avatarKey = StringDecoder.decode("", "");
        authorJson.putValue(author.getAvatar() != null ? author.getAvatar() : "", avatarKey);
        raw.putValue(authorJson, StringDecoder.decode("", ""));

        // Raw is attached last, after all of its fields have been filled.
        videoInfo.setRaw(raw);

        StringDecoder.decode("", "");
        return videoInfo;
    }
}
