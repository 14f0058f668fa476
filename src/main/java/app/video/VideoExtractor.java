/*
 * Turns a page link into a VideoInfo by finding a video ID, calling two JSON endpoints with a
 * time-based signature, and collecting playable quality URLs. parseVideo drives the whole flow: it
 * expands the link, reads the ID from the query, the path or videoIdPattern, asks the info
 * endpoint for a player ID, title and cover, then asks the player endpoint for the quality list
 * that parseQualities builds. Each quality URL then passes through resolveRedirectUrl and
 * resolveVideoUrl, which may swap it for a redirected link or a cache-file URI from
 * writeToCacheFile. fetchResponse and resolveVideoUrl attach whatever getCookie returns, and
 * getCookie may itself make a network call through getWebCookies.
 */
package app.video;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/**
 * Stateless apart from the inherited httpClient, so one instance can serve repeated parseVideo
 * calls; all patterns and constants below are built once when the class loads.
 */
public final class VideoExtractor extends BaseParser {

    public static final String name = StringDecoder.decode("", "");

    public static final String userAgent = StringDecoder.decode("", "");

    public static final String apiUrl = StringDecoder.decode("", "");

    public static final String playerApiUrl = StringDecoder.decode("", "");

    /**
     * Used only as the last video-ID fallback in parseVideo, which takes capture group 1, so the
     * pattern must define at least one group.
     */
    public static final Pattern videoIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    /**
     * extractUrl tries this pattern after mainUrlPattern and reads group 1; DOTALL lets a match
     * span line breaks in a fetched HTML page.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Consulted by extractUrl only when urlPattern finds nothing or yields a blank group 1.
     */
    public static final Pattern fallbackUrlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * When it matches, extractUrl prefers its group 1 over both other patterns.
     */
    public static final Pattern mainUrlPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        // Link expansion runs after normalisation, and any failure or blank result leaves the
        // normalised URL in place, so a dead short link still reaches ID extraction.
        url = BaseParser.normalizeUrl(url);
        
        try {
            String resolved = expandUrl(url);
            if (!isBlank(resolved)) {
                url = resolved;
            }
        } catch (Exception ignored) {
            // keep original
        }

        // ID lookup order: first query parameter, then second query parameter, then path segments
        // from last to first, then videoIdPattern over the whole URL; each candidate must match a
        // decoded format check before it is accepted.
        String videoId = null;
        if (!isBlank(url)) {
            try {
                ParsedUrl parsedUrl = ParsedUrl.parse(url);
                if (parsedUrl != null) {
                    String id = trimOrNull(parsedUrl.queryParameter(StringDecoder.decode("", "")));
                    if (!isBlank(id) && id.matches(StringDecoder.decode("", ""))) {
                        videoId = id;
                    } else {
                        id = trimOrNull(parsedUrl.queryParameter(StringDecoder.decode("", "")));
                        if (!isBlank(id) && id.matches(StringDecoder.decode("", ""))) {
                            videoId = id;
                        } else {
                            String path = trimOrNull(parsedUrl.path());
                            if (!isBlank(path)) {
                                // search the path segments from the last one backwards
                                String[] segments = path.split(StringDecoder.decode("", ""));
                                for (int i = segments.length - 1; i >= 0; i--) {
                                    if (segments[i] != null) {
                                        String segment = segments[i].trim();
                                        if (!segment.isEmpty()) {
                                            if (segment.endsWith(StringDecoder.decode("", ""))) {
                                                // Drops exactly five trailing characters when the
                                                // segment ends with the decoded suffix, so a segment
                                                // such as an ID followed by a file extension can
                                                // still pass the format check.
                                                segment = segment.substring(0, segment.length() - 5);
                                            }
                                            if (segment.matches(StringDecoder.decode("", ""))) {
                                                videoId = segment;
                                                // The last matching segment wins because the loop
                                                // runs backwards, so an ID near the end of the path
                                                // beats an earlier segment that also happens to
                                                // match.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            if (isBlank(videoId)) {
                try {
                    Matcher matcher = videoIdPattern.matcher(url);
                    if (matcher.find()) {
                        videoId = matcher.group(1);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Every later request needs the ID, so parsing stops here rather than sending an
        // incomplete query.
        if (isBlank(videoId)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String appkey = StringDecoder.decode("", "");
        String secretkey = StringDecoder.decode("", "");
        // Seconds, not milliseconds, since the epoch; the value becomes part of the signed text,
        // so the signature changes each second.
        long currentTime = System.currentTimeMillis() / 1000;
        StringBuilder keyBuilder = new StringBuilder();
        RegexUtils.appendWith("", "", keyBuilder, appkey);
        RegexUtils.appendWith("", "", keyBuilder, secretkey);
        // The combined text is the two keys as joined by appendWith, then a decoded separator,
        // then the seconds value, for example "<keys><sep>1700000000".
        String combinedKey = keyBuilder.append(StringDecoder.decode("", "")).append(currentTime).toString();

        String base64Encoded = Base64.encodeToString(
                combinedKey.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP
        );

        // Puts a space between every character and the next, with none after the last; Base64
        // output never contains spaces, so the split below yields exactly one part per character.
        StringBuilder spacedString = new StringBuilder();
        for (int i = 0; i < base64Encoded.length(); i++) {
            spacedString.append(base64Encoded.charAt(i));
            if (i + 1 < base64Encoded.length()) {
                spacedString.append(' ');
            }
        }

        // reverse the Base64 text character by character
        String[] parts = spacedString.toString().split(" ");
        StringBuilder reversedString = new StringBuilder();
        // Joining the parts from last to first reverses the Base64 text, e.g. "QUJD" becomes "Q U
        // J D", then parts Q,U,J,D, then "DJUQ".
        for (int i = parts.length - 1; i >= 0; i--) {
            reversedString.append(parts[i]);
        }

        // Computed once and reused for both the info request and the player request, so both carry
        // the same timestamp.
        String signature = reversedString.toString();

        ParsedUrlBuilder infoUrlBuilder = ParsedUrl.parse(apiUrl).newBuilder();
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), appkey);
        // A fresh random UUID on every parseVideo call, so no two info requests share that
        // parameter value.
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), UUID.randomUUID().toString());
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), signature);
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), videoId);
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");
        infoUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");

        // The resolved page URL is sent as the page URL, which fetchResponse adds as a header and
        // also inspects for user-info credentials.
        String infoResponse = fetchResponse(infoUrlBuilder.build().url, userAgent, url);
        JsonMap infoJson = JsonUtils.parseObject(infoResponse);
        if (infoJson == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        JsonMap infoData = infoJson.getObject(StringDecoder.decode("", ""));
        if (infoData == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // A missing nested object is tolerated here, but the player ID check just below then
        // fails, so a response without it still ends in an exception.
        JsonMap idObject = infoData.getObject(StringDecoder.decode("", ""));

        String playerId = idObject != null ? idObject.getString(StringDecoder.decode("", "")) : null;
        if (isBlank(playerId)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Title lookup failures are ignored; the video ID is the fallback, so title is never null
        // when the suffix-stripping loop runs.
        String title = null;
        try {
            JsonMap titleObject = infoData.getObject(StringDecoder.decode("", ""));
            if (titleObject != null) {
                String rawTitle = titleObject.getString(StringDecoder.decode("", ""));
                title = trimOrNull(rawTitle);
            }
        } catch (Exception ignored) {}
        if (isBlank(title)) {
            title = videoId;
        }
        // Each pass removes one trailing character and trims, repeating while the title still ends
        // with the decoded suffix.
        while (title.endsWith(StringDecoder.decode("", ""))) {
            title = title.substring(0, title.length() - 1).trim();
        }

        String coverUrl = null;
        try {
            JsonMap coverObject = infoData.getObject(StringDecoder.decode("", ""));
            if (coverObject != null) {
                // The six fields are tried in this order and the first non-blank one becomes the
                // cover; missing fields yield null and are skipped.
                String[] candidates = {
                        trimOrNull(coverObject.getString(StringDecoder.decode("", ""))),
                        trimOrNull(coverObject.getString(StringDecoder.decode("", ""))),
                        trimOrNull(coverObject.getString(StringDecoder.decode("", ""))),
                        trimOrNull(coverObject.getString(StringDecoder.decode("", ""))),
                        trimOrNull(coverObject.getString(StringDecoder.decode("", ""))),
                        trimOrNull(coverObject.getString(StringDecoder.decode("", "")))
                };
                for (String candidate : candidates) {
                    if (!isBlank(candidate)) {
                        coverUrl = candidate;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {}

        // Only when the info response gives no cover is the page itself downloaded and scanned by
        // extractUrl; a failed download simply leaves no cover.
        if (isBlank(coverUrl)) {
            try {
                String page = fetchPage(url, userAgent, url);
                String urlFromBody = extractUrl(page);
                if (!isBlank(urlFromBody)) {
                    coverUrl = urlFromBody;
                }
            } catch (Exception ignored) {}
        }

        ParsedUrlBuilder playerUrlBuilder = ParsedUrl.parse(playerApiUrl).newBuilder();
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), signature);
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), playerId);
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), videoId);
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");
        playerUrlBuilder.addQueryParameter(StringDecoder.decode("", ""), "");

        String playerResponse = fetchResponse(playerUrlBuilder.build().url, userAgent, url);
        JsonMap playerApiJson = JsonUtils.parseObject(playerResponse);
        if (playerApiJson == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        JsonMap playerApiResponse = playerApiJson.getObject(StringDecoder.decode("", ""));
        if (playerApiResponse == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String defaultUrl = null;
        // The first base URL, if any, becomes the prefix that parseQualities puts in front of
        // relative quality URLs.
        JsonList baseUrls = playerApiResponse.getArray(StringDecoder.decode("", ""));
        if (baseUrls != null && !baseUrls.items.isEmpty()) {
            defaultUrl = trimOrNull(baseUrls.getString(0));
        }

        JsonList qualityItems = playerApiResponse.getArray(StringDecoder.decode("", ""));
        if (qualityItems == null || qualityItems.items.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Without a cookie, the first pass keeps only items whose kind field matches the decoded
        // value; with a cookie, every item with a URL is kept.
        boolean hasCookie = !isBlank(getCookie());
        ArrayList<VideoInfo.Quality> videoQualities = parseQualities(qualityItems, defaultUrl, hasCookie);

        // If the filtered pass found nothing and no cookie exists, a second pass keeps every item,
        // so the caller still gets some stream rather than an error.
        if (videoQualities.isEmpty() && !hasCookie) {
            videoQualities = parseQualities(qualityItems, defaultUrl, true);
        }

        if (videoQualities.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The comparator decides which entry comes first, and that entry supplies the default
        // videoUrl below.
        Collections.sort(videoQualities, new QualityComparator());

        String videoUrl = null;
        VideoInfo.Quality firstQuality = videoQualities.get(0);
        if (firstQuality != null) {
            videoUrl = firstQuality.getUrl();
        }
        // The default URL gets its own redirect and resolve steps, separate from the loops below,
        // so videoUrl and the first quality's URL are each resolved independently.
        videoUrl = resolveRedirectUrl(videoUrl, url);
        if (isBlank(videoUrl)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Failures are per entry: a quality whose redirect lookup fails keeps its current URL and
        // the loop moves on.
        for (VideoInfo.Quality quality : videoQualities) {
            if (quality == null) continue;
            try {
                String resolvedUrl = resolveRedirectUrl(quality.getUrl(), url);
                if (!isBlank(resolvedUrl)) {
                    quality.setUrl(resolvedUrl);
                }
            } catch (Exception ignored) {}
        }

        // Runs after the redirect pass, so resolveVideoUrl sees the already-redirected URLs; a
        // null or blank result, e.g. a failed cache write, leaves the URL unchanged.
        for (VideoInfo.Quality quality : videoQualities) {
            if (quality == null) continue;
            try {
                String resolvedUrl = resolveVideoUrl(quality.getUrl(), url);
                if (!isBlank(resolvedUrl)) {
                    quality.setUrl(resolvedUrl);
                }
            } catch (Exception ignored) {}
        }

        try {
            String resolvedVideoUrl = resolveVideoUrl(videoUrl, url);
            if (!isBlank(resolvedVideoUrl)) {
                videoUrl = resolvedVideoUrl;
            }
        } catch (Exception ignored) {}

        VideoInfo info = ParserUtils.newVideoInfo(true);
        ParserUtils.setSourceInfo("", "", info, "", "");
        info.setReferer(url);
        info.setVideoId(videoId);
        info.setTitle(title);
        // The description is set to the same text as the title, as no separate description is read
        // from either response.
        info.setDescription(title);
        if (!isBlank(coverUrl)) {
            info.setCoverUrl(coverUrl);
        }
        info.setVideoUrl(videoUrl);
        info.setQualityList(videoQualities);
        // The VideoStream duplicates the top-level URL, quality list and cover; a failure building
        // it still returns the info without a stream.
        try {
            VideoInfo.VideoStream video = new VideoInfo.VideoStream();
            video.setUrl(videoUrl);
            video.setQualityList(videoQualities);
            if (!isBlank(coverUrl)) {
                video.setCoverUrl(coverUrl);
            }
            info.setVideo(video);
        } catch (Exception ignored) {}

        return info;
    }

    /**
     * Tries five cookie lookups in the WebView CookieManager in a fixed order and returns the
     * first non-blank one; only when all are blank or the manager throws does it fall back to
     * getWebCookies, which performs a network request. Returns null when neither source has a
     * cookie.
     */
    public final String getCookie() {
        try {
            CookieManager cm = CookieManager.getInstance();
            String cookie = trimOrNull(cm.getCookie(StringDecoder.decode("", "")));
            if (!isBlank(cookie)) return cookie;
            cookie = trimOrNull(cm.getCookie(StringDecoder.decode("", "")));
            if (!isBlank(cookie)) return cookie;
            cookie = trimOrNull(cm.getCookie(StringDecoder.decode("", "")));
            if (!isBlank(cookie)) return cookie;
            cookie = trimOrNull(cm.getCookie(StringDecoder.decode("", "")));
            if (!isBlank(cookie)) return cookie;
            cookie = trimOrNull(cm.getCookie(StringDecoder.decode("", "")));
            if (!isBlank(cookie)) return cookie;
        } catch (Exception ignored) {}
        try {
            String web = getWebCookies();
            if (!isBlank(web)) return web;
        } catch (Exception ignored) {}
        return null;
    }

    @SneakyThrows
    public final String fetchResponse(String apiUrl, String ua, String pageUrl) {
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.url(apiUrl);

        requestBuilder.header(
                StringDecoder.decode("", ""),
                ua == null ? StringDecoder.decode("", "") : ua
        );
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if (!isBlank(pageUrl)) {
            requestBuilder.header(StringDecoder.decode("", ""), pageUrl);
            try {
                ParsedUrl pageParsedUrl = ParsedUrl.parse(pageUrl);
                if (pageParsedUrl != null) {
                    String username = pageParsedUrl.username;
                    String password = pageParsedUrl.password;
                    // The credential header is added only when the page URL carries both a user
                    // name and a password; either one alone sends nothing.
                    if (!isBlank(password) && !isBlank(username)) {
                        String authString = password + StringDecoder.decode("", "") + username;
                        requestBuilder.header(StringDecoder.decode("", ""), authString);
                    }
                }
            } catch (Exception ignored) {}
        }

        // getCookie runs on every call, so a request made when the WebView holds no cookie can
        // trigger a second request through getWebCookies.
        String cookie = getCookie();
        if (!isBlank(cookie)) {
            requestBuilder.header(StringDecoder.decode("", ""), cookie);
        }

        HttpRequest request = requestBuilder.build();
        // try-with-resources closes the response even when one of the exceptions below is thrown.
        try (HttpResponse2 response = ParserUtils.executeRequest(httpClient, httpClient, request, false)) {
            String body = null;
            if (response.body != null) {
                body = response.body.text();
            }

            if (!response.isSuccessful()) {
                // Truncates the body to at most 300 characters, e.g. a 1200-character error page
                // adds only its first 300 characters after a newline.
                String msg = isBlank(body) ? "" : "\n" + body.substring(0, Math.min(300, body.length()));
                throw new Exception(StringDecoder.decode("", "") + response.code + " " + response.message + msg);
            }

            if (body == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            return body;
        }
    }

    /**
     * Finds a URL in an HTML page: mainUrlPattern wins if it matches, otherwise urlPattern, then
     * fallbackUrlPattern. A result starting with the decoded prefix gets another decoded string
     * put in front. Returns null for a blank page or when no pattern yields a non-blank group.
     */
    public static String extractUrl(String body) {
        if (isBlank(body)) return null;

        String mainUrl = null;
        try {
            Matcher m = mainUrlPattern.matcher(body);
            if (m.find()) {
                mainUrl = m.group(1);
            }
        } catch (Exception ignored) {}

        String extractedUrl = null;
        try {
            Matcher m = urlPattern.matcher(body);
            if (m.find()) {
                extractedUrl = m.group(1);
            }
        } catch (Exception ignored) {}

        if (isBlank(extractedUrl)) {
            try {
                Matcher m = fallbackUrlPattern.matcher(body);
                if (m.find()) {
                    extractedUrl = m.group(1);
                }
            } catch (Exception ignored) {}
        }

        String chosen = !isBlank(mainUrl) ? mainUrl : extractedUrl;
        if (isBlank(chosen)) return null;

        chosen = chosen.trim();
        if (chosen.startsWith(StringDecoder.decode("", ""))) {
            chosen = StringDecoder.decode("", "") + chosen;
        }

        if (chosen.contains(StringDecoder.decode("", "")) && !isBlank(mainUrl)) {
            chosen = mainUrl.trim();
            if (chosen.startsWith(StringDecoder.decode("", ""))) {
                chosen = StringDecoder.decode("", "") + chosen;
            }
        }

        return chosen;
    }

    /**
     * Turns JSON quality items into Quality entries; precondition: qualities is non-null. Items
     * that are not objects or have a blank URL are skipped, and with includeAll false so are items
     * whose kind field differs from the decoded value. Relative URLs are joined to defaultUrl or a
     * decoded default base.
     */
    public static ArrayList<VideoInfo.Quality> parseQualities(JsonList qualities, String defaultUrl, boolean includeAll) {
        ArrayList<VideoInfo.Quality> result = new ArrayList<>();
        List<?> items = qualities.items;
        if (items.isEmpty()) return result;

        for (int i = 0; i < items.size(); i++) {
            JsonMap item = qualities.getObject(i);
            if (item == null) continue;

            String videoUrl = trimOrNull(item.getString(StringDecoder.decode("", "")));
            if (isBlank(videoUrl)) continue;

            if (!includeAll) {
                String kind = trimOrNull(item.getString(StringDecoder.decode("", "")));
                // A missing kind field is replaced by a decoded default before the comparison, so
                // the default value decides whether such items pass the filter.
                if (kind == null) kind = StringDecoder.decode("", "");
                if (!StringDecoder.decode("", "").equals(kind)) continue;
            }

            String finalUrl = videoUrl;
            if (!isBlank(finalUrl)) {
                if (!finalUrl.startsWith(StringDecoder.decode("", "")) && !finalUrl.startsWith(StringDecoder.decode("", ""))) {
                    String base = isBlank(defaultUrl) ? StringDecoder.decode("", "") : defaultUrl;
                    // Plain concatenation is used when the base already ends with the separator or
                    // the path starts with one; otherwise joinWith combines the two parts.
                    if (base.endsWith(StringDecoder.decode("", "")) || finalUrl.startsWith(StringDecoder.decode("", ""))) {
                        finalUrl = base + finalUrl;
                    } else {
                        finalUrl = RegexUtils.joinWith("", "", ParserUtils.textBuilder(base), finalUrl);
                    }
                }
            }

            if (isBlank(finalUrl)) continue;

            int qualityValue = 0;
            try {
                // A missing or non-numeric value leaves qualityValue at 0, which later selects the
                // last label branch when no resolution or size is present.
                qualityValue = Integer.parseInt(item.getString(StringDecoder.decode("", "")));
            } catch (Exception ignored) {}

            String videoResolution = trimOrNull(item.getString(StringDecoder.decode("", "")));
            if (isBlank(videoResolution)) {
                videoResolution = trimOrNull(item.getString(StringDecoder.decode("", "")));
            }

            // Label fallback order: two text fields, then width and height, then bands of
            // qualityValue. For example, 3000 with no text or size falls in the 2500 band; 600
            // builds a label from the number itself; 0 gets the last default.
            if (isBlank(videoResolution)) {
                int width = 0;
                int height = 0;
                try {
                    width = item.getInt(StringDecoder.decode("", ""));
                    height = item.getInt(StringDecoder.decode("", ""));
                } catch (Exception ignored) {}
                if (width > 0 && height > 0) {
                    videoResolution = ParserUtils.numberBuilder(width).append(StringDecoder.decode("", "")).append(height).toString();
                } else {
                    if (qualityValue >= 5000) {
                        videoResolution = StringDecoder.decode("", "");
                    } else if (qualityValue >= 2500) {
                        videoResolution = StringDecoder.decode("", "");
                    } else if (qualityValue >= 1500) {
                        videoResolution = StringDecoder.decode("", "");
                    } else if (qualityValue >= 800) {
                        videoResolution = StringDecoder.decode("", "");
                    } else if (qualityValue > 0) {
                        videoResolution = ParserUtils.finishBuilder("", "", ParserUtils.numberBuilder(qualityValue));
                    } else {
                        videoResolution = StringDecoder.decode("", "");
                    }
                }
            }

            VideoInfo.Quality quality = new VideoInfo.Quality();
            quality.setSpec(videoResolution);
            quality.setUrl(finalUrl);
            quality.setVideoQuality(qualityValue);

            // 设置宽度和高度
            try {
                int w = item.getInt(StringDecoder.decode("", ""));
                int h = item.getInt(StringDecoder.decode("", ""));
                if (w > 0) quality.setWidth(w);
                if (h > 0) quality.setHeight(h);
            } catch (Exception ignored) {}

            result.add(quality);
        }
        return result;
    }

    /**
     * Fetches videoUrl only when its lowercase form contains the decoded marker, then picks a
     * replacement in order: the final request URL if it also contains the marker, a field from a
     * JSON body, a cache-file URI for a body with the decoded opening, then the first URL found in
     * the text. Any failure or non-success status returns the input unchanged.
     */
    public final String resolveVideoUrl(String videoUrl, String refererUrl) {
        if (isBlank(videoUrl)) return videoUrl;
        String lower = videoUrl.toLowerCase(Locale.ROOT);
        if (!lower.contains(StringDecoder.decode("", ""))) return videoUrl;

        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(videoUrl);
            requestBuilder.header(StringDecoder.decode("", ""), userAgent);
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            if (!isBlank(refererUrl)) {
                requestBuilder.header(StringDecoder.decode("", ""), refererUrl);
                try {
                    ParsedUrl parsedReferer = ParsedUrl.parse(refererUrl);
                    if (parsedReferer != null) {
                        String username = parsedReferer.username;
                        String password = parsedReferer.password;
                        if (!isBlank(password) && !isBlank(username)) {
                            String authString = password + StringDecoder.decode("", "") + username;
                            requestBuilder.header(StringDecoder.decode("", ""), authString);
                        }
                    }
                } catch (Exception ignored) {}
            }
            String cookie = getCookie();
            if (!isBlank(cookie)) {
                requestBuilder.header(StringDecoder.decode("", ""), cookie);
            }

            HttpRequest request = requestBuilder.build();
            try (HttpResponse2 response = new HttpCall(this.httpClient, request, false).execute()) {
                String body = null;
                if (response.body != null) {
                    body = response.body.text();
                }

                // A non-success status keeps the original URL instead of throwing, so one bad
                // stream does not fail parseVideo.
                if (!response.isSuccessful()) return videoUrl;

                String finalUrl = null;
                HttpRequest responseRequest = response.request;
                HttpUrl responseUrl = responseRequest != null ? responseRequest.url : null;
                if (responseUrl != null) {
                    finalUrl = responseUrl.url;
                }

                if (!isBlank(finalUrl) && finalUrl.toLowerCase(Locale.ROOT).contains(StringDecoder.decode("", ""))) {
                    return finalUrl;
                }

                if (body == null) return videoUrl;
                body = body.trim();
                if (body.isEmpty()) return videoUrl;

                // The body is parsed as JSON only when it starts with the decoded opening and
                // contains the decoded key text, to avoid a parse attempt on plain text bodies.
                if (body.startsWith(StringDecoder.decode("", "")) && body.contains(StringDecoder.decode("", ""))) {
                    try {
                        JsonMap jsonResponse = JsonUtils.parseObject(body);
                        if (jsonResponse != null) {
                            String redirected = trimOrNull(jsonResponse.getString(StringDecoder.decode("", "")));
                            if (!isBlank(redirected)) {
                                if (redirected.startsWith(StringDecoder.decode("", ""))) {
                                    redirected = StringDecoder.decode("", "") + redirected;
                                }
                                return redirected;
                            }
                        }
                    } catch (Exception ignored) {}
                }

                if (body.startsWith(StringDecoder.decode("", ""))) {
                    // The body itself is stored as a local file and its file URI replaces the
                    // remote URL; a null return here reaches the caller, which then keeps the old
                    // URL.
                    return writeToCacheFile(body, videoUrl);
                }

                String urlFromText = findUrl(body);
                if (!isBlank(urlFromText)) {
                    return urlFromText;
                }

                return videoUrl;
            }
        } catch (Exception ignored) {}

        return videoUrl;
    }

    /**
     * Only URLs containing the decoded marker are fetched; the location field of the JSON reply
     * replaces the URL when present. fetchResponse throws on a failed status or missing body, and
     * those exceptions are caught so the input URL is returned.
     */
    public final String resolveRedirectUrl(String url, String refererUrl) {
        if (isBlank(url)) return url;
        String lower = url.toLowerCase(Locale.ROOT);

        if (!lower.contains(StringDecoder.decode("", ""))) return url;

        try {
            String body = fetchResponse(url, StringDecoder.decode("", ""), refererUrl);
            JsonMap jsonResponse = JsonUtils.parseObject(body);
            if (jsonResponse != null) {
                String location = trimOrNull(jsonResponse.getString(StringDecoder.decode("", "")));
                if (!isBlank(location)) {
                    return location;
                }
            }
        } catch (Exception ignored) {
        }

        return url;
    }

    /**
     * Requests a decoded address and builds a cookie string from the values of a decoded response
     * header. Each value contributes the name before its first '=' and the text up to the next
     * ';', e.g. "a=1; Path=/" gives a and 1. Returns null when no header values, no valid pairs or
     * any exception occur.
     */
    public final String getWebCookies() {
        try {
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), userAgent);
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            requestBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            HttpRequest request = requestBuilder.build();
            try (HttpResponse2 response = new HttpCall(httpClient, request, false).execute()) {
                List<String> headerValues = response.headers.values(StringDecoder.decode("", ""));
                if (headerValues.isEmpty()) return null;

                LinkedHashMap<String, String> cookieMap = new LinkedHashMap<>();
                for (String cookieHeader : headerValues) {
                    if (cookieHeader == null) continue;
                    int start = cookieHeader.indexOf('=');
                    // Skips values with no '=' and values starting with '=', since either would
                    // give an empty name.
                    if (start <= 0) continue;

                    int end = cookieHeader.indexOf(';', start + 1);
                    String key = cookieHeader.substring(0, start).trim();
                    String value = (end > 0 ? cookieHeader.substring(start + 1, end) : cookieHeader.substring(start + 1)).trim();
                    if (!key.isEmpty() && !value.isEmpty()) {
                        // LinkedHashMap keeps first-seen order, while a repeated name overwrites
                        // the earlier value, e.g. a=1 then a=2 yields a single a=2 entry in a's
                        // original position.
                        cookieMap.put(key, value);
                    }
                }

                if (cookieMap.isEmpty()) return null;

                StringBuilder result = new StringBuilder();
                for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                    if (result.length() > 0) result.append(StringDecoder.decode("", ""));
                    result.append(entry.getKey()).append(StringDecoder.decode("", "")).append(entry.getValue());
                }
                return result.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns the whole first match, not a capture group, of a decoded pattern compiled on every
     * call, with the same prefix rule as extractUrl; null when the body is blank or nothing
     * matches.
     */
    public static String findUrl(String body) {
        if (isBlank(body)) return null;
        try {
            Pattern pat = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
            Matcher m = pat.matcher(body);
            if (m.find()) {
                String url = m.group();
                if (url != null) {
                    url = url.trim();
                    if (url.startsWith(StringDecoder.decode("", ""))) {
                        return StringDecoder.decode("", "") + url;
                    }
                    return url;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Writes text to a new file in the app cache directory and returns its file URI string, or
     * null when there is no context, no cache directory or any write error. The file name embeds
     * the current milliseconds, so calls within the same millisecond reuse the name.
     */
    public static String writeToCacheFile(String text, String originalUrl) {
        try {
            Context apiContext = AppContext.appContext;
            if (apiContext == null) return null;

            File cacheDir = apiContext.getCacheDir();
            if (cacheDir == null) return null;

            String name = StringDecoder.decode("", "") + System.currentTimeMillis() + StringDecoder.decode("", "");
            File tempFile = new File(cacheDir, name);

            try {
                // Inserts a line made of a decoded prefix and originalUrl right after the first
                // line of text, or appends it with newlines when the text has a single line.
                if (!isBlank(originalUrl)) {
                    String urlLine = StringDecoder.decode("", "") + originalUrl;
                    int firstNewline = text.indexOf("\n");
                    if (firstNewline >= 0) {
                        text = text.substring(0, firstNewline + 1) + urlLine + "\n" + text.substring(firstNewline + 1);
                    } else {
                        text = text + "\n" + urlLine + "\n";
                    }
                }
            } catch (Exception ignored) {}

            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                // The charset name is decoded at runtime; an unsupported name throws and the outer
                // catch returns null.
                fos.write(text.getBytes(StringDecoder.decode("", "")));
                fos.flush();
            }

            return tempFile.toURI().toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Treats null, empty and whitespace-only strings alike; used throughout as the single
     * emptiness check.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Trims but keeps null as null, so results can go straight into isBlank checks.
     */
    public static String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

}
