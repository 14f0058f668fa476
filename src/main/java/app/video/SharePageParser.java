/*
 * Turns a video share link into a VideoInfo, trying an API-style response first and scraping the
 * video page second. parseVideo pulls the link out of the text, finds the id in it (following a
 * redirect if needed) and calls parseApi. parseApi decodes an embedded data blob, gets formats
 * from parseFormatList (a second request) or parseFormats, and builds the result from the first
 * format after sorting. If that gives no video URL, parseVideo fetches pages, maps their
 * structured data itself, and failing that passes pages to parseHtml, which finds an item and
 * hands it to buildVideo. parseResolution, findValue and unescapeUnicode are stateless helpers
 * shared by these paths. The class keeps no fields of its own besides the name constant, and its
 * requests go through fetchText or the inherited fetchPage and resolveRedirect.
 */
package app.video;

import android.text.Html;
import android.util.Base64;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SharePageParser extends BaseParser {
    /**
     * Name returned by getName; it is computed once, when the class loads.
     */
    public static final String PLATFORM_NAME = StringDecoder.decode("", "");

    /**
     * Maps a flat JSON item found in page markup onto a VideoInfo: text fields, one stream URL
     * built from a key, optional quality labels, an optional author object and three counters. It
     * is reached through parseHtml, which locates the item. Each setter gets the getter's result
     * directly, so absent keys pass on whatever getString yields for a missing key.
     */
    public static VideoInfo buildVideo(JsonObject json, String videoId) {
        VideoInfo info = ParserUtils.createResult(true);
        ParserUtils.applySource("", "", info, "", "");
        String title = json.getString(StringDecoder.decode("", ""));
        String description = json.getString(StringDecoder.decode("", ""));
        String coverUrl = json.getString(StringDecoder.decode("", ""));
        info.setTitle(title);
        info.setDescription(description);
        info.setCoverUrl(coverUrl);
        info.setVideoId(videoId);
        info.setAwemeId(videoId);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        String videoKey = json.getString(StringDecoder.decode("", ""));
        ArrayList<VideoInfo.Quality> qualityList = null;
        String videoUrl;
        // The stream URL exists only when the key field is non-empty. It is a fixed prefix
        // followed by that key, and otherwise stays null, so every Quality created below also
        // carries null.
        if (videoKey != null && !videoKey.isEmpty()) {
            videoUrl = StringDecoder.decode("", "").concat(videoKey);
        } else {
            videoUrl = null;
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
        videoStream.setUrl(videoUrl);
        videoStream.setPlayUrl(videoUrl);
        // Duration is read as a double and floored, so 12.9 becomes 12. If the value cannot be
        // read as a number, the empty catch leaves the stream's duration unset instead of failing
        // the whole item.
        if (json.containsKey(StringDecoder.decode("", ""))) {
            try {
                videoStream.setDuration((int) Math.floor(json.getDoubleValue(StringDecoder.decode("", ""))));
            } catch (Exception ignored) {
            }
        }
        // Null or blank labels are skipped; the rest are trimmed and rated by parseResolution. All
        // qualities share the single stream URL, because this JSON has only one video key. The
        // list stays null when the array is missing or empty, which skips the whole selection
        // block below.
        JsonArray specs = json.getJsonArray(StringDecoder.decode("", ""));
        if (specs != null) {
            List items = specs.list;
            if (!items.isEmpty()) {
                qualityList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    String spec = specs.getString(i);
                    if (spec != null && !spec.trim().isEmpty()) {
                        String trimmed = spec.trim();
                        int resolution = parseResolution(trimmed);
                        VideoInfo.Quality quality = new VideoInfo.Quality();
                        quality.setSpec(trimmed);
                        quality.setVideoQuality(resolution);
                        quality.setUrl(videoUrl);
                        qualityList.add(quality);
                    }
                }
                // QualityComparator sets the order of the stored list. The scan below does not
                // rely on it, because it picks the highest videoQuality by value.
                Collections.sort(qualityList, new QualityComparator());
            }
        }
        // The comparison is strict, so among equal ratings the earliest entry in sorted order
        // wins. For ratings 720, 1080 and 1080, the first 1080 entry is chosen. If every rating is
        // 0, element 0 is kept.
        if (qualityList != null && !qualityList.isEmpty()) {
            VideoInfo.Quality best = qualityList.get(0);
            for (VideoInfo.Quality quality : qualityList) {
                if (quality != null && quality.getVideoQuality() > best.getVideoQuality()) {
                    best = quality;
                }
            }
            // The stream is updated only when the chosen entry has a non-empty URL. Here that
            // holds only when videoUrl was non-empty, so without a video key the stream's quality
            // string is never set.
            if (best != null && best.getUrl() != null && !best.getUrl().isEmpty()) {
                videoStream.setUrl(best.getUrl());
                videoStream.setPlayUrl(best.getUrl());
                videoStream.setQuality(String.valueOf(best.getVideoQuality()));
            }
            videoStream.setQualityList(qualityList);
            info.setQualityList(qualityList);
            StringDecoder.decode("", "");
            qualityList.size();
            StringDecoder.decode("", "");
            if (best != null) {
                best.getSpec();
            }
        }
        info.setVideo(videoStream);
        // An Author is set on the result only when the nested author object is present.
        JsonObject authorJson = json.getJsonObject(StringDecoder.decode("", ""));
        if (authorJson != null) {
            VideoInfo.Author author = new VideoInfo.Author();
            author.setUid(authorJson.getString(StringDecoder.decode("", "")));
            author.setNickname(authorJson.getString(StringDecoder.decode("", "")));
            author.setName(authorJson.getString(StringDecoder.decode("", "")));
            author.setAvatar(authorJson.getString(StringDecoder.decode("", "")));
            info.setAuthor(author);
            StringDecoder.decode("", "");
            author.getNickname();
            StringDecoder.decode("", "");
            author.getUid();
            StringDecoder.decode("", "");
        }
        // A Statistics object is always attached, even when none of the counters are present. Each
        // counter is read only after containsKey confirms its key. The like and digg counts are
        // filled together under a single presence check.
        VideoInfo.Statistics statistics = new VideoInfo.Statistics();
        if (json.containsKey(StringDecoder.decode("", ""))) {
            statistics.setPlayCount(json.getLongValue(StringDecoder.decode("", "")));
        }
        if (json.containsKey(StringDecoder.decode("", ""))) {
            statistics.setLikeCount(json.getLongValue(StringDecoder.decode("", "")));
            statistics.setDiggCount(json.getLongValue(StringDecoder.decode("", "")));
        }
        if (json.containsKey(StringDecoder.decode("", ""))) {
            statistics.setCommentCount(json.getLongValue(StringDecoder.decode("", "")));
        }
        info.setStatistics(statistics);
        StringDecoder.decode("", "");
        statistics.getPlayCount();
        StringDecoder.decode("", "");
        statistics.getLikeCount();
        StringDecoder.decode("", "");
        statistics.getCommentCount();
        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Replaces each backslash-u escape of exactly four hex digits with its UTF-16 char and copies
     * all other text unchanged. For example, the six characters backslash, u, 0, 0, 4, 1 become A.
     * The input must be non-null, because isEmpty is called on it first. Strings that lack the
     * marker tested here are returned as they are.
     */
    public static String unescapeUnicode(String str) {
        if (!str.isEmpty() && str.contains(StringDecoder.decode("", ""))) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < str.length()) {
                char ch = str.charAt(i);
                // i + 5 < length ensures the characters i through i+5 exist, so the four-digit
                // substring cannot run past the end. A partial escape at the end of the string is
                // copied literally.
                if (ch == '\\' && i + 5 < str.length() && str.charAt(i + 1) == 'u') {
                    int end = i + 6;
                    String hex = str.substring(i + 2, end);
                    // If the four characters are not valid hex, parseInt throws and the catch
                    // falls through, so only the backslash is copied. Scanning then resumes at the
                    // u, and the rest of the sequence stays as plain text.
                    try {
                        sb.append((char) Integer.parseInt(hex, 16));
                        i = end;
                        continue;
                    } catch (Exception ignored) {
                    }
                }
                sb.append(ch);
                i++;
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Builds format entries from a JSON object keyed by format label, where each value holds a
     * Base64-encoded URL and a size. Returns null when the input or the nested formats object is
     * missing, and an empty list when no value yields a usable URL. Entry order follows the key
     * iteration of the underlying map. parseApi calls it when parseFormatList gives nothing.
     */
    public static ArrayList parseFormats(JsonObject json) {
        if (json == null) {
            return null;
        }
        JsonObject formats = json.getJsonObject(StringDecoder.decode("", ""));
        if (formats == null) {
            return null;
        }
        ArrayList<FormatEntry> entries = new ArrayList<>();
        // Each key also serves as the spec label and is rated with parseResolution. Values that
        // are not objects are skipped.
        for (String key : (Set<String>) formats.map.keySet()) {
            JsonObject format = formats.getJsonObject(key);
            if (format == null) {
                continue;
            }
            String encodedUrl = format.getString(StringDecoder.decode("", ""));
            if (encodedUrl != null && !encodedUrl.isEmpty()) {
                // Flag 0 is Base64.DEFAULT. For malformed input, Android's decoder throws
                // IllegalArgumentException, which is not caught here; in parseApi the outer catch
                // turns it into a null result.
                byte[] bytes = Base64.decode(encodedUrl, 0);
                String url;
                if (bytes != null) {
                    url = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    url = null;
                }
                if (url != null && !url.isEmpty()) {
                    FormatEntry entry = new FormatEntry();
                    entry.spec = key;
                    entry.url = url;
                    entry.size = format.getLongValue(StringDecoder.decode("", ""));
                    entry.quality = parseResolution(key);
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /** Breadth-free search through nested objects and arrays for the first value stored under the given key. */
    public static Object findValue(JsonObject json, String key) {
        // Push and pop both work at the head of the deque, so it acts as a stack. Containers are
        // therefore explored last-in-first-out: the most recently pushed child is examined next,
        // which makes the search depth-first. The key is compared with each member name before
        // that member is pushed, so a match at the current level returns before anything nested
        // inside it is visited.
        ArrayDeque<Object> deque = new ArrayDeque<>();
        deque.push(json);
        while (!deque.isEmpty()) {
            Object node = deque.pop();
            if (node instanceof JsonObject) {
                JsonObject object = (JsonObject) node;
                // Only object member names are compared; array elements are never matched
                // themselves, and only their object or array children are queued. Searching
                // {a:{k:1}, k:2} for k returns 2 while the root is still being scanned. If the
                // root held only a:{k:1}, the inner object would be pushed, popped next, and
                // return 1.
                for (String name : (Set<String>) object.map.keySet()) {
                    Object value = object.get(name);
                    if (key.equals(name)) {
                        return value;
                    }
                    if (!(value instanceof JsonObject) && !(value instanceof JsonArray)) {
                        continue;
                    }
                    deque.push(value);
                }
                continue;
            }
            if (node instanceof JsonArray) {
                JsonArray array = (JsonArray) node;
                for (int i = 0; i < array.list.size(); i++) {
                    Object value = array.list.get(i);
                    if (value instanceof JsonObject || value instanceof JsonArray) {
                        deque.push(value);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rates a format label as a vertical resolution and returns 0 for null or unrecognised labels.
     * The label is trimmed and lower-cased first, so matching ignores case and surrounding spaces.
     */
    public static int parseResolution(String str) {
        if (str == null) {
            return 0;
        }
        String lowerCase = str.trim().toLowerCase();
        // When the label ends with this suffix, exactly one trailing character is removed and the
        // rest is parsed as a decimal integer, so 1080 plus that one character gives 1080. If the
        // rest is not a number, the exception is swallowed and the contains checks below run
        // instead.
        if (lowerCase.endsWith(StringDecoder.decode("", ""))) {
            try {
                return Integer.parseInt(lowerCase.substring(0, lowerCase.length() - 1));
            } catch (Exception ignored) {
            }
        }
        // The markers are tested in ascending order and the first match wins. A label containing
        // both the 360 marker and the 1080 marker is therefore rated 360.
        if (lowerCase.contains(StringDecoder.decode("", ""))) {
            return 360;
        }
        if (lowerCase.contains(StringDecoder.decode("", ""))) {
            return 480;
        }
        if (lowerCase.contains(StringDecoder.decode("", ""))) {
            return 720;
        }
        if (lowerCase.contains(StringDecoder.decode("", ""))) {
            return 1080;
        }
        return 0;
    }

    /**
     * Pulls the first capture group of a pattern out of raw HTML, parses it as JSON, locates one
     * item object and lets buildVideo turn it into a VideoInfo. Returns null for a null or empty
     * page, no match, a blank capture, unparsable JSON or a missing item. It never throws, so
     * parseVideo can chain several attempts and test only for null.
     */
    public static VideoInfo parseHtml(String html, String videoId) {
        if (html != null && !html.isEmpty()) {
            Matcher matcher = ParserUtils.compileMatcher("",
                    "", 32, html);
            if (!matcher.find()) {
                return null;
            }
            String data = matcher.group(1);
            if (data != null && !data.trim().isEmpty()) {
                try {
                    JsonObject root = JSON.parseObject(data.trim());
                    // The fixed four-level path is tried first. The assignments chained inside the
                    // condition stop at the first missing level and leave item null.
                    JsonObject level1 = root.getJsonObject(StringDecoder.decode("", ""));
                    JsonObject level2;
                    JsonObject level3;
                    JsonObject level4;
                    JsonObject item;
                    if (level1 != null && (level2 = level1.getJsonObject(StringDecoder.decode("", ""))) != null
                            && (level3 = level2.getJsonObject(StringDecoder.decode("", ""))) != null
                            && (level4 = level3.getJsonObject(StringDecoder.decode("", ""))) != null) {
                        item = level4.getJsonObject(StringDecoder.decode("", ""));
                    } else {
                        item = null;
                    }
                    // If the fixed path fails, findValue searches the whole tree for a container
                    // key at any depth and takes the item object directly inside it. A found value
                    // that is not an object leaves item null.
                    if (item == null) {
                        Object found = findValue(root, StringDecoder.decode("", ""));
                        if (found instanceof JsonObject) {
                            item = ((JsonObject) found).getJsonObject(StringDecoder.decode("", ""));
                        }
                    }
                    if (item == null) {
                        return null;
                    }
                    return buildVideo(item, videoId);
                } catch (Exception e) {
                    // Any parsing or traversal failure becomes null rather than an exception.
                    StringDecoder.decode("", "");
                    e.getMessage();
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public final String getName() {
        return PLATFORM_NAME;
    }

    /**
     * Entry point: turns free text containing a share link into a VideoInfo, or throws with a
     * message when no video can be extracted. Attempts run in this order: parseApi, the first
     * page's structured data, two refetches for that data, then the HTML item fallback on the
     * first page and two further fetches. Each later step runs only when the earlier ones produced
     * nothing usable.
     */
    @Override
    public final VideoInfo parseVideo(String text) throws Exception {
        String shareUrl = ParserUtils.extractUrl("",
                "", "", "", text);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        // The first group of the id pattern is the video id. It is tried on the share URL as
        // given, before any network call.
        Pattern idPattern = Pattern.compile(StringDecoder.decode("", ""));
        Matcher matcher = idPattern.matcher(shareUrl);
        boolean found = matcher.find();
        String playUrl = null;
        String videoId;
        if (found) {
            videoId = matcher.group(1);
            StringDecoder.decode("", "");
        } else if (shareUrl.contains(StringDecoder.decode("", ""))
                || !shareUrl.contains(StringDecoder.decode("", ""))) {
            StringDecoder.decode("", "");
            // When the id is not in the link itself, the link is resolved through resolveRedirect
            // and the same pattern is tried on the final URL. Links that fail both contains tests
            // skip this step and end with a null id.
            String resolvedUrl = resolveRedirect(shareUrl);
            StringDecoder.decode("", "");
            Matcher resolvedMatcher = idPattern.matcher(resolvedUrl);
            if (resolvedMatcher.find()) {
                videoId = resolvedMatcher.group(1);
            } else {
                videoId = null;
            }
        } else {
            videoId = null;
        }
        StringDecoder.decode("", "");
        // A missing or empty id is fatal, because every API and page URL below is built from it.
        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        StringDecoder.decode("", "");
        // parseApi returns null instead of throwing on failure. Its result is kept only if it
        // carries a non-empty video URL; otherwise it is replaced by the page-scraping result
        // below.
        VideoInfo info = parseApi(videoId);
        if (info != null && info.getVideoUrl() != null && !info.getVideoUrl().isEmpty()) {
            StringDecoder.decode("", "");
        } else {
            String pageUrl = StringDecoder.decode("", "").concat(videoId);
            StringDecoder.decode("", "");
            // An empty first page aborts with an exception. The later refetches tolerate null
            // pages.
            String page = fetchPage(pageUrl,
                    StringDecoder.decode("",
                    ""), StringDecoder.decode("", ""));
            if (page == null || page.isEmpty()) {
                StringDecoder.decode("", "");
                throw new Exception(StringDecoder.decode("", ""));
            }
            StringDecoder.decode("", "");
            // Flag 32 is Pattern.DOTALL, so the capture can span line breaks in the page. The same
            // compiled pattern is reused on each refetched page.
            Pattern dataPattern = Pattern.compile(StringDecoder.decode("",
                    ""), 32);
            Matcher dataMatcher = dataPattern.matcher(page);
            String data;
            if (dataMatcher.find()) {
                data = dataMatcher.group(1);
                StringDecoder.decode("", "");
            } else {
                data = null;
            }
            // Each refetch runs only while data is still null, so this step fetches at most three
            // pages and the first page that matches wins.
            if (data == null) {
                StringDecoder.decode("", "");
                String retryPage = fetchPage(StringDecoder.decode("", "").concat(videoId),
                        StringDecoder.decode("",
                        ""), StringDecoder.decode("", ""));
                if (retryPage != null) {
                    Matcher retryMatcher = dataPattern.matcher(retryPage);
                    if (retryMatcher.find()) {
                        data = retryMatcher.group(1);
                        StringDecoder.decode("", "");
                    }
                }
            }
            if (data == null) {
                StringDecoder.decode("", "");
                String retryPage = fetchPage(StringDecoder.decode("", "").concat(videoId),
                        StringDecoder.decode("",
                        ""), StringDecoder.decode("", ""));
                if (retryPage != null) {
                    Matcher retryMatcher = dataPattern.matcher(retryPage);
                    if (retryMatcher.find()) {
                        data = retryMatcher.group(1);
                        StringDecoder.decode("", "");
                    }
                }
            }
            // Found data must follow a fixed three-level path to an items array, and each missing
            // level throws with its own message. A JSON parse failure is rethrown as a new
            // exception with a fixed message, and the parser's message is dropped.
            if (data != null) {
                JsonObject root;
                try {
                    root = JSON.parseObject(data.trim());
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    e.getMessage();
                    throw new Exception(StringDecoder.decode("", ""));
                }
                JsonObject level1 = root.getJsonObject(StringDecoder.decode("", ""));
                if (level1 == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                JsonObject level2 = level1.getJsonObject(StringDecoder.decode("", ""));
                if (level2 == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                JsonObject level3 = level2.getJsonObject(StringDecoder.decode("", ""));
                if (level3 == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                JsonArray items = level3.getJsonArray(StringDecoder.decode("", ""));
                // An empty or missing items array is checked for an error list first. The message
                // field of the first error object becomes the exception message; without one, a
                // generic message is thrown.
                if (items == null || items.list.isEmpty()) {
                    JsonArray errors = level3.getJsonArray(StringDecoder.decode("", ""));
                    if (errors != null && !errors.list.isEmpty()) {
                        String message = errors.getJsonObject(0).getString(StringDecoder.decode("", ""));
                        if (message != null) {
                            throw new Exception(message);
                        }
                    }
                    throw new Exception(StringDecoder.decode("", ""));
                }
                // Only the first item is used, and a fresh VideoInfo replaces whatever parseApi
                // returned.
                JsonObject item = items.getJsonObject(0);
                StringDecoder.decode("", "");
                info = new VideoInfo();
                info.setSuccess(true);
                ParserUtils.applySource("", "", info, "", "");
                info.setTitle(item.getString(StringDecoder.decode("", "")));
                StringDecoder.decode("", "");
                info.getTitle();
                info.setAwemeId(item.getString(StringDecoder.decode("", "")));
                info.setVideoId(item.getString(StringDecoder.decode("", "")));
                JsonObject videoJson = item.getJsonObject(StringDecoder.decode("", ""));
                VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                if (videoJson != null) {
                    // The prefixed URI field is preferred and sets both url and playUrl. Otherwise
                    // the first URL-list entry, after the replacement below, sets only url and
                    // leaves playUrl unset.
                    JsonObject playAddr = videoJson.getJsonObject(StringDecoder.decode("", ""));
                    if (playAddr != null) {
                        JsonArray urlList = playAddr.getJsonArray(StringDecoder.decode("", ""));
                        String listUrl;
                        if (urlList != null && !urlList.list.isEmpty()) {
                            listUrl = urlList.getString(0);
                            if (listUrl != null) {
                                // String.replace is literal, not a regex, and rewrites every
                                // occurrence of the substring in the first list URL.
                                listUrl = listUrl.replace(StringDecoder.decode("", ""),
                                        StringDecoder.decode("", ""));
                            }
                        } else {
                            listUrl = null;
                        }
                        String uri = playAddr.getString(StringDecoder.decode("", ""));
                        if (uri != null && !uri.isEmpty()) {
                            playUrl = StringDecoder.decode("",
                                    "").concat(uri);
                        }
                        if (playUrl != null && !playUrl.isEmpty()) {
                            videoStream.setUrl(playUrl);
                            videoStream.setPlayUrl(playUrl);
                        } else if (listUrl != null && !listUrl.isEmpty()) {
                            videoStream.setUrl(listUrl);
                        }
                        if ((videoStream.getUrl() == null || videoStream.getUrl().isEmpty()) && uri != null && !uri.isEmpty()) {
                            String fallbackUrl = StringDecoder.decode("",
                                    "").concat(uri);
                            videoStream.setUrl(fallbackUrl);
                            videoStream.setPlayUrl(fallbackUrl);
                        }
                    }
                    JsonObject coverJson = videoJson.getJsonObject(StringDecoder.decode("", ""));
                    if (coverJson != null) {
                        JsonArray coverList = coverJson.getJsonArray(StringDecoder.decode("", ""));
                        if (coverList != null && !coverList.list.isEmpty()) {
                            info.setCoverUrl(coverList.getString(0));
                        }
                    }
                    // The field is taken as milliseconds. durationMs keeps it, and duration gets
                    // whole seconds by integer division, so 15500 becomes 15 and anything under
                    // 1000 becomes 0.
                    if (videoJson.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setDurationMs(videoJson.getIntValue(StringDecoder.decode("", "")));
                        videoStream.setDuration(videoJson.getIntValue(StringDecoder.decode("", "")) / 1000);
                    }
                    if (videoJson.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setWidth(videoJson.getIntValue(StringDecoder.decode("", "")));
                    }
                    if (videoJson.containsKey(StringDecoder.decode("", ""))) {
                        videoStream.setHeight(videoJson.getIntValue(StringDecoder.decode("", "")));
                    }
                }
                info.setVideo(videoStream);
                StringDecoder.decode("", "");
                info.getVideoUrl();
                // Author fields are copied only when the author object exists. The avatar is the
                // first entry of a nested URL list.
                JsonObject authorJson = item.getJsonObject(StringDecoder.decode("", ""));
                if (authorJson != null) {
                    VideoInfo.Author author = new VideoInfo.Author();
                    author.setUid(authorJson.getString(StringDecoder.decode("", "")));
                    author.setUniqueId(authorJson.getString(StringDecoder.decode("", "")));
                    author.setNickname(authorJson.getString(StringDecoder.decode("", "")));
                    author.setName(authorJson.getString(StringDecoder.decode("", "")));
                    author.setSecUid(authorJson.getString(StringDecoder.decode("", "")));
                    author.setShortId(authorJson.getString(StringDecoder.decode("", "")));
                    author.setSignature(authorJson.getString(StringDecoder.decode("", "")));
                    JsonObject avatarJson = authorJson.getJsonObject(StringDecoder.decode("", ""));
                    if (avatarJson != null) {
                        JsonArray avatarList = avatarJson.getJsonArray(StringDecoder.decode("", ""));
                        if (avatarList != null && !avatarList.list.isEmpty()) {
                            author.setAvatar(avatarList.getString(0));
                        }
                    }
                    info.setAuthor(author);
                    StringDecoder.decode("", "");
                    author.getNickname();
                }
                // The music URL is the first entry of a URL list when one exists. A single string
                // field supplies it only when that list is absent or empty. The cover likewise
                // uses the first list entry for both cover fields.
                JsonObject musicJson = item.getJsonObject(StringDecoder.decode("", ""));
                if (musicJson != null) {
                    VideoInfo.MusicInfo musicInfo = new VideoInfo.MusicInfo();
                    musicInfo.setTitle(musicJson.getString(StringDecoder.decode("", "")));
                    musicInfo.setName(musicJson.getString(StringDecoder.decode("", "")));
                    musicInfo.setAuthor(musicJson.getString(StringDecoder.decode("", "")));
                    musicInfo.setArtist(musicJson.getString(StringDecoder.decode("", "")));
                    musicInfo.setId(musicJson.getString(StringDecoder.decode("", "")));
                    musicInfo.setMid(musicJson.getString(StringDecoder.decode("", "")));
                    JsonObject musicPlay = musicJson.getJsonObject(StringDecoder.decode("", ""));
                    if (musicPlay != null) {
                        JsonArray musicUrls = musicPlay.getJsonArray(StringDecoder.decode("", ""));
                        String musicUrl;
                        if (musicUrls != null && !musicUrls.list.isEmpty()) {
                            musicInfo.setUrl(musicUrls.getString(0));
                            musicUrl = musicUrls.getString(0);
                            musicInfo.setPlayUrl(musicUrl);
                        } else {
                            musicUrl = musicPlay.getString(StringDecoder.decode("", ""));
                            if (musicUrl != null && !musicUrl.isEmpty()) {
                                musicInfo.setUrl(musicUrl);
                                musicInfo.setPlayUrl(musicUrl);
                            }
                        }
                    }
                    JsonObject musicCover = musicJson.getJsonObject(StringDecoder.decode("", ""));
                    if (musicCover != null) {
                        JsonArray musicCovers = musicCover.getJsonArray(StringDecoder.decode("", ""));
                        if (musicCovers != null && !musicCovers.list.isEmpty()) {
                            musicInfo.setCover(musicCovers.getString(0));
                            musicInfo.setCoverUrl(musicCovers.getString(0));
                        }
                    }
                    if (musicJson.containsKey(StringDecoder.decode("", ""))) {
                        musicInfo.setDuration(musicJson.getIntValue(StringDecoder.decode("", "")));
                    }
                    info.setMusic(musicInfo);
                }
                // Counters are set only when the statistics object is present. Without it, this
                // result carries no Statistics at all, unlike buildVideo, which always attaches
                // one.
                JsonObject statisticsJson = item.getJsonObject(StringDecoder.decode("", ""));
                if (statisticsJson != null) {
                    VideoInfo.Statistics statistics = new VideoInfo.Statistics();
                    statistics.setPlayCount(statisticsJson.getLongValue(StringDecoder.decode("", "")));
                    statistics.setLikeCount(statisticsJson.getLongValue(StringDecoder.decode("", "")));
                    statistics.setDiggCount(statisticsJson.getLongValue(StringDecoder.decode("", "")));
                    statistics.setCommentCount(statisticsJson.getLongValue(StringDecoder.decode("", "")));
                    statistics.setShareCount(statisticsJson.getLongValue(StringDecoder.decode("", "")));
                    info.setStatistics(statistics);
                }
                StringDecoder.decode("", "");
            } else {
                // No page gave structured data. parseHtml is tried on the first page, then on two
                // freshly fetched pages; it returns null for a null page, so a failed fetch just
                // moves on. An exception is thrown only when all three attempts return null.
                StringDecoder.decode("", "");
                info = parseHtml(page, videoId);
                if (info == null) {
                    info = parseHtml(fetchPage(StringDecoder.decode("", "").concat(videoId),
                            StringDecoder.decode("",
                            ""), StringDecoder.decode("", "")), videoId);
                    if (info == null) {
                        info = parseHtml(fetchPage(StringDecoder.decode("", "").concat(videoId),
                                StringDecoder.decode("",
                                ""), StringDecoder.decode("", "")), videoId);
                        if (info == null) {
                            StringDecoder.decode("", "");
                            throw new Exception(StringDecoder.decode("", ""));
                        }
                    }
                }
            }
        }
        return info;
    }

    /**
     * Turns an encoded format reference into format entries by calling a second endpoint. The
     * input is URL-decoded, Base64-decoded and unicode-unescaped, giving either a bare id or a
     * JSON object that holds the id. Returns null on any failure, an empty decode, no format array
     * or an empty array. A non-empty array whose entries all lack a URL gives an empty list.
     * parseApi treats null and empty alike.
     */
    public final ArrayList parseFormatList(String encoded) {
        JsonArray formats;
        try {
            // URL decoding runs before Base64 decoding, so percent-escapes are resolved before the
            // Base64 decoder sees the text.
            String decoded = URLDecoder.decode(encoded, StringDecoder.decode("", ""));
            byte[] bytes = Base64.decode(decoded, 0);
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            String text = unescapeUnicode(new String(bytes, StandardCharsets.UTF_8)).trim();
            if (text.isEmpty()) {
                return null;
            }
            String candidate;
            // Inside this labeled block, break found exits with candidate set to the first
            // non-blank of the two fields and skips the null assignment at the end of the block.
            // Candidate ends null when the text starts with neither marker, parses to something
            // other than an object, or has both fields blank.
            found: {
                if (text.startsWith(StringDecoder.decode("", "")) || text.startsWith(StringDecoder.decode("", ""))) {
                    Object parsed = JSON.parse(text);
                    if (parsed instanceof JsonObject) {
                        JsonObject json = (JsonObject) parsed;
                        String[] values = {json.getString(StringDecoder.decode("", "")),
                                json.getString(StringDecoder.decode("", ""))};
                        for (int i = 0; i < 2; i++) {
                            candidate = values[i];
                            if (candidate != null && !candidate.trim().isEmpty()) {
                                break found;
                            }
                        }
                    }
                }
                candidate = null;
            }
            // Without a candidate, the whole decoded text is used as the id. The candidate was
            // tested with trim but stored untrimmed, so it is trimmed here. An id made only of
            // whitespace returns null.
            String id = (candidate != null && !candidate.isEmpty() ? candidate : text).trim();
            if (id.isEmpty()) {
                return null;
            }
            // A null or empty body means there are no formats.
            String response = fetchText(StringDecoder.decode("", "").concat(id),
                    StringDecoder.decode("",
                    ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            if (response == null || response.isEmpty()) {
                return null;
            }
            JsonObject root = JSON.parseObject(response);
            if (root == null) {
                return null;
            }
            // The format array is looked for in three places in order: inside the nested object
            // under data, directly under data, then at the root. The first non-null array wins
            // even if it is empty, and an empty array makes the method return null below.
            JsonObject data = root.getJsonObject(StringDecoder.decode("", ""));
            if (data != null) {
                JsonObject nested = data.getJsonObject(StringDecoder.decode("", ""));
                if (nested != null) {
                    formats = nested.getJsonArray(StringDecoder.decode("", ""));
                } else {
                    formats = null;
                }
                if (formats == null) {
                    formats = data.getJsonArray(StringDecoder.decode("", ""));
                }
            } else {
                formats = null;
            }
            if (formats == null) {
                formats = root.getJsonArray(StringDecoder.decode("", ""));
            }
            if (formats == null) {
                return null;
            }
        } catch (Exception e) {
            // Failures from decoding, the request or JSON parsing all end in null, so callers see
            // no exception from this part.
            return null;
        }
        List items = formats.list;
        try {
            if (!items.isEmpty()) {
                ArrayList<FormatEntry> entries = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    JsonObject format = formats.getJsonObject(i);
                    if (format != null) {
                        // Entries without a URL are skipped. Here the spec comes from a field,
                        // unlike parseFormats where the map key is the spec; a null spec is rated
                        // 0.
                        String url = format.getString(StringDecoder.decode("", ""));
                        if (url != null && !url.isEmpty()) {
                            FormatEntry entry = new FormatEntry();
                            entry.spec = format.getString(StringDecoder.decode("", ""));
                            entry.url = url;
                            entry.size = format.getLongValue(StringDecoder.decode("", ""));
                            entry.quality = parseResolution(entry.spec);
                            entries.add(entry);
                        }
                    }
                }
                return entries;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Sends a request to url with three caller-supplied header values and two fixed headers, and
     * returns the body as text, or null when the response has no body. Errors from building or
     * executing the request propagate; both callers in this class catch them.
     */
    public final String fetchText(String url, String firstHeader, String secondHeader, String thirdHeader) throws IOException {
        StringDecoder.decode("", "");
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(url);
        requestBuilder.header(StringDecoder.decode("", ""), firstHeader);
        requestBuilder.header(StringDecoder.decode("", ""), secondHeader);
        requestBuilder.header(StringDecoder.decode("", ""), thirdHeader);
        requestBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request request = ParserUtils.buildRequest("", "", requestBuilder, StringDecoder.decode("", ""));
        HttpClient client = this.httpClient;
        HttpResponse2 httpResponse = ParserUtils.execute(client, client, request, false);
        String text;
        // This try/catch works like try-with-resources. The response is closed on both paths; a
        // failure while closing during an error is attached as suppressed, and the original error
        // is rethrown. The body is read in full before close is called.
        try {
            ResponseBody responseBody = httpResponse.body;
            if (responseBody == null) {
                text = null;
            } else {
                text = responseBody.string();
            }
        } catch (Throwable th) {
            try {
                httpResponse.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        httpResponse.close();
        return text;
    }

    /**
     * API path that parseVideo tries first. It fetches a response for the id, extracts an encoded
     * data blob, decodes it to JSON, and builds a VideoInfo from the best format. Returns null
     * when the id is empty, a step finds nothing, no formats result, or any exception occurs. A
     * null id throws from isEmpty before the try.
     */
    public final VideoInfo parseApi(String videoId) {
        String originalId = videoId;
        if (videoId.isEmpty()) {
            return null;
        }
        try {
            String apiUrl = StringDecoder.decode("", "") + videoId
                    + StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            String response = fetchText(apiUrl,
                    StringDecoder.decode("",
                    ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("",
                    ""));
            if (response != null && !response.isEmpty()) {
                // The extracted blob is HTML-unescaped with Html.fromHtml in legacy mode (flag 0),
                // then URL-decoded, in that order, before parsing.
                String encodedData = BaseParser.extractMatch(response,
                        StringDecoder.decode("",
                        ""));
                if (encodedData != null && !encodedData.isEmpty()) {
                    String jsonText = URLDecoder.decode(Html.fromHtml(encodedData, 0).toString(), StringDecoder.decode("", ""));
                    if (jsonText != null && !jsonText.isEmpty()) {
                        Object parsed = JSON.parse(jsonText);
                        JsonObject root;
                        JsonObject inner;
                        // The JSON can be an object or an array; for an array, only a first
                        // element that is an object is used. In both cases, if the root holds a
                        // nested object under the wrapper key, that object becomes the root for
                        // all lookups below.
                        if (!(parsed instanceof JsonObject)) {
                            if (parsed instanceof JsonArray) {
                                JsonArray array = (JsonArray) parsed;
                                if (!array.isEmpty() && array.get(0) instanceof JsonObject) {
                                    root = array.getJsonObject(0);
                                    inner = root.getJsonObject(StringDecoder.decode("", ""));
                                    if (inner != null) {
                                        root = inner;
                                    }
                                } else {
                                    root = null;
                                }
                            } else {
                                root = null;
                            }
                        } else {
                            root = (JsonObject) parsed;
                            inner = root.getJsonObject(StringDecoder.decode("", ""));
                            if (inner != null) {
                                root = inner;
                            }
                        }
                        if (root == null) {
                            StringDecoder.decode("", "");
                            return null;
                        }
                        JsonObject idHolder = root.getJsonObject(StringDecoder.decode("", ""));
                        String primaryId;
                        if (idHolder != null) {
                            primaryId = idHolder.getString(StringDecoder.decode("", ""));
                        } else {
                            primaryId = null;
                        }
                        if (primaryId == null || primaryId.isEmpty()) {
                            root.getString(StringDecoder.decode("", ""));
                        }
                        StringDecoder.decode("", "");
                        JsonObject detail = root.getJsonObject(StringDecoder.decode("", ""));
                        JsonObject media;
                        if (detail != null) {
                            media = detail.getJsonObject(StringDecoder.decode("", ""));
                        } else {
                            media = null;
                        }
                        // The four id candidates are tried in order, and the first non-blank one
                        // wins; the loop stops at index 4, the array's length. A winner is kept
                        // untrimmed.
                        String[] idCandidates = {root.getString(StringDecoder.decode("", "")),
                                detail != null ? detail.getString(StringDecoder.decode("", "")) : null,
                                root.getJsonObject(StringDecoder.decode("", "")) != null
                                ? root.getJsonObject(StringDecoder.decode("", ""))
                                .getString(StringDecoder.decode("", "")) : null,
                                media != null ? media.getString(StringDecoder.decode("", "")) : null};
                        int i = 0;
                        String resolvedId;
                        while (true) {
                            if (i >= 4) {
                                resolvedId = null;
                                break;
                            }
                            resolvedId = idCandidates[i];
                            if (resolvedId != null && !resolvedId.trim().isEmpty()) {
                                break;
                            }
                            i++;
                        }
                        // If no candidate gives an id, findValue searches the whole tree for up to
                        // three keys in turn. Each key is tried only when the previous search gave
                        // null or empty.
                        if (resolvedId == null || resolvedId.isEmpty()) {
                            String foundId = (String) findValue(root, StringDecoder.decode("", ""));
                            resolvedId = foundId == null || foundId.isEmpty() ? (String) findValue(root, StringDecoder.decode("", ""))
                                    : foundId;
                            if (resolvedId == null || resolvedId.isEmpty()) {
                                resolvedId = (String) findValue(root, StringDecoder.decode("", ""));
                            }
                        }
                        StringDecoder.decode("", "");
                        // The title falls back from post to detail, then to a two-level nested
                        // object. The description comes only from post.
                        JsonObject post = root.getJsonObject(StringDecoder.decode("", ""));
                        String title;
                        if (post != null) {
                            title = post.getString(StringDecoder.decode("", ""));
                        } else {
                            title = null;
                        }
                        if ((title == null || title.isEmpty()) && detail != null) {
                            title = detail.getString(StringDecoder.decode("", ""));
                        }
                        if (title == null || title.isEmpty()) {
                            JsonObject titleParent = root.getJsonObject(StringDecoder.decode("", ""));
                            JsonObject titleHolder;
                            if (titleParent != null) {
                                titleHolder = titleParent.getJsonObject(StringDecoder.decode("", ""));
                            } else {
                                titleHolder = null;
                            }
                            if (titleHolder != null) {
                                title = titleHolder.getString(StringDecoder.decode("", ""));
                            }
                        }
                        String description = post != null ? post.getString(StringDecoder.decode("", "")) : null;
                        // Cover sources are tried in order: post, two fields of detail, then a
                        // field of the first object in a cover array. Each later source is read
                        // only while the URL is still null or empty.
                        String coverUrl;
                        if (post != null) {
                            coverUrl = post.getString(StringDecoder.decode("", ""));
                        } else {
                            coverUrl = null;
                        }
                        if ((coverUrl == null || coverUrl.isEmpty()) && detail != null) {
                            coverUrl = detail.getString(StringDecoder.decode("", ""));
                        }
                        if ((coverUrl == null || coverUrl.isEmpty()) && detail != null) {
                            coverUrl = detail.getString(StringDecoder.decode("", ""));
                        }
                        if (coverUrl == null || coverUrl.isEmpty()) {
                            JsonObject coverParent = root.getJsonObject(StringDecoder.decode("", ""));
                            JsonArray covers;
                            if (coverParent != null) {
                                covers = coverParent.getJsonArray(StringDecoder.decode("", ""));
                            } else {
                                covers = null;
                            }
                            if (covers != null && !covers.isEmpty()) {
                                JsonObject firstCover = covers.getJsonObject(0);
                                if (firstCover != null) {
                                    coverUrl = firstCover.getString(StringDecoder.decode("", ""));
                                }
                            }
                        }
                        // Duration is the first positive value found in post, then in detail's two
                        // fields, then in the root. It stays 0 when none of them is positive.
                        int duration;
                        if (post != null && post.containsKey(StringDecoder.decode("", ""))) {
                            duration = post.getIntValue(StringDecoder.decode("", ""));
                        } else {
                            duration = 0;
                        }
                        if (duration <= 0 && detail != null && detail.containsKey(StringDecoder.decode("", ""))) {
                            duration = detail.getIntValue(StringDecoder.decode("", ""));
                        }
                        if (duration <= 0 && detail != null && detail.containsKey(StringDecoder.decode("", ""))) {
                            duration = detail.getIntValue(StringDecoder.decode("", ""));
                        }
                        if (duration <= 0 && root.containsKey(StringDecoder.decode("", ""))) {
                            duration = root.getIntValue(StringDecoder.decode("", ""));
                        }
                        if ((post != null && post.containsKey(StringDecoder.decode("", ""))
                                ? post.getLongValue(StringDecoder.decode("", "")) : 0L) <= 0L
                                && root.containsKey(StringDecoder.decode("", ""))) {
                            root.getLongValue(StringDecoder.decode("", ""));
                        }
                        // The encoded format reference is looked up in post, then in a nested
                        // object, then in the root. parseFormatList is tried first. A null or
                        // empty result makes parseFormats read formats from media, and it returns
                        // null when media is null.
                        String formatData;
                        if (post != null) {
                            formatData = post.getString(StringDecoder.decode("", ""));
                        } else {
                            formatData = null;
                        }
                        if (formatData == null || formatData.isEmpty()) {
                            JsonObject formatParent = root.getJsonObject(StringDecoder.decode("", ""));
                            if (formatParent != null) {
                                formatData = formatParent.getString(StringDecoder.decode("", ""));
                            }
                        }
                        if (formatData == null || formatData.isEmpty()) {
                            formatData = root.getString(StringDecoder.decode("", ""));
                        }
                        StringDecoder.decode("", "");
                        List formats;
                        if (formatData != null && !formatData.isEmpty()) {
                            formats = parseFormatList(formatData);
                        } else {
                            formats = null;
                        }
                        if (formats == null || formats.isEmpty()) {
                            formats = parseFormats(media);
                        }
                        if (formats != null && !formats.isEmpty()) {
                            // FormatComparator sets the order, and the first entry after sorting
                            // is treated as best. Its URL, size and rating fill the main stream,
                            // so the comparator decides which format is played.
                            Collections.sort(formats, new FormatComparator(4, this));
                            FormatEntry best = (FormatEntry) formats.get(0);
                            StringDecoder.decode("", "");
                            formats.size();
                            StringDecoder.decode("", "");
                            String bestSpec = best.spec;
                            StringDecoder.decode("", "");
                            VideoInfo info = new VideoInfo();
                            info.setSuccess(true);
                            info.setPlatform(StringDecoder.decode("", ""));
                            info.setParseTime(System.currentTimeMillis());
                            info.setType(StringDecoder.decode("", ""));
                            info.setTitle(title);
                            info.setCoverUrl(coverUrl);
                            info.setDescription(description);
                            // The resolved id is preferred, with the passed-in id as the fallback.
                            // originalId refers to the same string as the videoId parameter, so
                            // the fallback and the awemeId line use the same input.
                            info.setVideoId(resolvedId == null || resolvedId.isEmpty() ? originalId : resolvedId);
                            info.setAwemeId(videoId);
                            VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                            videoStream.setUrl(best.url);
                            videoStream.setPlayUrl(best.url);
                            videoStream.setDuration(duration);
                            videoStream.setSize(best.size);
                            videoStream.setQuality(String.valueOf(best.quality));
                            // Every format becomes a Quality in sorted order, so the first Quality
                            // describes the same format as the main stream.
                            ArrayList<VideoInfo.Quality> qualityList = new ArrayList<>();
                            for (FormatEntry entry : (List<FormatEntry>) formats) {
                                VideoInfo.Quality quality = new VideoInfo.Quality();
                                quality.setSpec(entry.spec);
                                quality.setUrl(entry.url);
                                quality.setSize(entry.size);
                                quality.setVideoQuality(entry.quality);
                                qualityList.add(quality);
                            }
                            videoStream.setQualityList(qualityList);
                            info.setQualityList(qualityList);
                            info.setVideo(videoStream);
                            // An Author is attached only when both post and its author object
                            // exist. The uid goes through String.valueOf, so a numeric id becomes
                            // its text and a null value becomes the string null.
                            if (post != null) {
                                VideoInfo.Author author = new VideoInfo.Author();
                                JsonObject authorJson = post.getJsonObject(StringDecoder.decode("", ""));
                                if (authorJson != null) {
                                    author.setUid(String.valueOf(authorJson.get(StringDecoder.decode("", ""))));
                                    String nickname = authorJson.getString(StringDecoder.decode("", ""));
                                    if (nickname == null || nickname.isEmpty()) {
                                        nickname = authorJson.getString(StringDecoder.decode("", ""));
                                    }
                                    author.setNickname(nickname);
                                    author.setName(nickname);
                                    author.setAvatar(authorJson.getString(StringDecoder.decode("", "")));
                                    info.setAuthor(author);
                                }
                            }
                            // Statistics is always attached. Counters stay unset when post is
                            // absent or lacks their keys, and the digg and like counts are filled
                            // together.
                            VideoInfo.Statistics statistics = new VideoInfo.Statistics();
                            if (post != null && post.containsKey(StringDecoder.decode("", ""))) {
                                statistics.setPlayCount(post.getLongValue(StringDecoder.decode("", "")));
                            }
                            if (post != null && post.containsKey(StringDecoder.decode("", ""))) {
                                statistics.setDiggCount(post.getLongValue(StringDecoder.decode("", "")));
                                statistics.setLikeCount(post.getLongValue(StringDecoder.decode("", "")));
                            }
                            if (post != null && post.containsKey(StringDecoder.decode("", ""))) {
                                statistics.setCommentCount(post.getLongValue(StringDecoder.decode("", "")));
                            }
                            info.setStatistics(statistics);
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            StringDecoder.decode("", "");
                            return info;
                        }
                        StringDecoder.decode("", "");
                        return null;
                    }
                    StringDecoder.decode("", "");
                    return null;
                }
                StringDecoder.decode("", "");
            }
            return null;
        } catch (Exception e) {
            // Every exception, including network, decode and JSON failures, ends in null, so
            // parseVideo can fall back to page scraping.
            StringDecoder.decode("", "");
            e.getMessage();
            return null;
        }
    }
}
