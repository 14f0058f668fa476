/*
 * Turns a shared page link into a VideoInfo by fetching page HTML, cutting an embedded JSON object
 * literal out of it and mapping that JSON to title, author, cover, and either a ranked list of
 * video qualities or a list of images with optional per-image clips. The instance
 * parseVideo(String) drives the flow: it resolves the link through resolveUrl and fetchHtml, tries
 * a rewritten candidate URL first, then the resolved redirect target, then a nested location read
 * from another embedded object, and last a URL built from an id matched by urlPattern.
 * parseContent tries two named embedded objects in turn and hands each to the static
 * parseVideo(JsonObject). The only shared state is the two static constants, set once when the
 * class loads.
 */
package app.video;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static except the two overrides, so the class holds no per-instance state and
 * the helpers can be called on their own.
 */
public final class PageVideoParser2 extends BaseParser {
    /**
     * Assigned once in the static block at the end of the class and returned unchanged by getName.
     */
    public static final String siteName;
    /**
     * Compiled once at class load; parseVideo(String) reads group(1) of each match as a video id,
     * so the pattern must keep at least one capture group or group(1) throws.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""));

    /**
     * Maps a URL to one of three decoded values: one for null input, one when the input contains
     * either of two markers, and a default otherwise; the result is passed as the second argument
     * of fetchHtml.
     */
    public static String normalizeText(String in) {
        if (in == null) {
            return StringDecoder.decode("", "");
        }
        // Lowercasing first makes both marker tests case-insensitive.
        String l = in.toLowerCase();
        if (l.contains(StringDecoder.decode("", ""))
                || l.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }

    /**
     * Descends one level per key and returns the object reached after the last key; with no keys
     * it returns root itself, and root must be non-null whenever at least one key is given.
     */
    public static JsonObject walkPath(JsonObject root, String... keys) {
        JsonObject current = root;
        for (String key : keys) {
            if (key == null) {
                return null;
            }

            Object next = current.get(key);
            // The pattern-matching instanceof also fails on null, so a missing key, an array or a
            // scalar each end the walk with null rather than throwing.
            if (!(next instanceof JsonObject nextObj)) {
                return null;
            }

            current = nextObj;
        }
        return current;
    }

    /**
     * Scans fetched page text, and for one rule the URL, for known failure markers and returns the
     * message of the first rule that matches; empty text or no match gives null, and msg must be
     * non-null. Rules are tested in order, so when several match, the earliest wins.
     */
    public static String checkError(String msg, String u) {
        if (msg.isEmpty()) {
            return null;
        }
        String l = msg.toLowerCase();
        // c is the lowercased text with every match of a regex removed, so the two checks on c
        // still hit a marker that the page splits with characters the regex strips.
        String c = l.replaceAll(StringDecoder.decode("", ""), "");
        if (l.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }

        if (c.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }

        if (c.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }

        // The only rule that looks at the URL; it is case-sensitive because u is not lowercased,
        // and a null u simply skips it.
        if (u != null && u.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }

        // This rule and the next fire only when markers appear together, so a lone common word on
        // the page does not produce an error.
        if (l.contains(StringDecoder.decode("", ""))
                && l.contains(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "");
        }

        if (l.contains(StringDecoder.decode("", ""))
                && (l.contains(StringDecoder.decode("", ""))
                || l.contains(StringDecoder.decode("", ""))
                || l.contains(StringDecoder.decode("", "")))) {
            return StringDecoder.decode("", "");
        }

        return null;
    }

    /**
     * Finds the item object by two fixed paths or, failing both, through a detail object whose id
     * string indexes a map of entries; it then fills a VideoInfo and chooses between a video
     * result and an image result by whether any playable URL was found.
     */
    public static VideoInfo parseVideo(JsonObject jo) throws Exception {
        JsonObject aweme = walkPath(jo, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (aweme == null) {
            // Second, shorter path tried only when the three-key path is absent; parseContent
            // checks the same two paths before calling here.
            aweme = walkPath(jo, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }

        String code = null;
        if (aweme != null) {
            code = aweme.getString(StringDecoder.decode("", ""));
        } else {
            // Fallback source: the id must be present here, because it is the key that selects the
            // entry inside the map read next.
            JsonObject noteDetail = jo.getObject(StringDecoder.decode("", ""));
            if (noteDetail == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            code = noteDetail.getString(StringDecoder.decode("", ""));
            if (code == null || code.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            JsonObject nd = noteDetail.getObject(StringDecoder.decode("", ""));
            if (nd != null) {
                JsonObject code1 = nd.getObject(code);
                if (code1 != null) {
                    aweme = code1.getObject(StringDecoder.decode("", ""));
                }
            }
        }

        // Reached with a null item when no path matched and the map lacked the id entry or its
        // nested object.
        if (aweme == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // In the first branch the id comes from the item itself, so an item without it is rejected
        // just below.
        if (code == null || code.isEmpty()) {
            code = aweme.getString(StringDecoder.decode("", ""));
        }

        if (code == null || code.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo m = ParserUtils.newVideoInfo(true);
        m.setPlatform(StringDecoder.decode("", ""));
        m.setParseTime(System.currentTimeMillis());
        m.setVideoId(code);
        m.setReferer(StringDecoder.decode("", ""));
        // Keeps the whole input JSON, not only the item, so callers can read fields this method
        // ignores.
        m.setRaw(jo);
        String relation = aweme.getString(StringDecoder.decode("", ""));
        String desc = aweme.getString(StringDecoder.decode("", ""));
        // Title joins the two strings with a newline when both are non-empty, e.g. "a" and "b"
        // give "a\nb"; if only one is present the title is that one, and with neither it is "".
        StringBuilder sb = new StringBuilder();
        if (relation != null && !relation.isEmpty()) {
            sb.append(relation);
        }

        if (desc != null && !desc.isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }

            sb.append(desc);
        }

        m.setTitle(sb.toString());
        m.setDescription(desc);
        VideoInfo.Author author = new VideoInfo.Author();
        JsonObject authorObject = aweme.getObject(StringDecoder.decode("", ""));
        if (authorObject != null) {
            // desc and relation are reused here for nickname and avatar, each read from a first
            // key with a second key as fallback; the author is attached even when no author object
            // exists, leaving it empty.
            desc = authorObject.getString(StringDecoder.decode("", ""));
            if (desc == null || desc.isEmpty()) {
                desc = authorObject.getString(StringDecoder.decode("", ""));
            }

            relation = authorObject.getString(StringDecoder.decode("", ""));
            if (relation == null || relation.isEmpty()) {
                relation = authorObject.getString(StringDecoder.decode("", ""));
            }

            author.setNickname(desc);
            author.setAvatar(relation);
            author.setUid(authorObject.getString(StringDecoder.decode("", "")));
        }

        m.setAuthor(author);
        JsonArray covers = aweme.getArray(StringDecoder.decode("", ""));
        String dynamic = null;
        // Only the first element of the cover array is used; findCoverUrl cleans its URL.
        if (covers != null && !covers.items.isEmpty()) {
            JsonObject firstCover = covers.getObject(0);
            if (firstCover != null) {
                dynamic = findCoverUrl(firstCover);
            }
        }

        if (dynamic != null && !dynamic.isEmpty()) {
            m.setCoverUrl(dynamic);
        }

        // Each container level may be missing; the nulls flow into findArray, which returns null
        // for a null node, so no check is needed there.
        JsonObject videoObject = aweme.getObject(StringDecoder.decode("", ""));
        JsonObject playAddrContainer = null;
        if (videoObject != null) {
            playAddrContainer = videoObject.getObject(StringDecoder.decode("", ""));
        }

        JsonObject bitrateContainer = null;
        if (playAddrContainer != null) {
            bitrateContainer = playAddrContainer.getObject(StringDecoder.decode("", ""));
        }

        String legacy = null;
        if (videoObject != null) {
            JsonObject legacyContainer = videoObject.getObject(StringDecoder.decode("", ""));
            if (legacyContainer != null) {
                legacy = legacyContainer.getString(StringDecoder.decode("", ""));
            }
        }

        // The candidate bitrate list is read under one key, then a second key if the first is
        // absent or empty.
        JsonArray hashed = findArray(bitrateContainer, StringDecoder.decode("", ""));
        if (hashed == null || hashed.items.isEmpty()) {
            hashed = findArray(bitrateContainer, StringDecoder.decode("", ""));
        }

        String finalUrl = null;
        // h starts at -1 so that any real height, including 0, counts as an improvement; w and h
        // always describe the stream held in finalUrl.
        int h = -1;
        int w = 0;
        List<VideoInfo.Quality> arrayList = new ArrayList<>();
        // A non-empty legacy address wins outright: it becomes the only quality with size 0, and
        // because finalUrl is then set, the bitrate loop below is skipped.
        if (legacy != null && !legacy.isEmpty()) {
            String normalized = normalizeUrl(StringDecoder.decode("", "").concat(legacy));
            if (normalized != null && !normalized.isEmpty()) {
                finalUrl = normalized;
                VideoInfo.Quality quality = new VideoInfo.Quality();
                quality.setUrl(normalized);
                quality.setHeight(0);
                quality.setWidth(0);
                quality.setSpec(StringDecoder.decode("", ""));
                arrayList.add(quality);
                h = 0;
            }
        }

        int i;
        // Each entry with a usable URL becomes a Quality; the first one is always chosen and later
        // ones replace it only with a strictly greater height. Heights [0, 720, 1080, 1080] pick
        // index 2; the tie at index 3 keeps the earlier entry.
        if (finalUrl == null && hashed != null && !hashed.items.isEmpty()) {
            for (i = 0; i < hashed.items.size();
            i++) {
            JsonObject bitrateItem = hashed.getObject(i);
                if (bitrateItem != null) {
                    String normalized = bitrateItem.getString(StringDecoder.decode("", ""));
                    if (normalized == null || normalized.isEmpty()) {
                    } else {
                        String v2 = normalizeUrl(normalized);
                        if (v2 == null || v2.isEmpty()) {
                        } else {
                            Integer bhInt = bitrateItem.getInteger(StringDecoder.decode("", ""));
                            Integer bwInt = bitrateItem.getInteger(StringDecoder.decode("", ""));
                            int bh = bhInt != null ? bhInt : 0;
                            int bw = bwInt != null ? bwInt : 0;
                            VideoInfo.Quality category = new VideoInfo.Quality();
                            category.setUrl(v2);
                            category.setHeight(bh);
                            category.setWidth(bw);
                            String h1;
                            // A positive height gives a spec built from that height; a missing or
                            // zero height gives a decoded prefix plus the loop index, e.g. index 3
                            // appends "3", so specs stay distinct.
                            if (bh > 0) {
                                h1 = ParserUtils.buildString("", "", ParserUtils.newBuilder(bh));
                            } else {
                                h1 = StringDecoder.decode("", "") + i;
                            }

                            category.setSpec(h1);
                            arrayList.add(category);
                            if (bh > h || finalUrl == null) {
                                h = bh;
                                finalUrl = v2;
                                w = bw;
                            }
                        }
                    }
                }
            }
        }

        // Last resort for a video: the first entry of a URL list under the bitrate container, read
        // under one key then another; height and width are taken only when present, and the
        // Quality clamps negatives to 0.
        if (finalUrl == null && bitrateContainer != null) {
            JsonArray urlLists = findArray(bitrateContainer, StringDecoder.decode("", ""));
            if (urlLists == null || urlLists.items.isEmpty()) {
                urlLists = findArray(bitrateContainer, StringDecoder.decode("", ""));
            }

            if (urlLists != null && !urlLists.items.isEmpty()) {
                JsonObject d = urlLists.getObject(0);
                if (d != null) {
                    finalUrl = normalizeUrl(d.getString(StringDecoder.decode("", "")));
                    Integer bhInt = d.getInteger(StringDecoder.decode("", ""));
                    Integer bwInt = d.getInteger(StringDecoder.decode("", ""));
                    if (bhInt != null) {
                        h = bhInt;
                    }

                    if (bwInt != null) {
                        w = bwInt;
                    }

                    VideoInfo.Quality quality = new VideoInfo.Quality();
                    quality.setUrl(finalUrl);
                    quality.setHeight(h > 0 ? h : 0);
                    quality.setWidth(w > 0 ? w : 0);
                    quality.setSpec(h > 0 ? ParserUtils.buildString("", "", ParserUtils.newBuilder(h)) : StringDecoder.decode("", ""));
                    arrayList.add(quality);
                }
            }
        }

        // A chosen URL means a video result; otherwise the item is treated as a set of images.
        if (finalUrl != null && !finalUrl.isEmpty()) {
            if (!arrayList.isEmpty()) {
                // Sorted in place with FileNameComparator(2); the same list instance is then
                // shared by the stream and the VideoInfo.
                Collections.sort(arrayList, new FileNameComparator(2));
            }

            VideoInfo.VideoStream mediaInfo = new VideoInfo.VideoStream();
            mediaInfo.setUrl(finalUrl);
            mediaInfo.setWidth(w);
            mediaInfo.setHeight(h);
            mediaInfo.setQualityList(arrayList);
            m.setVideo(mediaInfo);
            m.setQualityList(arrayList);
            m.setType(StringDecoder.decode("", ""));
            // If the first cover source gave nothing, a second array is tried, again using only
            // its first element.
            if ((m.getCoverUrl() == null || m.getCoverUrl().isEmpty()) && aweme.getArray(StringDecoder.decode("", "")) != null) {
                covers = aweme.getArray(StringDecoder.decode("", ""));
                if (covers != null && !covers.items.isEmpty()) {
                    JsonObject firstCover = covers.getObject(0);
                    if (firstCover != null) {
                        dynamic = findCoverUrl(firstCover);
                        if (dynamic != null && !dynamic.isEmpty()) {
                            m.setCoverUrl(dynamic);
                        }
                    }
                }
            }
        } else {
            // Builds two lists kept index-aligned: each image with a non-empty URL adds its URL
            // and exactly one clip entry, which stays null when the image has no video or no
            // usable clip URL.
            JsonArray dynamicImages = aweme.getArray(StringDecoder.decode("", ""));
            List<String> images = new ArrayList<>();
            List<String> videos = new ArrayList<>();
            if (dynamicImages != null && !dynamicImages.items.isEmpty()) {
                for (i = 0; i < dynamicImages.items.size();
                i++) {
                JsonObject img = dynamicImages.getObject(i);
                String dv = null;
                    if (img == null) {
                    } else {
                        boolean hasVideo = img.getBoolean(StringDecoder.decode("", ""));
                        String imageUrl = findCoverUrl(img);
                        if (hasVideo) {
                            // The clip URL comes from the first entry of the image's bitrate list,
                            // read under one key and then a second if the first is empty.
                            JsonObject videoContainer = img.getObject(StringDecoder.decode("", ""));
                            JsonArray bitrateArray = findArray(videoContainer, StringDecoder.decode("", ""));
                            if (bitrateArray == null || bitrateArray.items.isEmpty()) {
                                bitrateArray = findArray(videoContainer, StringDecoder.decode("", ""));
                            }

                            JsonObject newEntry = null;
                            if (bitrateArray != null && !bitrateArray.items.isEmpty()) {
                                newEntry = bitrateArray.getObject(0);
                            }

                            if (newEntry != null) {
                                dv = normalizeUrl(newEntry.getString(StringDecoder.decode("", "")));
                                if (dv == null || dv.isEmpty()) {
                                    dv = normalizeUrl(newEntry.getString(StringDecoder.decode("", "")));
                                }
                            }
                        }

                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            images.add(imageUrl);
                            videos.add(dv);
                        }
                    }
                }
            }

            m.setImages(images);
            m.setLiveVideoUrls(videos);
            m.setType(StringDecoder.decode("", ""));
            // An image result without a cover falls back to its first image.
            if ((m.getCoverUrl() == null || m.getCoverUrl().isEmpty()) && !images.isEmpty()) {
                m.setCoverUrl(images.get(0));
            }
        }

        return m;
    }

    /**
     * Returns the array stored at the key, or an array under a fixed key inside an object stored
     * there; anything else, a null node or an empty key gives null. port must be non-null.
     */
    public static JsonArray findArray(JsonObject node, String port) {
        if (node == null || port.isEmpty()) {
            return null;
        }

        Object holder = node.get(port);
        if (holder instanceof JsonArray a) {
            return a;
        }

        if (holder instanceof JsonObject b) {
            holder = b.get(StringDecoder.decode("", ""));
            if (holder instanceof JsonArray) {
                return (JsonArray) holder;
            }
        }

        return null;
    }

    /**
     * Applies up to two rewrites and otherwise strips a query string; url must be non-null.
     */
    public static String cleanUrl(String url) {
        if (url.isEmpty()) {
            return url;
        }

        String out = url;
        // First rewrite applies when one marker is present and two others are absent; with more
        // than five split segments, segments 5 onward are rejoined with a decoded separator, cut
        // at the first match of another, and prefixed. With six segments only segment 5 is kept.
        if (!out.isEmpty() && out.contains(StringDecoder.decode("", "")) && !out.contains(StringDecoder.decode("", "")) && !out.contains(StringDecoder.decode("", ""))) {
            String[] segs = out.split(StringDecoder.decode("", ""));
            if (segs.length > 5) {
                StringBuilder sb = new StringBuilder();
                for (int i = 5; i < segs.length; i++) {
                    if (i > 5) {
                        sb.append(StringDecoder.decode("", ""));
                    }
                    sb.append(segs[i]);
                }
                String tail = sb.toString().split(StringDecoder.decode("", ""))[0];
                if (tail != null && !tail.isEmpty()) {
                    out = StringDecoder.decode("", "").concat(tail);
                }
            }
        }
        // out is never null here; the check guards against an empty rewrite replacing url.
        if (out != null && !out.isEmpty()) {
            url = out;
        }

        // Second rewrite: the path before '?' (63) is cut after its last '/' (47) and at the first
        // '!' (33), so ".../dir/pic.jpg!x?y=1" yields "pic.jpg", which is then prefixed with a
        // fixed base and an optional tag.
        if (url.contains(StringDecoder.decode("", ""))) {
            String wm = url;
            int qd = url.indexOf(63);
            if (qd >= 0) {
                wm = url.substring(0, qd);
            }
            int sl = wm.lastIndexOf(47);
            String name = wm;
            if (sl >= 0 && sl + 1 < wm.length()) {
                name = wm.substring(sl + 1);
            }

            int zip = name.indexOf(33);
            if (zip >= 0) {
                name = name.substring(0, zip);
            }

            if (!name.isEmpty()) {
                String plTag = wm.contains(StringDecoder.decode("", "")) ? StringDecoder.decode("", "") : "";
                return ParserUtils.buildString("", "", new StringBuilder()
                        .append(StringDecoder.decode("", ""))
                        .append(plTag).append(name));
            }
        }
        // Reached when neither rewrite returned, so the URL is only query-stripped.
        return stripQueryString(url);
    }

    /**
     * null and "" pass through unchanged, so callers still have to check the result.
     */
    public static String normalizeUrl(String raw) {
        if (raw == null || raw.isEmpty()) {
            return raw;
        }
        return stripQueryString(raw);
    }

    /**
     * Tries two direct string keys and then the first object of a list, cleaning each with
     * cleanUrl; the first non-empty cleaned value wins, and null means none gave one. image must
     * be non-null.
     */
    public static String findCoverUrl(JsonObject image) {
        String value = image.getString(StringDecoder.decode("", ""));
        if (value != null && !value.isEmpty()) {
            value = cleanUrl(value);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }

        value = image.getString(StringDecoder.decode("", ""));
        if (value != null && !value.isEmpty()) {
            value = cleanUrl(value);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }

        JsonArray list = image.getArray(StringDecoder.decode("", ""));
        if (list != null && !list.items.isEmpty()) {
            JsonObject firstObj = list.getObject(0);
            if (firstObj != null) {
                value = firstObj.getString(StringDecoder.decode("", ""));
                if (value != null && !value.isEmpty()) {
                    value = cleanUrl(value);
                    if (value != null && !value.isEmpty()) {
                        return value;
                    }
                }
            }
        }

        return null;
    }

    // Finds the object literal assigned after the given name and parses it, skipping braces inside quoted strings.
    public static JsonObject extractJsonObject(String content, String name) {
        String jsonString = null;
        if (!content.isEmpty() && !name.isEmpty()) {
            // Only the first occurrence of name is used, then the first '=' (61) after it and the
            // first '{' (123) after that.
            int idx = content.indexOf(name);
            if (idx >= 0) {
                int eq = content.indexOf(61, idx);
                if (eq >= 0) {
                    int start = content.indexOf(123, eq);
                    if (start >= 0) {
                        int depth = 0;
                        boolean inString = false;
                        char quote = 0;
                        boolean escaped = false;

                        // The scan starts on the opening brace, so depth becomes 1 at once. A
                        // quote opens a string that only the same quote character closes, and a
                        // backslash skips the next character. In x = {"a":"}", b:{c:1}} the quoted
                        // brace is ignored and depth goes 1, 2, 1, 0.
                        for (int i = start; i < content.length(); i++) {
                            char c = content.charAt(i);
                            if (inString) {
                                if (escaped) {
                                    escaped = false;
                                } else if (c == '\\') {
                                    escaped = true;
                                } else if (c == quote) {
                                    inString = false;
                                    quote = 0;
                                }
                            } else if (c != '"' && c != '\'') {
                                if (c == '{') {
                                    depth++;
                                } else if (c == '}' && --depth == 0) {
                                    // Without a brace that returns depth to zero, jsonString stays
                                    // null and the method returns null.
                                    jsonString = content.substring(start, i + 1);
                                    break;
                                }
                            } else {
                                inString = true;
                                quote = c;
                            }
                        }
                    }
                }
            }
        }

        String cleaned = jsonString;
        if (jsonString != null && !jsonString.trim().isEmpty()) {
            // A regex replacement runs over the trimmed literal before parsing; a parse failure
            // returns null instead of throwing, so callers fall through to other sources.
            cleaned = jsonString.trim().replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            try {
                return JSON.parseObject(cleaned);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Acts only when both markers are present; it takes the text after a marker up to the first
     * '&' (38), URL-decodes it as UTF-8, and swaps one leading prefix for another. A missing
     * marker, an empty value or a decode failure gives null.
     */
    public static String extractRedirectUrl(String html) {
        if (html.contains(StringDecoder.decode("", ""))
                && html.contains(StringDecoder.decode("", ""))) {
            String marker = StringDecoder.decode("", "");
            int idx = html.indexOf(marker);
            if (idx < 0) {
                return null;
            }
            String value = html.substring(idx + marker.length());
            int amp = value.indexOf(38);
            if (amp >= 0) {
                value = value.substring(0, amp);
            }
            if (value.isEmpty()) {
                return null;
            }
            try {
                String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                return decoded.startsWith(StringDecoder.decode("", ""))
                        ? StringDecoder.decode("", "")
                        + decoded.substring(StringDecoder.decode("", "").length()) : decoded;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The part from the first '?' is dropped only when the lowercased query contains one of two
     * markers; otherwise, e.g. for "a/b?x=1" without them, the URL is returned whole.
     */
    public static String stripQueryString(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        int idx = url.indexOf(63);
        if (idx < 0) {
            return url;
        }
        String q = url.substring(idx + 1).toLowerCase();
        if (!q.contains(StringDecoder.decode("", ""))
                && !q.contains(StringDecoder.decode("", ""))) {
            return url;
        }
        url = url.substring(0, idx);
        return url;
    }

    /**
     * The first named object is used only when one of the same two paths parseVideo looks for is
     * present, and its failure is swallowed so the second named object still gets a try; content
     * must be non-null and an empty one gives null.
     */
    public static VideoInfo parseContent(String content) {
        if (content.isEmpty()) {
            return null;
        }
        JsonObject embedded = extractJsonObject(content, StringDecoder.decode("", ""));
        if (embedded != null
                && (walkPath(embedded, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")) != null
                || walkPath(embedded, StringDecoder.decode("", ""), StringDecoder.decode("", "")) != null)) {
            try {
                return parseVideo(embedded);
            } catch (Exception e) {
            }
        }

        JsonObject structured = extractJsonObject(content, StringDecoder.decode("", ""));
        if (structured == null) {
            return null;
        } else {
            try {
                return parseVideo(structured);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns the constant set in the static block.
     */
    @Override
public final String getName() {
        return siteName;
    }

    /**
     * The body runs inside a try whose catch rethrows through sneakyThrow, so the checked
     * exceptions created below reach callers without being declared.
     */
    @Override
public final VideoInfo parseVideo(String videoUrl) {
        try {
        // The link is pulled out of the incoming text; nothing found ends the parse with an
        // exception.
        String payload = ParserUtils.extractUrl("", "", "", "", videoUrl);
        if (payload == null || payload.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        boolean netError = false;
        String deeper = null;
        String resolved = payload;
        String extracted = null;
        // The same referer is passed to every fetchHtml call below.
        String ref = StringDecoder.decode("", "");
        String candidate = resolved;
        // When the payload contains a marker, a URL is rebuilt from a prefix, the id matched by
        // urlPattern and the original query; e.g. id "123" with query "?a=b" appends "123?a=b" to
        // the prefix.
        if (resolved != null && !resolved.isEmpty() && resolved.toLowerCase().contains(StringDecoder.decode("", ""))) {
            Matcher vm = urlPattern.matcher(resolved);
            String videoId = vm.find() ? vm.group(1) : null;
            if (videoId != null && !videoId.isEmpty()) {
                int qIdx = resolved.indexOf(63);
                String query = qIdx >= 0 ? resolved.substring(qIdx) : "";
                extracted = StringDecoder.decode("", "") + videoId + query;
            } else {
                extracted = null;
            }
        }

        if (extracted != null && !extracted.isEmpty()) {
            candidate = extracted;
        }

        // The candidate is tried when it holds either marker or was rebuilt; resolve and fetch
        // errors are swallowed so the redirect path below still runs.
        String lc = candidate.toLowerCase();
        if (lc.contains(StringDecoder.decode("", ""))
                || lc.contains(StringDecoder.decode("", ""))
                || extracted != null && !extracted.isEmpty()) {
            VideoInfo found = null;
            if (!candidate.isEmpty()) {
                try {
                    String via = resolveUrl(candidate);
                    if (via != null && !via.isEmpty()) {
                        candidate = via;
                    }
                } catch (Exception e) {
                }

                try {
                    String text = fetchHtml(candidate, StringDecoder.decode("", ""), ref);
                    if (text != null && !text.isEmpty()) {
                        found = parseContent(text);
                    }
                } catch (Exception e) {
                }
            }

            if (found != null) {
                return found;
            }
        }

        // The original payload is resolved again; netError records a marker in the resolved text,
        // and a redirect parameter, when present, replaces the resolved URL.
        try {
            deeper = resolveUrl(resolved);
            if (deeper != null && !deeper.isEmpty()) {
                netError = deeper.contains(StringDecoder.decode("", ""));
                String rd = extractRedirectUrl(deeper);
                if (rd != null && !rd.isEmpty()) {
                    resolved = rd;
                } else {
                    resolved = deeper;
                }
            }
        } catch (Exception e) {
        }

        StringDecoder.decode("", "");
        String npd = normalizeText(resolved);

        // Preset so the final exception reports the marker seen during resolution unless a later
        // checkError result replaces it.
        String err;
        if (!netError) {
            err = null;
        } else {
            err = StringDecoder.decode("", "");
        }

        // Unlike the later fetches, a missing page or a checkError hit here ends the call at once,
        // before any parsing.
        String raw = fetchHtml(resolved, npd, ref);
        if (raw == null || raw.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String mc = checkError(raw, resolved);
        if (mc != null) {
            throw new Exception(mc);
        }

        VideoInfo standard = parseContent(raw);
        if (standard != null) {
            return standard;
        }

        // A nested location is read through two object levels of another embedded object, with one
        // leading prefix swapped for another.
        JsonObject rein = extractJsonObject(raw, StringDecoder.decode("", ""));
        String nested = null;
        if (rein != null) {
            JsonObject dObj = rein.getObject(StringDecoder.decode("", ""));
            if (dObj != null) {
                JsonObject loc = dObj.getObject(StringDecoder.decode("", ""));
                if (loc != null) {
                    nested = loc.getString(StringDecoder.decode("", ""));
                }
            }
        }

        if (nested != null && !nested.isEmpty()) {
            if (nested.startsWith(StringDecoder.decode("", ""))) {
                nested = StringDecoder.decode("", "") + nested.substring(StringDecoder.decode("", "").length());
            }
        } else {
            nested = null;
        }

        if (nested != null && !nested.isEmpty()) {
            // The location is resolved, and when it holds a marker it passes through a chain of
            // replacements and a trailing trim by RegexUtils.dropLast; the cleaned form is kept
            // only if non-empty.
            String ad = BaseParser.resolveLocation(nested);
            String cleaned;
            if (ad == null) {
                cleaned = null;
            } else if (!ad.contains(StringDecoder.decode("", ""))) {
                cleaned = ad;
            } else {
                cleaned = ad.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        .replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        .replaceAll(StringDecoder.decode("", ""), "")
                        .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (cleaned.endsWith(StringDecoder.decode("", ""))) {
                    cleaned = RegexUtils.dropLast(cleaned, 1, 0);
                }
            }

            if (cleaned != null && !cleaned.isEmpty()) {
                ad = cleaned;
            }

            StringDecoder.decode("", "");
            // From here checkError results are only recorded, not thrown, so the id-based fetch
            // below still gets a try.
            String nd = fetchHtml(ad, normalizeText(ad), ref);
            if (nd != null && !nd.isEmpty()) {
                String ne = checkError(nd, ad);
                if (ne != null) {
                    err = ne;
                }

                VideoInfo result = parseContent(nd);
                if (result != null) {
                    return result;
                }

                // An id matched in the location builds a URL from a fixed prefix; it is fetched
                // only when it differs from the location, so the same page is not fetched twice.
                String vid = null;
                if (ad != null) {
                    Matcher mm = urlPattern.matcher(ad);
                    if (mm.find()) {
                        vid = mm.group(1);
                    }
                }

                if (vid != null && !vid.isEmpty()) {
                    String mobile = StringDecoder.decode("", "").concat(vid);
                    if (!mobile.equals(ad)) {
                        StringDecoder.decode("", "");
                        nd = fetchHtml(mobile, normalizeText(mobile), ref);
                        if (nd != null && !nd.isEmpty()) {
                            ne = checkError(nd, mobile);
                            if (ne != null) {
                                err = ne;
                            }

                            result = parseContent(nd);
                            if (result != null) {
                                return result;
                            }
                        }
                    }
                }
            }
        }

        // The last recorded error wins; with none, a default message is thrown.
        String finality;
        if (err != null) {
            finality = err;
        } else {
            finality = StringDecoder.decode("", "");
        }

        throw new Exception(finality);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable passes through unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(t) to end a path.
        throw (T) thrown;
    }

    static {
        // Runs once at class load, before getName can be called.
        siteName = StringDecoder.decode("", "");
    }
}
