/*
 * Extracts video metadata from a single web page. parseVideo pulls a URL out of the input text,
 * normalizes it and fetches the page. It hands the HTML to parseVideoFields, fetches the page once
 * more if no play URL was found, then assembles a VideoInfo with an author, one stream and one
 * quality entry. parseVideoFields combines meta-attribute lookups (findAttributeValue), quoted
 * key/value lookups (findQuotedValue) and the class-level regexes, using firstNonBlank to pick
 * between sources. The helpers are static and keep no state apart from the patterns compiled at
 * class load.
 */
package app.video;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoPageParser2 extends BaseParser {

    public static final String platformName = StringDecoder.decode("", "");

    /**
     * Patterns are compiled once at class load and match case-insensitively. playUrlPattern and
     * avatarPattern take their whole match (group 0), while the width, height and bitrate patterns
     * are read through group 1 by findIntGroup.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);


    public static final Pattern playUrlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);


    public static final Pattern avatarPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);


    public static final Pattern widthPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);


    public static final Pattern heightPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);


    public static final Pattern bitratePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    static {
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String videoUrl) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        if (videoUrl == null || videoUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        videoUrl = videoUrl.trim();

        // 1. 提取并标准化URL
        String url;
        if (videoUrl == null) {
            url = null;
        } else {
            // Lets the caller paste text that contains a link: the first urlPattern match is
            // cleaned and used. If nothing matches, the trimmed input is taken as the URL.
            Matcher matcher = urlPattern.matcher(videoUrl);
            if (matcher.find()) {
                url = cleanUrl(matcher.group(0));
            } else {
                url = videoUrl;
            }
        }
        // Falls back to the raw input if cleanUrl returned blank.
        if (url == null || url.trim().isEmpty()) url = videoUrl;
        url = url.trim();
        url = normalizeUrl(url);

        // 2. 获取页面内容
        String html = fetch(url, StringDecoder.decode("", ""), url);
        if (html == null || html.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }


        // 3. 解析视频信息
        ParseResult res = parseVideoFields(html);


        // 4. 回退机制：主页无直链
        String firstPlayUrl = (String) res.playUrl;
        // Retry path: the same URL is fetched again, and the new result replaces the first only
        // when the second page is non-blank. Otherwise the first result, still lacking a play URL,
        // reaches the check below.
        if (firstPlayUrl == null || firstPlayUrl.trim().isEmpty()) {
            StringDecoder.decode("", "");
            logLongText(html);
            StringDecoder.decode("", "");

            String html2 = fetch(url, StringDecoder.decode("", ""), url);
            if (html2 != null && !html2.trim().isEmpty()) {
                ParseResult r2 = parseVideoFields(html2);
                res = r2;
            }

            String retryPlayUrl = (String) res.playUrl;
            if (retryPlayUrl == null || retryPlayUrl.trim().isEmpty()) {
                StringDecoder.decode("", "");
                logLongText(html2);
            }
        }

        String checkedPlayUrl = (String) res.playUrl;
        // This check guarantees playUrl is non-null and non-blank, so the later playUrl.trim()
        // calls cannot throw.
        if (checkedPlayUrl == null || checkedPlayUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String rawTitle = (String) res.title;
        String title;
        if (rawTitle == null) {
            title = null;
        } else {
            // The regex cleanup runs only on a non-empty trimmed title. A title that is null or
            // blank after cleanup is replaced by a fixed default just below.
            title = rawTitle.trim();
            if (!title.isEmpty()) {
                title = title.replaceAll(StringDecoder.decode("", ""), " ")
                        .replaceAll(StringDecoder.decode("", ""), "").trim();
            }
        }
        String description = (String) res.description;
        String nickname = (String) res.nickname;
        String avatar = (String) res.avatar;
        String playUrl = (String) res.playUrl;
        String coverUrl = (String) res.coverUrl;
        int width = res.width;
        int height = res.height;
        int bitrate = res.bitrate;
        int duration = res.duration;
        if (title == null || title.trim().isEmpty()) {
            title = StringDecoder.decode("", "");
        }

        // 5. 构建VideoInfo
        VideoInfo vi = ParserUtils.newVideoInfo(true);
        vi.setPlatform(StringDecoder.decode("", ""));
        // The referer is set before the videoId step below truncates url, so it keeps the full
        // query and fragment.
        vi.setReferer(url != null && !url.trim().isEmpty() ? url.trim() : url);
        vi.setParseTime(System.currentTimeMillis());
        vi.setType(StringDecoder.decode("", ""));

        // The video id is the last path segment, without query or fragment
        String videoId;
        if (url == null) {
            videoId = null;
        } else {
            int queryIndex = url.indexOf('?');
            if (queryIndex >= 0) {
                url = url.substring(0, queryIndex);
            }
            int fragmentIndex = url.indexOf('#');
            if (fragmentIndex >= 0) {
                url = url.substring(0, fragmentIndex);
            }
            videoId = url.endsWith(StringDecoder.decode("", "")) ? StringUtil.trimEnd(url, 1, 0) : url;
            int slashIndex = videoId.lastIndexOf('/');
            if (slashIndex >= 0 && slashIndex < videoId.length() - 1) {
                videoId = videoId.substring(slashIndex + 1);
            }
        }
        vi.setVideoId(videoId);
        vi.setTitle(title);
        vi.setDescription(description);
        vi.setCoverUrl(coverUrl);

        VideoInfo.Author author = new VideoInfo.Author();
        author.setNickname(nickname);
        author.setAvatar(avatar);
        vi.setAuthor(author);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        // Stream URL, stream play URL and the quality entry all share the same trimmed playUrl.
        stream.setUrl(playUrl.trim());
        stream.setPlayUrl(playUrl.trim());
        stream.setCoverUrl(coverUrl);
        stream.setWidth(width);
        stream.setHeight(height);
        // Bitrate is set only when positive. Duration in ms is always set, and the seconds value
        // only when positive, using integer division (15500 ms gives 15).
        if (bitrate > 0) stream.setBitrate(bitrate);
        stream.setDurationMs(duration);
        if (duration > 0) stream.setDuration(duration / 1000);

        // There is exactly one quality entry, and the same list object is attached to both the
        // stream and the VideoInfo.
        ArrayList<VideoInfo.Quality> qualities = new ArrayList<>();
        VideoInfo.Quality q = new VideoInfo.Quality();
        q.setSpec(StringDecoder.decode("", ""));
        q.setUrl(playUrl.trim());
        q.setWidth(width);
        q.setHeight(height);
        q.setHaveWatermark(0);
        qualities.add(q);

        stream.setQualityList(qualities);
        vi.setVideo(stream);

        vi.setQualityList(qualities);

        // The extracted fields are also recorded in a RawJson attached to the result.
        RawJson raw = new RawJson();
        raw.put(title, StringDecoder.decode("", ""));
        raw.put(description, StringDecoder.decode("", ""));
        raw.put(nickname, StringDecoder.decode("", ""));
        raw.put(avatar, StringDecoder.decode("", ""));
        raw.put(playUrl, StringDecoder.decode("", ""));
        raw.put(coverUrl, StringDecoder.decode("", ""));
        vi.setRaw(raw);

        StringDecoder.decode("", "");
        return vi;
    }

    // Walks the text in chunks of 3000 chars, up to 600000 chars in total
    public static void logLongText(String text) {
        if (text == null) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            return;
        }
        // Worked example: for a 7000-char text the loop visits [0,3000), [3000,6000) and
        // [6000,7000). Anything past 600000 chars is never visited.
        final int limit = Math.min(text.length(), 600000);
        final int chunk = 3000;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        int end;
        for (int start = 0; start < limit; start = end) {
            end = Math.min(start + chunk, limit);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            text.substring(start, end);
        }
    }

    /**
     * Fills a ParseResult in a fixed priority order: meta attributes in the page head first, then
     * quoted values and regexes over the whole HTML. URL and text fields are unescaped and trimmed
     * at the end. Width, height, bitrate and duration stay 0 when not found.
     */
    public static ParseResult parseVideoFields(String html) {
        ParseResult r = new ParseResult(1);

        int idx = indexOfIgnoreCase(html, StringDecoder.decode("", ""));
        // The head ends 7 chars past the marker when the marker is found at a position above 0
        // (marker at 5000 gives head = html[0,5007)). Otherwise the head is the first 120000
        // chars. A marker at index 0 is treated as not found.
        int end = (idx > 0) ? (idx + 7) : Math.min(html.length(), 120000);
        if (end <= 0) end = Math.min(html.length(), 120000);

        int durationMs = 0;
        String head;
        try {
            head = html.substring(0, Math.min(end, html.length()));
        } catch (Exception ignored) {
            head = html;
        }

        String titleTag;
        Matcher titleMatcher;
        if (head != null && (titleMatcher = ParserUtils.findMatcher("", "", Pattern.CASE_INSENSITIVE | Pattern.DOTALL, head)).find()) {
            titleTag = titleMatcher.group(1);
        } else {
            titleTag = null;
        }
        // Sources are tried in the order listed: two head attributes, then the title tag's group
        // 1. firstNonBlank returns the first non-blank one, trimmed.
        r.title = firstNonBlank(
                findAttributeValue(head, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", "")),
                titleTag
        );


        r.description = firstNonBlank(
                findAttributeValue(head, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", ""))
        );


        // The cover URL first tries a quoted value anywhere in the HTML, then two head attributes.
        r.coverUrl = firstNonBlank(
                findQuotedValue(html, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", ""))
        );


        r.nickname = firstNonBlank(
                findAttributeValue(head, StringDecoder.decode("", "")),
                findAttributeValue(head, StringDecoder.decode("", ""))
        );


        String avatar = null;
        if (avatarPattern != null) {
            try {
                // Any exception from matching is swallowed, leaving the avatar null.
                Matcher mm = avatarPattern.matcher(html);
                if (mm.find()) {
                    avatar = mm.group(0);
                }
            } catch (Exception ignored) {
            }
        }

        r.avatar = avatar;

        String playUrl = null;
        if (playUrlPattern != null) {
            try {
                Matcher mm = playUrlPattern.matcher(html);
                if (mm.find()) {
                    playUrl = mm.group(0);
                }
            } catch (Exception ignored) {
            }
        }

        r.playUrl = playUrl;

        // Title and description fall back to quoted values in the whole HTML only when the meta
        // sources gave nothing non-blank.
        String title = (String) r.title;
        if (title == null || title.trim().isEmpty()) {
            r.title = findQuotedValue(html, StringDecoder.decode("", ""));
        }
        String description = (String) r.description;
        if (description == null || description.trim().isEmpty()) {
            r.description = findQuotedValue(html, StringDecoder.decode("", ""));
        }


        String nickname = (String) r.nickname;
        if (nickname == null || nickname.trim().isEmpty()) {
            int ai = indexOfIgnoreCase(html, StringDecoder.decode("", ""));
            if (ai >= 0) {
                // Searches only the 2000 chars starting at the marker, so only a nickname key near
                // it is taken.
                String authorChunk = html.substring(ai, Math.min(html.length(), ai + 2000));
                r.nickname = findQuotedValue(authorChunk, StringDecoder.decode("", ""));
            }
        }



        if (r.duration <= 0) {
            String durStr = findQuotedValue(html, StringDecoder.decode("", ""));
            if (durStr != null) {
                String s = durStr.trim();
                // After the prefix check, the first two chars are dropped and the digits before
                // 'S' are read as seconds. If the rest is "12.5S", secs = 12.5 and durationMs =
                // 12500. An unparsable number or a missing 'S' gives 0.
                if (!s.isEmpty() && s.startsWith(StringDecoder.decode("", ""))) {
                    String h = s.substring(2);
                    int sIdx = h.indexOf('S');
                    double secs;
                    if (sIdx >= 0) {
                        String sec = h.substring(0, sIdx);
                        try {
                            secs = Double.parseDouble(sec);
                        } catch (Exception ignored) {
                            secs = 0.0;
                        }
                    } else {
                        secs = 0.0;
                    }
                    if (!(secs <= 0.0)) {
                        durationMs = (int) Math.round(secs * 1000.0);
                    }
                }
                // Assigned whenever a duration string was found, so an unparsed one sets the
                // duration to 0.
                r.duration = durationMs;
            }
        }

        if (r.width <= 0) {
            // findIntGroup returns 0 on no match, so a missing width, height or bitrate stays 0.
            r.width = findIntGroup(html, widthPattern);
        }
        if (r.height <= 0) {
            r.height = findIntGroup(html, heightPattern);
        }
        if (r.bitrate <= 0) {
            r.bitrate = findIntGroup(html, bitratePattern);
        }

        String foundPlayUrl = (String) r.playUrl;
        // Unescaping runs before trimming, so whitespace produced by the replacements is also
        // removed.
        if (foundPlayUrl != null) r.playUrl = unescapeText(foundPlayUrl).trim();
        String foundCoverUrl = (String) r.coverUrl;
        if (foundCoverUrl != null) r.coverUrl = unescapeText(foundCoverUrl).trim();
        String foundAvatar = (String) r.avatar;
        if (foundAvatar != null) r.avatar = unescapeText(foundAvatar).trim();
        String foundTitle = (String) r.title;
        if (foundTitle != null) r.title = unescapeText(foundTitle).trim();
        String foundDescription = (String) r.description;
        if (foundDescription != null) r.description = unescapeText(foundDescription).trim();

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        return r;
    }

    /**
     * Reads group 1 of the first match as a trimmed int. "1080" gives 1080, while "1080p", a
     * missing match, a null pattern or a matcher error give 0.
     */
    public static int findIntGroup(String html, Pattern p) {
        String v = null;
        if (p != null) {
            try {
                Matcher m = p.matcher(html);
                if (m.find()) {
                    v = m.group(1);
                }
            } catch (Exception ignored) {
            }
        }
        if (v == null) return 0;
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static String findAttributeValue(String text, String attr) {
        if (text == null) return null;
        // Pattern.quote makes characters such as ':' or '.' in the attribute name match literally.
        String quotedAttr = Pattern.quote(attr);
        StringBuilder builder = new StringBuilder();
        StringUtil.appendDecoded("", "", builder, quotedAttr);
        // Two regexes are built around the quoted name and compiled on every call. The second is
        // tried only if the first finds nothing, and group 1 of the first hit is returned, or null
        // when neither matches.
        Pattern p = Pattern.compile(builder.append(StringDecoder.decode("", "")).toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher mm = p.matcher(text);
        if (mm.find()) {
            return mm.group(1);
        }
        StringBuilder builder2 = new StringBuilder();
        StringUtil.appendDecoded("", "", builder2, quotedAttr);
        Pattern p2 = Pattern.compile(builder2.append(StringDecoder.decode("", "")).toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher mm2 = p2.matcher(text);
        if (mm2.find()) {
            return mm2.group(1);

        }
        return null;

    }

    public static String findQuotedValue(String text, String key) {
        if (text == null) return null;
        StringBuilder keyBuilder = new StringBuilder();
        StringUtil.appendDecoded("", "", keyBuilder, key);
        String k = ParserUtils.appendAndGet("", "", keyBuilder);
        // The key match is case-insensitive, and the value starts after the next ':' found
        // anywhere after the key, not necessarily right after it.
        int idx = indexOfIgnoreCase(text, k);
        if (idx < 0) return null;
        int colon = text.indexOf(':', idx + k.length());
        if (colon < 0) return null;
        int i = colon + 1;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') break;
            i++;
        }
        if (i >= text.length()) return null;
        char q = text.charAt(i);
        // Only a single- or double-quoted value is accepted, so a bare number or literal after the
        // colon returns null.
        if (q != '"' && q != '\'') return null;
        StringBuilder sb = new StringBuilder();
        boolean esc = false;
        for (int j = i + 1; j < text.length(); j++) {
            char c = text.charAt(j);
            if (esc) {

                sb.append(c);
                esc = false;
                continue;
            }
            // A backslash is dropped and the next char is kept literally. 'x\'y' gives x'y and \n
            // gives n. A missing closing quote takes the rest of the text.
            if (c == '\\') {
                esc = true;
                continue;
            }
            if (c == q) break;
            sb.append(c);
        }

        String v = sb.toString();
        // Blank values count as absent, which lets callers fall through to the next source.
        if (v.trim().isEmpty()) return null;
        return v;

    }

    public static String firstNonBlank(String... vals) {
        for (String v : vals) {
            // Returns the first non-null, non-blank value trimmed. It returns null when every
            // value is blank or no values are given.
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }

    public static String unescapeText(String s) {
        if (s == null) return null;
        String out = s;
        // Replacements apply in sequence, so each later one also sees the output of the earlier
        // ones. Reordering them can change the result.
        out = out.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        out = out.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        out = out.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        out = out.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        out = out.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        return out;
    }

    public static int indexOfIgnoreCase(String text, String needle) {
        if (text == null || needle == null) return -1;
        try {
            // Both strings are lowercased before the search. Null input or any exception gives -1,
            // which callers treat as not found.
            return text.toLowerCase().indexOf(needle.toLowerCase());
        } catch (Exception ignored) {
            return -1;
        }
    }

}
