/*
 * Turns a shared media link into a VideoInfo. It pulls a URL out of the share text, downloads the
 * page HTML (retrying once after an I/O failure), and reads the title, cover, author, description
 * and body text through chains of case-insensitive patterns, each tried only when the earlier ones
 * gave nothing. Image lists and video streams come from pattern hits and from blocks that
 * extractBraceBlock, extractBracketBody and splitJsonObjects cut out of embedded script text,
 * skipping quoted characters. The result is typed as a video when a stream is found, or as an
 * image post when only images are found; otherwise an exception is thrown. The precompiled
 * patterns are the only shared state, and every helper is static and keeps no state of its own.
 */
package app.video;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each pattern is compiled once at class load and only read afterwards, so concurrent parseVideo
 * calls share them without conflict; each call builds its own client, VideoInfo and matchers.
 */
public final class MediaPageParser extends BaseParser {
    /**
     * Value returned by getName.
     */
    public static final String siteName = StringDecoder.decode("", "");
    /**
     * The flag 2 passed to every Pattern.compile in this class is Pattern.CASE_INSENSITIVE. In
     * extractImageUrls this pattern supplies group 1, a block that is checked against a skip
     * marker, and group 3, the image URL itself.
     */
    public static final Pattern imagePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Applied repeatedly to the quality body in parseVideo. Group 1 is read as the spec, group 2
     * as the height, group 3 as the URL and group 4 as the width, so changing its group order
     * changes which field each value lands in.
     */
    public static final Pattern qualityPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Second pass of extractImageUrls; only group 1 is read, then filtered by scheme-like
     * prefixes.
     */
    public static final Pattern imageUrlPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * First of the four patterns findVideoId tries; the other three are compiled inline on every
     * call.
     */
    public static final Pattern videoIdPattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    /**
     * Title chain, in order: titlePattern, titleAltPattern, titleFallbackPattern and then
     * titleRawPattern, the only one whose hit is passed through stripTags.
     */
    public static final Pattern titlePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern titleAltPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern titleFallbackPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern titleRawPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Author name chain: nicknamePattern, authorNamePattern, then authorAltPattern and
     * authorFallbackPattern, whose hits are tag-stripped.
     */
    public static final Pattern nicknamePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern authorNamePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern authorAltPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern authorFallbackPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern avatarPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern avatarFallbackPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * uidPattern wins over uniqueIdPattern when both match; the chosen value is stored as both uid
     * and uniqueId.
     */
    public static final Pattern uidPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern uniqueIdPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern descriptionPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern descriptionFallbackPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Cover chain is coverPattern, then coverAltPattern, then coverFallbackPattern;
     * videoCoverPattern is used only later, for a video stream that still has no cover.
     */
    public static final Pattern coverPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern coverFallbackPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern videoCoverPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern coverAltPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Captures the body text that is rewritten around image tags and then scanned for more image
     * URLs.
     */
    public static final Pattern rawBodyPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Read from each object in the multi-image list; a blank hit is dropped.
     */
    public static final Pattern itemTitlePattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    /**
     * These three, together with avatarAltPattern, are matched inside the author brace block and
     * only fill author fields that are still blank.
     */
    public static final Pattern authorNameBlockPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern authorIdPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern authorAvatarPattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    public static final Pattern avatarAltPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * The next group of patterns is matched per URL object of a video list item; a missing value
     * parses as 0.
     */
    public static final Pattern videoQualityPattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    public static final Pattern specPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern widthPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern heightPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern sizePattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Matched on the first raw video item block to get a video id when none is set.
     */
    public static final Pattern videoIdAltPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern videoCoverItemPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    public static final Pattern qualityUrlPattern = Pattern.compile(StringDecoder.decode("", ""), 2);
    /**
     * Matches image tags in the body text; groups 1 to 4 are read as prefix, quote, src and
     * suffix, and any absent group becomes an empty string, or a default quote for group 2.
     */
    public static final Pattern imageTagPattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    static {
        Pattern.compile(StringDecoder.decode("", ""), 2);
        Pattern.compile(StringDecoder.decode("", ""), 2);
        Pattern.compile(StringDecoder.decode("", ""), 2);
    }

    @Override
    public final String getName() {
        return siteName;
    }

    @Override
    public final VideoInfo parseVideo(String shareUrl) throws Exception {
        // A null or empty result stops parsing before any network work is done.
        String url = ParserUtils.extractUrl("", "", "", "", shareUrl);

        if (url == null || url.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        HttpClientBuilder builder = HttpClientFactory.newBuilder();
        builder.setProtocols(Arrays.asList(HttpProtocol.HTTP_1_1));
        // The same client serves the first fetch and the single retry.
        HttpClient client = new HttpClient(builder);

        String html;
        try {
            // An IOException from the retry is not caught, so a second failure reaches the caller.
            // Other exception types are not retried at all.
            html = fetchHtml(
                    client,
                    url,
                    StringDecoder.decode("", ""),
                    url,
                    null
            );
        } catch (IOException ex) {
            // Retry once after an I/O failure.
            StringDecoder.decode("", "");
            ex.toString();
            html = fetchHtml(
                    client,
                    url,
                    StringDecoder.decode("", ""),
                    url,
                    null
            );
        }

        // Reached when the page was fetched but the HTML is null or empty; every later step relies
        // on html being non-empty.
        if (html == null || html.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo info = ParserUtils.createVideoInfo(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setParseTime(System.currentTimeMillis());
        info.setReferer(url);
        // An empty author is attached up front so the author fields below have an object to fill;
        // each later step still checks getAuthor for null.
        info.setAuthor(new VideoInfo.Author());

        // Each fallback runs only while the value is null or empty, so a hit that is only
        // whitespace stops the chain. decodeUrlText keeps null as null, so a title is set only
        // when some pattern matched.
        String videoTitle = matchGroup(html, titlePattern);
        if (videoTitle == null || videoTitle.isEmpty()) {
            videoTitle = matchGroup(html, titleAltPattern);
        }
        if (videoTitle == null || videoTitle.isEmpty()) {
            videoTitle = matchGroup(html, titleFallbackPattern);
        }
        if (videoTitle == null || videoTitle.isEmpty()) {
            videoTitle = stripTags(matchGroup(html, titleRawPattern));
        }
        videoTitle = decodeUrlText(videoTitle);
        if (videoTitle != null) {
            info.setTitle(videoTitle);
        }

        String coverUrl = matchGroup(html, coverPattern);
        if (coverUrl == null || coverUrl.isEmpty()) {
            coverUrl = matchGroup(html, coverAltPattern);
        }
        if (coverUrl == null || coverUrl.isEmpty()) {
            coverUrl = matchGroup(html, coverFallbackPattern);
        }
        // Unlike the title, the cover is also normalised, and it is set only when not blank. If it
        // stays unset, the first image URL is used as the cover later on.
        coverUrl = normalizeUrl(decodeUrlText(coverUrl));
        if (!isBlank(coverUrl)) {
            info.setCoverUrl(coverUrl);
        }

        String nickname = matchGroup(html, nicknamePattern);
        if (nickname == null || nickname.isEmpty()) {
            nickname = matchGroup(html, authorNamePattern);
        }
        if (nickname == null || nickname.isEmpty()) {
            nickname = stripTags(matchGroup(html, authorAltPattern));
        }
        if (nickname == null || nickname.isEmpty()) {
            nickname = stripTags(matchGroup(html, authorFallbackPattern));
        }
        // Nickname and name receive the same text here. The author block step later fills them
        // only where they are still blank.
        nickname = decodeUrlText(nickname);
        if (nickname != null) {
            if (info.getAuthor() != null) {
                info.getAuthor().setNickname(nickname);
                info.getAuthor().setName(nickname);
            }
        }

        String avatarUrl = matchGroup(html, avatarPattern);
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            avatarUrl = matchGroup(html, avatarFallbackPattern);
        }
        avatarUrl = decodeUrlText(avatarUrl);
        if (avatarUrl != null && info.getAuthor() != null) {
            info.getAuthor().setAvatar(avatarUrl);
        }

        String uidText = decodeUrlText(matchGroup(html, uidPattern));
        String uniqueAuthorId = decodeUrlText(matchGroup(html, uniqueIdPattern));
        if (info.getAuthor() != null) {
            // For example, uid "  " with uniqueId "abc" gives "abc", while uid "12" with uniqueId
            // "abc" gives "12".
            String uniqueId = isBlank(uidText) ? uniqueAuthorId : uidText;
            if (!isBlank(uniqueId)) {
                info.getAuthor().setUniqueId(uniqueId);
                info.getAuthor().setUid(uniqueId);
            }
        }

        String description = matchGroup(html, descriptionPattern);
        if (description == null || description.isEmpty()) {
            description = matchGroup(html, descriptionFallbackPattern);
        }
        // The description is decoded before its tags are stripped, so encoded tag text is stripped
        // too.
        description = stripTags(decodeUrlText(description));
        if (!isBlank(description)) {
            info.setDescription(description);
        }

        String rawBody = html.isEmpty() ? "" : matchGroup(html, rawBodyPattern);
        rawBody = rawBody == null ? "" : rawBody.trim();

        if (rawBody == null || rawBody.isEmpty()) {
            rawBody = "";
        } else {
            // Three regex removals clean the body before image tags are rewritten.
            String normalized = rawBody.replaceAll(StringDecoder.decode("", ""), "");
            normalized = normalized.replaceAll(StringDecoder.decode("", ""), "");
            normalized = normalized.replaceAll(StringDecoder.decode("", ""), "");
            rawBody = normalized;

            Matcher imageMatcher = imageTagPattern.matcher(rawBody);
            // appendReplacement and appendTail copy the unmatched text between tags unchanged, so
            // only the matched image tags are rewritten.
            StringBuffer buffer = new StringBuffer();
            while (imageMatcher.find()) {
                String prefix = imageMatcher.group(1) != null ? imageMatcher.group(1) : "";
                String quote = imageMatcher.group(2) != null ? imageMatcher.group(2) : StringDecoder.decode("", "");
                String src = imageMatcher.group(3) != null ? imageMatcher.group(3) : "";
                String suffix = imageMatcher.group(4) != null ? imageMatcher.group(4) : "";

                // decodeUrlText yields null only for a null src, which cannot happen here because
                // src defaults to an empty string. A src that starts with the checked prefix has
                // another prefix put in front of it.
                String processed = decodeUrlText(src);
                if (processed != null) {
                    processed = processed.trim();
                    if (processed.startsWith(StringDecoder.decode("", ""))) {
                        processed = StringDecoder.decode("", "").concat(processed);
                    }
                } else {
                    processed = "";
                }

                StringBuilder replacement = new StringBuilder();
                TextBuilders.append("", "", replacement, prefix);
                // The processed URL is written twice inside the same quote characters, between
                // fixed pieces of text, with the original suffix kept before the closing text.
                replacement.append(StringDecoder.decode("", ""))
                        .append(quote)
                        .append(processed)
                        .append(quote)
                        .append(StringDecoder.decode("", ""))
                        .append(quote)
                        .append(processed)
                        .append(quote)
                        .append(suffix)
                        .append(StringDecoder.decode("", ""));

                // quoteReplacement stops a '$' or '\' in a URL from being read as a group
                // reference or an escape by appendReplacement.
                imageMatcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement.toString()));
            }
            imageMatcher.appendTail(buffer);
            rawBody = buffer.toString();
        }

        ArrayList<String> multiImageTitles = null;
        if (!html.isEmpty()) {
            // Multi-image detection: a brace block found after a marker, then a bracket body
            // inside it, then one string per top-level object in that body.
            String ratingBlock = extractBraceBlock(html, StringDecoder.decode("", ""));
            if (!isBlank(ratingBlock)) {
                String imageListBlock = extractBracketBody(ratingBlock, StringDecoder.decode("", ""));
                if (!isBlank(imageListBlock)) {
                    ArrayList<String> itemBlocks = splitJsonObjects(imageListBlock);
                    if (!itemBlocks.isEmpty()) {
                        LinkedHashSet<String> titleSet = new LinkedHashSet<>();
                        for (String item : itemBlocks) {
                            if (isBlank(item)) {
                                continue;
                            }
                            int braceIdx = item.indexOf(StringDecoder.decode("", ""));
                            // Each item is cut at the first occurrence of a marker. The test is
                            // greater than zero, so a marker at index 0 leaves the item whole
                            // rather than emptying it.
                            if (braceIdx > 0) {
                                item = item.substring(0, braceIdx);
                            }
                            String itemTitle = matchGroup(item, itemTitlePattern);
                            itemTitle = unescapeHtml(itemTitle);
                            itemTitle = normalizeUrl(itemTitle);
                            if (!isBlank(itemTitle)) {
                                titleSet.add(itemTitle);
                            }
                        }
                        // The LinkedHashSet drops repeated titles and keeps first-seen order, for
                        // example [a, b, a] becomes [a, b]. The list stays null when no object
                        // blocks were found, but it can be empty when every title was blank.
                        multiImageTitles = new ArrayList<>(titleSet);
                    }
                }
            }
        }

        VideoInfo.VideoStream videoStream = null;
        // This whole branch runs only for a non-empty title list, so author-block data is never
        // read for plain video pages.
        if (multiImageTitles != null && !multiImageTitles.isEmpty()) {
            if (info.getAuthor() != null) {
                String authorBlock = extractBraceBlock(html, StringDecoder.decode("", ""));
                if (!isBlank(authorBlock)) {
                    VideoInfo.Author author = info.getAuthor();

                    String authorNickname = cleanText(matchGroup(authorBlock, authorNameBlockPattern));
                    if (!isBlank(authorNickname) && isBlank(author.getNickname())) {
                        author.setNickname(authorNickname);
                        if (isBlank(author.getName())) {
                            author.setName(authorNickname);
                        }
                    }

                    String authorUid = cleanText(matchGroup(authorBlock, authorIdPattern));
                    if (!isBlank(authorUid)) {
                        if (isBlank(author.getUniqueId())) {
                            author.setUniqueId(authorUid);
                        }
                        if (isBlank(author.getUid())) {
                            author.setUid(authorUid);
                        }
                    }

                    String authorAvatar = unescapeHtml(matchGroup(authorBlock, authorAvatarPattern));
                    if (isBlank(authorAvatar)) {
                        authorAvatar = unescapeHtml(matchGroup(authorBlock, avatarAltPattern));
                    }
                    authorAvatar = normalizeUrl(authorAvatar);
                    if (!isBlank(authorAvatar) && isBlank(author.getAvatar())) {
                        author.setAvatar(authorAvatar);
                    }
                }
            }

            // The suffix is added only when the title does not already contain the checked text,
            // so the title is never suffixed twice.
            if (!isBlank(info.getTitle()) && info.getTitle().indexOf(StringDecoder.decode("", "")) < 0) {
                String finalTitle = info.getTitle();
                finalTitle = finalTitle.trim();
                finalTitle = finalTitle + StringDecoder.decode("", "");
                info.setTitle(finalTitle);
            }

            String multiRaw = rawBody;
            if (isBlank(multiRaw) && !multiImageTitles.isEmpty()) {
                StringBuilder rawBuilder = new StringBuilder();
                for (String title : multiImageTitles) {
                    if (isBlank(title)) {
                        continue;
                    }
                    String safeTitle = title == null ? "" : title;
                    safeTitle = safeTitle.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    safeTitle = safeTitle.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    safeTitle = safeTitle.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    safeTitle = safeTitle.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    TextBuilders.append("", "", rawBuilder, safeTitle);
                    rawBuilder.append(StringDecoder.decode("", ""));
                }
                multiRaw = rawBuilder.toString();
            }

            rawBody = multiRaw;
        }

        // Order matters: multi-image titles first, then URLs found in the page, then URLs found in
        // the body. mergeUniqueLists trims entries and keeps the first copy, so the first entry is
        // the cover fallback below.
        ArrayList<String> imageUrls = mergeUniqueLists(
                multiImageTitles,
                mergeUniqueLists(
                        extractImageUrls(html),
                        extractImageUrls(rawBody)
                )
        );

        if (!imageUrls.isEmpty()) {
            info.setImages(imageUrls);
            if (isBlank(info.getCoverUrl())) {
                info.setCoverUrl(imageUrls.get(0));
            }
        }

        // First video route: a page video id plus a quality body found by one of two inline
        // patterns. Without a video id this route is skipped entirely.
        if (videoStream == null) {
            if (!html.isEmpty()) {
                String videoId = findVideoId(html);
                if (videoId != null && !videoId.isEmpty()) {
                    String qualityBody = matchGroup(html, Pattern.compile(StringDecoder.decode("", ""), 2));
                    if (qualityBody == null || qualityBody.isEmpty()) {
                        qualityBody = matchGroup(html, Pattern.compile(StringDecoder.decode("", ""), 2));
                    }
                    if (qualityBody != null && !qualityBody.isEmpty()) {
                        ArrayList<VideoInfo.Quality> allQualities = new ArrayList<>();
                        Matcher qualityMatcher = qualityPattern.matcher(qualityBody);
                        while (qualityMatcher.find()) {
                            String spec = qualityMatcher.group(1);
                            String heightStr = qualityMatcher.group(2);
                            String urlStr = qualityMatcher.group(3);
                            String widthStr = qualityMatcher.group(4);

                            // Two literal replacements are made before URL-decoding. The four
                            // appendQueryParam calls then add the video id, the spec and two fixed
                            // values, and each call leaves the URL unchanged when it is null or
                            // empty.
                            urlStr = urlStr == null ? null
                                    : decodeUrlText(urlStr.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                            urlStr = appendQueryParam(
                                    urlStr,
                                    StringDecoder.decode("", ""),
                                    videoId
                            );
                            urlStr = appendQueryParam(
                                    urlStr,
                                    StringDecoder.decode("", ""),
                                    spec
                            );
                            urlStr = appendQueryParam(
                                    urlStr,
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", "")
                            );
                            urlStr = appendQueryParam(
                                    urlStr,
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", "")
                            );

                            VideoInfo.Quality quality = new VideoInfo.Quality();
                            quality.setSpec(spec);
                            quality.setUrl(urlStr);
                            // parseIntSafe turns a missing or non-numeric width or height into 0.
                            quality.setWidth(parseIntSafe(widthStr));
                            quality.setHeight(parseIntSafe(heightStr));
                            allQualities.add(quality);
                        }
                        if (!allQualities.isEmpty()) {
                            // The list is sorted with QualityComparator(28), and the element
                            // sorted first supplies the stream URL, width and height. The full
                            // sorted list is kept on both the stream and the info.
                            Collections.sort(allQualities, new QualityComparator(28));
                            VideoInfo.Quality maxQuality = allQualities.get(0);
                            videoStream = new VideoInfo.VideoStream();
                            videoStream.setUrl(maxQuality.getUrl());
                            videoStream.setWidth(maxQuality.getWidth());
                            videoStream.setHeight(maxQuality.getHeight());
                            videoStream.setQualityList(allQualities);
                            info.setQualityList(allQualities);
                        }
                    }
                }
            }
        }

        // Second video route, tried only if the first built no stream: a video list block, its
        // bracket body, then one object per video item.
        if (videoStream == null) {
            if (!html.isEmpty()) {
                String videoListBlock = extractBraceBlock(html, StringDecoder.decode("", ""));
                if (!isBlank(videoListBlock)) {
                    String videoListBody = extractBracketBody(videoListBlock, StringDecoder.decode("", ""));
                    if (!isBlank(videoListBody)) {
                        ArrayList<String> videoItemBlocks = splitJsonObjects(videoListBody);
                        if (!videoItemBlocks.isEmpty()) {
                            ArrayList<VideoInfo.VideoStream> videoStreams = new ArrayList<>();
                            for (String item : videoItemBlocks) {
                                if (isBlank(item)) {
                                    continue;
                                }
                                String itemCoverUrl = matchGroup(item, videoCoverItemPattern);
                                itemCoverUrl = unescapeHtml(itemCoverUrl);
                                itemCoverUrl = normalizeUrl(itemCoverUrl);
                                // An item without a URL array, or with an array holding no
                                // objects, is skipped and yields no stream.
                                String urlArrayBody = extractBracketBody(item, StringDecoder.decode("", ""));
                                if (isBlank(urlArrayBody)) {
                                    continue;
                                }
                                ArrayList<String> urlItemBlocks = splitJsonObjects(urlArrayBody);
                                if (urlItemBlocks.isEmpty()) {
                                    continue;
                                }
                                ArrayList<VideoInfo.Quality> allQualities = new ArrayList<>();
                                for (String urlItem : urlItemBlocks) {
                                    if (isBlank(urlItem)) {
                                        continue;
                                    }
                                    String urlValue = matchGroup(urlItem, qualityUrlPattern);
                                    urlValue = unescapeHtml(urlValue);
                                    urlValue = normalizeUrl(urlValue);
                                    if (isBlank(urlValue)) {
                                        continue;
                                    }
                                    String specStr = matchGroup(urlItem, specPattern);
                                    String widthStr = matchGroup(urlItem, widthPattern);
                                    String heightValue = matchGroup(urlItem, heightPattern);
                                    String sizeStr = matchGroup(urlItem, sizePattern);
                                    sizeStr = unescapeHtml(sizeStr);
                                    String videoQualityStr = matchGroup(urlItem, videoQualityPattern);
                                    VideoInfo.Quality quality = new VideoInfo.Quality();
                                    if (isBlank(specStr)) {
                                        // When no spec is given, it is built from the parsed
                                        // height plus a fixed suffix, so a missing height gives 0
                                        // followed by the suffix.
                                        specStr = parseIntSafe(heightValue) + StringDecoder.decode("", "");
                                    }
                                    quality.setSpec(specStr);
                                    quality.setUrl(urlValue);
                                    quality.setWidth(parseIntSafe(widthStr));
                                    quality.setHeight(parseIntSafe(heightValue));
                                    // The size stays 0 when it is missing or does not parse as a
                                    // long, for example "12 MB".
                                    long sizeValue = 0;
                                    try {
                                        if (sizeStr != null) {
                                            sizeValue = Long.parseLong(sizeStr.trim());
                                        }
                                    } catch (Exception ignored) {
                                    }
                                    quality.setSize(sizeValue);
                                    quality.setVideoQuality(parseIntSafe(videoQualityStr));
                                    allQualities.add(quality);
                                }
                                if (!allQualities.isEmpty()) {
                                    // This route sorts with QualityComparator(29), unlike the 28
                                    // used by the first route; the first element again becomes the
                                    // stream's main URL and size.
                                    Collections.sort(allQualities, new QualityComparator(29));
                                    VideoInfo.Quality maxQuality = allQualities.get(0);
                                    VideoInfo.VideoStream vs = new VideoInfo.VideoStream();
                                    vs.setUrl(maxQuality.getUrl());
                                    vs.setWidth(maxQuality.getWidth());
                                    vs.setHeight(maxQuality.getHeight());
                                    vs.setQualityList(allQualities);
                                    if (!isBlank(itemCoverUrl)) {
                                        vs.setCoverUrl(itemCoverUrl);
                                    }
                                    videoStreams.add(vs);
                                }
                            }
                            if (!videoStreams.isEmpty()) {
                                info.setVideos(videoStreams);
                                VideoInfo.VideoStream firstVideo = videoStreams.get(0);
                                if (firstVideo != null && firstVideo.getQualityList() != null && !firstVideo.getQualityList().isEmpty()) {
                                    info.setQualityList(firstVideo.getQualityList());
                                }
                                // The id is read from the first raw item block, which may not be
                                // the block that produced videoStreams.get(0) if earlier blocks
                                // were skipped. It is set only when the info has no video id yet.
                                String firstVideoItem = videoItemBlocks.get(0);
                                if (!isBlank(firstVideoItem)) {
                                    String originalVideoId = matchGroup(firstVideoItem, videoIdAltPattern);
                                    originalVideoId = cleanText(originalVideoId);
                                    if (!isBlank(originalVideoId) && isBlank(info.getVideoId())) {
                                        info.setVideoId(originalVideoId);
                                    }
                                }
                                // The first built stream becomes the main video, while every built
                                // stream stays in the videos list.
                                videoStream = videoStreams.get(0);
                            }
                        }
                    }
                }
            }
        }

        // With no stream, the images decide the outcome: none means an exception, and some means
        // an image-type result that returns early, skipping the stream cover fallback and the
        // video id lookup.
        if (videoStream == null) {
            if (imageUrls.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            } else {
                info.setType(StringDecoder.decode("", ""));
                info.setImages(imageUrls);
                if (info.getCoverUrl() == null || info.getCoverUrl().isEmpty()) {
                    info.setCoverUrl(imageUrls.get(0));
                }

                // The raw object holds fixed entries, the processed body, and a nested object with
                // title, cover and the array of image URLs.
                RawJsonObject imageRaw = new RawJsonObject();
                imageRaw.put(200, StringDecoder.decode("", ""));
                imageRaw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                imageRaw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                imageRaw.put(rawBody == null ? "" : rawBody, StringDecoder.decode("", ""));
                RawJsonObject imageRawData = new RawJsonObject();
                imageRawData.put(info.getTitle() != null ? info.getTitle() : "", StringDecoder.decode("", ""));
                imageRawData.put(info.getCoverUrl() != null ? info.getCoverUrl() : "", StringDecoder.decode("", ""));
                RawJsonArray imagesJsonArray = new RawJsonArray();
                imagesJsonArray.addAll(imageUrls);
                imageRawData.put(imagesJsonArray, StringDecoder.decode("", ""));
                imageRaw.put(imageRawData, StringDecoder.decode("", ""));
                info.setRaw(imageRaw);

                return info;
            }
        }

        // The page-level video cover is used only when the chosen stream has no cover of its own
        // from its list item.
        if (isBlank(videoStream.getCoverUrl())) {
            String globalCoverUrl = matchGroup(html, videoCoverPattern);
            globalCoverUrl = decodeUrlText(globalCoverUrl);
            globalCoverUrl = normalizeUrl(globalCoverUrl);
            if (!isBlank(globalCoverUrl)) {
                videoStream.setCoverUrl(globalCoverUrl);
            }
        }

        info.setType(StringDecoder.decode("", ""));
        info.setVideo(videoStream);
        // A video id found on the page overrides the one taken from the first list item.
        String pageVideoId = findVideoId(html);
        if (!isBlank(pageVideoId)) {
            info.setVideoId(pageVideoId);
        }

        // Same raw layout as the image branch, except that the nested object carries the chosen
        // stream URL instead of the image array.
        RawJsonObject raw = new RawJsonObject();
        raw.put(200, StringDecoder.decode("", ""));
        raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        raw.put(rawBody == null ? "" : rawBody, StringDecoder.decode("", ""));
        RawJsonObject rawData = new RawJsonObject();
        rawData.put(info.getTitle() != null ? info.getTitle() : "", StringDecoder.decode("", ""));
        rawData.put(info.getCoverUrl() != null ? info.getCoverUrl() : "", StringDecoder.decode("", ""));
        rawData.put(videoStream.getUrl() != null ? videoStream.getUrl() : "", StringDecoder.decode("", ""));
        raw.put(rawData, StringDecoder.decode("", ""));
        info.setRaw(raw);

        return info;
    }

    /**
     * Returns url unchanged when it is null or empty, or when value is null. Otherwise one of two
     * separators is chosen, depending on whether url already contains the checked text, and key
     * and value are appended after it.
     */
    public static String appendQueryParam(String url, String key, String value) {
        String output = url;
        if (url != null && !url.isEmpty() && value != null) {
            String separator = url.contains(StringDecoder.decode("", "")) ? StringDecoder.decode("", "")
                    : StringDecoder.decode("", "");
            output = TextBuilders.appendAndBuild("", "", new StringBuilder().append(url).append(separator).append(key), value);
        }
        return output;
    }

    /**
     * Four literal replacements run first and in order, so the output of one can be matched by the
     * next. Full UTF-8 URL-decoding happens only when the checked text is present; it also turns
     * '+' into a space, and a malformed escape leaves the replaced text as it is. A null input
     * stays null.
     */
    public static String decodeUrlText(String text) {
        String decoded;
        if (text == null) {
            decoded = null;
        } else {
            String output = text;
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            try {
                if (output.contains(StringDecoder.decode("", ""))) {
                    output = URLDecoder.decode(output, StandardCharsets.UTF_8.name());
                }
            } catch (Exception ignored) {
            }

            decoded = output;
        }
        return decoded;
    }

    /**
     * Finds the marker, then a key after it, then the first opening brace after the key, and
     * returns the balanced block including both braces, or null if any step fails or the braces
     * never balance. For example {"a":"}",b:{c:1}} counts depths 1, 2, 1, 0 and ignores the quoted
     * brace. The html argument must not be null.
     */
    public static String extractBraceBlock(String html, String marker) {
        int markerIndex = html.indexOf(marker);
        if (markerIndex < 0) {
            return null;
        }
        int keyIndex = html.indexOf(StringDecoder.decode("", ""), markerIndex);
        if (keyIndex < 0) {
            return null;
        }
        int braceStart = html.indexOf(StringDecoder.decode("", ""), keyIndex);
        if (braceStart < 0) {
            return null;
        }
        int depth = 0;
        char quote = 0;
        boolean inString = false;
        boolean escaped = false;
        // Braces inside quoted strings are not counted.
        for (int i = braceStart; i < html.length(); ++i) {
            final char c = html.charAt(i);
            if (!inString) {
                // A single or double quote opens a string that closes only on the same quote
                // character; a backslash inside a string escapes the next character.
                if (c == '\'' || c == '"') {
                    inString = true;
                    quote = c;
                } else if (c == '{') {
                    ++depth;
                } else if (c == '}' && --depth == 0) {
                    return html.substring(braceStart, i + 1);
                }
            } else if (escaped) {
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                inString = false;
            }
        }
        return null;
    }

    /**
     * Runs two passes over the text into one LinkedHashSet, so duplicates are dropped and
     * first-pass hits come before second-pass hits. A null or empty text gives an empty list.
     */
    public static ArrayList<String> extractImageUrls(String text) {
        LinkedHashSet<String> urlSet = new LinkedHashSet<>();
        if (text != null && !text.isEmpty()) {
            Matcher imageMatcher = imagePattern.matcher(text);
            while (imageMatcher.find()) {
                String urlBlock = imageMatcher.group(1);
                String urlValue = imageMatcher.group(3);
                if (urlValue != null && !urlValue.isEmpty()) {
                    // A hit whose trimmed block equals the checked text is skipped.
                    if (urlBlock != null && urlBlock.trim().equals(StringDecoder.decode("", ""))) {
                        continue;
                    }
                    urlValue = decodeUrlText(urlValue);
                    if (urlValue != null && !urlValue.isEmpty()) {
                        urlSet.add(urlValue);
                    }
                }
            }
            Matcher urlMatcher = imageUrlPattern.matcher(text);
            while (urlMatcher.find()) {
                String urlValue = urlMatcher.group(1);
                if (!(urlValue == null || urlValue.isEmpty())) {
                    urlValue = decodeUrlText(urlValue);
                    if (urlValue != null && !urlValue.isEmpty()) {
                        // The prefix checks are made on a lowercased copy but the original case is
                        // kept. URLs with the first prefix are skipped, the second prefix gets
                        // text put in front, and only URLs starting with one of the last two
                        // prefixes are kept.
                        String lowerUrl = urlValue.toLowerCase();
                        if (lowerUrl.startsWith(StringDecoder.decode("", ""))) {
                            continue;
                        }
                        if (lowerUrl.startsWith(StringDecoder.decode("", ""))) {
                            urlValue = StringDecoder.decode("", "").concat(urlValue);
                            lowerUrl = urlValue.toLowerCase();
                        }
                        if (lowerUrl.startsWith(StringDecoder.decode("", "")) || lowerUrl.startsWith(StringDecoder.decode("", ""))) {
                            urlSet.add(urlValue);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(urlSet);
    }

    /**
     * Like extractBraceBlock but for square brackets, starting at the first '[' after the marker,
     * and returning only the content between the outer brackets. For example [{"u":"]"},[1]] gives
     * {"u":"]"},[1]. The result is null for null input, a missing marker or bracket, or unbalanced
     * brackets.
     */
    public static String extractBracketBody(String html, String marker) {
        String body = null;
        if (html != null) {
            int markerIndex = html.indexOf(marker);
            if (markerIndex < 0) {
                body = null;
            } else {
                int startBracket = html.indexOf(StringDecoder.decode("", ""), markerIndex);
                if (startBracket < 0) {
                    body = null;
                } else {
                    int depth = 0;
                    char quote = 0;
                    boolean inString = false;
                    boolean escaped = false;
                    // Brackets inside quoted strings are not counted.
                    for (int i = startBracket; i < html.length(); ++i) {
                        final char c = html.charAt(i);
                        if (!inString) {
                            if (c == '\'' || c == '"') {
                                inString = true;
                                quote = c;
                            } else if (c == '[') {
                                ++depth;
                            } else if (c == ']' && --depth == 0) {
                                return html.substring(startBracket + 1, i);
                            }
                        } else if (escaped) {
                            escaped = false;
                        } else if (c == '\\') {
                            escaped = true;
                        } else if (c == quote) {
                            inString = false;
                        }
                    }
                    body = null;
                }
            }
        }
        return body;
    }

    /**
     * Tries the four id patterns in order and returns the first non-empty group, or null. The text
     * must not be null. The last three patterns are recompiled on every call.
     */
    public static String findVideoId(String text) {
        String videoId = null;
        if (!text.isEmpty()) {
            videoId = matchGroup(text, videoIdPattern);
            if (videoId == null || videoId.isEmpty()) {
                videoId = matchGroup(text, Pattern.compile(StringDecoder.decode("", ""), 2));
            }
            if (videoId == null || videoId.isEmpty()) {
                videoId = matchGroup(text, Pattern.compile(StringDecoder.decode("", ""), 2));
            }
            if (videoId == null || videoId.isEmpty()) {
                videoId = matchGroup(text, Pattern.compile(StringDecoder.decode("", ""), 2));
            }
            return videoId;
        }
        return videoId;
    }

    /**
     * Returns group 1 of the first match, or null for a null text, a null pattern or no match; the
     * group can also be null when it took no part in the match. The pattern must define at least
     * one group, or Matcher.group(1) throws.
     */
    public static String matchGroup(String text, Pattern pattern) {
        String val = null;
        if (text != null && pattern != null) {
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                val = matcher.group(1);
            }
        }
        return val;
    }

    /**
     * Whitespace-only text counts as blank, for example "  " is blank while " a " is not.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Nine literal replacements run in order, two of them producing a carriage return and a line
     * feed, and the result then goes through decodeUrlText. Reordering the replacements can change
     * the output where one result contains text that a later replacement matches.
     */
    public static String unescapeHtml(String text) {
        String unescaped;
        if (text == null) {
            unescaped = null;
        } else {
            String output = text;
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), "\r");
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            output = output.replace(StringDecoder.decode("", ""), "\n");
            output = output.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            unescaped = decodeUrlText(output);
        }
        return unescaped;
    }

    /**
     * unescapeHtml followed by two regex replacements with a space, then a trim; null stays null.
     */
    public static String cleanText(String text) {
        String unescaped = unescapeHtml(text);
        if (unescaped == null) {
            unescaped = null;
        } else {
            unescaped = unescaped.replaceAll(StringDecoder.decode("", ""), " ").replaceAll(StringDecoder.decode("", ""), " ").trim();
        }
        return unescaped;
    }

    /**
     * Trims each entry, drops null and empty ones, and keeps first-seen order across both lists.
     * For example [a , " a", b] merged with [b, c] gives [a, b, c]. listA may be null, but listB
     * must not be.
     */
    public static ArrayList<String> mergeUniqueLists(ArrayList<String> listA, ArrayList<String> listB) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (listA != null) {
            for (String item : listA) {
                if (item != null) {
                    item = item.trim();
                    if (!item.isEmpty()) {
                        set.add(item);
                    }
                }
            }
        }
        for (String item : listB) {
            if (item != null) {
                item = item.trim();
                if (!item.isEmpty()) {
                    set.add(item);
                }
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * Trims, puts text in front when the URL starts with the checked prefix, applies four
     * conditional literal replacements, and URL-decodes in UTF-8 only when the checked text is
     * present. A failed decode keeps the replaced value; null stays null.
     */
    public static String normalizeUrl(String url) {
        String normalized = null;
        if (url == null) {
            normalized = null;
        } else {
            normalized = url.trim();
            if (normalized.startsWith(StringDecoder.decode("", ""))) {
                normalized = StringDecoder.decode("", "").concat(normalized);
            }
            if (normalized.contains(StringDecoder.decode("", ""))) {
                normalized = normalized.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            if (normalized.contains(StringDecoder.decode("", ""))) {
                normalized = normalized.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            if (normalized.contains(StringDecoder.decode("", ""))) {
                normalized = normalized.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            if (normalized.contains(StringDecoder.decode("", ""))) {
                normalized = normalized.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            try {
                if (normalized.contains(StringDecoder.decode("", ""))) {
                    normalized = URLDecoder.decode(normalized, StandardCharsets.UTF_8.name());
                }
            } catch (Exception ignored) {
            }
        }
        return normalized;
    }

    /**
     * Trims before parsing, so " 720 " gives 720, while null, "7x" or a value past the int range
     * gives 0.
     */
    public static int parseIntSafe(String val) {
        int result = 0;
        if (val != null) {
            try {
                result = Integer.parseInt(val.trim());
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Returns each top-level {...} object in order, including its braces, skipping commas and
     * other text between objects. For example {"a":1},{"b":{"c":2}} gives two items, and the inner
     * braces only change the depth. Null or empty input gives an empty list.
     */
    public static ArrayList<String> splitJsonObjects(String arrayBody) {
        ArrayList<String> items = new ArrayList<>();
        if (arrayBody != null) {
            if (!arrayBody.isEmpty()) {
                int start = -1;
                int depth = 0;
                char quote = 0;
                boolean inString = false;
                boolean escaped = false;
                // Collects each top-level {...} object; braces inside quoted strings are not counted.
                for (int i = 0; i < arrayBody.length(); ++i) {
                    final char c = arrayBody.charAt(i);
                    if (!inString) {
                        if (c == '\'' || c == '"') {
                            inString = true;
                            quote = c;
                        } else if (c == '{') {
                            // start records only the outermost opening brace, so a nested object
                            // stays inside its parent item.
                            if (depth == 0) {
                                start = i;
                            }
                            ++depth;
                        } else if (c == '}') {
                            --depth;
                            if (depth == 0 && start >= 0) {
                                items.add(arrayBody.substring(start, i + 1));
                                start = -1;
                            }
                        }
                    } else if (escaped) {
                        escaped = false;
                    } else if (c == '\\') {
                        escaped = true;
                    } else if (c == quote) {
                        inString = false;
                    }
                }
            }
        }
        return items;
    }

    /**
     * The first and last steps are regex replacements with a space, the middle steps are literal
     * replacements, and the result is trimmed; null stays null.
     */
    public static String stripTags(String text) {
        return text == null ? null :
                text.replaceAll(StringDecoder.decode("", ""), " ")
                    .replace(StringDecoder.decode("", ""), " ")
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    .replaceAll(StringDecoder.decode("", ""), " ").trim();
    }
}
