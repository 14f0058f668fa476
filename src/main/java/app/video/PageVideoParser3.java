/*
 * Builds a VideoInfo from one fetched web page. It takes an address from the input, fetches that
 * page, and pulls out a stream link, a title, a cover image and an uploader name. It also reads an
 * id from the address's query. Each field is found by trying compiled patterns in a fixed order; a
 * later pattern is used only when earlier ones gave nothing, except the cover pattern, whose match
 * overrides any poster result. Found links go through resolveUrl, so relative links become
 * absolute against the fetched address. A missing page or stream link throws; the other extracted
 * fields are left unset when not found.
 */
package app.video;

import android.net.Uri;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageVideoParser3 extends BaseParser {

    /**
     * Returned by getName as this parser's key.
     */
    public static final String siteKey = StringDecoder.decode("", "");

    /**
     * Passed to fetchPage along with the extracted address in parseVideo.
     */
    public static final String urlPattern =
            StringDecoder.decode("", "");

    /**
     * Every author that parseVideo builds gets this avatar, whether or not a name was found.
     */
    public static final String defaultAvatar =
            StringDecoder.decode("", "");

    /**
     * parseVideo reads group 1 of this primary stream pattern; DOTALL lets '.' match across line
     * breaks.
     */
    public static final Pattern streamPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Tried only when the primary pattern finds nothing or a blank group 1; without DOTALL, '.' in
     * it stops at line ends.
     */
    public static final Pattern streamFallbackPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE
    );

    public static final Pattern titlePattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Its match replaces any poster result, so it ranks highest among the four cover patterns.
     */
    public static final Pattern coverPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Consulted last, only when the poster patterns and coverPattern left the cover null or empty.
     */
    public static final Pattern coverFallbackPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * Splits the page into blocks whose group 1 the author search scans one by one, once every
     * page-wide author pattern has failed.
     */
    public static final Pattern blockPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    /**
     * First cover candidate; its result survives only if coverPattern does not match.
     */
    public static final Pattern posterPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    public static final Pattern posterFallbackPattern = Pattern.compile(
            StringDecoder.decode("", ""),
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL
    );

    // Returns the first non-blank capture group of the first match, or null
    public static String firstGroup(
            String input,
            String regex
    ) {
        try {
            // Compiled on every call with the same flags as the class patterns; an invalid regex
            // or a null input throws into the catch and yields null.
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

            Matcher matcher = pattern.matcher(input);

            if (!matcher.find()) {
                return null;
            }

            int minGroups = 1;

            int groups = matcher.groupCount();
            if (groups < minGroups) {
                return null;
            }

            // Group 0, the whole match, is skipped. Groups are checked left to right and the
            // winner is returned untrimmed, e.g. groups (null, "  ", " Ann") give " Ann".
            for (int index = minGroups; index <= groups; index++) {
                String value = matcher.group(index);

                if (value != null && !value.trim().isEmpty()) {
                    return value;
                }
            }

        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Null passes through. Otherwise five literal replacements run in order, each on the previous
     * one's output, so a later one can act on text an earlier one produced; the result is then
     * trimmed.
     */
    public static String cleanText(String value) {

        if (value == null) {
            return null;
        }

        return value

                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))

                .trim();
    }

    // Makes a found link absolute against the referer's scheme and host, then normalizes it
    public static String resolveUrl(String url, String referer) {

        // Null or whitespace-only input yields null, which parseVideo treats as not found.
        if (url == null) {
            return null;
        }

        String normalized = url.trim();

        if (normalized.isEmpty()) {
            return null;
        }

        normalized = normalized

                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        // Runs before the absolute-link test below, so that test sees the prefixed form.
        if (normalized.startsWith(StringDecoder.decode("", ""))) {

            normalized = StringDecoder.decode("", "") + normalized;
        }

        // A link starting with neither prefix is treated as relative and joined to the referer's
        // scheme and host; the referer's path and query are not used.
        if (!normalized.startsWith(StringDecoder.decode("", "")) && !normalized.startsWith(StringDecoder.decode("", ""))) {

            try {

                Uri uri = Uri.parse(referer);

                if (uri != null) {
                    // A referer with no scheme falls back to a fixed scheme.
                    String scheme = uri.getScheme() != null ? uri.getScheme() : StringDecoder.decode("", "");

                    String host = uri.getHost();

                    // Without a host the link stays relative and reaches normalizeUrl unchanged.
                    if (host != null && !host.isEmpty()) {

                        String base = scheme + StringDecoder.decode("", "") + host;

                        // A link with this leading form is appended directly to the base; any
                        // other link gets a separator in between.
                        if (normalized.startsWith(StringDecoder.decode("", ""))) {
                            normalized = base + normalized;
                        } else {
                            normalized = base + StringDecoder.decode("", "") + normalized;
                        }
                    }
                }

            } catch (Exception ignored) {
            }
        }

        // The result is checked for null before the final prefix swap.
        normalized = normalizeUrl(normalized);

        // Swaps one leading prefix for another, keeping everything after the old prefix's length.
        if (normalized != null && normalized.startsWith(StringDecoder.decode("", ""))) {
            normalized = StringDecoder.decode("", "") +
                    normalized.substring(StringDecoder.decode("", "").length());
        }

        return normalized;
    }

    @Override
    public final String getName() {
        return siteKey;
    }

    @Override
    public final VideoInfo parseVideo(String html) throws Exception {
        // Only the address taken from the input is used. It serves as the fetch target, as the
        // referer for link resolution and as the source of the id.
        String referer = BaseParser.extractUrl(html);

        // Every later search runs on this fetched text, not on the input string.
        String page = fetchPage(referer, StringDecoder.decode("", ""), urlPattern);

        // A null or blank page aborts the whole parse with an exception.
        if (page == null || page.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String videoId = null;

        String rawUrl = null;

        try {
            Matcher matcher = streamPattern.matcher(page);

            if (matcher.find()) {
                // Group 1 can be null or blank even when the pattern matches; either case still
                // triggers the fallback.
                rawUrl = matcher.group(1);
            }

        } catch (Exception ignored) {
        }

        if (rawUrl == null || rawUrl.trim().isEmpty()) {
            try {
                Matcher matcher = streamFallbackPattern.matcher(page);

                if (matcher.find()) {
                    rawUrl = matcher.group(1);
                }

            } catch (Exception ignored) {
            }
        }

        // A null or blank raw link comes back null and ends the parse just below.
        String streamUrl = resolveUrl(rawUrl, referer);

        if (streamUrl == null || streamUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String title = null;

        try {
            Matcher matcher = titlePattern.matcher(page);

            if (matcher.find()) {
                // Left untrimmed here; trimming and suffix removal happen after the author search.
                title = matcher.group(1);
            }

        } catch (Exception ignored) {
        }

        String rawCover = null;

        String coverUrl = null;

        if (!page.isEmpty()) {

            try {
                Matcher matcher = posterPattern.matcher(page);

                if (matcher.find()) {
                    rawCover = matcher.group(1);
                }

            } catch (Exception ignored) {
            }

            // This is an isEmpty check, not a blank check, so a whitespace-only group 1 counts as
            // found and skips the fallback.
            if (rawCover == null || rawCover.isEmpty()) {

                try {
                    Matcher matcher = posterFallbackPattern.matcher(page);

                    if (matcher.find()) {
                        rawCover = matcher.group(1);
                    }

                } catch (Exception ignored) {
                }
            }

            // Runs whatever the poster patterns found and overwrites it on a match.
            try {
                Matcher matcher = coverPattern.matcher(page);

                if (matcher.find()) {
                    rawCover = matcher.group(1);
                }

            } catch (Exception ignored) {
            }

            // Reached only when all three earlier cover patterns left rawCover null or empty.
            if (rawCover == null || rawCover.isEmpty()) {

                try {
                    Matcher matcher = coverFallbackPattern.matcher(page);

                    if (matcher.find()) {
                        rawCover = matcher.group(1);
                    }

                } catch (Exception ignored) {
                }
            }

            // A null rawCover gives a null coverUrl, which leaves the cover unset on both the info
            // and the stream.
            coverUrl = resolveUrl(
                    rawCover,
                    referer
            );
        }

        // The page text is replaced by the first author name found, or by null
        authorSearch:
        {
            // After this block, page no longer holds the page text: it becomes the author name or
            // null. Any later search of the page must be placed before this block.
            if (!page.isEmpty()) {

                try {

                    // Nine page-wide patterns follow in order. The first non-blank group wins, is
                    // trimmed and cleaned, and the break skips the final null assignment.
                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                try {

                    String uploader = firstGroup(
                            page,
                            StringDecoder.decode("", "")
                    );

                    if (uploader != null && !uploader.trim().isEmpty()) {

                        page = cleanText(uploader.trim());

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }

                // Reached only when no page-wide pattern matched. Each block body is tried with
                // three patterns, and the first block that yields a non-blank name ends the
                // search.
                try {

                    Matcher matcher =
                            blockPattern.matcher(page);

                    while (matcher.find()) {

                        String content = matcher.group(1);

                        if (content == null) {
                            // A block whose group 1 did not take part in the match is skipped.
                            continue;
                        }

                        String uploader = firstGroup(
                                content,
                                StringDecoder.decode("", "")
                        );

                        if (uploader == null || uploader.trim().isEmpty()) {
                            uploader = firstGroup(
                                    content,
                                    StringDecoder.decode("", "")
                            );
                        }

                        if (uploader == null || uploader.trim().isEmpty()) {
                            uploader = firstGroup(
                                    content,
                                    StringDecoder.decode("", "")
                            );
                        }

                        // A block with no name under any of the three patterns is skipped, so
                        // later blocks still get a chance.
                        if (uploader == null || uploader.trim().isEmpty()) {
                            continue;
                        }

                        uploader = uploader.trim();

                        uploader = cleanText(uploader);

                        page = uploader;

                        break authorSearch;
                    }

                } catch (Exception ignored) {
                }
            }

            // Reached only when every search failed, so the author gets no name.
            page = null;
        }

        StringDecoder.decode("", "");
        StringDecoder.decode("", "");

        if (title != null) {
            // Each pass trims, then drops exactly one last character while the title ends with the
            // given suffix. Because the trim is inside the loop, whitespace left in front of a
            // removed suffix is stripped too.
            while (true) {
                title = title.trim();
                if (!title.endsWith(StringDecoder.decode("", ""))) {
                    break;
                }
                title = title.substring(0, title.length() - 1);
            }
        }

        String paramName = StringDecoder.decode("", "");

        // The id comes from a named query parameter of the referer; a missing parameter leaves
        // videoId null.
        if (referer != null) {

            try {

                // getQueryParameter throws for a non-hierarchical URI, which sends control to the
                // manual parser below.
                Uri uri = Uri.parse(referer);

                String val =
                        uri.getQueryParameter(
                                paramName
                        );

                if (val != null) {
                    videoId = val;
                }

            } catch (Exception e) {

                // Manual query parsing when the URI cannot be handled
                try {

                    int idx =
                            referer.indexOf('?');

                    // A referer with no '?' or ending in '?' has no query to scan.
                    if (idx >= 0 && idx != referer.length() - 1) {

                        String query =
                                referer.substring(idx + 1);

                        String[] params =
                                query.split(StringDecoder.decode("", ""));

                        for (String part : params) {

                            if (part == null || part.isEmpty())
                                continue;

                            int sep =
                                    part.indexOf('=');

                            // A part without '=' or with an empty key (sep at index 0) is skipped;
                            // keys are compared case-insensitively.
                            if (sep <= 0)
                                continue;

                            String k =
                                    part.substring(0, sep);

                            if (!paramName.equalsIgnoreCase(k)) {
                                continue;
                            }

                            // Decoded as UTF-8, so '+' becomes a space and %xx escapes expand; a
                            // malformed escape throws into the outer catch and leaves videoId
                            // unset. The first matching key wins.
                            videoId = URLDecoder.decode(
                                    part.substring(sep + 1),
                                    StandardCharsets.UTF_8.name()
                            );

                            break;
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        }

        VideoInfo info = VideoInfoFactory.create(true);

        VideoInfoFactory.setup("", "", info, "", "");

        // Stored as is, even when null.
        info.setReferer(referer);

        // Stored trimmed; a blank id is ignored.
        if (videoId != null && !videoId.trim().isEmpty()) {
            info.setVideoId(videoId.trim());
        }

        if (title != null && !title.isEmpty()) {
            // The title also fills the description, because no separate description is extracted.
            info.setTitle(title);
            info.setDescription(title);
        }

        if (coverUrl != null && !coverUrl.isEmpty()) {
            info.setCoverUrl(coverUrl);
        }

        VideoInfo.Author authorInfo = new VideoInfo.Author();
        // The author is always attached; only its nickname and name depend on the search result.
        authorInfo.setAvatar(defaultAvatar);

        if (page != null && !page.trim().isEmpty()) {

            // page now holds the cleaned author name from the author search, used for both
            // nickname and name.
            String name = page.trim();

            authorInfo.setNickname(name);
            authorInfo.setName(name);
        }

        info.setAuthor(authorInfo);

        VideoInfo.VideoStream video = new VideoInfo.VideoStream();

        // Non-null and non-blank here, as the check after resolveUrl ensures.
        video.setUrl(streamUrl);

        if (coverUrl != null && !coverUrl.isEmpty()) {
            // The same cover goes on both the stream and the info.
            video.setCoverUrl(coverUrl);
        }

        info.setVideo(video);

        return info;
    }
}
