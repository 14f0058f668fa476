/*
 * Fetches a video page over HTTP, turns its bytes into text, and scrapes it with regular
 * expressions into a VideoInfo holding title, author, cover and one or more playable streams.
 * parseVideo drives the whole flow: it requests the page through requestPage, and on a 403 it
 * resets the shared cookie timestamp, calls refreshCookies to collect fresh cookies over a manual
 * redirect chain, and retries once. The static volatile cookies and cookiesTime are shared by
 * every instance, and cookies is written only inside refreshCookies while holding lock. Each play
 * link found goes through decodePlayApi, which uses the value as a URL or walks a JSON tree with
 * collectVideos. The static helpers return null instead of throwing, so each extraction step can
 * fall back to the next pattern.
 */
package app.video;

import android.text.Html;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoPageParser extends BaseParser {

    /**
     * Cookie header value shared across instances and threads; volatile so a value stored by
     * refreshCookies is seen by parseVideo without taking lock.
     */
    public static volatile String cookies;
    /**
     * Epoch millis of the last successful refresh. Setting it to 0 makes every freshness check
     * fail, because the current time minus 0 is far above the 43,200,000 ms limit.
     */
    public static volatile long cookiesTime;
    public static final String name = StringDecoder.decode("", "");
    /**
     * Monitor that lets only one thread run the redirect chain in refreshCookies; threads that
     * waited re-check freshness inside and reuse what the first thread stored.
     */
    public static final Object lock = new Object();

    /**
     * Title lookup tries titlePattern first, then this pattern, then descriptionPattern, each read
     * through group 1; CASE_INSENSITIVE lets tag and attribute case vary.
     */
    public static final Pattern titleMetaPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern titlePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern descriptionPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Each match is one video item: group 0 is searched by videoTitlePattern and
     * videoCoverPattern, and group 2 holds the play value passed to decodePlayApi, so this pattern
     * must define at least two groups or group(2) throws.
     */
    public static final Pattern videoPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern videoTitlePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Read through matchGroup2, so the cover URL must sit in group 2.
     */
    public static final Pattern videoCoverPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    static {
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    }

    /**
     * coverPattern, ogImagePattern and coverAltPattern are read through matchGroup3, so the URL
     * must be in group 3; they are consulted only when no video item supplied a cover.
     */
    public static final Pattern coverPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern ogImagePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern coverAltPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Read through matchGroup1 as JSON object text in the last author fallback; authorNamePattern
     * is tried only when this one finds nothing.
     */
    public static final Pattern authorAvatarPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern authorNamePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * First author source: group 1 of this pattern, or of authorPattern when blank, is parsed as a
     * JSON object.
     */
    public static final Pattern authorBlockPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern authorPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * Its whole match (group 0) is the text that authorAvatarAltPattern and authorNameAltPattern
     * search, both read through group 2.
     */
    public static final Pattern authorScriptPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern authorNameAltPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern authorAvatarAltPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * 12 hours is 12 × 60 × 60 × 1000 = 43,200,000 ms. parseVideo compares with <= and
     * refreshCookies with <, so cookies exactly this old are still sent by parseVideo but would be
     * fetched again by refreshCookies.
     */
    private static final long COOKIES_TTL_MS = 12 * 60 * 60 * 1000L;

    @Override
    public final String getName() {
        return name;
    }

    /**
     * Throws an Exception with a message when no URL is found, the status is not 200 after the
     * retry, the body is missing or empty, the page text is empty, or no video is found. Author
     * and cover are optional and never cause a failure.
     */
    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        // Network.extractUrl pulls the page URL out of the input; a blank result is rejected
        // before any request is made.
        String pageUrl = Network.extractUrl("", "", "", "", url);
        if (pageUrl == null || pageUrl.trim().isEmpty()) throw new Exception(StringDecoder.decode("", ""));

        String cookieHeader = null;
        // Cookies are sent only when they are non-blank and no older than the TTL; otherwise the
        // page is requested without a Cookie header.
        if (!isBlank(cookies) && System.currentTimeMillis() - cookiesTime <= COOKIES_TTL_MS) {
            cookieHeader = cookies;
        }

        Response resp = null;
        String html;
        try {
            resp = requestPage(pageUrl, cookieHeader);
            int code = resp.code;
            // On 403 the first response is closed before the retry, and resp is cleared so the
            // finally block does not close it again if the retry throws. Only one retry is made: a
            // second non-200 code falls through to the throw below.
            if (code == 403) {
                closeQuietly(resp);
                resp = null;
                // Zeroing cookiesTime forces refreshCookies past both of its freshness checks, so
                // it runs a new chain even when cookies is non-blank.
                cookiesTime = 0L;
                refreshCookies();
                cookieHeader = null;
                // If the refresh stored nothing, cookiesTime is still 0, so this check fails and
                // the retry goes out without a Cookie header even though cookies may still hold
                // the old value.
                if (!isBlank(cookies) && System.currentTimeMillis() - cookiesTime <= COOKIES_TTL_MS) {
                    cookieHeader = cookies;
                }
                resp = requestPage(pageUrl, cookieHeader);
                code = resp.code;
            }
            // The status code is appended to the message, for example a 404 reply throws with
            // "404" at its end.
            if (code != 200) throw new Exception(StringDecoder.decode("", "") + code);

            ResponseBody body = resp.body;
            if (body == null) throw new Exception(StringDecoder.decode("", ""));

            // The whole body is read into memory once; the bytes are kept so the page can be
            // decoded again with a different charset without another read.
            byte[] bytes = body.bytes();
            if (bytes.length == 0) throw new Exception(StringDecoder.decode("", ""));

            // UTF-8 is the default; a charset found in the Content-Type replaces it.
            Charset charset = StandardCharsets.UTF_8;
            MediaType type = body.contentType();
            if (type != null) {
                Charset cs = type.charset(charset);
                if (cs != null) charset = cs;
            }

            html = new String(bytes, charset);
            // A lowercased copy is searched for markers: any of the first three re-decodes the
            // same bytes with one charset, otherwise the fourth re-decodes them with another. A
            // marker in the page therefore wins over the header charset.
            String lower = html.toLowerCase();
            if (lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))
                    || lower.contains(StringDecoder.decode("", ""))) {
                html = new String(bytes, Charset.forName(StringDecoder.decode("", "")));
            } else if (lower.contains(StringDecoder.decode("", ""))) {
                html = new String(bytes, Charset.forName(StringDecoder.decode("", "")));
            }

            // The decoded page is handed to logLongText while the response is still open.
            logLongText(html);
        } finally {
            // Runs on success and on every exception above; closeQuietly ignores a null resp.
            closeQuietly(resp);
        }

        // Only an empty page is rejected here; a whitespace-only page passes and is then skipped
        // by the isBlank(html) guards below.
        if (html.isEmpty()) throw new Exception(StringDecoder.decode("", ""));

        // The title is the first non-blank result of three patterns. stripHtml turns markup and
        // entities into text, then the result is trimmed and every match of a constant regex is
        // replaced by one space.
        String rawTitle = null;
        if (!isBlank(html)) {
            String title = matchGroup1(html, titlePattern);
            if (isBlank(title)) {
                title = matchGroup1(html, titleMetaPattern);
            }
            if (isBlank(title)) {
                title = matchGroup1(html, descriptionPattern);
            }
            title = stripHtml(title);
            if (title != null) {
                rawTitle = title.trim().replaceAll(StringDecoder.decode("", ""), " ");
            }
            if (isBlank(rawTitle)) {
                rawTitle = null;
            }
        }
        // From here rawTitle is never null, since it is used for the title, the description and
        // the raw summary.
        if (isBlank(rawTitle)) rawTitle = StringDecoder.decode("", "");

        // Candidates keep page order; seen drops repeats by URL, so items resolving to A, B, A
        // give the list [A, B].
        List<VideoCandidate> videos = new ArrayList<>();
        if (!isBlank(html)) {
            Matcher videoMatcher = videoPattern.matcher(html);
            Set<String> seen = new LinkedHashSet<>();
            while (videoMatcher.find()) {
                String item = videoMatcher.group(0);
                // Group 2 is unescaped before decoding, so entity-escaped values are read as plain
                // text.
                String playApi = stripHtml(videoMatcher.group(2));
                ParsedLink parsedLink = decodePlayApi(playApi);
                // An item is skipped when decodePlayApi returns null for a blank value, when its
                // URL is blank, or when that URL was already taken.
                if (parsedLink == null || isBlank(parsedLink.url) || seen.contains(parsedLink.url)) {
                    continue;
                }

                // The cover stays null when the item has no match for videoCoverPattern;
                // normalizeUrl also maps a blank match to null.
                String cover = null;
                if (!isBlank(item)) {
                    String title = stripHtml(matchGroup1(item, videoTitlePattern));
                    cover = normalizeUrl(stripHtml(matchGroup2(item, videoCoverPattern)));
                }

                VideoCandidate candidate = new VideoCandidate();
                candidate.url = parsedLink.url;
                candidate.cover = cover;
                if (!seen.contains(candidate.url)) {
                    videos.add(candidate);
                    seen.add(candidate.url);
                }
            }
        }

        // Failing here before VideoInfo is built lets the code below rely on videos.get(0).
        if (videos.isEmpty()) throw new Exception(StringDecoder.decode("", ""));

        // The page URL becomes the referer, and the title is reused as the description.
        VideoInfo info = Network.createVideoInfo(true);
        Network.applyDefaults("", "", info, "", "");
        info.setReferer(pageUrl);
        info.setTitle(rawTitle);
        info.setDescription(rawTitle);

        // The author is resolved in up to three stages, each run only while authorInfo is still
        // null: JSON from authorBlockPattern or authorPattern enriched from the
        // authorScriptPattern item, then that item alone, then JSON from authorAvatarPattern or
        // authorNamePattern.
        VideoInfo.AuthorInfo authorInfo = null;
        if (!isBlank(html)) {
            String authorBlock = matchGroup1(html, authorBlockPattern);
            if (isBlank(authorBlock)) {
                authorBlock = matchGroup1(html, authorPattern);
            }
            authorBlock = stripHtml(authorBlock);
            if (!isBlank(authorBlock)) {
                try {
                    // Malformed JSON throws here; the catch below resets authorInfo to null so the
                    // next stage runs.
                    JsonObject author = JSON.parseObject(authorBlock);
                    // Name and uid each take the first non-blank value of three keys, in the order
                    // listed.
                    String authorName = firstNonBlank(
                            author.getString(StringDecoder.decode("", "")),
                            author.getString(StringDecoder.decode("", "")),
                            author.getString(StringDecoder.decode("", ""))
                    );
                    String authorUid = firstNonBlank(
                            author.getString(StringDecoder.decode("", "")),
                            author.getString(StringDecoder.decode("", "")),
                            author.getString(StringDecoder.decode("", ""))
                    );
                    // AuthorInfo is built only when a name or uid was found; a name fills both
                    // name and nickname.
                    if (!isBlank(authorName) || !isBlank(authorUid)) {
                        authorInfo = new VideoInfo.AuthorInfo();
                        if (!isBlank(authorUid)) authorInfo.setUid(authorUid);
                        if (!isBlank(authorName)) {
                            authorInfo.setName(authorName);
                            authorInfo.setNickname(authorName);
                        }
                        String authorItem = null;
                        if (!isBlank(html) && authorScriptPattern != null) {
                            Matcher itemMatcher = authorScriptPattern.matcher(html);
                            if (itemMatcher.find()) {
                                authorItem = itemMatcher.group(0);
                            }
                        }
                        // The script item's name is used only when the JSON gave none, while its
                        // avatar is always taken when present. Example: JSON with only a uid plus
                        // an item naming "x" gives uid, name "x" and nickname "x".
                        if (!isBlank(authorItem)) {
                            String avatar = normalizeUrl(stripHtml(matchGroup2(authorItem, authorAvatarAltPattern)));
                            String name = stripHtml(matchGroup2(authorItem, authorNameAltPattern));
                            if (!isBlank(name) && isBlank(authorName)) {
                                authorInfo.setName(name);
                                authorInfo.setNickname(name);
                            }
                            if (!isBlank(avatar)) {
                                authorInfo.setAvatar(avatar);
                            }
                        }
                    }
                } catch (Exception e) {
                    authorInfo = null;
                }
            }
            // Second stage: an AuthorInfo is built only when the item yields an avatar or a name;
            // no uid is available from this source.
            if (authorInfo == null) {
                String authorItem = null;
                if (!isBlank(html) && authorScriptPattern != null) {
                    Matcher itemMatcher = authorScriptPattern.matcher(html);
                    if (itemMatcher.find()) {
                        authorItem = itemMatcher.group(0);
                    }
                }
                if (!isBlank(authorItem)) {
                    String avatar = normalizeUrl(stripHtml(matchGroup2(authorItem, authorAvatarAltPattern)));
                    String name = stripHtml(matchGroup2(authorItem, authorNameAltPattern));
                    if (!isBlank(avatar) || !isBlank(name)) {
                        authorInfo = new VideoInfo.AuthorInfo();
                        if (!isBlank(name)) {
                            authorInfo.setName(name);
                            authorInfo.setNickname(name);
                        }
                        if (!isBlank(avatar)) {
                            authorInfo.setAvatar(avatar);
                        }
                    }
                }
            }
            // Third stage: a parse failure or missing fields leave the author unset.
            if (authorInfo == null) {
                String authorJson = matchGroup1(html, authorAvatarPattern);
                if (isBlank(authorJson)) {
                    authorJson = matchGroup1(html, authorNamePattern);
                }
                authorJson = stripHtml(authorJson);
                if (!isBlank(authorJson)) {
                    try {
                        JsonObject authorRoot = JSON.parseObject(authorJson);
                        // Two nested object keys are tried in turn; when neither is present,
                        // fields are read from the root object itself.
                        JsonObject authorData = authorRoot.getJsonObject(StringDecoder.decode("", ""));
                        if (authorData == null) authorData = authorRoot.getJsonObject(StringDecoder.decode("", ""));
                        if (authorData == null) authorData = authorRoot;
                        String authorName = firstNonBlank(
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", ""))
                        );
                        String authorUid = firstNonBlank(
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", ""))
                        );
                        String authorAvatar = firstNonBlank(
                                authorData.getString(StringDecoder.decode("", "")),
                                authorData.getString(StringDecoder.decode("", ""))
                        );
                        // An avatar that starts with none of the three prefixes gets a constant
                        // prefix added in front; otherwise it goes through normalizeUrl. A blank
                        // avatar becomes null.
                        if (!isBlank(authorAvatar)) {
                            authorAvatar = authorAvatar.trim();
                            if (!authorAvatar.startsWith(StringDecoder.decode("", ""))
                                    && !authorAvatar.startsWith(StringDecoder.decode("", ""))
                                    && !authorAvatar.startsWith(StringDecoder.decode("", ""))) {
                                authorAvatar = StringDecoder.decode("", "") + authorAvatar;
                            } else {
                                authorAvatar = normalizeUrl(authorAvatar);
                            }
                        } else {
                            authorAvatar = null;
                        }
                        // An AuthorInfo is built when any one of name, avatar or uid is present.
                        if (!isBlank(authorName) || !isBlank(authorAvatar) || !isBlank(authorUid)) {
                            authorInfo = new VideoInfo.AuthorInfo();
                            if (!isBlank(authorUid)) authorInfo.setUid(authorUid);
                            if (!isBlank(authorName)) {
                                authorInfo.setName(authorName);
                                authorInfo.setNickname(authorName);
                            }
                            if (!isBlank(authorAvatar)) authorInfo.setAvatar(authorAvatar);
                        }
                    } catch (Exception e) {
                        authorInfo = null;
                    }
                }
            }
        }
        if (authorInfo != null) {
            info.setAuthor(authorInfo);
        }

        // The first candidate with a non-blank cover wins, in page order; only when none has one
        // are the page-level patterns tried.
        String coverUrl = null;
        for (VideoCandidate candidate : videos) {
            if (candidate != null && !isBlank(candidate.cover)) {
                coverUrl = candidate.cover;
                break;
            }
        }
        if (isBlank(coverUrl)) {
            // matchGroup3 gives null when the pattern has fewer than three groups or does not
            // match, so normalizeUrl returns null and the next pattern is tried.
            coverUrl = normalizeUrl(stripHtml(matchGroup3(html, coverPattern)));
            if (isBlank(coverUrl)) {
                coverUrl = normalizeUrl(stripHtml(matchGroup3(html, ogImagePattern)));
            }
            if (isBlank(coverUrl)) {
                coverUrl = normalizeUrl(stripHtml(matchGroup3(html, coverAltPattern)));
            }
        }
        if (!isBlank(coverUrl)) info.setCoverUrl(coverUrl);

        // One candidate is set only as the primary video; several are set as the list, with the
        // first also set as the primary video. In both cases url and playUrl are the same value.
        if (videos.size() == 1) {
            VideoCandidate video = videos.get(0);
            VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
            videoStream.setUrl(video.url);
            videoStream.setPlayUrl(video.url);
            if (!isBlank(video.cover)) videoStream.setCoverUrl(video.cover);
            info.setVideo(videoStream);
        } else {
            ArrayList<VideoInfo.VideoStream> videoStreams = new ArrayList<>();
            for (VideoCandidate video : videos) {
                if (video == null || isBlank(video.url)) continue;
                VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                videoStream.setUrl(video.url);
                videoStream.setPlayUrl(video.url);
                if (!isBlank(video.cover)) videoStream.setCoverUrl(video.cover);
                videoStreams.add(videoStream);
            }
            // Throws when every candidate was skipped, so setVideos never gets an empty list.
            if (videoStreams.isEmpty()) throw new Exception(StringDecoder.decode("", ""));
            info.setVideos(videoStreams);
            info.setVideo(videoStreams.get(0));
        }

        // Summary object recording the page URL, title, candidate count and first video URL, each
        // under a constant key.
        JsonObject raw = new JsonObject();
        raw.set(pageUrl, StringDecoder.decode("", ""));
        raw.set(rawTitle, StringDecoder.decode("", ""));
        raw.set(videos.size(), StringDecoder.decode("", ""));
        raw.set(videos.get(0).url, StringDecoder.decode("", ""));
        info.setRaw(raw);

        return info;
    }

    /**
     * Html.fromHtml in legacy mode drops tags and resolves entities, so "&amp;" becomes "&". Null
     * stays null, and any exception returns the input unchanged.
     */
    public static String stripHtml(String input) {
        if (input == null) return null;
        try {
            return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY).toString();
        } catch (Exception ignored) {
            return input;
        }
    }

    // Follows redirects by hand and collects the cookies set along the way.
    public final void refreshCookies() {
        // Fast path without the lock; the same check is repeated inside the lock, so a thread that
        // waited returns at once when another thread has just stored fresh cookies.
        if (!isBlank(cookies) && System.currentTimeMillis() - cookiesTime < COOKIES_TTL_MS) {
            return;
        }
        synchronized (lock) {
            if (!isBlank(cookies) && System.currentTimeMillis() - cookiesTime < COOKIES_TTL_MS) {
                return;
            }

            // cookieMap gathers cookies across all hops in insertion order; a later Set-Cookie
            // with the same name replaces the value but keeps its original position.
            String url = StringDecoder.decode("", "");
            String previousHost = null;
            String referrer = null;
            LinkedHashMap<String, String> cookieMap = new LinkedHashMap<>();
            String cookieHeader = null;

            Response resp = null;
            try {
                // Automatic redirects are turned off so that every 3xx reply comes back here and
                // its Set-Cookie headers can be read before the next hop.
                HttpClientBuilder builder = HttpClientFactory.newBuilder();
                builder.followRedirects = false;
                builder.followSslRedirects = false;
                HttpClient innerClient = new HttpClient(builder);
                HttpUrl currentUrl = HttpUrl.parse(url);
                // At most 6 requests are made; the loop also ends on a non-redirect code, a
                // missing Location, or a redirect target that cannot be parsed (currentUrl null).
                for (int i = 0; i < 6 && currentUrl != null; i += 1) {
                    RequestBuilder headerProvider = new RequestBuilder();
                    headerProvider.url = currentUrl;
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    // First request, same-host redirect and cross-host redirect each send their own value
                    String siteValue;
                    if (i == 0) {
                        siteValue = StringDecoder.decode("Puex3Q==\n", "");
                    } else if (previousHost != null && previousHost.equalsIgnoreCase(currentUrl.host)) {
                        siteValue = StringDecoder.decode("", "");
                    } else {
                        siteValue = StringDecoder.decode("", "");
                    }
                    headerProvider.header(StringDecoder.decode("", ""), siteValue);
                    headerProvider.header(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    // referrer is the full URL of the previous hop, so the first request goes out
                    // without it.
                    if (referrer != null && !referrer.isEmpty()) {
                        headerProvider.header(StringDecoder.decode("", ""), referrer);
                    }
                    // Every cookie collected on earlier hops is sent on the next one.
                    if (!cookieMap.isEmpty()) {
                        headerProvider.header(StringDecoder.decode("", ""), joinCookies(cookieMap));
                    }
                    Request request = headerProvider.build();
                    resp = new HttpCall(innerClient, request, false).execute();
                    int code = resp.code;
                    // Location and Set-Cookie are read before the response is closed below.
                    String location = Response.header(resp, StringDecoder.decode("", ""));
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    // Only the part before the first ';' is kept, then split at the first '='.
                    // Example: "sid=abc; Path=/" stores sid → abc, and "t=a=b" stores t → a=b. A
                    // pair with no '=' or starting with '=' is skipped.
                    List<String> setCookies = resp.headers.values(StringDecoder.decode("", ""));

                    if (!setCookies.isEmpty()) {
                        for (String set : setCookies) {
                            if (set == null) continue;
                            int semicolon = set.indexOf(';');
                            String pair = semicolon > 0 ? set.substring(0, semicolon) : set;
                            pair = pair.trim();
                            int eq = pair.indexOf('=');
                            if (eq <= 0) continue;
                            String key = pair.substring(0, eq).trim();
                            String value = pair.substring(eq + 1).trim();
                            if (!key.isEmpty()) {
                                cookieMap.put(key, value);
                            }
                        }
                    }

                    // Each hop's response is closed before the next request, and resp is cleared
                    // so the finally block does not close it twice.
                    closeQuietly(resp);
                    resp = null;

                    // Only 301, 302, 303, 307 and 308 count as redirects.
                    boolean redirect = code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
                    if (!redirect || location == null || location.trim().isEmpty()) break;
                    HttpUrlBuilder urlBuilder;
                    try {
                        urlBuilder = new HttpUrlBuilder();
                        // Location is resolved against the current URL; when that throws or builds
                        // nothing, Location is parsed on its own, and a null result ends the loop.
                        urlBuilder.parse(currentUrl, location);
                    } catch (IllegalArgumentException ignored) {
                        urlBuilder = null;
                    }
                    HttpUrl redirectUrl = urlBuilder != null ? urlBuilder.build() : null;
                    if (redirectUrl == null) redirectUrl = HttpUrl.parse(location);
                    previousHost = currentUrl.host;
                    referrer = currentUrl.url;
                    currentUrl = redirectUrl;
                }

                // The header is built once, after the chain ends normally.
                if (!cookieMap.isEmpty()) {
                    cookieHeader = joinCookies(cookieMap);
                }
            } catch (Exception e) {
                // Any failure inside the chain lands here. Cookies gathered so far are then
                // discarded, because cookieHeader is set only after the loop completes.
                StringDecoder.decode("", "");
                e.getMessage();
            } finally {
                closeQuietly(resp);
            }

            // The cookies and their time are updated together only for a non-blank header;
            // otherwise shared state is left as it was, so after a 403 reset cookiesTime stays 0.
            if (!isBlank(cookieHeader)) {
                cookies = cookieHeader;
                cookiesTime = System.currentTimeMillis();
                StringDecoder.decode("", "");
            } else {
                StringDecoder.decode("", "");
            }
        }
    }

    /**
     * Whitespace-only strings count as blank, the same as null.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Looks only at the first match. Returns null for blank input, a null pattern, no match, or a
     * pattern with fewer than one group; group 1 itself may also be null when it did not take part
     * in the match.
     */
    public static String matchGroup1(String input, Pattern pattern) {
        if (isBlank(input) || pattern == null) return null;
        Matcher matcher = pattern.matcher(input);
        if (matcher.find() && matcher.groupCount() >= 1) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Same rules as matchGroup1, applied to group 2.
     */
    public static String matchGroup2(String input, Pattern pattern) {
        if (isBlank(input) || pattern == null) return null;
        Matcher matcher = pattern.matcher(input);
        if (matcher.find() && matcher.groupCount() >= 2) {
            return matcher.group(2);
        }
        return null;
    }

    /**
     * Same rules as matchGroup1, applied to group 3.
     */
    public static String matchGroup3(String input, Pattern pattern) {
        if (isBlank(input) || pattern == null) return null;
        Matcher matcher = pattern.matcher(input);
        if (matcher.find() && matcher.groupCount() >= 3) {
            return matcher.group(3);
        }
        return null;
    }

    /**
     * Returns the first non-blank value as it is, untrimmed, or null when every value is blank or
     * none is given.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (!isBlank(value)) return value;
        }
        return null;
    }

    /**
     * Returns null only for blank input or when the value is blank after unescaping. Otherwise it
     * gives a direct URL, or, for JSON text, the first URL after sorting.
     */
    private ParsedLink decodePlayApi(String playApi) {
        if (isBlank(playApi)) return null;
        String value = playApi.trim();
        try {
            // Percent-decoding runs only when one of four markers is present; a decoding error
            // leaves the value as it was.
            if (value.contains(StringDecoder.decode("", "")) || value.contains(StringDecoder.decode("", ""))
                    || value.contains(StringDecoder.decode("", "")) || value.contains(StringDecoder.decode("", ""))) {
                // URLDecoder also turns '+' into a space.
                value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
            }
        } catch (Exception ignored) {
            // ignore decode errors
        }
        value = stripHtml(value);
        if (isBlank(value)) return null;
        value = value.trim();

        // A value starting with one of three prefixes is taken as a link and normalized.
        if (value.startsWith(StringDecoder.decode("", ""))
                || value.startsWith(StringDecoder.decode("", ""))
                || value.startsWith(StringDecoder.decode("", ""))) {
            ParsedLink parsedLink = new ParsedLink();
            parsedLink.url = normalizeUrl(value);
            addDirectVideo(parsedLink.url);
            return parsedLink;
        }

        // A value starting with either of two prefixes is parsed as JSON. When parsing fails or no
        // entries remain, control falls through to the final branch, which treats the whole value
        // as a URL.
        if (value.startsWith(StringDecoder.decode("", ""))
                || value.startsWith(StringDecoder.decode("", ""))) {
            ArrayList<VideoInfo.VideoQuality> qualities;
            try {
                Object parsed = JSON.parse(value);
                qualities = new ArrayList<>();
                collectVideos(parsed, qualities);
                // Entries accepted by NonVideoFilter are removed before sorting with
                // IntKeyComparator(24); the first entry after sorting supplies the URL.
                qualities.removeIf(new NonVideoFilter(this));
                if (!qualities.isEmpty()) {
                    qualities.sort(new IntKeyComparator(24));
                } else {
                    qualities = null;
                }
            } catch (Exception ignored) {
                qualities = null;
            }
            if (qualities != null && !qualities.isEmpty()) {
                ParsedLink parsedLink = new ParsedLink();
                parsedLink.url = qualities.get(0).getUrl();
                return parsedLink;
            }
        }

        ParsedLink parsedLink = new ParsedLink();
        parsedLink.url = normalizeUrl(value);
        addDirectVideo(parsedLink.url);
        return parsedLink;
    }

    /**
     * Trims the input and adds a constant prefix when it starts with a constant marker; a blank
     * input gives null.
     */
    public static String normalizeUrl(String url) {
        if (isBlank(url)) return null;
        String trimmed = url.trim();
        if (trimmed.startsWith(StringDecoder.decode("", ""))) {
            return StringDecoder.decode("", "") + trimmed;
        }
        return trimmed;
    }

    public static void addDirectVideo(String url) {
        if (isBlank(url)) return;
        List<VideoInfo.VideoQuality> videos = new ArrayList<>();
        VideoInfo.VideoQuality videoQuality = new VideoInfo.VideoQuality();
        videoQuality.setUrl(url);
        videoQuality.setSpec(StringDecoder.decode("", ""));
        videos.add(videoQuality);
    }

    /**
     * Walks the JSON tree depth-first. A string value becomes an entry only when it starts with
     * one of three prefixes and contains one of two markers; non-string values are visited
     * recursively, and any other type is ignored.
     */
    public static void collectVideos(Object node, ArrayList<VideoInfo.VideoQuality> videos) {
        if (node == null) return;
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            for (String key : (Set<String>) obj.map.keySet()) {
                Object value = obj.get(key);
                if (value instanceof String) {
                    String url = normalizeUrl(stripHtml((String) value));
                    if (isBlank(url)) continue;
                    String lower = url.toLowerCase();
                    if ((lower.startsWith(StringDecoder.decode("", ""))
                            || lower.startsWith(StringDecoder.decode("", ""))
                            || lower.startsWith(StringDecoder.decode("", "")))
                            && (lower.contains(StringDecoder.decode("", "")) || lower.contains(StringDecoder.decode("", "")))) {
                        VideoInfo.VideoQuality video = new VideoInfo.VideoQuality();
                        video.setUrl(url);
                        String specKey = key == null ? "" : key;
                        String lowerKey = specKey.toLowerCase();
                        int height = 0;
                        // Height comes from group 1 of a matcher run on the lowercased key. If
                        // that group reads 720, height is 720 and spec is 720 followed by a
                        // constant suffix; a value too large for an int, such as 99999999999,
                        // throws and leaves height at 0.
                        Matcher matcher = UrlBuilder.matcher("", "", lowerKey);
                        if (matcher.find()) {
                            try {
                                height = Integer.parseInt(matcher.group(1));
                            } catch (Exception ignored) {
                                height = 0;
                            }
                        }
                        // Without a height, either of two keyword groups in the key selects a
                        // constant label, a blank key selects a default label, and any other key
                        // is used as the spec unchanged.
                        String spec = specKey;
                        if (height > 0) {
                            video.setHeight(height);
                            spec = height + StringDecoder.decode("", "");
                        } else if (lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))) {
                            spec = StringDecoder.decode("", "");
                        } else if (lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))
                                || lowerKey.contains(StringDecoder.decode("", ""))) {
                            spec = StringDecoder.decode("", "");
                        } else if (isBlank(spec)) {
                            spec = StringDecoder.decode("", "");
                        }
                        video.setSpec(spec);
                        videos.add(video);
                    }
                } else {
                    collectVideos(value, videos);
                }
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            List items = arr.list;
            for (int i = 0; i < items.size(); i++) {
                collectVideos(items.get(i), videos);
            }
        }
    }

    /**
     * Builds "key=value" pairs joined by a constant separator, so {a=1, b=2} gives a=1, then the
     * separator, then b=2. Blank keys are skipped, a null value gives "key=", and an empty map
     * gives "".
     */
    public static String joinCookies(LinkedHashMap<String, String> cookieMap) {
        if (cookieMap.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
            if (entry == null) continue;
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || key.trim().isEmpty()) continue;
            if (builder.length() > 0) {
                builder.append(StringDecoder.decode("", ""));
            }
            builder.append(key.trim()).append('=');
            if (value != null) {
                builder.append(value.trim());
            }
        }
        return builder.toString();
    }

    /**
     * Sends a fixed set of 13 headers, plus a Cookie header when one is given, through
     * Network.execute with this.httpClient. The caller must close the returned Response, which
     * parseVideo does in its finally block.
     */
    public final Response requestPage(String url, String cookieHeader) throws java.io.IOException {
        RequestBuilder headerProvider = new RequestBuilder();
        headerProvider.url(url);
        headerProvider.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        headerProvider.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (!isBlank(cookieHeader)) {
            headerProvider.header(StringDecoder.decode("", ""), cookieHeader);
        }
        Request request = headerProvider.build();
        return Network.execute(this.httpClient, this.httpClient, request, false);
    }

    /**
     * Null-safe, and it swallows close errors so that a failed close inside a finally block cannot
     * replace the exception already being thrown.
     */
    public static void closeQuietly(Response response) {
        if (response == null) return;
        try {
            response.close();
        } catch (Exception ignored) {
            // ignore close errors
        }
    }

    /**
     * Looks at no more than the first 200000 characters, in slices of 3500. A text of length 7200
     * gives slices 0–3500, 3500–7000 and 7000–7200, while a length of 250000 stops at 200000 and
     * then takes the length > limit branch. A null text throws at length().
     */
    public static void logLongText(String text) {
        int length = text.length();
        final int maxTotal = 200000;
        int limit = Math.min(length, maxTotal);
        int chunkSize = 3500;
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        for (int i = 0; i < limit; i += chunkSize) {
            int end = Math.min(limit, i + chunkSize);
            String chunk = text.substring(i, end);
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
        if (length > limit) {
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
        }
        StringDecoder.decode("", "");
    }
}
