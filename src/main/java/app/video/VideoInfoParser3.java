/*
 * Turns a shared video link into a VideoInfo. It resolves the link, takes one query parameter of
 * the resolved URL as the video id, and requests a JSON document for that id. It then walks three
 * nested objects down to the video record and fills the stream, cover, title, description, author
 * and counters from it. Finally it builds a raw JSON copy holding selected fields, reduced clip
 * entries and an author object. Each failure is thrown as a plain Exception, which @SneakyThrows
 * lets escape without a throws clause.
 */
package app.video;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public final class VideoInfoParser3 extends BaseParser {
    /**
     * Decoded once at class initialization and returned by getName for every instance.
     */
    public static final String SOURCE_NAME = StringDecoder.decode("", "");

    @Override
    public final String getName() { return SOURCE_NAME; }

    @Override
    @SneakyThrows
    public final VideoInfo parseVideo(String videoUrl) {
        String response = ParserSupport.resolveUrl("", "", "", "", videoUrl);
        StringDecoder.decode("", "");
        String videoIdKey = StringDecoder.decode("", "");
        // A null resolution stops parsing before any request is made.
        if (response == null) throw new Exception(StringDecoder.decode("", ""));

        // A '?' in the last position means an empty query and fails like a missing one: "…/v?"
        // throws, while "…/v?a=1" yields the query "a=1".
        int queryIdx = response.indexOf('?');
        if (queryIdx < 0 || queryIdx == response.length() - 1) throw new Exception(StringDecoder.decode("", ""));
        String queryString = response.substring(queryIdx + 1);
        String videoId = null;
        // Each parameter splits at its first '=', so "k=a=b" gives key "k" and value "a=b", and a
        // parameter without '=' gets an empty value. Only the first parameter whose key matches is
        // used. Its value is URL-decoded as UTF-8, and an empty result throws at once instead of
        // trying later duplicates.
        for (String param : queryString.split(StringDecoder.decode("", ""))) {
            if (param == null) continue;
            int eq = param.indexOf('=');
            String key, value;
            if (eq >= 0) { key = param.substring(0, eq); value = param.substring(eq + 1); } else { key = param; value = ""; }
            if (key != null && key.equals(videoIdKey)) {
                videoId = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                if (videoId == null || videoId.isEmpty()) throw new Exception(StringDecoder.decode("", "").concat(videoIdKey));
                break;
            }
        }
        // Reached only when no parameter carries the key.
        if (videoId == null) throw new Exception(StringDecoder.decode("", "").concat(videoIdKey));
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        String requestUrl = StringDecoder.decode("", "").concat(videoId);
        StringDecoder.decode("", "");
        // The request URL is the decoded prefix followed by the id.
        String jsJsonStr = requestContent(requestUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (jsJsonStr == null || jsJsonStr.isEmpty()) {
            // retry once with the same request
            StringDecoder.decode("", "");
            jsJsonStr = requestContent(requestUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        // Parsing stops here only after the retry also returned null or empty.
        if (jsJsonStr == null || jsJsonStr.isEmpty()) {
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }
        StringDecoder.decode("", "");

        JsonObject jsData;
        try {
            // A parse failure is replaced by an exception with a fixed message, and the original
            // exception is not attached as its cause.
            jsData = JSON.parseObject(jsJsonStr);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
            throw new Exception(StringDecoder.decode("", ""));
        }
        // A missing status code counts as failure, as any nonzero one does. The response's own
        // message becomes the error text when present, and a fixed text is used otherwise.
        Integer jsonCode = jsData.getInteger(StringDecoder.decode("", ""));
        if (jsonCode == null || jsonCode.intValue() != 0) {
            String message = jsData.getString(StringDecoder.decode("", ""));
            throw new Exception(message == null ? StringDecoder.decode("", "") : message);
        }
        // Each of the three nested levels must exist, and the first missing one throws, so a
        // VideoInfo is built only from a complete path.
        JsonObject data = jsData.getJsonObject(StringDecoder.decode("", ""));
        if (data == null) throw new Exception(StringDecoder.decode("", ""));
        JsonObject video2 = data.getJsonObject(StringDecoder.decode("", ""));
        if (video2 == null) throw new Exception(StringDecoder.decode("", ""));
        JsonObject realVideo = video2.getJsonObject(StringDecoder.decode("", ""));
        if (realVideo == null) throw new Exception(StringDecoder.decode("", ""));
        StringDecoder.decode("", "");

        // The success flag is set before any field is read. A later exception therefore still
        // discards the whole object, because nothing is returned.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setSuccess(true);
        ParserSupport.applyDefaults("", "", videoInfo, "", "");
        videoInfo.setVideoId(videoId);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        // The URL is set even when absent, which leaves it null. The duration is set only when its
        // key exists, so otherwise the stream keeps its default.
        stream.setUrl(realVideo.getString(StringDecoder.decode("", "")));
        if (realVideo.containsKey(StringDecoder.decode("", ""))) stream.setDuration(realVideo.getLongValue(StringDecoder.decode("", "")));
        videoInfo.setVideo(stream);
        StringDecoder.decode("", "");
        videoInfo.getVideoUrl();

        videoInfo.setCoverUrl(realVideo.getString(StringDecoder.decode("", "")));
        videoInfo.setTitle(realVideo.getString(StringDecoder.decode("", "")));
        String desc = realVideo.getString(StringDecoder.decode("", ""));
        // The description falls back to a second field when the first is null or empty.
        videoInfo.setDescription(desc == null || desc.isEmpty() ? realVideo.getString(StringDecoder.decode("", "")) : desc);
        StringDecoder.decode("", "");
        videoInfo.getTitle();

        // Without an author object, VideoInfo gets no Author at all.
        JsonObject authorObj = realVideo.getJsonObject(StringDecoder.decode("", ""));
        if (authorObj != null) {
            VideoInfo.Author author = new VideoInfo.Author();
            author.setUid(authorObj.getString(StringDecoder.decode("", "")));
            author.setNickname(authorObj.getString(StringDecoder.decode("", "")));
            author.setName(authorObj.getString(StringDecoder.decode("", "")));
            author.setAvatar(authorObj.getString(StringDecoder.decode("", "")));
            videoInfo.setAuthor(author);
            StringDecoder.decode("", "");
            author.getNickname();
        }

        // Each counter is set only when its key exists, yet the Statistics object is attached even
        // if every key is missing.
        VideoInfo.Statistics stats = new VideoInfo.Statistics();
        if (realVideo.containsKey(StringDecoder.decode("", ""))) stats.setPlayCount(realVideo.getLong(StringDecoder.decode("", "")));
        if (realVideo.containsKey(StringDecoder.decode("", ""))) stats.setLikeCount(realVideo.getLong(StringDecoder.decode("", "")));
        if (realVideo.containsKey(StringDecoder.decode("", ""))) stats.setCommentCount(realVideo.getLong(StringDecoder.decode("", "")));
        videoInfo.setStatistics(stats);

        // putValue takes the value first and the key second, which is why key is assigned before
        // each call. Missing strings are stored as "", while the two getLong values are stored as
        // read and may be null.
        JsonObject raw = new JsonObject();
        String key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        raw.putValue(videoId, StringDecoder.decode("", ""));
        ParserSupport.copyValue("", "", realVideo, raw, StringDecoder.decode("", ""));
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getLong(StringDecoder.decode("", "")), key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getLong(StringDecoder.decode("", "")), key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);
        key = StringDecoder.decode("", "");
        raw.putValue(realVideo.getString(StringDecoder.decode("", "")) != null ? realVideo.getString(StringDecoder.decode("", "")) : "", key);

        // The source image array is stored as is, or an empty array when absent.
        JsonArray imageList = realVideo.getJsonArray(StringDecoder.decode("", ""));
        key = StringDecoder.decode("", "");
        raw.putValue(imageList == null ? new JsonArray() : imageList, key);
        JsonArray newClips = new JsonArray();
        JsonArray clipsArr = realVideo.getJsonArray(StringDecoder.decode("", ""));
        if (clipsArr != null) {
            // Null clip entries are skipped, and each remaining clip is reduced to a new object
            // with seven copied fields. A missing clip array still yields an empty clips array in
            // raw.
            for (int i = 0; i < clipsArr.list.size(); i++) {
                JsonObject clip = clipsArr.getJsonObject(i);
                if (clip == null) continue;
                JsonObject clipRaw = new JsonObject();
                ParserSupport.copyField("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyField("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyField("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyValue("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyValue("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyValue("", "", clip, clipRaw, StringDecoder.decode("", ""));
                ParserSupport.copyField("", "", clip, clipRaw, StringDecoder.decode("", ""));
                newClips.add(clipRaw);
            }
        }
        raw.putValue(newClips, StringDecoder.decode("", ""));

        // raw always gets an author object. It is copied field by field from the source author,
        // or, when the source has none, filled with six placeholders: five empty strings and one
        // numeric zero.
        JsonObject author = new JsonObject();
        if (authorObj != null) {
            ParserSupport.copyField("", "", authorObj, author, StringDecoder.decode("", ""));
            ParserSupport.copyField("", "", authorObj, author, StringDecoder.decode("", ""));
            ParserSupport.copyField("", "", authorObj, author, StringDecoder.decode("", ""));
            ParserSupport.copyField("", "", authorObj, author, StringDecoder.decode("", ""));
            ParserSupport.copyValue("", "", authorObj, author, StringDecoder.decode("", ""));
            ParserSupport.copyField("", "", authorObj, author, StringDecoder.decode("", ""));
        } else {
            author.putValue("", StringDecoder.decode("", ""));
            author.putValue("", StringDecoder.decode("", ""));
            author.putValue("", StringDecoder.decode("", ""));
            author.putValue("", StringDecoder.decode("", ""));
            key = StringDecoder.decode("", "");
            author.putValue(0, key);
            author.putValue("", StringDecoder.decode("", ""));
        }
        raw.putValue(author, StringDecoder.decode("", ""));

        // The raw copy travels alongside the typed fields in the same VideoInfo.
        videoInfo.setRaw(raw);
        StringDecoder.decode("", "");
        return videoInfo;
    }
}
