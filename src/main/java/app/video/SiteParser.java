/*
 * Turns shared text into a VideoInfo by pulling a URL out of it, requesting that URL with
 * redirects turned off to capture the redirect location and its cookies, then fetching the
 * redirect target with those cookies. The returned HTML is searched with a regex for an embedded
 * JSON block, and the first nested object holding two expected keys becomes the page record, which
 * must report a state of 1. Its data object supplies the title, the first video stream, the cover,
 * an image list, the content type, the author with optional place details, and music. parseTrack,
 * firstNonBlank, firstText and parseSex are static helpers that tolerate missing or oddly typed
 * JSON fields.
 */
package app.video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SiteParser extends BaseParser {
    /**
     * Decoded once when the class loads and returned unchanged by every getName call.
     */
    public static final String siteName = StringDecoder.decode("", "");

    @Override // app.video.BaseParser
    public final String getName() {
        return siteName;
    }

    @Override // app.video.BaseParser
    public final VideoInfo parseVideo(String text) throws Exception {
        // The result is used with startsWith right away, so this path expects extractUrl to return
        // a non-null string.
        String extractUrl = Network.extractUrl("", "", "", "", text);
        StringDecoder.decode("", "");
        // A URL lacking the decoded prefix gets that prefix prepended; a URL that already starts
        // with it is left as is.
        if (!extractUrl.startsWith(StringDecoder.decode("", ""))) {
            extractUrl = StringDecoder.decode("", "").concat(extractUrl);
            StringDecoder.decode("", "");
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        FormBuilder formBuilder = new FormBuilder();
        formBuilder.url(extractUrl);
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request request = Network.buildRequest("", "", formBuilder, StringDecoder.decode("", ""));
        // Redirects are not followed so the target location and its cookies can be read
        HttpClientBuilder builder = this.httpClient.newBuilder();
        // With both flags cleared, a 3xx answer comes back as the response itself instead of being
        // followed. Only this first call uses the client built here; the second request goes
        // through this.httpClient.
        builder.followRedirects = false;
        builder.followSslRedirects = false;
        HttpResponse response = new HttpCall(new HttpClient(builder), request, false).execute();
        String locationPath = "";
        String cookies = "";
        // The finally block closes the first response on every path, including the exception
        // thrown for a non-redirect status.
        try {
            int statusCode = response.statusCode;
            StringDecoder.decode("", "");
            // Only 301 and 302 count as success here; any other status, including a direct 200 or
            // a 307, ends in an exception.
            if (statusCode == 301 || statusCode == 302) {
                locationPath = HttpResponse.header(response, StringDecoder.decode("", ""));
                StringDecoder.decode("", "");
                String cookieHeader = StringDecoder.decode("", "");
                // Collects every value of the decoded cookie header name, one entry per header
                // line.
                List<String> headers = response.headers.values(cookieHeader);
                StringBuilder cookieBuilder = new StringBuilder();
                for (String token : headers) {
                    // split takes a regex, and index 0 keeps only the text before the first match,
                    // so any attributes after the separator are dropped. A value with no match is
                    // kept whole.
                    String part = token.split(StringDecoder.decode("", ""))[0];
                    // The joiner goes only between entries, so tokens a and b become a, joiner, b;
                    // no header values leave cookies as an empty string.
                    if (cookieBuilder.length() > 0) {
                        cookieBuilder.append(StringDecoder.decode("", ""));
                    }
                    cookieBuilder.append(part);
                }
                String cookies2 = cookieBuilder.toString();
                StringDecoder.decode("", "");
                cookies = cookies2;
            } else {
                StringDecoder.decode("", "");
                throw new Exception(StringDecoder.decode("", ""));
            }
        } finally {
            response.close();
        }
        // A missing Location header leaves locationPath null or empty, which skips to the final
        // else and throws.
        if (locationPath != null && !locationPath.isEmpty()) {
            // String.replace swaps every literal occurrence, with no regex involved.
            String path = locationPath.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            FormBuilder formBuilder2 = new FormBuilder();
            formBuilder2.url(path);
            formBuilder2.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            formBuilder2.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            formBuilder2.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            formBuilder2.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // Sends the cookies gathered from the redirect; this can be an empty string when the
            // redirect set none.
            formBuilder2.header(StringDecoder.decode("", ""), cookies);
            Request request2 = formBuilder2.build();
            // Uses the shared client, so its own redirect settings apply to this second request.
            HttpResponse response2 = new HttpCall(this.httpClient, request2, false).execute();
            String html = "";
            try {
                int statusCode2 = response2.statusCode;
                StringDecoder.decode("", "");
                // Any status other than 200 throws, with the status code appended to the message.
                // A null body yields empty HTML, which then fails the regex and throws below.
                if (statusCode2 == 200) {
                    ResponseBody responseBody = response2.body;
                    html = responseBody != null ? responseBody.string() : "";
                    StringDecoder.decode("", "");
                } else {
                    throw new Exception(StringDecoder.decode("", "") + statusCode2);
                }
            } finally {
                response2.close();
            }
            StringDecoder.decode("", "");
            String s = StringDecoder.decode("", "");
            // DOTALL lets the dot match newlines, so group 1 can capture a JSON block spread over
            // several lines.
            Pattern pattern = Pattern.compile(s, Pattern.DOTALL);
            Matcher matcher = pattern.matcher(html);
            if (matcher.find()) {
                // Surrounding whitespace is trimmed before parsing.
                String json = matcher.group(1).trim();
                StringDecoder.decode("", "");
                JsonObject root;
                // A parse failure is rethrown as a new exception with a fixed message.
                try {
                    root = JSON.parseObject(json);
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    e.getMessage();
                    throw new Exception(StringDecoder.decode("", ""));
                }
                // Pick the first nested object that carries both expected keys
                Iterator iterator = root.map.keySet().iterator();
                // Iteration follows the map's key order, so when several objects carry both keys,
                // that order decides which one is picked. Values that are not JSON objects are
                // skipped.
                JsonObject page = null;
                while (iterator.hasNext()) {
                    Object value = root.get((String) iterator.next());
                    if (!(value instanceof JsonObject)) {
                        continue;
                    }
                    JsonObject candidate = (JsonObject) value;
                    if (candidate.containsKey(StringDecoder.decode("", ""))
                            && candidate.containsKey(StringDecoder.decode("", ""))) {
                        page = candidate;
                        break;
                    }
                }
                if (page == null) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }
                // A missing state yields null, and both null and any value other than 1 are
                // rejected.
                Integer state = page.getInteger(StringDecoder.decode("", ""));
                if (state == null || state.intValue() != 1) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }
                JsonObject data = page.getJsonObject(StringDecoder.decode("", ""));
                String type = "";
                StringDecoder.decode("", "");
                // The platform and the parse time in epoch milliseconds are stamped before any
                // field of the data object is read.
                VideoInfo result = Network.newVideoInfo(true);
                result.setPlatform(StringDecoder.decode("", ""));
                result.setParseTime(System.currentTimeMillis());
                String title = data.getString(StringDecoder.decode("", ""));
                result.setTitle(title);
                StringDecoder.decode("", "");
                result.getTitle();
                // The stream is attached even when no URL is found, so the video URL can stay
                // null.
                VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                JsonArray videos = data.getJsonArray(StringDecoder.decode("", ""));
                // Only the first element of the video array is read.
                if (videos != null && !videos.items.isEmpty()) {
                    JsonObject firstVideo = videos.getJsonObject(0);
                    if (firstVideo != null) {
                        String url = firstVideo.getString(StringDecoder.decode("", ""));
                        videoStream.setUrl(url);
                    }
                }
                result.setVideo(videoStream);
                StringDecoder.decode("", "");
                result.getVideoUrl();
                JsonArray covers = data.getJsonArray(StringDecoder.decode("", ""));
                if (covers != null && !covers.items.isEmpty()) {
                    JsonObject firstCoverEntry = covers.getJsonObject(0);
                    if (firstCoverEntry != null) {
                        String coverUrl = firstCoverEntry.getString(StringDecoder.decode("", ""));
                        result.setCoverUrl(coverUrl);
                    }
                }
                JsonObject imageGroup = data.getJsonObject(StringDecoder.decode("", ""));
                if (imageGroup != null) {
                    JsonObject imageItem = imageGroup.getJsonObject(StringDecoder.decode("", ""));
                    if (imageItem != null) {
                        JsonArray bases = imageItem.getJsonArray(StringDecoder.decode("", ""));
                        JsonArray paths = imageItem.getJsonArray(StringDecoder.decode("", ""));
                        // Both arrays must be non-empty. Each image URL is the first base, added
                        // through UrlBuilder.append, then a decoded separator, then one path. For
                        // example, three paths give three URLs that share the same base.
                        if (bases != null && !bases.items.isEmpty() && paths != null && !paths.items.isEmpty()) {
                            String base = bases.getString(0);
                            ArrayList<String> images = new ArrayList<>();
                            for (int ix = 0; ix < paths.items.size(); ix++) {
                                StringBuilder sb = new StringBuilder();
                                UrlBuilder.append("", "", sb, base);
                                String url2 = sb.append(StringDecoder.decode("", "")).append(paths.getString(ix)).toString();
                                images.add(url2);
                            }
                            result.setImages(images);
                            StringDecoder.decode("", "");
                            images.size();
                        }
                    }
                }
                // Type is chosen from what was found: images with no video URL get the first
                // decoded type, and every other case, including neither being present, gets the
                // second.
                boolean hasImages = result.getImages() != null && !result.getImages().isEmpty();
                boolean hasVideo = result.getVideoUrl() != null && !result.getVideoUrl().isEmpty();
                if (hasImages && !hasVideo) {
                    type = StringDecoder.decode("", "");
                } else {
                    type = StringDecoder.decode("", "");
                }
                result.setType(type);
                VideoInfo.AuthorInfo author = new VideoInfo.AuthorInfo();
                author.setUserEid(data.getString(StringDecoder.decode("", "")));
                author.setUid(data.getString(StringDecoder.decode("", "")));
                author.setNickname(data.getString(StringDecoder.decode("", "")));
                author.setName(data.getString(StringDecoder.decode("", "")));
                author.setAvatar(data.getString(StringDecoder.decode("", "")));
                int sex = parseSex(data, StringDecoder.decode("", ""));
                author.setUserSex(sex);
                // The uid also fills shortId and uniqueId when it is non-empty; otherwise both
                // stay unset.
                if (author.getUid() != null && !author.getUid().isEmpty()) {
                    author.setShortId(author.getUid());
                    author.setUniqueId(author.getUid());
                }
                // Place details are optional. Latitude and longitude are read only when their
                // presence keys exist, and each lookup decodes its key separately.
                JsonObject poiObject = data.getJsonObject(StringDecoder.decode("", ""));
                if (poiObject != null) {
                    VideoInfo.Poi poi = new VideoInfo.Poi();
                    String poiId = poiObject.getString(StringDecoder.decode("", ""));
                    poi.setId(poiId);
                    String address = poiObject.getString(StringDecoder.decode("", ""));
                    poi.setAddress(address);
                    String city = poiObject.getString(StringDecoder.decode("", ""));
                    poi.setCity(city);
                    String poiTitle = poiObject.getString(StringDecoder.decode("", ""));
                    poi.setTitle(poiTitle);
                    String s2 = StringDecoder.decode("", "");
                    if (poiObject.containsKey(s2)) {
                        String s3 = StringDecoder.decode("", "");
                        double latitude = poiObject.getDoubleValue(s3);
                        poi.setLatitude(latitude);
                    }
                    String s4 = StringDecoder.decode("", "");
                    if (poiObject.containsKey(s4)) {
                        String s5 = StringDecoder.decode("", "");
                        double longitude = poiObject.getDoubleValue(s5);
                        poi.setLongitude(longitude);
                    }
                    author.setPoi(poi);
                }
                result.setAuthor(author);
                StringDecoder.decode("", "");
                author.getNickname();
                // The primary track is parsed first. The secondary track always supplies the
                // soundtrack URL, but it is parsed as music only when no primary track exists.
                VideoInfo.MusicInfo music = null;
                JsonObject primaryTrack = data.getJsonObject(StringDecoder.decode("", ""));
                if (primaryTrack != null) {
                    VideoInfo.MusicInfo parsedAudio = parseTrack(primaryTrack);
                    music = parsedAudio;
                }
                JsonObject secondaryTrack = data.getJsonObject(StringDecoder.decode("", ""));
                if (secondaryTrack != null) {
                    JsonArray soundTracks = secondaryTrack.getJsonArray(StringDecoder.decode("", ""));
                    if (soundTracks != null && !soundTracks.items.isEmpty()) {
                        JsonObject firstSoundTrack = soundTracks.getJsonObject(0);
                        if (firstSoundTrack != null) {
                            String soundTrackUrl = firstSoundTrack.getString(StringDecoder.decode("", ""));
                            result.setSoundTrack(soundTrackUrl);
                        }
                    }
                }
                if (music == null && secondaryTrack != null) {
                    VideoInfo.MusicInfo parsedAudio2 = parseTrack(secondaryTrack);
                    music = parsedAudio2;
                }
                if (music != null) {
                    String currentAudioUrl = music.getPlayUrl();
                    // When the chosen music has no play URL but a soundtrack URL was found, that
                    // soundtrack fills both url and playUrl.
                    if ((currentAudioUrl == null || currentAudioUrl.isEmpty()) && result.getSoundTrack() != null && !result.getSoundTrack().isEmpty()) {
                        String soundTrack = result.getSoundTrack();
                        music.setUrl(soundTrack);
                        String soundTrack2 = result.getSoundTrack();
                        music.setPlayUrl(soundTrack2);
                    }
                    result.setMusic(music);
                }
                StringDecoder.decode("", "");
                return result;
            } else {
                StringDecoder.decode("", "");
                throw new Exception(StringDecoder.decode("", ""));
            }
        } else {
            // Reached when the redirect gave no usable location.
            throw new Exception(StringDecoder.decode("", ""));
        }
    }

    /**
     * Builds a MusicInfo from one track object. Title and name share the first non-blank of four
     * fields, and artist and author share the first non-blank of three. The play URL is tried from
     * two arrays through firstText and then from three string fields, and the cover from four
     * arrays and then three strings. Each is set only when found. The first lyric entry supplies
     * lrc, and an optional author object is turned into an AuthorInfo and stored in user through
     * JSON.toJSON.
     */
    public static VideoInfo.MusicInfo parseTrack(JsonObject track) {
        VideoInfo.MusicInfo music = new VideoInfo.MusicInfo();
        String title = firstNonBlank(track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")));
        String artist = firstNonBlank(track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")));
        music.setTitle(title);
        music.setName(title);
        music.setArtist(artist);
        music.setAuthor(artist);
        String playUrl = firstNonBlank(firstText(track, StringDecoder.decode("", "")), firstText(track, StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")));
        if (playUrl != null && !playUrl.isEmpty()) {
            music.setUrl(playUrl);
            music.setPlayUrl(playUrl);
        }
        String coverUrl = firstNonBlank(firstText(track, StringDecoder.decode("", "")), firstText(track, StringDecoder.decode("", "")), firstText(track, StringDecoder.decode("", "")), firstText(track, StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")), track.getString(StringDecoder.decode("", "")));
        if (coverUrl != null && !coverUrl.isEmpty()) {
            music.setCover(coverUrl);
            music.setCoverUrl(coverUrl);
        }
        JsonArray lyricEntries = track.getJsonArray(StringDecoder.decode("", ""));
        if (lyricEntries != null && !lyricEntries.items.isEmpty()) {
            JsonObject firstLyric = lyricEntries.getJsonObject(0);
            if (firstLyric != null) {
                String lrc = firstLyric.getString(StringDecoder.decode("", ""));
                music.setLrc(lrc);
            }
        }
        JsonObject author = track.getJsonObject(StringDecoder.decode("", ""));
        if (author != null) {
            VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
            authorInfo.setUserEid(author.getString(StringDecoder.decode("", "")));
            authorInfo.setUid(author.getString(StringDecoder.decode("", "")));
            authorInfo.setNickname(author.getString(StringDecoder.decode("", "")));
            authorInfo.setName(author.getString(StringDecoder.decode("", "")));
            int sex = parseSex(author, StringDecoder.decode("", ""));
            authorInfo.setUserSex(sex);
            JsonArray avatars = author.getJsonArray(StringDecoder.decode("", ""));
            if (avatars != null && !avatars.items.isEmpty()) {
                JsonObject firstAvatar = avatars.getJsonObject(0);
                if (firstAvatar != null) {
                    String avatar = firstAvatar.getString(StringDecoder.decode("", ""));
                    authorInfo.setAvatar(avatar);
                }
            }
            music.setUser(JSON.toJSON(authorInfo));
        }
        return music;
    }

    /**
     * Returns the first argument that is non-null and not whitespace-only, untrimmed. For example
     * (null, "  ", " x") returns " x"; no such value, or no arguments at all, gives null.
     */
    public static String firstNonBlank(String... values) {
        for (String str : values) {
            if (str != null && !str.trim().isEmpty()) {
                return str;
            }
        }
        return null;
    }

    /**
     * Reads the first element of the array at key. An object element yields its decoded string
     * field, and any other element goes through String.valueOf, so a null element comes back as
     * the text "null". A missing key or an empty array gives null.
     */
    public static String firstText(JsonObject source, String key) {
        JsonArray values = source.getJsonArray(key);
        if (values != null) {
            List list = values.items;
            if (!list.isEmpty()) {
                Object first = list.get(0);
                return first instanceof JsonObject ? ((JsonObject) first).getString(StringDecoder.decode("", "")) : String.valueOf(first);
            }
        }
        return null;
    }

    // Accepts a number, one of two textual forms for each sex, or a numeric string; anything else yields 0
    public static int parseSex(JsonObject source, String key) {
        Object value = source.get(key);
        if (value == null) {
            return 0;
        }
        try {
            // Numbers are truncated through intValue, so 2.7 becomes 2.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            String text = String.valueOf(value).trim();
            if (text.isEmpty()) {
                return 0;
            }
            // Both pairs are compared case-insensitively against the trimmed text.
            if (StringDecoder.decode("", "").equalsIgnoreCase(text)
                    || StringDecoder.decode("", "").equalsIgnoreCase(text)) {
                return 1;
            }
            if (StringDecoder.decode("", "").equalsIgnoreCase(text)
                    || StringDecoder.decode("", "").equalsIgnoreCase(text)) {
                return 2;
            }
            // Other text is parsed as an integer: " 2 " is trimmed to "2" and gives 2, while "abc"
            // throws NumberFormatException, which the catch turns into 0.
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
