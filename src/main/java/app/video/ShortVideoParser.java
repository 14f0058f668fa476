/*
 * Turns a user-supplied link into a VideoInfo by classifying the link, fetching JSON through the
 * inherited sign call, and copying response fields into the result. parseVideo(String) first
 * passes the input through ParserUtils.request and may follow a redirect. It then matches the link
 * against several patterns to get an id and a kind. One kind is handled inline; the others go to
 * parseMusic or to parseVideo(String, boolean), and an unknown kind raises an exception. The
 * inline and two-argument paths each make a main request, then one extra request per quality
 * level, and pickBestUrl ranks the collected VideoInfo.Quality entries by level.
 */
package app.video;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Final subclass of BaseParser whose two overrides are getName and parseVideo(String); the other
 * public methods are reached from the dispatch at the end of parseVideo(String) but can also be
 * called directly.
 */
public final class ShortVideoParser extends BaseParser {

    /**
     * Computed once when the class is initialised; getName returns this same value on every call.
     */
    public static final String siteName = StringDecoder.decode("", "");

    @Override
    public final String getName() {
        return siteName;
    }

    /**
     * Every failure that is not tied to a single quality level surfaces as an Exception whose
     * message is a decoded constant or the message string taken from the response.
     */
    @Override
    public final VideoInfo parseVideo(String rawUrl) throws Exception {
        // Only the return value of ParserUtils.request is kept, so all later prefix tests and
        // pattern matches see that result rather than rawUrl.
        String url = ParserUtils.request("", "", "", "", rawUrl);

        // A redirect is followed only when the url contains a decoded marker; if resolveRedirect
        // gives null or an empty string, the current url is kept, so this step never blanks it.
        if (url.contains(StringDecoder.decode("", ""))) {
            String location = resolveRedirect(url);
            if (location != null && !location.isEmpty()) {
                url = location;
            }
        }

        // kind starts as a decoded default, and only the branches below that assign it change it;
        // the dispatch after the inline block compares it with decoded constants to pick the
        // handler.
        String kind = StringDecoder.decode("", "");
        String awemeId;
        // A url that fully matches the decoded pattern gets a decoded prefix put in front, which
        // lets it fall into one of the prefix checks on awemeId further down; any other url is
        // used unchanged as the candidate id.
        if (url.matches(StringDecoder.decode("", ""))) {
            awemeId = StringDecoder.decode("", "").concat(url);
        } else {
            awemeId = url;
        }
        String itemUrl;
        int imgIndex = 1;
        // All five matchers are built against the same url, but find is tried in a fixed order and
        // the first hit wins, so a url that fits several patterns is handled by the earliest one.
        if (url.startsWith(StringDecoder.decode("", "")) || url.startsWith(StringDecoder.decode("", ""))) {
            Matcher urlMatcher = ParserUtils.matchFirst("", "", 2, url);
            Matcher shortRoomMatcher = RegexUtils.matcherFor("", "", url);
            Matcher roomMatcher = RegexUtils.matcherFor("", "", url);
            Matcher liveMatcher = RegexUtils.matcherFor("", "", url);
            Matcher slidesMatcher = RegexUtils.matcherFor("", "", url);

            if (urlMatcher.find()) {
                // Only this first pattern adds a decoded prefix to the captured group before
                // building itemUrl; the short-room pattern uses its group as it is.
                awemeId = StringDecoder.decode("", "") + urlMatcher.group(1);
                itemUrl = RegexUtils.buildUrl("", "", new StringBuilder(), awemeId);
            } else if (shortRoomMatcher.find()) {
                awemeId = shortRoomMatcher.group(1);
                itemUrl = RegexUtils.buildUrl("", "", new StringBuilder(), awemeId);
            } else if (roomMatcher.find()) {
                awemeId = roomMatcher.group(1);
                // itemUrl is read only when the inline block builds its first request url, so it
                // is left empty here; which of two decoded kinds is chosen depends on whether the
                // url contains a decoded marker.
                kind = url.contains(StringDecoder.decode("", ""))
                        ? StringDecoder.decode("", "")
                        : StringDecoder.decode("", "");
                itemUrl = "";
            } else if (liveMatcher.find()) {
                awemeId = liveMatcher.group(1);
                kind = StringDecoder.decode("", "");
                itemUrl = "";
            } else if (slidesMatcher.find()) {
                awemeId = slidesMatcher.group(1);
                kind = StringDecoder.decode("", "");
                itemUrl = "";
            } else {
                // None of the five patterns matched, so parsing stops here and imgIndex is never
                // read.
                throw new Exception(StringDecoder.decode("", ""));
            }

            // multi-image posts carry the selected image index in the url
            if (kind.equals(StringDecoder.decode("", ""))) {
                // The captured group replaces the default index 1 and must be all digits, because
                // Integer.parseInt otherwise throws a NumberFormatException that leaves
                // parseVideo; with no match the index stays 1.
                Matcher multiImgMatcher = RegexUtils.matcherFor("", "", url);
                if (multiImgMatcher.find()) {
                    imgIndex = Integer.parseInt(multiImgMatcher.group(1));
                }
            }
        } else if (awemeId.startsWith(StringDecoder.decode("", ""))
                && awemeId.substring(2).matches(StringDecoder.decode("", ""))) {
            itemUrl = StringDecoder.decode("", "") + awemeId.substring(2);
        } else if (awemeId.startsWith(StringDecoder.decode("", ""))
                && awemeId.substring(2).matches(StringDecoder.decode("", ""))) {
            awemeId = awemeId.substring(2);
            kind = StringDecoder.decode("", "");
            itemUrl = "";
        } else if (awemeId.startsWith(StringDecoder.decode("", ""))
                && awemeId.substring(2).matches(StringDecoder.decode("", ""))) {
            awemeId = awemeId.substring(2);
            kind = StringDecoder.decode("", "");
            itemUrl = "";
        } else if (awemeId.startsWith(StringDecoder.decode("", ""))
                && awemeId.matches(StringDecoder.decode("", ""))) {
            itemUrl = StringDecoder.decode("", "").concat(awemeId);
        } else if (awemeId.startsWith(StringDecoder.decode("", ""))
                && awemeId.substring(2).matches(StringDecoder.decode("", ""))) {
            awemeId = awemeId.substring(2);
            kind = StringDecoder.decode("", "");
            itemUrl = "";
        } else {
            // An id that passes no prefix test is rejected before any request is made.
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Inline path: one main request for the item and one for its stream data, then one request
        // per quality level, all folded into a single VideoInfo.
        if (kind.equals(StringDecoder.decode("", ""))) {
            String apiUrl = RegexUtils.buildUrl("", "", new StringBuilder(), itemUrl);
            String sign = sign(apiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // A null or empty response is treated as a failure, and a non-zero status field raises
            // an exception carrying the response's own message string.
            if (sign == null || sign.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            JsonObject obj = JSON.parseObject(sign);
            if (obj.getInt(StringDecoder.decode("", "")).intValue() != 0) {
                throw new Exception(obj.getString(StringDecoder.decode("", "")));
            }
            JsonObject data = obj.getObject(StringDecoder.decode("", ""));
            // Id and title start from the top-level data; the per-image array below may replace
            // both.
            long videoItemId = NumberUtils.toLong(data.get(StringDecoder.decode("", "")));
            String title = data.getString(StringDecoder.decode("", ""));
            JsonArray descArr = data.getArray(StringDecoder.decode("", ""));
            // Only arrays with more than one entry are searched. For example, with imgIndex 2 and
            // entries whose index field is 1, 2 and 3, the second entry supplies the id, and the
            // title becomes the old title plus a decoded separator plus that entry's text; the
            // loop stops at the first match.
            if (descArr != null && descArr.list.size() > 1) {
                for (int i = 0; i < descArr.list.size(); i++) {
                    JsonObject item = descArr.getObject(i);
                    if (item.getInt(StringDecoder.decode("", "")).intValue() == imgIndex) {
                        videoItemId = NumberUtils.toLong(item.get(StringDecoder.decode("", "")));
                        title = ParserUtils.toBuilder(title).append(StringDecoder.decode("", ""))
                                .append(item.getString(StringDecoder.decode("", ""))).toString();
                        break;
                    }
                }
            }
            long musicId = NumberUtils.toLong(data.get(StringDecoder.decode("", "")));
            // The stream request url puts musicId and videoItemId between decoded pieces; for
            // example, 7 and 42 give piece, "7", piece, "42", piece.
            String screenApiUrl = StringDecoder.decode("", "") + musicId + StringDecoder.decode("", "")
                    + videoItemId + StringDecoder.decode("", "");
            String screenSign = sign(screenApiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (screenSign == null || screenSign.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            JsonObject screenObj = JSON.parseObject(screenSign);
            int screenCode = screenObj.getInt(StringDecoder.decode("", "")).intValue();
            if (screenCode != 0) {
                throw new Exception(screenObj.getString(StringDecoder.decode("", "")));
            }
            JsonObject screenData = screenObj.getObject(StringDecoder.decode("", ""));
            // The level array and the description array are read as parallel lists, so entry j of
            // one describes entry j of the other.
            ArrayList<VideoInfo.Quality> qualities = new ArrayList<VideoInfo.Quality>();
            if (screenData != null) {
                JsonArray levels = screenData.getArray(StringDecoder.decode("", ""));
                JsonArray qualityDescs = screenData.getArray(StringDecoder.decode("", ""));
                if (levels != null && !levels.list.isEmpty()) {
                    for (int j = 0; j < levels.list.size(); j++) {
                        // Entries for which toInteger gives null are skipped without ending the
                        // loop.
                        Integer level = NumberUtils.toInteger(levels.list.get(j));
                        if (level == null) {
                            continue;
                        }
                        String spec;
                        // A missing or empty description falls back to the level's number, so
                        // level 720 with no matching text gets the spec "720".
                        if (qualityDescs != null && j < qualityDescs.list.size()) {
                            spec = qualityDescs.getString(j);
                        } else {
                            spec = null;
                        }
                        if (spec == null || spec.isEmpty()) {
                            spec = String.valueOf(level);
                        }
                        // Each level needs its own request. Any exception inside is swallowed, so
                        // one failing level never drops the others; levels that yield no url are
                        // simply left out, which means qualities can be shorter than levels or
                        // empty.
                        try {
                            String qualityUrl = sign(StringDecoder.decode("", "") + musicId
                                    + StringDecoder.decode("", "") + videoItemId
                                    + StringDecoder.decode("", "") + level
                                    + StringDecoder.decode("", ""),
                                    StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            if (qualityUrl != null && !qualityUrl.isEmpty()) {
                                JsonObject qualityObj = JSON.parseObject(qualityUrl);
                                if (qualityObj.getInt(StringDecoder.decode("", "")).intValue() == 0) {
                                    JsonObject qualityData = qualityObj.getObject(StringDecoder.decode("", ""));
                                    if (qualityData != null) {
                                        JsonArray list = qualityData.getArray(StringDecoder.decode("", ""));
                                        if (list != null && !list.list.isEmpty()) {
                                            // Only the first entry of each level's url list is
                                            // used.
                                            JsonObject first = list.getObject(0);
                                            if (first != null) {
                                                String videoUrl = first.getString(StringDecoder.decode("", ""));
                                                long videoSize = first.getLong(StringDecoder.decode("", ""));
                                                if (videoUrl != null && !videoUrl.isEmpty()) {
                                                    VideoInfo.Quality quality = new VideoInfo.Quality();
                                                    quality.setSpec(spec);
                                                    quality.setUrl(videoUrl);
                                                    quality.setSize(videoSize);
                                                    quality.setVideoQuality(level);
                                                    qualities.add(quality);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            // pickBestUrl takes the highest-level quality that has a url, and otherwise falls back
            // to the first url listed in screenData.
            String targetUrl = pickBestUrl(screenData, qualities);
            VideoInfo v = new VideoInfo();
            v.setSuccess(true);
            // applyDefaults runs before the specific setters, so any of these fields that it sets
            // are overwritten by the values that follow.
            ParserUtils.applyDefaults("", "", v, "", "");
            v.setTitle(title);
            v.setDescription(data.getString(StringDecoder.decode("", "")));
            v.setCoverUrl(data.getString(StringDecoder.decode("", "")));
            VideoInfo.VideoStream video = new VideoInfo.VideoStream();
            video.setUrl(targetUrl);
            video.setDuration(data.getNumber(StringDecoder.decode("", "")));
            // The quality list is attached to both the stream and the info only when at least one
            // level produced a url.
            if (!qualities.isEmpty()) {
                video.setQualityList(qualities);
                v.setQualityList(qualities);
            }
            v.setVideo(video);
            v.setVideoId(data.getString(StringDecoder.decode("", "")));
            v.setAwemeId(String.valueOf(data.getLong(StringDecoder.decode("", ""))));
            JsonObject author = data.getObject(StringDecoder.decode("", ""));
            if (author != null) {
                VideoInfo.Author a = new VideoInfo.Author();
                a.setUid(author.getString(StringDecoder.decode("", "")));
                a.setNickname(author.getString(StringDecoder.decode("", "")));
                a.setName(author.getString(StringDecoder.decode("", "")));
                a.setAvatar(author.getString(StringDecoder.decode("", "")));
                v.setAuthor(a);
                a.getNickname();
            }
            JsonObject statistics = data.getObject(StringDecoder.decode("", ""));
            if (statistics != null) {
                VideoInfo.Statistics s = new VideoInfo.Statistics();
                s.setPlayCount(statistics.getLong(StringDecoder.decode("", "")));
                s.setLikeCount(statistics.getLong(StringDecoder.decode("", "")));
                s.setCommentCount(statistics.getLong(StringDecoder.decode("", "")));
                s.setShareCount(statistics.getLong(StringDecoder.decode("", "")));
                v.setStatistics(s);
            }
            // JsonObject.put in this code takes the value first and the key second; raw carries a
            // flag, a decoded tag and the nested info object.
            JsonObject raw = new JsonObject();
            raw.put(true, StringDecoder.decode("", ""));
            raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            JsonObject info = new JsonObject();
            long videoId2 = data.getLong(StringDecoder.decode("", ""));
            long musicId2 = data.getLong(StringDecoder.decode("", ""));
            String stickersId = data.getString(StringDecoder.decode("", ""));
            info.put(videoId2, StringDecoder.decode("", ""));
            info.put(musicId2, StringDecoder.decode("", ""));
            // A null sticker id is stored as an empty string, and the prefixed form is built only
            // when the id is non-empty.
            info.put(stickersId != null ? stickersId : "", StringDecoder.decode("", ""));
            String stickersIdstr = stickersId != null && !stickersId.isEmpty()
                    ? StringDecoder.decode("", "").concat(stickersId) : "";
            info.put(stickersIdstr, StringDecoder.decode("", ""));
            // The share page url is built only for a positive music id; zero or a negative value
            // stores an empty string.
            String sharePageUrl = musicId2 > 0L
                    ? ParserUtils.buildString("", "",
                    new StringBuilder().append(StringDecoder.decode("", "")).append(musicId2)) : "";
            info.put(sharePageUrl, StringDecoder.decode("", ""));
            // A null title is stored as an empty string.
            String stars = title == null ? "" : title;
            info.put(stars, StringDecoder.decode("", ""));
            ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
            ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
            ParserUtils.copyValue("", "", data, info, StringDecoder.decode("", ""));
            info.put(data.getObject(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
            JsonObject media = new JsonObject();
            media.put(null, StringDecoder.decode("", ""));
            // videoQualities and videoQualityDesc are parallel arrays in the order of qualities,
            // while videoList keys each quality's object by its level written as a string.
            JsonArray videoQualities = new JsonArray();
            JsonArray videoQualityDesc = new JsonArray();
            JsonObject videoList = new JsonObject();
            for (VideoInfo.Quality quality : qualities) {
                if (quality == null) {
                    continue;
                }
                videoQualities.add(Integer.valueOf(quality.getVideoQuality()));
                // As in the request loop, a null spec falls back to the level number written as
                // text.
                videoQualityDesc.add(quality.getSpec() != null ? quality.getSpec() : String.valueOf(quality.getVideoQuality()));
                JsonObject qualityJson = new JsonObject();
                qualityJson.put(quality.getVideoQuality(), StringDecoder.decode("", ""));
                qualityJson.put(null, StringDecoder.decode("", ""));
                qualityJson.put(quality.getUrl() != null ? quality.getUrl() : "", StringDecoder.decode("", ""));
                qualityJson.put(quality.getSize(), StringDecoder.decode("", ""));
                qualityJson.put(quality.getSpec() != null ? quality.getSpec() : "", StringDecoder.decode("", ""));
                videoList.put(qualityJson, String.valueOf(quality.getVideoQuality()));
            }
            media.put(videoQualities, StringDecoder.decode("", ""));
            media.put(videoQualityDesc, StringDecoder.decode("", ""));
            media.put(videoList, StringDecoder.decode("", ""));
            info.put(media, StringDecoder.decode("", ""));
            raw.put(info, StringDecoder.decode("", ""));
            v.setRaw(raw);
            return v;
        }

        // Dispatch for the non-inline kinds: one decoded kind means a regular item, another means
        // live, a third goes to parseMusic, and anything else throws.
        boolean isLive;
        if (kind.equals(StringDecoder.decode("", ""))) {
            isLive = false;
        } else {
            if (!kind.equals(StringDecoder.decode("", ""))) {
                if (kind.equals(StringDecoder.decode("", ""))) {
                    return parseMusic(awemeId);
                }
                throw new Exception(StringDecoder.decode("", ""));
            }
            isLive = true;
        }
        // Calls the two-argument overload, which is a different method, so this is not recursion.
        return parseVideo(awemeId, isLive);

    }

    /**
     * Builds a music-only VideoInfo from two requests: the first gives metadata and must succeed,
     * while the second only adds a play url when its status is zero.
     */
    public final VideoInfo parseMusic(String musicId) throws Exception {
        String apiUrl = RegexUtils.buildUrl("", "", new StringBuilder(), musicId);
        String sign = sign(apiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (sign == null || sign.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // A non-zero status here aborts, carrying the server's message string.
        JsonObject obj = JSON.parseObject(sign);
        if (obj.getInt(StringDecoder.decode("", "")).intValue() != 0) {
            throw new Exception(obj.getString(StringDecoder.decode("", "")));
        }
        JsonObject data = obj.getObject(StringDecoder.decode("", ""));
        String musicUrl = RegexUtils.buildUrl("", "", new StringBuilder(), musicId);
        String promotionsSign = sign(musicUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonObject promotions = JSON.parseObject(promotionsSign);
        String musicPlayUrl = null;
        // A non-zero status from the second request does not throw; musicData stays null and the
        // music block is skipped.
        int promotionCode = promotions.getInt(StringDecoder.decode("", "")).intValue();
        JsonObject musicData = null;
        if (promotionCode == 0) {
            musicData = promotions.getObject(StringDecoder.decode("", ""));
            if (musicData != null) {
                JsonArray urlList = musicData.getArray(StringDecoder.decode("", ""));
                if (urlList != null && !urlList.list.isEmpty()) {
                    // Only the first url in the list is used as the play url.
                    musicPlayUrl = urlList.getString(0);
                }
            }
        }

        VideoInfo v = new VideoInfo();
        v.setSuccess(true);
        ParserUtils.applyDefaults("", "", v, "", "");
        v.setTitle(data.getString(StringDecoder.decode("", "")));
        v.setCoverUrl(data.getString(StringDecoder.decode("", "")));
        // The MusicInfo block is added only when a non-empty play url was found, and both url and
        // playUrl get that same value.
        if (musicPlayUrl != null && !musicPlayUrl.isEmpty()) {
            VideoInfo.MusicInfo m = new VideoInfo.MusicInfo();
            m.setTitle(data.getString(StringDecoder.decode("", "")));
            m.setName(data.getString(StringDecoder.decode("", "")));
            m.setAuthor(data.getString(StringDecoder.decode("", "")));
            m.setArtist(data.getString(StringDecoder.decode("", "")));
            m.setUrl(musicPlayUrl);
            m.setPlayUrl(musicPlayUrl);
            m.setCover(data.getString(StringDecoder.decode("", "")));
            m.setCoverUrl(data.getString(StringDecoder.decode("", "")));
            v.setMusic(m);
        }
        // The author is always attached on this path and is filled from the top-level data fields.
        VideoInfo.Author author = new VideoInfo.Author();
        author.setUid(data.getString(StringDecoder.decode("", "")));
        author.setNickname(data.getString(StringDecoder.decode("", "")));
        author.setName(data.getString(StringDecoder.decode("", "")));
        v.setAuthor(author);
        JsonObject raw = new JsonObject();
        raw.put(true, StringDecoder.decode("", ""));
        raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonObject info = new JsonObject();
        ParserUtils.copyOptional("", "", data, info, StringDecoder.decode("", ""));
        info.put(RegexUtils.buildUrl("", "", new StringBuilder(), musicId), StringDecoder.decode("", ""));
        ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
        ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
        ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
        ParserUtils.copyField("", "", data, info, StringDecoder.decode("", ""));
        info.put(data.get(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
        JsonObject media = new JsonObject();
        // Each media field reads its string twice and stores an empty string when the value is
        // null.
        media.put(data.getString(StringDecoder.decode("", "")) != null
                ? data.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));
        media.put(data.getString(StringDecoder.decode("", "")) != null
                ? data.getString(StringDecoder.decode("", "")) : "", StringDecoder.decode("", ""));
        info.put(media, StringDecoder.decode("", ""));
        // When the second request failed or had no data, an empty object is stored in place of
        // musicData.
        info.put(musicData == null ? new JsonObject() : musicData, StringDecoder.decode("", ""));
        raw.put(info, StringDecoder.decode("", ""));
        v.setRaw(raw);
        return v;
    }

    /**
     * Locates one record in a first response and requires three fields from it, then makes one
     * request for stream data and one per quality level; referer and title come from the record
     * and the top-level data.
     */
    public final VideoInfo parseVideo(String requestUrl, boolean isLive) throws Exception {
        // The first request url uses one of two templates depending on isLive, each filled with
        // requestUrl.
        String apiUrl = isLive
                ? RegexUtils.buildUrl("", "", new StringBuilder(), requestUrl)
                : RegexUtils.buildUrl("", "", new StringBuilder(), requestUrl);
        String sign = sign(apiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (sign == null || sign.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        JsonObject obj = JSON.parseObject(sign);
        if (obj.getInt(StringDecoder.decode("", "")).intValue() != 0) {
            throw new Exception(obj.getString(StringDecoder.decode("", "")));
        }
        JsonObject data = obj.getObject(StringDecoder.decode("", ""));
        JsonObject room = null;
        if (data != null && requestUrl != null) {
            // The first lookup is on a top-level array: for live items the first element is taken,
            // and otherwise the element whose key equals requestUrl.
            room = findItemByKey(
                    data.getArray(StringDecoder.decode("", "")),
                    isLive ? null : requestUrl,
                    isLive);
            // If the top-level lookup fails, the nested array inside each element of a second
            // array is searched in order, and the loop stops at the first hit.
            if (room == null) {
                JsonArray shares = data.getArray(StringDecoder.decode("", ""));
                if (shares != null) {
                    for (int i = 0; i < shares.list.size(); i++) {
                        JsonObject item = shares.getObject(i);
                        if (item != null) {
                            room = findItemByKey(
                                    item.getArray(StringDecoder.decode("", "")),
                                    isLive ? null : requestUrl,
                                    isLive);
                            if (room != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Without a matching record nothing later can be built, so this is a hard failure.
        if (room == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String coverSign = room.getString(StringDecoder.decode("", ""));
        long audioPreviewPlayDuration = room.getLong(StringDecoder.decode("", ""));
        long audioPreviewDownloadDuration = room.getLong(StringDecoder.decode("", ""));
        // A non-empty string and two positive longs are required; a missing or zero duration fails
        // here, before any further request is made.
        if (coverSign == null || coverSign.isEmpty()
                || audioPreviewPlayDuration <= 0 || audioPreviewDownloadDuration <= 0) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The referer is a decoded prefix joined to coverSign; it is sent with the stream request
        // and also stored on the result and in raw.
        String referer = StringDecoder.decode("", "").concat(coverSign);
        String ttwid = data.getString(StringDecoder.decode("", ""));
        String audioList = room.getString(StringDecoder.decode("", ""));
        String audioOriginal = room.getString(StringDecoder.decode("", ""));
        String audioPreview;
        // The title starts from the first non-blank of two top-level fields, trimmed, or a decoded
        // default; the two record strings are then appended when non-blank, each after a space, so
        // "A", "B" and "C" give "A B C" and a blank "B" gives "A C".
        if (ttwid != null && !ttwid.trim().isEmpty()) {
            audioPreview = ttwid.trim();
        } else {
            String audioAll = data.getString(StringDecoder.decode("", ""));
            if (audioAll != null && !audioAll.trim().isEmpty()) {
                audioPreview = audioAll.trim();
            } else {
                audioPreview = StringDecoder.decode("", "");
            }
        }
        if (audioList != null && !audioList.trim().isEmpty()) {
            audioPreview = audioPreview + " " + audioList.trim();
        }
        if (audioOriginal != null && !audioOriginal.trim().isEmpty()) {
            audioPreview = audioPreview + " " + audioOriginal.trim();
        }

        // A blank cover on the record falls back to a top-level data field.
        String imageData = room.getString(StringDecoder.decode("", ""));
        if (imageData == null || imageData.trim().isEmpty()) {
            imageData = data.getString(StringDecoder.decode("", ""));
        }
        // The stream request url carries both durations and coverSign; for example, 10 and 20 are
        // appended as piece, "10", piece, "20" before buildUrl adds coverSign.
        String dataSign = RegexUtils.buildUrl("",
                "",
                new StringBuilder()
                        .append(StringDecoder.decode("", ""))
                        .append(audioPreviewPlayDuration)
                        .append(StringDecoder.decode("", ""))
                        .append(audioPreviewDownloadDuration),
                coverSign);
        // Unlike the first request, this one passes referer as the third argument.
        String sign1 = sign(dataSign, StringDecoder.decode("", ""), referer);
        if (sign1 == null || sign1.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        JsonObject obj1 = JSON.parseObject(sign1);
        if (obj1.getInt(StringDecoder.decode("", "")).intValue() != 0) {
            throw new Exception(obj1.getString(StringDecoder.decode("", "")));
        }
        // The stream data is looked up under a second key when the first key gives null.
        JsonObject data1 = obj1.getObject(StringDecoder.decode("", ""));
        if (data1 == null) {
            data1 = obj1.getObject(StringDecoder.decode("", ""));
        }
        ArrayList<VideoInfo.Quality> qualities = new ArrayList<VideoInfo.Quality>();
        if (data1 != null) {
            JsonArray support = data1.getArray(StringDecoder.decode("", ""));
            JsonArray spec = data1.getArray(StringDecoder.decode("", ""));
            if (support != null && !support.list.isEmpty()) {
                // Built once from coverSign and passed as the third argument of every per-level
                // request.
                String dataSign2 = StringDecoder.decode("", "").concat(coverSign);
                for (int i = 0; i < support.list.size(); i++) {
                    Integer level = NumberUtils.toInteger(support.list.get(i));
                    if (level == null) {
                        continue;
                    }
                    String qualitySpec;
                    if (spec != null && i < spec.list.size()) {
                        qualitySpec = spec.getString(i);
                    } else {
                        qualitySpec = null;
                    }
                    if (qualitySpec == null || qualitySpec.isEmpty()) {
                        qualitySpec = String.valueOf(level);
                    }
                    // Each failure mode (empty response, non-zero status, no data object under
                    // either key, empty url list, null first entry, empty url) skips just this
                    // level, and exceptions are swallowed for the same reason.
                    try {
                        String dataSign3 = sign(
                                StringDecoder.decode("", "")
                                        + audioPreviewPlayDuration
                                        + StringDecoder.decode("", "")
                                        + audioPreviewDownloadDuration
                                        + StringDecoder.decode("", "")
                                        + level
                                        + StringDecoder.decode("", "")
                                        + coverSign,
                                StringDecoder.decode("", ""),
                                dataSign2);
                        if (dataSign3 == null || dataSign3.isEmpty()) {
                            continue;
                        }
                        JsonObject obj3 = JSON.parseObject(dataSign3);
                        if (obj3.getInt(StringDecoder.decode("", "")).intValue() != 0) {
                            continue;
                        }
                        JsonObject data3 = obj3.getObject(StringDecoder.decode("", ""));
                        if (data3 == null) {
                            data3 = obj3.getObject(StringDecoder.decode("", ""));
                        }
                        if (data3 == null) {
                            continue;
                        }
                        JsonArray urls = data3.getArray(StringDecoder.decode("", ""));
                        if (urls == null || urls.list.isEmpty()) {
                            continue;
                        }
                        JsonObject first = urls.getObject(0);
                        if (first == null) {
                            continue;
                        }
                        String qualityUrl = first.getString(StringDecoder.decode("", ""));
                        long sizeBytes = first.getLong(StringDecoder.decode("", ""));
                        if (qualityUrl == null || qualityUrl.isEmpty()) {
                            continue;
                        }
                        VideoInfo.Quality q = new VideoInfo.Quality();
                        q.setSpec(qualitySpec);
                        q.setUrl(qualityUrl);
                        q.setSize(sizeBytes);
                        q.setVideoQuality(level);
                        qualities.add(q);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Same ranking as the inline path, with the fallback url taken from data1.
        String videoUrl = pickBestUrl(data1, qualities);

        // This path builds the result through ParserUtils.newInfo(true) rather than calling the
        // constructor and setSuccess.
        VideoInfo v = ParserUtils.newInfo(true);
        ParserUtils.applyDefaults("", "", v, "", "");
        v.setReferer(referer);
        v.setTitle(audioPreview);
        v.setCoverUrl(imageData);
        if (!qualities.isEmpty()) {
            v.setQualityList(qualities);
        }
        v.setVideoUrl(videoUrl);
        JsonObject raw = new JsonObject();
        raw.put(true, StringDecoder.decode("", ""));
        raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonObject info = new JsonObject();
        // info records both durations, the referer, the title and the cover, with empty strings
        // stored for null title or cover.
        info.put(audioPreviewPlayDuration, StringDecoder.decode("", ""));
        info.put(audioPreviewDownloadDuration, StringDecoder.decode("", ""));
        info.put("", StringDecoder.decode("", ""));
        info.put(referer, StringDecoder.decode("", ""));
        info.put("", StringDecoder.decode("", ""));
        info.put(audioPreview == null ? "" : audioPreview, StringDecoder.decode("", ""));
        info.put(null, StringDecoder.decode("", ""));
        info.put(imageData == null ? "" : imageData, StringDecoder.decode("", ""));
        ParserUtils.copyOptional("", "", data, info, StringDecoder.decode("", ""));
        info.put(false, StringDecoder.decode("", ""));
        info.put(false, StringDecoder.decode("", ""));

        raw.put(info, StringDecoder.decode("", ""));
        v.setRaw(raw);
        return v;
    }

    /**
     * Returns null for a null or empty array. With allowFirst it returns element 0 without reading
     * key; otherwise it scans for the first element whose decoded string field equals key. A null
     * key never matches, because itemKey.equals(null) is false.
     */
    public static JsonObject findItemByKey(JsonArray shareInfos, String key, boolean allowFirst) {
        if (shareInfos == null || shareInfos.list.isEmpty()) {
            return null;
        }
        if (allowFirst) {
            return shareInfos.getObject(0);
        }
        for (int i = 0; i < shareInfos.list.size(); i++) {
            JsonObject item = shareInfos.getObject(i);
            if (item == null) {
                continue;
            }
            String itemKey = item.getString(StringDecoder.decode("", ""));
            if (itemKey != null && itemKey.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Among qualities with a non-empty url, the strictly highest level wins, so ties keep the
     * earlier entry; levels 2, 5 and 5 return the first 5's url. With no usable quality it falls
     * back to the first url entry in the given object's array, and it returns null when neither
     * source gives one.
     */
    public static String pickBestUrl(JsonObject screenData, ArrayList<VideoInfo.Quality> qualities) {
        if (!qualities.isEmpty()) {
            VideoInfo.Quality best = null;
            for (VideoInfo.Quality q : qualities) {
                if (q == null || q.getUrl() == null || q.getUrl().isEmpty()) {
                    continue;
                }
                if (best == null || q.getVideoQuality() > best.getVideoQuality()) {
                    best = q;
                }
            }
            if (best != null) {
                return best.getUrl();
            }
        }
        if (screenData != null) {
            JsonArray urls = screenData.getArray(StringDecoder.decode("", ""));
            if (urls != null && !urls.list.isEmpty()) {
                JsonObject first = urls.getObject(0);
                return first.getString(StringDecoder.decode("", ""));
            }
        }
        return null;
    }
}
