/*
 * Turns a pasted link or share text into a VideoInfo for one site. parseVideo finds a URL and
 * pulls a video id from it, then sends a probe request to read a value from the response headers,
 * falling back to a local timestamp nonce. It then sends a signed request to the token endpoint
 * with that id and value, and reads title, cover, author and stream variants from the JSON reply.
 * The variants are filtered, ranked by height and sorted, and the first one becomes the main video
 * URL. buildRequestUrl builds the header value that both requests share.
 */
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares no instance fields, so each parseVideo call keeps its working state in locals and uses
 * only the static constants and the inherited httpClient.
 */
public final class VideoParser6 extends BaseParser {

    public static final String platformName =
            StringDecoder.decode("", "");
    /**
     * Sent under the same header name on both the probe and the signed request.
     */
    public static final String refererUrl =
            StringDecoder.decode("",
                    "");
    /**
     * Stands in for the referer header when no URL was found, and buildRequestUrl always appends
     * it.
     */
    public static final String defaultReferer =
            StringDecoder.decode("", "");
    /**
     * Target of the probe request, which is only used for its response headers.
     */
    public static final String apiBaseUrl =
            StringDecoder.decode("", "");
    /**
     * Base of the signed request, and the video id and token are added to it as query parameters.
     */
    public static final String tokenUrl =
            StringDecoder.decode("", "");

    /**
     * The three patterns are compiled once and are case-insensitive. This one is tried first, and
     * capture group 1 is taken as the video id.
     */
    public static final Pattern primaryPattern = Pattern.compile(
            StringDecoder.decode("",
                    ""), Pattern.CASE_INSENSITIVE);
    /**
     * Tried third, after secondaryPattern, even though it is declared before it.
     */
    public static final Pattern fallbackPattern = Pattern.compile(
            StringDecoder.decode("",
                    ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern secondaryPattern = Pattern.compile(
            StringDecoder.decode("",
                    ""), Pattern.CASE_INSENSITIVE);

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String input) {
        try {
            // extractUrl may return null or blank, and the isBlank check below then skips every id
            // lookup.
            String referer = extractUrl(input);
            try {
                // If resolving throws or yields a blank string, the extracted URL is kept, so a
                // failed redirect lookup never aborts parsing.
                String normalized = resolveUrl(referer);
                if (!isBlank(normalized)) {
                    referer = normalized;
                }
            } catch (Exception ignored) {
            }

            // 第一个匹配成功的规则即决定结果，即使取到的值为空
            String videoId = null;
            if (!isBlank(referer)) {
                boolean matched = false;
                try {
                    // find() rather than matches(), so the id pattern may sit anywhere inside the
                    // URL.
                    Matcher matcher = primaryPattern.matcher(referer);
                    if (matcher.find()) {
                        videoId = trimOrNull(matcher.group(1));
                        matched = true;
                    }
                } catch (Exception ignored) {
                }
                if (!matched) {
                    try {
                        Matcher matcher = secondaryPattern.matcher(referer);
                        if (matcher.find()) {
                            videoId = trimOrNull(matcher.group(1));
                            matched = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (!matched) {
                    try {
                        Matcher matcher = fallbackPattern.matcher(referer);
                        if (matcher.find()) {
                            videoId = trimOrNull(matcher.group(1));
                            matched = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                // This is the last resort, a named query parameter of the URL. Unlike the regex
                // steps, it sets the id only when the value is non-blank.
                if (!matched) {
                    try {
                        ParsedUrl parsed = ParsedUrl.parse(referer);
                        if (parsed != null) {
                            String value = parsed.queryParameter(
                                    StringDecoder.decode("", ""));
                            if (!isBlank(value)) {
                                videoId = trimOrNull(value);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // This throws on a null id and also on an empty or whitespace-only id taken from a
            // matched group.
            if (isBlank(videoId)) {
                throw new Exception(
                        StringDecoder.decode("", ""));
            }

            // The nonce is epoch seconds followed by three random alphabet characters. For
            // example, 1234567890 and draws c1, c2, c3 give "1234567890c1c2c3".
            long timestamp = System.currentTimeMillis() / 1000L;
            String alphabet = StringDecoder.decode("",
                    "");
            Random random = new Random();
            StringBuilder suffixBuilder = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                // The alphabet must be non-empty, because Random.nextInt throws
                // IllegalArgumentException for a bound of zero.
                suffixBuilder.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            String nonceSuffix = suffixBuilder.toString();
            String nonce = timestamp + nonceSuffix;

            // Builds the probe request. Its headers match the signed request's except the last
            // one, which here carries no cookie part.
            FormBuilder formBuilder = new FormBuilder();
            formBuilder.url(apiBaseUrl);
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    refererUrl);
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    referer != null ? referer : defaultReferer);
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("", ""));
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            formBuilder.header(StringDecoder.decode("",
                            ""),
                    buildRequestUrl(nonce, null));
            HttpRequest request = formBuilder.build();

            // 先请求一次，从响应头中读取值；失败时退回本地生成的随机值
            String cookie = null;
            // try-with-resources closes the response. Any exception, including a network failure,
            // leaves cookie null so that the nonce is used instead.
            try (HttpResponse response = new HttpCall(httpClient, request, false).execute()) {
                // Tries one header name and then a second one, taking the first that is present.
                cookie = HttpResponse.header(response, StringDecoder.decode("", ""));
                if (cookie == null) {
                    cookie = HttpResponse.header(response,
                            StringDecoder.decode("", ""));
                }
                if (cookie != null) {
                    cookie = cookie.trim();
                    // When the value starts and ends with the given markers, substring removes
                    // exactly one character from each end. A one-character value would make
                    // substring throw, which the catch turns into null.
                    if (cookie.startsWith(
                            StringDecoder.decode("", ""))
                            && cookie.endsWith(StringDecoder.decode("", ""))) {
                        cookie = cookie.substring(1, cookie.length() - 1);
                    }
                }
            } catch (Exception ignored) {
                cookie = null;
            }

            // A blank or missing header value falls back to the locally built nonce, so the signed
            // request always carries some token.
            String timestampToken = isBlank(cookie) ? nonce : cookie;

            UrlBuilder urlBuilder = ParsedUrl.parse(tokenUrl).newBuilder();
            urlBuilder.addQueryParameter(
                    StringDecoder.decode("",
                            ""),
                    videoId);
            urlBuilder.addQueryParameter(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            urlBuilder.addQueryParameter(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            urlBuilder.addQueryParameter(StringDecoder.decode("",
                            ""),
                    timestampToken);
            // Reads the clock again, so this value can be a second later than the timestamp inside
            // the nonce.
            urlBuilder.addQueryParameter(StringDecoder.decode("",
                            ""),
                    String.valueOf(System.currentTimeMillis() /
                            1000L));

            ParsedUrl requestUrl = urlBuilder.build();
            FormBuilder signedBuilder = new FormBuilder();
            signedBuilder.url(requestUrl.url);
            signedBuilder.header(
                    StringDecoder.decode("",
                            ""),
                    refererUrl);
            signedBuilder.header(
                    StringDecoder.decode("",
                            ""),
                    referer != null ? referer : defaultReferer);
            signedBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            signedBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            signedBuilder.header(StringDecoder.decode("",
                            ""),
                    StringDecoder.decode("",
                            ""));
            // Unlike the probe, this header now includes timestampToken as the cookie part of
            // buildRequestUrl.
            signedBuilder.header(StringDecoder.decode("",
                            ""),
                    buildRequestUrl(nonce, timestampToken));

            String responseBody;
            // The body is read before the status check so that a failure message can quote it.
            try (HttpResponse response = new HttpCall(httpClient, signedBuilder.build(), false).execute()) {
                HttpBody responseBodyObj = response.body;
                responseBody = responseBodyObj != null ? responseBodyObj.string() : null;
                if (!response.isSuccessful()) {
                    String snippet = responseBody;
                    // The quoted body is capped at 300 characters, so a 1000-character error page
                    // adds only its first 300.
                    if (!isBlank(snippet) && snippet.length() > 300) {
                        snippet = snippet.substring(0, 300);
                    }
                    throw new Exception(StringDecoder.decode("",
                            "") +
                            response.code + " " + response.message +
                            (isBlank(snippet) ? "" : "\n" + snippet));
                }
            }

            JsonObject root = JsonParser.parseObject(responseBody);
            // A response that is not a JSON object stops parsing here, before any metadata is
            // read.
            if (root == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            JsonObject data = root.getObject(StringDecoder.decode("",
                    ""));
            if (data == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            String coverUrl = null;
            String title = null;
            VideoInfo.Author author = null;
            // Reading metadata is best effort. An exception leaves any fields not yet set at null,
            // and parsing goes on to the stream list.
            try {
                JsonObject videoInfo = data.getObject(StringDecoder.decode("",
                        ""));
                if (videoInfo != null) {
                    // Each firstNonBlank call tries several candidate keys in order and keeps the
                    // first trimmed non-blank value.
                    title = firstNonBlank(
                            trimOrNull(videoInfo.getString(
                                    StringDecoder.decode("",
                                            ""))),
                            trimOrNull(videoInfo.getString(
                                    StringDecoder.decode("",
                                            ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))));
                    coverUrl = firstNonBlank(
                            trimOrNull(videoInfo.getString(
                                    StringDecoder.decode("", ""))),
                            trimOrNull(videoInfo.getString(
                                    StringDecoder.decode("", ""))),
                            trimOrNull(videoInfo.getString(
                                    StringDecoder.decode("", ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))));
                    String nickname = firstNonBlank(
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))),
                            trimOrNull(videoInfo.getString(StringDecoder.decode("",
                                    ""))));
                    // An author is created only when a nickname was found, and the same string
                    // fills both name and nickname.
                    if (!isBlank(nickname)) {
                        author = new VideoInfo.Author();
                        author.setName(nickname);
                        author.setNickname(nickname);
                    }
                }
            } catch (Exception ignored) {
            }

            // The non-blank video id is the fallback, so title is never null in the loop below.
            if (isBlank(title)) {
                title = videoId;
            }
            // Strips a trailing marker repeatedly and trims after each cut, so several trailing
            // copies separated by spaces are all removed.
            while (title.endsWith(StringDecoder.decode("", ""))) {
                title = title.substring(0, title.length() - 1).trim();
            }
            // A cover URL that begins with the given prefix gets another prefix added in front of
            // it. Other cover URLs are left unchanged.
            if (!isBlank(coverUrl) && coverUrl.startsWith(StringDecoder.decode("", ""))) {
                coverUrl = StringDecoder.decode("", "") + coverUrl;
            }

            // qualityList stays null when the array is missing or empty, which leads to the
            // no-streams exception below.
            List<VideoInfo.Quality> qualityList = null;
            JsonArray hlsArray = data.getArray(StringDecoder.decode("",
                    ""));
            if (hlsArray != null && !hlsArray.items.isEmpty()) {
                qualityList = new ArrayList<>();
                for (int i = 0; i < hlsArray.items.size(); i++) {
                    JsonObject item = hlsArray.getObject(i);
                    if (item == null) {
                        continue;
                    }
                    String type = trimOrNull(item.getString(StringDecoder.decode("", "")));
                    // Entries whose type equals the given value are skipped. A null type never
                    // matches, because equalsIgnoreCase(null) returns false.
                    if (StringDecoder.decode("", "").equalsIgnoreCase(type)) {
                        continue;
                    }
                    String qualityUrl = trimOrNull(item.getString(StringDecoder.decode("",
                            "")));
                    if (isBlank(qualityUrl)) {
                        continue;
                    }
                    long size = 0;
                    // The second size key is read only when the first gives zero or less. If a
                    // read throws, size keeps its last assigned value.
                    try {
                        size = item.getLong(StringDecoder.decode("", ""));
                        if (size <= 0) {
                            size = item.getLong(StringDecoder.decode("", ""));
                        }
                    } catch (Exception ignored) {
                    }
                    int width = 0;
                    int height = 0;
                    // Width is read first, so if reading it throws, height stays 0 and the variant
                    // falls to quality level 0 with no height label.
                    try {
                        width = item.getInt(StringDecoder.decode("",
                                ""));
                        height = item.getInt(StringDecoder.decode("",
                                ""));
                    } catch (Exception ignored) {
                    }

                    VideoInfo.Quality quality = new VideoInfo.Quality();
                    quality.setUrl(qualityUrl);
                    if (size > 0) {
                        quality.setSize(size);
                    }
                    if (width > 0) {
                        quality.setWidth(width);
                    }
                    if (height > 0) {
                        quality.setHeight(height);
                    }
                    // Height maps to a coarse level. For example, 2160 gives 5, 1080 gives 4, 719
                    // gives 2 and a missing height of 0 gives 0.
                    int qualityLevel = 0;
                    if (height >= 2160) {
                        qualityLevel = 5;
                    } else if (height >= 1080) {
                        qualityLevel = 4;
                    } else if (height >= 720) {
                        qualityLevel = 3;
                    } else if (height >= 540) {
                        qualityLevel = 2;
                    } else if (height >= 360) {
                        qualityLevel = 1;
                    }
                    quality.setVideoQuality(qualityLevel);
                    // The label comes only from a positive height, so variants without a height
                    // get a blank label and depend on displayName.
                    String specLabel = height > 0 ?
                            ParserUtils.concat("", "", ParserUtils.toText(height)) :
                            "";
                    String displayName = null;
                    try {
                        displayName = firstNonBlank(
                                trimOrNull(item.getString(StringDecoder.decode("", "")))
                                , trimOrNull(item.getString(StringDecoder.decode("", "")))
                                , trimOrNull(item.getString(StringDecoder.decode("", ""))));
                    } catch (Exception ignored) {
                    }
                    // When both parts are present they are joined with the format string. When
                    // only one is present, that one is used, and the spec can be null if neither
                    // is.
                    String combinedTitle = specLabel;
                    if (isBlank(combinedTitle)) {
                        combinedTitle = displayName;
                    } else if (!isBlank(displayName)) {
                        combinedTitle = String.format(Locale.ROOT,
                                StringDecoder.decode("", ""),
                                combinedTitle, displayName);
                    }
                    quality.setSpec(combinedTitle);
                    qualityList.add(quality);
                }
                // Only the sort below sets the final order. Collections.sort is stable, so
                // variants that QualityComparator treats as equal keep the order this sort gives
                // them.
                qualityList.sort(new ModeComparator(3));
            }

            if (qualityList == null || qualityList.isEmpty()) {
                throw new Exception(
                        StringDecoder.decode("", ""));
            }

            Collections.sort(qualityList, new QualityComparator());
            // Only non-null entries were added, so index 0 is the top-ranked variant, and its URL
            // becomes the main video URL.
            String bestUrl = qualityList.get(0) != null ? qualityList.get(0).getUrl() : null;
            if (isBlank(bestUrl)) {
                throw new Exception(
                        StringDecoder.decode("", ""));
            }

            VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
            stream.setUrl(bestUrl);
            stream.setQualityList(qualityList);
            stream.setCoverUrl(coverUrl);

            VideoInfo videoInfo = ParserUtils.createVideoInfo(true);
            videoInfo.setPlatform(StringDecoder.decode("", ""));
            videoInfo.setType(StringDecoder.decode("", ""));
            videoInfo.setParseTime(System.currentTimeMillis());
            videoInfo.setReferer(referer);
            videoInfo.setVideoId(videoId);
            videoInfo.setTitle(title);
            // The description reuses the title, since no separate description field is read.
            videoInfo.setDescription(title);
            videoInfo.setCoverUrl(coverUrl);
            videoInfo.setVideoUrl(bestUrl);
            videoInfo.setQualityList(qualityList);
            videoInfo.setVideo(stream);
            if (author != null) {
                videoInfo.setAuthor(author);
            }
            return videoInfo;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the value of the last header on both requests. It holds the optional timestamp part
     * and its separator, then a fixed part and defaultReferer, then the optional cookie part. A
     * blank argument drops its part.
     */
    public static String buildRequestUrl(String timestampValue, String cookieValue) {
        StringBuilder builder = new StringBuilder();
        if (!isBlank(timestampValue)) {
            TextAppender.append("",
                    "", builder, timestampValue);
            builder.append(StringDecoder.decode("",
                    ""));
        }
        builder.append(StringDecoder.decode("",
                ""));
        builder.append(defaultReferer);
        if (!isBlank(cookieValue)) {
            TextAppender.append("",
                    "", builder, cookieValue);
        }
        return builder.toString();
    }

    /**
     * A string made only of whitespace counts as blank, just like null or an empty string.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * An all-whitespace string becomes "" rather than null, so callers still check isBlank on the
     * result.
     */
    public static String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

    /**
     * Returns the first value that is non-blank after trimming, already trimmed. It returns null
     * when every value is blank or when no values are passed.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value.trim();
            }
        }
        return null;
    }

    // 在不声明的情况下重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
