/*
 * Turns a share-link input into a VideoInfo. It resolves the input to a URL and takes a video id
 * from that URL, then posts the id as a form to API_URL with fixed headers and reads the JSON
 * reply. From the reply it builds the title, cover, sorted quality variants, main video URL and
 * author. The static helpers normalize loosely typed JSON values for parseVideo: they trim
 * strings, pick the first usable candidate and turn text or numbers into int and byte counts. Zero
 * or null stands for "unknown" throughout, and callers test it with isBlank or "> 0".
 */
package app.video;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享链接视频解析器
 */
public final class VideoParser8 extends BaseParser {


    /** 平台ID */
    public static final String PLATFORM_ID = StringDecoder.decode("", "");

    /** 接口地址 */
    public static final String API_URL = StringDecoder.decode("",
            "");

    /**
     * Header values are decoded once, when the class is initialized, and parseVideo sends them on
     * every request alongside the headers it builds inline.
     */
    public static final String HEADER_ONE = StringDecoder.decode("",
            "");

    public static final String HEADER_TWO = StringDecoder.decode("", "");

    public static final String HEADER_THREE = StringDecoder.decode("", "");

    public static final String HEADER_FOUR = StringDecoder.decode("",
            "");


    /**
     * Gives callers a single empty state: null and whitespace-only input both become null, so "
     * abc " gives "abc" and "   " gives null.
     */
    public static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Argument order is the priority order, and the winner comes back already trimmed. For example
     * (null, " ", " x ") gives "x". If every argument is null or blank, or there are none, the
     * result is null.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value == null) {
                continue;
            }
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
                return trimmed;
            }
        }
        return null;
    }

    /**
     * Unlike firstNonBlank there is no emptiness check, so an empty string or an empty JsonObject
     * still counts as a match and hides later arguments.
     */
    public static Object firstNonNull(Object... values) {
        for (Object value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Uses the same test as trimToNull: null and whitespace-only are both blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }


    /**
     * A string is trimmed to null. A JsonObject first yields the first non-blank of seven direct
     * string keys. Failing that, the first non-null of five nested keys is unwrapped recursively,
     * so {a: {b: " u "}} can give "u". Any other type gives null.
     */
    public static String extractString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return trimToNull((String) value);
        }
        if (value instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) value;
            String direct = firstNonBlank(
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")),
                jsonObject.getString(StringDecoder.decode("", "")));
            if (!isBlank(direct)) {
                return direct;
            }
            Object nested = firstNonNull(
                jsonObject.get(StringDecoder.decode("", "")),
                jsonObject.get(StringDecoder.decode("", "")),
                jsonObject.get(StringDecoder.decode("", "")),
                jsonObject.get(StringDecoder.decode("", "")),
                jsonObject.get(StringDecoder.decode("", "")));
            // The identity check stops recursion when an object lists itself as its own nested
            // value.
            if (nested != null && nested != jsonObject) {
                return extractString(nested);
            }
        }
        return null;
    }

    /**
     * A Number is truncated by intValue, so 720.9 becomes 720. Text is parsed strictly, without
     * trimming, so "720p" or " 720" fails and gives 0, which callers read as unknown.
     */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Returns a byte count, or 0 for missing, non-positive or unparsable input. Text is lowercased
     * and one decoded substring is removed. The first pattern is tried for a number in group 1 and
     * a unit in group 2; otherwise a number-only pattern runs and the rest of the text becomes the
     * unit. Each unit branch scales by a power of 1024, so "1.5" with a second-branch unit gives
     * 1.5 * 1048576 = 1572864.
     */
    public static long parseSize(Object value) {
        if (value == null) {
            return 0L;
        }
        try {
            if (value instanceof Number) {
                // Math.round(double) returns a long and clamps out-of-range values, so a huge
                // Number cannot overflow here.
                return Math.round(((Number) value).doubleValue());
            }
            String text = String.valueOf(value).trim();
            if (text.isEmpty()) {
                return 0L;
            }
            text = text.toLowerCase().replace(StringDecoder.decode("", ""), "").trim();
            Matcher matcher = Pattern.compile(StringDecoder.decode("",
                    "")).matcher(text);
            String number = null;
            String unit = "";
            if (matcher.find()) {
                number = matcher.group(1);
                // An unmatched optional group returns null; mapping it to "" leaves the factor at
                // 1, so the number is taken as bytes.
                unit = matcher.group(2) != null ? matcher.group(2) : "";
            } else {
                Matcher numberMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(text);
                if (numberMatcher.find()) {
                    number = numberMatcher.group(1);
                    unit = text.substring(numberMatcher.end()).trim();
                }
            }
            if (number == null || number.isEmpty()) {
                return 0L;
            }
            // An odd capture makes parseDouble throw, and the catch below then turns it into 0.
            double size = Double.parseDouble(number);
            if (size <= 0) {
                return 0L;
            }
            long factor = 1L;
            // The first branch that matches wins, and prefixes are tested with startsWith, so the
            // order of the branches decides which factor a unit gets.
            if (unit.startsWith(StringDecoder.decode("", "")) || unit.equals(StringDecoder.decode("", ""))) {
                factor = 1024L;
            } else if (unit.startsWith(StringDecoder.decode("", "")) || unit.equals(StringDecoder.decode("", ""))) {
                factor = 1024L * 1024L;
            } else if (unit.startsWith(StringDecoder.decode("", "")) || unit.equals(StringDecoder.decode("", ""))) {
                factor = 1024L * 1024L * 1024L;
            } else if (unit.startsWith(StringDecoder.decode("", "")) || unit.equals(StringDecoder.decode("", ""))) {
                factor = 1024L * 1024L * 1024L * 1024L;
            }
            double bytes = size * factor;
            // Caps the byte count before rounding so very large values come out as Long.MAX_VALUE.
            if (bytes > Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            return Math.round(bytes);
        } catch (Exception ignored) {
            return 0L;
        }
    }

    @Override
    public final String getName() {
        return PLATFORM_ID;
    }

    /**
     * Either returns a filled VideoInfo or throws a plain Exception at one of four points: no id,
     * no JSON, no list object, or no playable URL.
     */
    @Override
    public final VideoInfo parseVideo(String input) throws Exception {
        String shareUrl = Network.resolveUrl("",
                "", "", "", input);
        String vid = null;
        if (!isBlank(shareUrl)) {
            // Three query parameters are tried in order. A parse failure is swallowed so the path
            // fallback below still runs.
            try {
                ParsedUrl parsed = ParsedUrl.parse(shareUrl);
                if (parsed != null) {
                    vid = parsed.getQueryParameter(StringDecoder.decode("", ""));
                    if (isBlank(vid)) {
                        vid = parsed.getQueryParameter(StringDecoder.decode("", ""));
                    }
                    if (isBlank(vid)) {
                        vid = parsed.getQueryParameter(StringDecoder.decode("", ""));
                    }
                }
            } catch (Exception ignored) {
            }
            // The URL is parsed again because the first result is scoped to the try above. The
            // last path segment is accepted only if it matches the decoded pattern.
            if (isBlank(vid)) {
                try {
                    ParsedUrl parsed = ParsedUrl.parse(shareUrl);
                    if (parsed != null && parsed.pathSegments != null && !parsed.pathSegments.isEmpty()) {
                        String last = parsed.pathSegments.get(parsed.pathSegments.size() - 1);
                        if (!isBlank(last) && last.matches(StringDecoder.decode("", ""))) {
                            vid = last;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (isBlank(vid)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The form body holds one fixed field and the video id.
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        paramsBuilder.add(StringDecoder.decode("", ""), vid);
        RequestParams requestParams = new RequestParams(paramsBuilder.names, paramsBuilder.values);

        FormBuilder formBuilder = new FormBuilder();
        formBuilder.url(API_URL);
        formBuilder.method("POST", requestParams);
        formBuilder.header(StringDecoder.decode("", ""), HEADER_ONE);
        formBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""), HEADER_TWO);
        formBuilder.header(StringDecoder.decode("", ""), "");
        formBuilder.header(StringDecoder.decode("", ""), "");
        formBuilder.header(StringDecoder.decode("", ""), HEADER_THREE);
        formBuilder.header(StringDecoder.decode("", ""), HEADER_FOUR);
        Request request = formBuilder.build();

        StringDecoder.decode("",
                "");
        JsonObject root;
        // try-with-resources closes the response even when reading or parsing throws. A null body
        // leaves root null, which leads to the exception below.
        try (HttpResponse2 response = Network.execute(httpClient, httpClient, request, false)) {
            ResponseBody body = response.body;
            if (body == null) {
                root = null;
            } else {
                StringDecoder.decode("", "");
                String raw = body.string();
                StringDecoder.decode("", "");
                if (raw == null) {
                    StringDecoder.decode("", "");
                } else {
                    StringDecoder.decode("", "");
                    int start = 0;
                    while (start < raw.length()) {
                        int end = Math.min(start + 3500, raw.length());
                        raw.substring(start, end);
                        start = end;
                    }
                }
                root = JsonHelper.parseObject(raw);
            }
        }
        if (root == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The video object sits two levels deep, root then data then list. data is kept because
        // the author lookup searches it too.
        JsonObject data = root.getObject(StringDecoder.decode("", ""));
        JsonObject list = (data == null) ? null : data.getObject(StringDecoder.decode("", ""));
        if (list == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Falls back to the id, so the title is never blank.
        String title = trimToNull(list.getString(StringDecoder.decode("", "")));
        if (isBlank(title)) {
            title = vid;
        }

        // Six cover keys are tried in turn. A key that is present but unusable, such as a number,
        // still wins firstNonNull, and extractString then leaves cover null without trying the
        // later keys.
        String cover = extractString(firstNonNull(
            list.get(StringDecoder.decode("", "")),
            list.get(StringDecoder.decode("", "")),
            list.get(StringDecoder.decode("", "")),
            list.get(StringDecoder.decode("", "")),
            list.get(StringDecoder.decode("", "")),
            list.get(StringDecoder.decode("", ""))));

        // This direct URL is only a fallback; the first sorted quality URL replaces it further
        // down.
        String videoUrl = trimToNull(list.getString(StringDecoder.decode("", "")));

        JsonArray urlList = list.getArray(StringDecoder.decode("", ""));
        List<VideoInfo.Quality> qualityList = new ArrayList<>();
        // Each item starts with its own URL and size. A nested list can override both with its
        // entry of largest parsed size: with sizes 0, 2048 and 1024 the second entry wins. On ties
        // the earlier entry is kept, and entries of size 0 are never picked.
        if (urlList != null && !urlList.items.isEmpty()) {
            for (int i = 0; i < urlList.items.size(); i++) {
                JsonObject item = urlList.getObject(i);
                if (item == null) {
                    continue;
                }
                String url = item.getString(StringDecoder.decode("", ""));
                JsonArray urlItems = item.getArray(StringDecoder.decode("", ""));
                long size = parseSize(item.get(StringDecoder.decode("", "")));
                if (urlItems != null && !urlItems.items.isEmpty()) {
                    String bestUrl = null;
                    long bestSize = 0L;
                    for (int j = 0; j < urlItems.items.size(); j++) {
                        JsonObject urlItem = urlItems.getObject(j);
                        if (urlItem == null) {
                            continue;
                        }
                        long urlSize = parseSize(urlItem.get(StringDecoder.decode("", "")));
                        if (urlSize > bestSize) {
                            bestSize = urlSize;
                            // If the largest entry has no URL, bestUrl stays null and the item's
                            // own URL is kept, but bestSize still replaces the item's size.
                            bestUrl = trimToNull(urlItem.getString(StringDecoder.decode("", "")));
                        }
                    }
                    if (bestSize > 0) {
                        size = bestSize;
                    }
                    if (!isBlank(bestUrl)) {
                        url = bestUrl;
                    }
                }
                // Items that end up without a URL are dropped, so they add no quality entry.
                if (isBlank(url)) {
                    continue;
                }

                int width = toInt(item.get(StringDecoder.decode("", "")));
                int height = toInt(item.get(StringDecoder.decode("", "")));

                VideoInfo.Quality quality = new VideoInfo.Quality();
                quality.setUrl(url);

                // The label comes from three keys in order. Failing those it is built from the
                // height, and failing that it is a decoded default.
                String spec = firstNonBlank(
                    item.getString(StringDecoder.decode("", "")),
                    item.getString(StringDecoder.decode("", "")),
                    item.getString(StringDecoder.decode("", "")));
                if (isBlank(spec)) {
                    if (height > 0) {
                        spec = Network.concat("", "", Network.valueOf(height));
                    } else {
                        spec = StringDecoder.decode("", "");
                    }
                }
                quality.setSpec(spec);

                // Zero, meaning unknown, leaves width, height and size unset, not set to 0.
                if (width > 0) {
                    quality.setWidth(width);
                }
                if (height > 0) {
                    quality.setHeight(height);
                }
                if (size > 0) {
                    quality.setSize(size);
                }
                qualityList.add(quality);
            }
            // Sorting happens only when the list had items; QualityComparator's order decides
            // which variant becomes the main URL below.
            qualityList.sort(new QualityComparator());
        }

        String qualityUrl = null;
        if (!qualityList.isEmpty()) {
            // Takes the first quality in sorted order that has a URL, so the comparator's first
            // choice overrides the direct URL.
            for (VideoInfo.Quality item : qualityList) {
                if (item != null && !isBlank(item.getUrl())) {
                    qualityUrl = item.getUrl();
                    break;
                }
            }
        }
        if (!isBlank(qualityUrl)) {
            videoUrl = qualityUrl;
        }

        // Neither the qualities nor the direct key gave a URL.
        if (isBlank(videoUrl)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The referer is the resolved share URL and the parse time is epoch milliseconds. The
        // description simply repeats the title.
        VideoInfo result = Network.createVideoInfo(true);
        result.setPlatform(StringDecoder.decode("", ""));
        result.setReferer(shareUrl);
        result.setParseTime(System.currentTimeMillis());
        result.setType(StringDecoder.decode("", ""));
        result.setVideoId(vid);
        result.setTitle(title);
        result.setDescription(title);
        result.setCoverUrl(cover);
        result.setVideoUrl(videoUrl);

        // The same list is set on the result and, when present, on its nested video object.
        if (!qualityList.isEmpty()) {
            result.setQualityList(qualityList);
            if (result.getVideo() != null) {
                result.getVideo().setQualityList(qualityList);
            }
        }

        // Four keys under data are tried, then four under list. The first non-null object with at
        // least one member is chosen, even if it later yields no usable fields; later candidates
        // are not tried then.
        JsonObject authorInfo = null;
        JsonObject[] authorCandidates = new JsonObject[] {
            data == null ? null : data.getObject(StringDecoder.decode("", "")),
            data == null ? null : data.getObject(StringDecoder.decode("", "")),
            data == null ? null : data.getObject(StringDecoder.decode("", "")),
            data == null ? null : data.getObject(StringDecoder.decode("", "")),
            list.getObject(StringDecoder.decode("", "")),
            list.getObject(StringDecoder.decode("", "")),
            list.getObject(StringDecoder.decode("", "")),
            list.getObject(StringDecoder.decode("", ""))
        };
        for (JsonObject candidate : authorCandidates) {
            if (candidate != null && !candidate.members.isEmpty()) {
                authorInfo = candidate;
                break;
            }
        }
        VideoInfo.Author author = null;
        if (authorInfo != null) {
            // Nickname, uid and avatar each take the first usable value from their own ordered
            // keys; the avatar is unwrapped by extractString like the cover.
            String nickname = firstNonBlank(
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")));
            String uid = firstNonBlank(
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")),
                authorInfo.getString(StringDecoder.decode("", "")));
            String avatar = extractString(firstNonNull(
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", "")),
                authorInfo.get(StringDecoder.decode("", ""))));
            // An author is created only if at least one of the three values exists, and only the
            // non-blank ones are set.
            if (!isBlank(nickname) || !isBlank(uid) || !isBlank(avatar)) {
                author = new VideoInfo.Author();
                if (!isBlank(uid)) {
                    author.setUid(uid);
                }
                if (!isBlank(nickname)) {
                    author.setNickname(nickname);
                }
                if (!isBlank(avatar)) {
                    author.setAvatar(avatar);
                }
            }
        }
        // With no author found, the result's author is left unset and not cleared.
        if (author != null) {
            result.setAuthor(author);
        }
        return result;
    }

}
