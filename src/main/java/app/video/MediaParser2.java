/*
 * Turns shared text into a VideoInfo for one platform. It picks a link out of the text, expands
 * it, finds the item id from a query parameter or an id pattern, posts a form request to an
 * address built from that id, and reads the JSON reply. parseVideo drives this whole path and
 * throws an Exception with a message at each point where it cannot go on. parseStream is applied
 * to the main video object and then to image entries to find a playable stream; if none qualifies,
 * the result is built as an image set instead.
 */
package app.video;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaParser2 extends BaseParser {
    public static final String platformName = StringDecoder.decode("", "");

    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);

    /**
     * Fallback id extractor; capture group 1 must hold the id.
     */
    public static final Pattern idPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String shareText) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        // Null or blank text is rejected before any matching, so later steps work on a non-empty
        // trimmed string.
        if (shareText == null || shareText.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        shareText = shareText.trim();

        Matcher urlMatcher = urlPattern.matcher(shareText);
        // With no link match the whole trimmed text is used as the URL, and a null or blank
        // extractUrl result falls back to the text again before expansion.
        String url = urlMatcher.find() ? extractUrl(urlMatcher.group(0)) : shareText;
        url = expandUrl(url != null && !url.trim().isEmpty() ? url.trim() : shareText);

        // Try the query parameter first, then fall back to the id pattern
        String paramName = StringDecoder.decode("", "");
        String id = null;
        // Any failure while parsing the URL is swallowed so the id pattern below still gets its
        // chance.
        try {
            ParsedUrl parsed = ParsedUrl.from(url);
            if (parsed != null) {
                String ret = parsed.getParam(paramName);
                if (ret != null && !ret.trim().isEmpty()) id = ret.trim();
            }
        } catch (Exception ignored) {}

        // Runs only when the query parameter was missing or blank; a regex failure leaves id null,
        // which leads to the exception below.
        if (id == null || id.trim().isEmpty()) {
            if (url != null) {
                try {
                    Matcher idMatcher = idPattern.matcher(url);
                    if (idMatcher.find()) id = idMatcher.group(1);
                } catch (Exception ignored) {
                    id = null;
                }
            }
        }

        if (id == null || id.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        id = id.trim();

        String api = UrlBuilder.build("", "", new StringBuilder(), id);
        StringDecoder.decode("", "");

        FormBuilder req = new FormBuilder();
        req.setUrl(api);
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // The link is sent as one more form field only when it is non-blank.
        if (url != null && !url.trim().isEmpty()) req.add(StringDecoder.decode("", ""), url.trim());

        Request request = req.build();
        HttpClient httpClient = this.httpClient;
        String json;
        // try-with-resources closes the response even if reading the body throws; a missing body
        // leaves json null, which is rejected next.
        try (HttpResponse2 response = Network.execute(httpClient, httpClient, request, false)) {
            ResponseBody body = response.body;
            json = body != null ? body.string() : null;
        }

        if (json == null || json.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject obj = JsonHelper.parse(json);
        if (obj == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        int status = JsonHelper.getInt(obj, StringDecoder.decode("", ""), -1);
        int code = JsonHelper.getInt(obj, StringDecoder.decode("", ""), -1);
        String statusMsg = JsonHelper.getString(obj, StringDecoder.decode("", ""));
        String msg = JsonHelper.getString(obj, StringDecoder.decode("", ""));

        // Success needs both status and code equal to 0; a missing field reads as -1 and so counts
        // as failure. The thrown message prefers msg, then statusMsg, then a fixed default.
        if (status != 0 || code != 0) {
            String errMsg = msg != null && !msg.trim().isEmpty() ? msg : statusMsg;
            if (errMsg == null || errMsg.trim().isEmpty()) errMsg = StringDecoder.decode("", "");
            throw new Exception(errMsg);
        }

        JsonObject data = JsonHelper.getObject(obj, StringDecoder.decode("", ""));
        if (data == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String desc = JsonHelper.getString(data, StringDecoder.decode("", ""));
        // The title falls back to a fixed default when the description is missing or blank, while
        // the untrimmed desc is still stored as the description.
        String title = desc != null ? desc.trim() : "";
        if (title.isEmpty()) {
            title = StringDecoder.decode("", "");
        }

        JsonObject author = JsonHelper.getObject(data, StringDecoder.decode("", ""));
        String uid = null;
        String nickname = null;
        String avatar = null;
        String signature = null;
        if (author != null) {
            String uidKey = StringDecoder.decode("", "");
            // A missing uid key becomes 0L and is turned into text, so uid is not null here; the
            // next line clears it when blank or equal to one decoded string.
            uid = String.valueOf(!author.containsKey(uidKey) ? 0L : author.getLong(uidKey));
            if (uid != null && (uid.trim().isEmpty() || StringDecoder.decode("", "").equals(uid.trim()))) uid = null;
            nickname = JsonHelper.getString(author, StringDecoder.decode("", ""));
            avatar = JsonHelper.getString(author, StringDecoder.decode("", ""));
            signature = JsonHelper.getString(author, StringDecoder.decode("", ""));
        }

        JsonObject video = JsonHelper.getObject(data, StringDecoder.decode("", ""));
        String imagesKey = StringDecoder.decode("", "");
        // images stays null when the key is absent, and both the stream search and the image
        // branch treat that as having no entries.
        JsonArray images = data.containsKey(imagesKey) ? data.getArray(imagesKey) : null;

        // The main video object is tried first; otherwise the first image entry parseStream
        // accepts supplies the stream and later entries are not examined.
        SectionHeader stream = parseStream(video);
        if (stream == null && images != null && !images.list.isEmpty()) {
            for (int i = 0; i < images.list.size(); i++) {
                JsonObject item = images.get(i);
                stream = parseStream(item);
                if (stream != null) break;
            }
        }

        // With no stream, every media field takes its empty value: null URL and cover, zero width,
        // height and duration.
        String videoUrl = stream != null ? stream.url : null;
        String cover = stream != null ? stream.coverUrl : null;
        int videoWidth = stream != null ? stream.width : 0;
        int videoHeight = stream != null ? stream.height : 0;
        int videoDuration = stream != null ? stream.durationMs : 0;

        // Two data-level cover keys are tried in turn only when the stream gave no usable cover.
        if (cover == null || cover.trim().isEmpty()) {
            cover = JsonHelper.getString(data, StringDecoder.decode("", ""));
        }

        if (cover == null || cover.trim().isEmpty()) {
            cover = JsonHelper.getString(data, StringDecoder.decode("", ""));
        }

        VideoInfo info = Network.createVideoInfo(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setReferer(url);
        info.setParseTime(System.currentTimeMillis());
        info.setVideoId(id);
        info.setTitle(title);
        info.setDescription(desc);
        info.setCoverUrl(cover);

        VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
        authorInfo.setUid(uid);
        authorInfo.setNickname(nickname);
        authorInfo.setSignature(signature);
        authorInfo.setAvatar(avatar);
        info.setAuthor(authorInfo);

        // A non-blank stream URL makes the result a video; otherwise it is built as an image set.
        if (videoUrl != null && !videoUrl.trim().isEmpty()) {
            info.setType(StringDecoder.decode("", ""));

            VideoInfo.VideoStream out = new VideoInfo.VideoStream();
            out.setUrl(videoUrl);
            out.setPlayUrl(videoUrl);
            out.setCoverUrl(cover);
            out.setWidth(videoWidth);
            out.setHeight(videoHeight);
            out.setDurationMs(videoDuration);
            // Whole seconds by integer division: 15500 ms gives 15, and any duration under 1000 ms
            // gives 0.
            if (videoDuration > 0) {
                out.setDuration(videoDuration / 1000);
            }

            // A single quality entry reuses the stream URL and size, and the same list object is
            // set on both the stream and the info.
            ArrayList<VideoInfo.VideoQuality> qualities = new ArrayList<>();
            VideoInfo.VideoQuality q = new VideoInfo.VideoQuality();
            q.setSpec(StringDecoder.decode("", ""));
            q.setUrl(videoUrl);
            q.setWidth(videoWidth);
            q.setHeight(videoHeight);
            q.setHaveWatermark(0);
            qualities.add(q);

            out.setQualityList(qualities);
            info.setVideo(out);
            info.setQualityList(qualities);
        } else {
            ArrayList<String> imgs = new ArrayList<>();
            // A URL from the video object, when present, goes first in the image list.
            String logoUrl = video != null ? JsonHelper.getString(video, StringDecoder.decode("", "")) : null;
            if (logoUrl != null && !logoUrl.trim().isEmpty()) imgs.add(logoUrl.trim());

            if (images != null && !images.list.isEmpty()) {
                for (int i = 0; i < images.list.size(); i++) {
                    JsonObject item = images.get(i);
                    if (item == null) continue;
                    int itemType = JsonHelper.getInt(item, StringDecoder.decode("", ""), -1);
                    // Entries of type 2 are skipped here, the same type parseStream accepts as
                    // video without checking the URL.
                    if (itemType == 2) continue;
                    String img = JsonHelper.getString(item, StringDecoder.decode("", ""));
                    if (img != null && !img.trim().isEmpty()) {
                        imgs.add(img.trim());
                        continue;
                    }
                    // The second key is read only when the first is missing or blank, so each
                    // entry adds at most one image.
                    img = JsonHelper.getString(item, StringDecoder.decode("", ""));
                    if (img != null && !img.trim().isEmpty()) {
                        imgs.add(img.trim());
                    }
                }
            }

            // An item with neither a playable stream nor any image fails the whole parse.
            if (imgs.isEmpty()) {
                throw new Exception(StringDecoder.decode("",
                        ""));
            }

            info.setType(StringDecoder.decode("", ""));
            info.setImages(imgs);
            // The first image becomes the cover only when no cover was found earlier.
            if (info.getCoverUrl() == null || info.getCoverUrl().trim().isEmpty()) {
                info.setCoverUrl(imgs.get(0));
            }
        }

        info.setRaw(data);
        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Returns the stream fields of an entry that looks like video, or null when the entry is null,
     * has a blank URL, or fails the video check.
     */
    public static SectionHeader parseStream(JsonObject obj) {
        if (obj == null) return null;
        int type = JsonHelper.getInt(obj, StringDecoder.decode("", ""), -1);
        String url = JsonHelper.getString(obj, StringDecoder.decode("", ""));
        if (url == null || url.trim().isEmpty()) return null;

        // Type 2 is accepted as video without inspecting the URL.
        boolean isVideoType = type == 2;

        String u = url.toLowerCase();
        // Without the type flag, the URL itself has to match one of the known markers
        if (!isVideoType) {
            boolean looksLikeVideo = u.contains(StringDecoder.decode("", "")) || u.contains(StringDecoder.decode("", "")) || u.contains(StringDecoder.decode("", ""));
            if (!looksLikeVideo) return null;
        }

        SectionHeader stream = new SectionHeader();
        stream.url = url.trim();

        String cover = JsonHelper.getString(obj, StringDecoder.decode("", ""));
        if (cover != null && !cover.trim().isEmpty()) stream.coverUrl = cover.trim();

        // A second cover key is read only when the first is missing or blank.
        if (stream.coverUrl == null || stream.coverUrl.trim().isEmpty()) {
            String fallbackCover = JsonHelper.getString(obj, StringDecoder.decode("", ""));
            if (fallbackCover != null && !fallbackCover.trim().isEmpty()) {
                stream.coverUrl = fallbackCover.trim();
            }
        }

        stream.width = JsonHelper.getInt(obj, StringDecoder.decode("", ""), 0);
        stream.height = JsonHelper.getInt(obj, StringDecoder.decode("", ""), 0);

        double duration = 0;
        // Duration is read as seconds; a missing key or a failed read leaves it at 0, and
        // durationMs is then not assigned.
        try {
            if (obj.containsKey(StringDecoder.decode("", ""))) {
                duration = obj.getDouble(StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            duration = 0;
        }

        // Seconds become rounded milliseconds: 12.3456 gives 12346.
        if (duration > 0) stream.durationMs = (int)Math.round(duration * 1000.0);
        return stream;
    }

}
