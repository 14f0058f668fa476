/*
 * Turns a shared video link into a VideoInfo. parseVideo fetches the page with a referer picked
 * from its host and pulls a wrapped id out of it with a primary pattern or a fallback. It then
 * asks one of two JSON endpoints, fetchJsonPrimary or jsonFallback, and retries with the other
 * when the answer lacks the expected object. buildQualityList looks up each quality key through
 * the same endpoint pair, and extractUrls follows each play URL with one more request; entries
 * sharing a URL keep the higher specRank. Author fields come from the JSON first and from page
 * regexes second.
 */
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apart from the httpClient reached through this, the parser holds no state of its own. The static
 * string and number helpers touch no instance data, so any of them can be called without a parser.
 */
public final class VideoParser extends BaseParser {
    /**
     * getName returns this value.
     */
    public static final String SITE_NAME = StringDecoder.e("", "");
    /**
     * fetchJsonPrimary always sends ALT_REFERER and jsonFallback always sends DEFAULT_REFERER.
     * parseVideo and extractUrls pick between the two by a host check on the page URL.
     */
    public static final String DEFAULT_REFERER = StringDecoder.e("", "");
    public static final String ALT_REFERER = StringDecoder.e("", "");
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. Group 1 of the first match is taken as the wrapped id,
     * and the fallback pattern is tried only when this one finds nothing.
     */
    public static final Pattern WRAP_URL_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);
    public static final Pattern WRAP_URL_FALLBACK_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);
    /**
     * Flag 34 is CASE_INSENSITIVE | DOTALL, so a title match may span line breaks. It is used only
     * when the JSON detail has no title.
     */
    public static final Pattern TITLE_PATTERN = Pattern.compile(StringDecoder.e("", ""), 34);
    /**
     * These author patterns are read through findGroup, so each needs a capturing group 1. They
     * are used only when every JSON candidate for that field is blank.
     */
    public static final Pattern AUTHOR_UID_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);
    public static final Pattern AUTHOR_UID_FALLBACK_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);
    public static final Pattern AUTHOR_NAME_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);
    public static final Pattern AUTHOR_AVATAR_PATTERN = Pattern.compile(StringDecoder.e("", ""), 2);

    /**
     * Returns the first argument that is neither null nor whitespace-only, already trimmed, or
     * null when there is none or no arguments at all. For example, (null, "  ", " a ") gives "a",
     * which is why firstNonBlank(null, x) is used elsewhere just to trim x and turn blank into
     * null.
     */
    public static String firstNonBlank(String... strArr) {
        for (String str : strArr) {
            if (str != null) {
                String strTrim = str.trim();
                if (!strTrim.isEmpty()) {
                    return strTrim;
                }
            }
        }
        return null;
    }

    // Ranks a quality label; the higher rank wins when two qualities share a URL.
    public static int specRank(String str) {
        // A null label ranks 0, below the 10 given to any non-null label that matches no marker.
        // So a labelled entry beats an unlabelled one for the same URL.
        if (str == null) {
            return 0;
        }
        // The label is lowercased, so marker checks ignore case. The checks run from rank 100 down
        // to 40 and the first marker found decides, so a label holding two markers gets the higher
        // rank.
        String lowerCase = str.trim().toLowerCase();
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 100;
        }
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 90;
        }
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 80;
        }
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 70;
        }
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 60;
        }
        if (lowerCase.contains(StringDecoder.e("", ""))) {
            return 50;
        }
        return lowerCase.contains(StringDecoder.e("", "")) ? 40 : 10;
    }

    /**
     * trim drops every char up to U+0020, so tabs and newlines alone also count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static void logInChunks(String str) {
        if (isBlank(str)) {
            return;
        }
        int i = 0;
        while (i < str.length()) {
            int next = i + 3000;
            int end = Math.min(next, str.length());
            StringDecoder.e("", "");
            StringDecoder.e("", "");
            str.substring(i, end);
            i = next;
        }
    }

    public static void logPreview(String str) {
        if (str == null) {
            StringDecoder.e("", "");
            return;
        }
        String strTrim = str.trim();
        strTrim.substring(0, Math.min(200, strTrim.length()));
    }

    /**
     * Stores key → trimmed text of obj only when the key is non-blank and the value is non-blank
     * and fully matches the decoded pattern; String.matches needs the whole string to match. A key
     * already present is never overwritten, so the first valid value wins. The LinkedHashMap keeps
     * insertion order, which later fixes the order in which qualities are fetched.
     */
    public static void putIfValid(LinkedHashMap<String, String> linkedHashMap, String str, Object obj) {
        if (isBlank(str) || obj == null) {
            return;
        }
        String strTrimToNull = trimToNull(String.valueOf(obj));
        if (isBlank(strTrimToNull) || !strTrimToNull.matches(StringDecoder.e("", ""))) {
            return;
        }
        if (linkedHashMap.containsKey(str)) {
            return;
        }
        linkedHashMap.put(str, strTrimToNull);
    }

    /**
     * Returns group 1 of the first match only, or null for null text or no match. The pattern must
     * declare at least one group, and group 1 can still be null if that group did not take part in
     * the match.
     */
    public static String findGroup(String str, Pattern pattern) {
        if (str == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * A Number is truncated by intValue, so 1080.9 gives 1080. Text is parsed as a double and then
     * cast, so "720.0" gives 720 and values too large for an int stop at Integer.MAX_VALUE. Null,
     * blank or unparsable input gives 0 instead of throwing.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            if (obj instanceof Number) {
                return ((Number) obj).intValue();
            }
            String strTrimToNull = trimToNull(String.valueOf(obj));
            return isBlank(strTrimToNull) ? 0 : (int) Double.parseDouble(strTrimToNull);
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Whitespace-only text becomes null, so callers can test one case with isBlank.
     */
    public static String trimToNull(String str) {
        if (str == null) {
            return null;
        }
        String strTrim = str.trim();
        return !strTrim.isEmpty() ? strTrim : null;
    }

    @Override
    public final String getName() {
        return SITE_NAME;
    }

    @Override
    public final VideoInfo parseVideo(String str) throws Exception {
        String altReferer = ALT_REFERER;
        // pageUrl comes from extractUrl applied to the raw input. It feeds both the host checks
        // and the page fetch.
        String pageUrl = extractUrl(str);
        String defaultReferer = DEFAULT_REFERER;
        String referer;
        // A null HttpUrl, a null host or any parse exception falls back to the default referer. A
        // bad URL therefore still gets one fetch attempt before the blank-page check throws.
        try {
            HttpUrl httpUrl = HttpUrl.parse(pageUrl);
            if (httpUrl != null && httpUrl.host != null && httpUrl.host.toLowerCase().contains(StringDecoder.e("", ""))) {
                referer = altReferer;
            } else {
                referer = defaultReferer;
            }
        } catch (Exception unused) {
            referer = defaultReferer;
        }
        String page = fetchPage(pageUrl, StringDecoder.e("", ""), referer);
        if (isBlank(page)) {
            throw new Exception(StringDecoder.e("", ""));
        }
        String wrapUrl = null;
        if (!isBlank(page)) {
            // The fallback pattern runs only when the primary pattern finds nothing. A match whose
            // group is whitespace-only becomes null and is rejected by the blank check below, with
            // no further fallback.
            Matcher matcher = WRAP_URL_PATTERN.matcher(page);
            if (!matcher.find()) {
                Matcher fallbackMatcher = WRAP_URL_FALLBACK_PATTERN.matcher(page);
                wrapUrl = fallbackMatcher.find() ? trimToNull(fallbackMatcher.group(1)) : null;
            } else {
                wrapUrl = trimToNull(matcher.group(1));
            }
        }
        if (isBlank(wrapUrl)) {
            throw new Exception(StringDecoder.e("", ""));
        }
        StringDecoder.e("", "");
        StringDecoder.e("", "");
        boolean altHost;
        // altHost is computed again from pageUrl. It decides which endpoint is asked first, which
        // referer extractUrls sends, and which referer the result carries.
        try {
            HttpUrl httpUrl = HttpUrl.parse(pageUrl);
            altHost = httpUrl != null && httpUrl.host != null && httpUrl.host.toLowerCase().contains(StringDecoder.e("", ""));
        } catch (Exception unused) {
            altHost = false;
        }
        JsonObject root;
        if (altHost) {
            root = fetchJsonPrimary(wrapUrl);
        } else {
            root = jsonFallback(wrapUrl);
        }
        // The other endpoint is tried when the first returns null or lacks the expected object.
        // The retry replaces root only when it is non-null, so a root without that object survives
        // a failed retry and the data check below then throws.
        if (root == null || root.getJsonObject(StringDecoder.e("", "")) == null) {
            JsonObject retry;
            if (altHost) {
                retry = jsonFallback(wrapUrl);
            } else {
                retry = fetchJsonPrimary(wrapUrl);
            }
            if (retry != null) {
                root = retry;
            }
        }
        if (root == null) {
            throw new Exception(StringDecoder.e("", ""));
        }
        JsonObject data = root.getJsonObject(StringDecoder.e("", ""));
        if (data == null) {
            throw new Exception(StringDecoder.e("", ""));
        }
        // The candidate id keys are listed in priority order. The first value that is non-blank
        // and fully matches the decoded pattern becomes videoId.
        String[] idKeys = {StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", ""), StringDecoder.e("", ""),
                StringDecoder.e("", "")};
        String videoId = null;
        for (String idKey : idKeys) {
            // String.valueOf turns a missing key into the text "null", which is not blank. Only
            // the pattern check stands between it and videoId.
            String candidate = trimToNull(String.valueOf(data.get(idKey)));
            if (!isBlank(candidate) && candidate.matches(StringDecoder.e("", ""))) {
                videoId = candidate;
                break;
            }
        }
        // When no candidate matches, the wrapped id itself is used. Because videoId then equals
        // wrapUrl, the second lookup is skipped.
        if (isBlank(videoId)) {
            videoId = wrapUrl;
        }
        // A distinct id triggers a second lookup with the same endpoint order and retry rule,
        // replacing root only on a non-null answer. data still holds the first response, so
        // buildQualityList(data) reads the first lookup while detail and the author info come from
        // whichever response ended up in root.
        if (!videoId.equals(wrapUrl)) {
            JsonObject byId;
            if (altHost) {
                byId = fetchJsonPrimary(videoId);
            } else {
                byId = jsonFallback(videoId);
            }
            if (byId == null || byId.getJsonObject(StringDecoder.e("", "")) == null) {
                JsonObject retry;
                if (altHost) {
                    retry = jsonFallback(videoId);
                } else {
                    retry = fetchJsonPrimary(videoId);
                }
                if (retry != null) {
                    byId = retry;
                }
            }
            if (byId != null) {
                root = byId;
            }
        }
        JsonObject detail = root.getJsonObject(StringDecoder.e("", ""));
        if (detail == null) {
            throw new Exception(StringDecoder.e("", ""));
        }
        // The title is tried in order: the detail field, then the page title pattern, then
        // videoId. videoId is non-blank at this point, so the title is never null.
        String title = RegexUtils.findString("", "", detail);
        if (isBlank(title)) {
            title = trimToNull(findGroup(page, TITLE_PATTERN));
        }
        if (isBlank(title)) {
            title = videoId;
        }
        // The cover is the first non-blank of three detail fields and may stay null. It is also
        // copied into the nested video further down.
        String coverUrl = firstNonBlank(RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail));
        // Qualities are built from data first, then from detail. If both are empty, a single
        // quality with a fixed spec wraps the first resolved URL from detail's play list, and no
        // URL at all is a failure.
        ArrayList<VideoInfo.Quality> qualityList = buildQualityList(data, altHost);
        if (qualityList.isEmpty()) {
            qualityList = buildQualityList(detail, altHost);
        }
        if (qualityList.isEmpty()) {
            ArrayList<String> urls = extractUrls(detail, altHost);
            if (urls.isEmpty()) {
                throw new Exception(StringDecoder.e("", ""));
            }
            qualityList = new ArrayList<>();
            VideoInfo.Quality quality = new VideoInfo.Quality();
            quality.setSpec(StringDecoder.e("", ""));
            quality.setUrl(urls.get(0));
            qualityList.add(quality);
        }
        // QualityComparator decides the order, and the first entry with a non-blank URL becomes
        // the main videoUrl. Entries without a URL stay in the list.
        Collections.sort(qualityList, new QualityComparator(this));
        String videoUrl = null;
        for (VideoInfo.Quality quality : qualityList) {
            if (quality != null && !isBlank(quality.getUrl())) {
                videoUrl = quality.getUrl();
                break;
            }
        }
        if (isBlank(videoUrl)) {
            throw new Exception(StringDecoder.e("", ""));
        }
        VideoInfo videoInfo = ParserUtils.createVideoInfo(true);
        videoInfo.setPlatform(StringDecoder.e("", ""));
        // The referer stored with the result matches the endpoint that was asked first.
        videoInfo.setReferer(!altHost ? defaultReferer : altReferer);
        videoInfo.setParseTime(System.currentTimeMillis());
        videoInfo.setType(StringDecoder.e("", ""));
        videoInfo.setVideoId(videoId);
        videoInfo.setTitle(title);
        videoInfo.setDescription(title);
        videoInfo.setCoverUrl(coverUrl);
        JsonObject authorInfo = root.getJsonObject(StringDecoder.e("", ""));
        String infoName;
        String infoAvatar;
        // The author object, when present, gives the first choice for name and avatar.
        // firstNonBlank(null, x) here only trims x and maps blank to null.
        if (authorInfo != null) {
            infoName = firstNonBlank(null, RegexUtils.findString("", "", authorInfo));
            infoAvatar = firstNonBlank(null, RegexUtils.findString("", "", authorInfo));
        } else {
            infoAvatar = null;
            infoName = null;
        }
        // uid candidates are tried in the listed order, and the result is null when all of them
        // are blank.
        String uid = firstNonBlank(firstNonBlank(null, RegexUtils.findString("", "", detail)),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail));
        String name = firstNonBlank(infoName, RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail));
        String avatar = firstNonBlank(infoAvatar, RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail), RegexUtils.findString("", "", detail),
                RegexUtils.findString("", "", detail));
        // An avatar starting with the decoded prefix gets another decoded string placed in front
        // of it. extractUrls applies the same rule to play URLs.
        if (!isBlank(avatar) && avatar.startsWith(StringDecoder.e("", ""))) {
            avatar = StringDecoder.e("", "").concat(avatar);
        }
        // Page regexes fill each author field only when the JSON gave nothing. For uid the primary
        // pattern is tried before its fallback.
        if (isBlank(uid) && page != null) {
            uid = firstNonBlank(uid, trimToNull(findGroup(page, AUTHOR_UID_PATTERN)),
                    trimToNull(findGroup(page, AUTHOR_UID_FALLBACK_PATTERN)));
        }
        if (isBlank(name) && page != null) {
            name = trimToNull(findGroup(page, AUTHOR_NAME_PATTERN));
        }
        if (isBlank(avatar) && page != null) {
            avatar = trimToNull(findGroup(page, AUTHOR_AVATAR_PATTERN));
        }
        VideoInfo.Author author = null;
        // An author is attached only when at least one field is non-blank. Its name is used for
        // both name and nickname.
        if (!isBlank(uid) || !isBlank(name) || !isBlank(avatar)) {
            author = new VideoInfo.Author();
            author.setUid(uid);
            author.setName(name);
            author.setNickname(name);
            author.setAvatar(avatar);
        }
        if (author != null) {
            videoInfo.setAuthor(author);
        }
        videoInfo.setQualityList(qualityList);
        videoInfo.setVideoUrl(videoUrl);
        // The nested video, when present, gets the same list object. Its cover is overwritten only
        // when it is null or blank.
        if (videoInfo.getVideo() != null) {
            videoInfo.getVideo().setQualityList(qualityList);
            if (videoInfo.getVideo().getCoverUrl() == null || videoInfo.getVideo().getCoverUrl().trim().isEmpty()) {
                videoInfo.getVideo().setCoverUrl(coverUrl);
            }
        }
        StringDecoder.e("", "");
        if (author != null) {
            author.getUid();
        }
        StringDecoder.e("", "");
        if (author != null) {
            firstNonBlank(author.getNickname(), author.getName());
        }
        StringDecoder.e("", "");
        if (author != null) {
            author.getAvatar();
        }
        StringDecoder.e("", "");
        qualityList.size();
        for (VideoInfo.Quality quality : qualityList) {
            if (quality != null) {
                StringDecoder.e("", "");
                quality.getSpec();
                StringDecoder.e("", "");
                quality.getSize();
                StringDecoder.e("", "");
                logPreview(quality.getUrl());
            }
        }
        return videoInfo;
    }

    /**
     * Collects up to thirteen candidate ids from jsonObject and looks up each one through the
     * endpoint pair, ordered by z. Each answer becomes a Quality with a resolved URL, size and
     * dimensions. Entries that fail any step are skipped silently, so the result may be empty.
     */
    public final ArrayList<VideoInfo.Quality> buildQualityList(JsonObject jsonObject, boolean z) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // Thirteen key and field pairs are listed here. Their order is the fetch order and the
        // starting list order, and if two fields feed the same key, the first valid value wins.
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        putIfValid(linkedHashMap, StringDecoder.e("", ""), jsonObject.get(StringDecoder.e("", "")));
        ArrayList<VideoInfo.Quality> arrayList = new ArrayList<>();
        for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (isBlank(value)) {
                continue;
            }
            JsonObject obj;
            // This uses the same first-choice and retry rule as parseVideo. A non-null answer
            // lacking the expected object is replaced only by a non-null retry.
            if (z) {
                obj = fetchJsonPrimary(value);
            } else {
                obj = jsonFallback(value);
            }
            if (obj == null || obj.getJsonObject(StringDecoder.e("", "")) == null) {
                JsonObject retried;
                if (z) {
                    retried = jsonFallback(value);
                } else {
                    retried = fetchJsonPrimary(value);
                }
                if (retried != null) {
                    obj = retried;
                }
            }
            JsonObject jsonObject2 = obj != null ? obj.getJsonObject(StringDecoder.e("", "")) : null;
            if (jsonObject2 == null) {
                continue;
            }
            // Only the first resolved URL is kept for each quality.
            ArrayList<String> urls = extractUrls(jsonObject2, z);
            if (urls.isEmpty()) {
                continue;
            }
            VideoInfo.Quality quality = new VideoInfo.Quality();
            quality.setSpec(key);
            quality.setUrl(urls.get(0));
            // Reported dimensions are 0 when absent or unparsable, and the nominal size below can
            // then fill them in.
            int width = toInt(jsonObject2.get(StringDecoder.e("", "")));
            int height = toInt(jsonObject2.get(StringDecoder.e("", "")));
            String lowerCase = key != null ? key.trim().toLowerCase() : "";
            // Nominal resolution guessed from the quality label
            int[] nominal;
            // Label checks run in this order and the first hit wins. An unknown label gives 0×0,
            // which leaves the reported size untouched.
            if (lowerCase.contains(StringDecoder.e("", ""))) {
                nominal = new int[]{3840, 2160};
            } else if (lowerCase.contains(StringDecoder.e("", ""))) {
                nominal = new int[]{2560, 1440};
            } else if (lowerCase.contains(StringDecoder.e("", "")) || lowerCase.contains(StringDecoder.e("", "")) || lowerCase.contains(StringDecoder.e("", "")) || lowerCase.contains(StringDecoder.e("", ""))) {
                nominal = new int[]{1920, 1080};
            } else if (lowerCase.contains(StringDecoder.e("", ""))) {
                nominal = new int[]{1280, 720};
            } else if (lowerCase.contains(StringDecoder.e("", ""))) {
                nominal = new int[]{854, 480};
            } else {
                nominal = new int[]{0, 0};
            }
            int finalWidth = nominal[0];
            int finalHeight = nominal[1];
            // A missing reported side takes the nominal value. For example, a label mapped to
            // 1920×1080 with no width or height in the JSON ends up as 1920×1080.
            if (height <= 0 && finalHeight > 0) {
                height = finalHeight;
            }
            if (width <= 0 && finalWidth > 0) {
                width = finalWidth;
            }
            // Reported sizes are trusted unless they outgrow the label. With a nominal height of
            // 540 or less and a reported height of 720 or more, the nominal size stays, so a 480
            // label reported at 1920×1080 is stored as 854×480. A 720 label reported at 1080 or
            // more stays 1280×720. In every other case the reported width and height are used.
            if (finalHeight > 0 && height > 0) {
                if (finalHeight <= 540 && height >= 720) {
                    if (finalWidth <= 0) {
                        finalWidth = width;
                    }
                } else if (finalHeight != 720 || height < 1080) {
                    finalWidth = width;
                    finalHeight = height;
                } else if (finalWidth <= 0) {
                    finalWidth = width;
                }
            } else {
                finalWidth = width;
                finalHeight = height;
            }
            quality.setWidth(finalWidth);
            quality.setHeight(finalHeight);
            // The first candidate that is non-null, non-blank and not equal to the decoded
            // sentinel, ignoring case, is taken. Later candidates are ignored even if the chosen
            // one later fails to parse.
            Object[] sizeCandidates = {jsonObject2.get(StringDecoder.e("", "")), jsonObject2.get(StringDecoder.e("", "")), jsonObject2.get(StringDecoder.e("", ""))};
            Object sizeValue = null;
            for (Object candidate : sizeCandidates) {
                if (candidate != null) {
                    String text = trimToNull(String.valueOf(candidate));
                    if (!isBlank(text) && !StringDecoder.e("", "").equalsIgnoreCase(text)) {
                        sizeValue = candidate;
                        break;
                    }
                }
            }
            // A Number is read with longValue. Text matching the decoded pattern goes through
            // parseLong, and other text through parseDouble truncated to a long. Any parse
            // exception leaves the size at 0.
            long numberValue = 0;
            if (sizeValue != null) {
                try {
                    if (sizeValue instanceof Number) {
                        numberValue = ((Number) sizeValue).longValue();
                    } else {
                        String strTrimToNull = trimToNull(String.valueOf(sizeValue));
                        if (!isBlank(strTrimToNull)) {
                            if (strTrimToNull.matches(StringDecoder.e("", ""))) {
                                numberValue = Long.parseLong(strTrimToNull);
                            } else {
                                numberValue = (long) Double.parseDouble(strTrimToNull);
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
            quality.setSize(numberValue);
            arrayList.add(quality);
        }
        // With zero or one entry there is nothing to merge.
        if (arrayList.size() <= 1) {
            return arrayList;
        }
        // Entries are merged by trimmed URL. A LinkedHashMap keeps the slot of a URL's first
        // occurrence even when its value is replaced, and replacement needs a strictly higher
        // specRank. For example, specs ranked 60 then 90 on the same URL leave the 90 entry in the
        // first slot, while equal ranks keep the earlier one.
        LinkedHashMap<String, VideoInfo.Quality> linkedHashMap2 = new LinkedHashMap<>();
        for (VideoInfo.Quality quality2 : arrayList) {
            if (quality2 != null) {
                String url = trimToNull(quality2.getUrl());
                if (!isBlank(url)) {
                    VideoInfo.Quality quality3 = linkedHashMap2.get(url);
                    if (quality3 == null || specRank(quality2.getSpec()) > specRank(quality3.getSpec())) {
                        linkedHashMap2.put(url, quality2);
                    }
                }
            }
        }
        return new ArrayList<>(linkedHashMap2.values());
    }

    /**
     * Reads a decoded array of play URLs and sends one request per element in turn, to swap each
     * URL for the address the response reports. An element whose request fails is still kept, with
     * only its prefix applied. Blank elements are dropped.
     */
    public final ArrayList<String> extractUrls(JsonObject jsonObject, boolean z) {
        JsonArray jsonArray = jsonObject.getJsonArray(StringDecoder.e("", ""));
        ArrayList<String> arrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.list.size(); i++) {
                String url = trimToNull(jsonArray.getString(i));
                if (isBlank(url)) {
                    continue;
                }
                if (url.startsWith(StringDecoder.e("", ""))) {
                    url = StringDecoder.e("", "").concat(url);
                }
                try {
                    // z picks the referer here just as it picked the endpoint order, so both
                    // follow the same host check.
                    String referer = z ? ALT_REFERER : DEFAULT_REFERER;
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.setUrl(url);
                    requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
                    requestBuilder.addHeader(StringDecoder.e("", ""), referer);
                    requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
                    Request requestBuild = requestBuilder.build();
                    HttpClient httpClient = this.httpClient;
                    HttpResponse response = new HttpCall(httpClient, requestBuild, false).execute();
                    // Without a body the request URL is kept as is
                    String resolved = url;
                    try {
                        ResponseBody responseBody = response.body;
                        if (responseBody != null) {
                            String text = responseBody.string();
                            boolean blank = isBlank(text);
                            Request request = response.request;
                            // A blank body, a body not starting with the decoded marker, or JSON
                            // that is not an object all fall back to the URL of the request held
                            // by the response.
                            if (blank) {
                                resolved = ((HttpUrl) request.url).raw;
                            } else {
                                String trimmed = text.trim();
                                if (!trimmed.startsWith(StringDecoder.e("", ""))) {
                                    resolved = ((HttpUrl) request.url).raw;
                                } else {
                                    Object parsed = JSON.parse(trimmed);
                                    if (!(parsed instanceof JsonObject)) {
                                        resolved = ((HttpUrl) request.url).raw;
                                    } else {
                                        // The first element's decoded field is used only when the
                                        // array is non-empty and the field is non-blank. It gets
                                        // the same prefix rule as the input URL, and any other
                                        // shape falls back to the request URL.
                                        JsonArray jsonArray2 = ((JsonObject) parsed).getJsonArray(StringDecoder.e("", ""));
                                        if (jsonArray2 != null && !jsonArray2.list.isEmpty()) {
                                            JsonObject jsonObject2 = jsonArray2.getJsonObject(0);
                                            if (jsonObject2 != null) {
                                                resolved = trimToNull(jsonObject2.getString(StringDecoder.e("", "")));
                                                if (!isBlank(resolved)) {
                                                    if (resolved.startsWith(StringDecoder.e("", ""))) {
                                                        resolved = StringDecoder.e("", "").concat(resolved);
                                                    }
                                                } else {
                                                    resolved = ((HttpUrl) request.url).raw;
                                                }
                                            } else {
                                                resolved = ((HttpUrl) request.url).raw;
                                            }
                                        } else {
                                            resolved = ((HttpUrl) request.url).raw;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        // The response is closed before the failure is rethrown, and a close error
                        // is attached as suppressed. The outer catch then swallows it, so url
                        // keeps its prefixed but unresolved value.
                        try {
                            response.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    response.close();
                    // url is replaced only after the response has been read and closed without
                    // error.
                    url = resolved;
                } catch (Exception unused) {
                }
                if (!isBlank(url)) {
                    arrayList.add(url);
                }
            }
        }
        return arrayList;
    }

    /**
     * Asks the first JSON endpoint for the given id, sending ALT_REFERER and one fixed extra
     * parameter. Returns the parsed object, or null for a null or blank body, JSON that is not an
     * object, or any exception. Callers treat null as a reason to try jsonFallback.
     */
    public final JsonObject fetchJsonPrimary(String str) {
        try {
            HttpUrlBuilder httpUrlBuilder = HttpUrl.parse(StringDecoder.e("", "")).newBuilder();
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), str);
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            HttpUrl httpUrlBuild = httpUrlBuilder.build();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url = httpUrlBuild;
            requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
            requestBuilder.addHeader(StringDecoder.e("", ""), ALT_REFERER);
            requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
            Request requestBuild = requestBuilder.build();
            HttpClient httpClient = this.httpClient;
            // The response is closed on both paths: here after a failure while reading, and after
            // a normal read below.
            HttpResponse response = new HttpCall(httpClient, requestBuild, false).execute();
            JsonObject result = null;
            try {
                StringDecoder.e("", "");
                StringDecoder.e("", "");
                StringDecoder.e("", "");
                ResponseBody responseBody = response.body;
                if (responseBody != null) {
                    String text = responseBody.string();
                    if (!isBlank(text)) {
                        StringDecoder.e("", "");
                        logPreview(text);
                        StringDecoder.e("", "");
                        logInChunks(text);
                        Object parsed = JSON.parse(text);
                        result = parsed instanceof JsonObject ? (JsonObject) parsed : null;
                    }
                }
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            response.close();
            return result;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Works like fetchJsonPrimary but against the second endpoint, with six fixed query parameters
     * and DEFAULT_REFERER. It has the same null-on-failure contract, which lets callers swap the
     * two endpoints freely when the first answer is unusable.
     */
    public final JsonObject jsonFallback(String str) {
        try {
            HttpUrlBuilder httpUrlBuilder = HttpUrl.parse(StringDecoder.e("", "")).newBuilder();
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), str);
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            httpUrlBuilder.addQueryParameter(StringDecoder.e("", ""), StringDecoder.e("", ""));
            HttpUrl httpUrlBuild = httpUrlBuilder.build();
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url = httpUrlBuild;
            requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
            requestBuilder.addHeader(StringDecoder.e("", ""), DEFAULT_REFERER);
            requestBuilder.addHeader(StringDecoder.e("", ""), StringDecoder.e("", ""));
            Request requestBuild = requestBuilder.build();
            HttpClient httpClient = this.httpClient;
            // As in fetchJsonPrimary, the response is closed before any read failure is rethrown.
            // The outer catch turns that failure into a null result.
            HttpResponse response = new HttpCall(httpClient, requestBuild, false).execute();
            JsonObject result = null;
            try {
                StringDecoder.e("", "");
                StringDecoder.e("", "");
                StringDecoder.e("", "");
                ResponseBody responseBody = response.body;
                if (responseBody != null) {
                    String text = responseBody.string();
                    if (!isBlank(text)) {
                        StringDecoder.e("", "");
                        logPreview(text);
                        StringDecoder.e("", "");
                        logInChunks(text);
                        Object parsed = JSON.parse(text);
                        result = parsed instanceof JsonObject ? (JsonObject) parsed : null;
                    }
                }
            } catch (Throwable th) {
                try {
                    response.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            response.close();
            return result;
        } catch (Exception unused) {
            return null;
        }
    }
}
