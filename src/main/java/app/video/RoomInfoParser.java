/*
 * Turns a shared live-room link into a VideoInfo by fetching the page and reading fields out of
 * one brace-balanced block cut from its HTML. parseVideo pulls the URL from the input and fetches
 * the page over HTTP/1.1, retrying once on an IOException. It cuts the room block out of the HTML,
 * reads title, author and cover fields from it with the class-level patterns, then walks its play
 * array item by item. For each item, the stream entry with the largest count-times-rate product
 * becomes the best URL and the runner-up the second URL, giving three index-aligned lists. The
 * static helpers keep no state and share one quote-aware bracket-counting rule.
 */
package app.video;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RoomInfoParser extends BaseParser {
    /**
     * Returned unchanged by getName; the platform written into VideoInfo comes from a separate
     * decode call in parseVideo.
     */
    public static final String platformName = StringDecoder.decode("", "");
    public static final Pattern titlePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern nicknamePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern uniqueIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern avatarPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern avatarAltPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern coverPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern itemNamePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    /**
     * These three are assigned in the static block below and are used only on the stream entries
     * inside an item's play block.
     */
    public static final Pattern uidPattern;
    public static final Pattern countPattern;
    public static final Pattern ratePattern;

    static {
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        // matchGroup returns group 1 of each pattern, so the count and rate patterns must capture
        // digits there for Integer.parseInt to succeed later.
        uidPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        countPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
        ratePattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String roomUrl) throws Exception {
        // A null or empty result means no usable link was found in the input, and parsing stops
        // before any network call.
        String url = ParserUtils.extractUrl("", "", "", "", roomUrl);
        if (url == null || url.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        HttpClientBuilder builder = HttpClientFactory.createDefaultClient();
        // The client is limited to HTTP/1.1 before it is built, so the setting covers both fetch
        // attempts below.
        builder.setProtocols(Arrays.asList(new HttpProtocol[]{HttpProtocol.HTTP_1_1}));
        HttpClient client = new HttpClient(builder);
        String html = null;
        try {
            html = BaseParser.fetchText(client, url, StringDecoder.decode("", ""), url, null);
        } catch (IOException e) {
            StringDecoder.decode("", "");
            e.toString();
            // The single retry uses the same arguments; if it also throws IOException, that
            // exception leaves parseVideo.
            html = BaseParser.fetchText(client, url, StringDecoder.decode("", ""), url, null);
        }
        if (html == null || html.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String roomBlock = null;
        // The room block is found in three steps: a marker, a second marker searched from there,
        // and a third searched from that. The brace scan starts at cmp, so the block runs from cmp
        // to the brace that brings depth back to zero.
        int removeIdx = html.indexOf(StringDecoder.decode("", ""));
        if (removeIdx >= 0) {
            int braceStart = html.indexOf(StringDecoder.decode("", ""), removeIdx);
            if (braceStart >= 0) {
                int cmp = html.indexOf(StringDecoder.decode("", ""), braceStart);
                if (cmp >= 0) {
                    // Find the matching closing brace, skipping quoted text.
                    boolean inStr = false;
                    char q = 0;
                    boolean esc = false;
                    int depth = 0;
                    int i = cmp;
                    for (; i < html.length(); i++) {
                        char ch = html.charAt(i);

                        // Inside a quoted run only the matching quote kind ends it, and a
                        // backslash makes the next character literal, so the brace in text like
                        // "a}b" leaves depth unchanged.
                        if (inStr) {
                            if (esc) {
                                esc = false;
                            } else if (ch == '\\') {
                                esc = true;
                            } else if (ch == q) {
                                inStr = false;
                            }
                            continue;
                        }

                        if (ch == '\'' || ch == '"') {
                            inStr = true;
                            q = ch;
                            continue;
                        }

                        if (ch == '{') {
                            depth++;
                        } else if (ch == '}') {
                            depth--;
                            // Example: for {a:{b:1}} depth goes 1, 2, 1, 0, and the substring ends
                            // at the final brace. If the HTML ends first, roomBlock stays null and
                            // the check below throws.
                            if (depth == 0) {
                                roomBlock = html.substring(cmp, i + 1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (roomBlock == null || roomBlock.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Each field takes group 1 of the first match in the room block; a missing match gives
        // null, which unescapeText passes through, so these values may be null.
        String title = unescapeText(matchGroup(roomBlock, titlePattern));
        String nickname = unescapeText(matchGroup(roomBlock, nicknamePattern));
        String uniqueId = unescapeText(matchGroup(roomBlock, uniqueIdPattern));
        String avatar = unescapeText(matchGroup(roomBlock, avatarPattern));
        // The avatar falls back to a second pattern when the first gives null or only whitespace.
        if (isBlank(avatar)) {
            avatar = unescapeText(matchGroup(roomBlock, avatarAltPattern));
        }
        String cover = unescapeText(matchGroup(roomBlock, coverPattern));

        ArrayList<String> images = null;
        ArrayList<String> liveVideoUrls = null;
        ArrayList<String> liveVideoPlayApis = null;
        DiffCallback grouped = null;

        if (roomBlock.isEmpty()) {
            grouped = new DiffCallback(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 24);
        } else {
            // extractBracketed returns the array body without its outer brackets; a missing or
            // empty body gives three empty lists, which later makes parseVideo throw.
            String playArray = extractBracketed(roomBlock, StringDecoder.decode("", ""));
            if (playArray == null || playArray.isEmpty()) {
                grouped = new DiffCallback(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 24);
            } else {
                ArrayList<String> items = splitJsonObjects(playArray);
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> urlsBest = new ArrayList<>();
                ArrayList<String> urlsSecond = new ArrayList<>();

                for (String it : items) {
                    if (it == null || it.isEmpty()) {
                        continue;
                    }

                    // The item is cut before the first occurrence of a marker only when that
                    // marker is past index 0, so any play block after it is no longer seen.
                    int head = it.indexOf(StringDecoder.decode("", ""));
                    if (head > 0) {
                        it = it.substring(0, head);
                    }

                    // Items without a usable name URL are skipped before anything is added, so
                    // urls, urlsBest and urlsSecond always grow together and stay index-aligned.
                    String vn = unescapeText(matchGroup(it, itemNamePattern));
                    if (isBlank(vn)) {
                        continue;
                    }
                    vn = normalizeUrl(vn);
                    if (isBlank(vn)) {
                        continue;
                    }
                    urls.add(vn);

                    String bestUrl = "";
                    String secondUrl = "";

                    // The play block is cut from the item with the same quote-aware brace scan
                    // used for the room block.
                    String rpPlay = StringDecoder.decode("", "");
                    String playBlock = null;
                    if (it != null) {
                        int k = it.indexOf(rpPlay);
                        if (k >= 0) {
                            int brace = it.indexOf(StringDecoder.decode("", ""), k);
                            if (brace >= 0) {
                                boolean inStr = false;
                                char q = 0;
                                boolean esc = false;
                                int depth = 0;
                                int i = brace;
                                for (; i < it.length(); i++) {
                                    char ch = it.charAt(i);
                                    if (inStr) {
                                        if (esc) {
                                            esc = false;
                                        } else if (ch == '\\') {
                                            esc = true;
                                        } else if (ch == q) {
                                            inStr = false;
                                        }
                                        continue;
                                    }
                                    if (ch == '\'' || ch == '"') {
                                        inStr = true;
                                        q = ch;
                                        continue;
                                    }
                                    if (ch == '{') {
                                        depth++;
                                    } else if (ch == '}') {
                                        depth--;
                                        if (depth == 0) {
                                            playBlock = it.substring(brace, i + 1);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!isBlank(playBlock)) {
                        // The stream array inside the play block is split into its top-level
                        // objects, each scored below.
                        String sdPb = extractBracketed(playBlock, StringDecoder.decode("", ""));
                        SaveResult pick = null;
                        if (!isBlank(sdPb)) {
                            ArrayList<String> sds = splitJsonObjects(sdPb);
                            if (!sds.isEmpty()) {
                                String bestSd = null;
                                String secondSd = null;
                                long bestScore = -1;
                                long secondScore = -1;
                                // Keep the entries with the highest and second-highest product of both numbers.
                                for (String sdOne : sds) {
                                    if (isBlank(sdOne)) {
                                        continue;
                                    }
                                    // Entries whose uid normalizes to null or blank are dropped
                                    // before scoring.
                                    String uidRaw = unescapeText(matchGroup(sdOne, uidPattern));
                                    String uid = normalizeUrl(uidRaw);
                                    if (isBlank(uid)) {
                                        continue;
                                    }
                                    String cl = matchGroup(sdOne, countPattern);
                                    // A missing or non-integer count or rate counts as 0.
                                    int c = 0;
                                    if (cl != null) {
                                        try {
                                            c = Integer.parseInt(cl.trim());
                                        } catch (Exception e) {
                                            c = 0;
                                        }
                                    }
                                    String rl = matchGroup(sdOne, ratePattern);
                                    int r = 0;
                                    if (rl != null) {
                                        try {
                                            r = Integer.parseInt(rl.trim());
                                        } catch (Exception e) {
                                            r = 0;
                                        }
                                    }
                                    // Multiplying as long keeps large products exact: 100000 ×
                                    // 100000 = 10^10, which int cannot hold. A zero or negative
                                    // product is raised to 1, so entries lacking numbers still
                                    // compete.
                                    long score = (long) c * (long) r;
                                    if (score <= 0) {
                                        score = 1;
                                    }
                                    // Comparisons are strict, so on a tie the earlier entry stays
                                    // best. Example: scores 6, 20, 20 give best 6, then best 20
                                    // with second 6, then the third entry becomes second with 20.
                                    if (score > bestScore) {
                                        secondScore = bestScore;
                                        secondSd = bestSd;
                                        bestScore = score;
                                        bestSd = uid;
                                    } else if (score > secondScore) {
                                        secondScore = score;
                                        secondSd = uid;
                                    }
                                }
                                if (bestSd != null) {
                                    // With only one scored entry, the second URL is stored as an
                                    // empty string.
                                    pick = new SaveResult(bestSd, secondSd == null ? "" : secondSd);
                                }
                            }
                        }

                        if (pick != null) {
                            bestUrl = !isBlank(pick.first) ? pick.first : "";
                            secondUrl = !isBlank(pick.second) ? pick.second : "";
                        }
                    }

                    // One value is added for every kept item, empty when it had no play block or
                    // no scored entry.
                    urlsBest.add(bestUrl);
                    urlsSecond.add(secondUrl);
                }

                grouped = new DiffCallback(urls, urlsBest, urlsSecond, 24);
            }
        }

        // The three lists come back out of the grouping object in the order they were passed in.
        images = (ArrayList) grouped.first;
        liveVideoUrls = (ArrayList) grouped.second;
        liveVideoPlayApis = (ArrayList) grouped.third;

        ArrayList<VideoInfo.Quality> qualityList = null;
        qualityList = new ArrayList<>();
        int images_size = 0;
        if (images != null) {
            ArrayList<String> _tmp = (ArrayList<String>) images;
            images_size = _tmp.size();
        }
        // Throws when no item produced a name URL, including when the play array was missing.
        if (images_size <= 0) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo videoInfo = ParserUtils.newVideoInfo(true);
        videoInfo.setPlatform(StringDecoder.decode("", ""));
        videoInfo.setType(StringDecoder.decode("", ""));
        videoInfo.setParseTime(System.currentTimeMillis());
        videoInfo.setReferer(url);
        videoInfo.setTitle(title);

        VideoInfo.Author author = new VideoInfo.Author();
        author.setNickname(nickname);
        author.setName(nickname);
        author.setUniqueId(uniqueId);
        author.setAvatar(avatar);
        videoInfo.setAuthor(author);

        // The cover falls back to the first image, which is already normalized; a cover read from
        // the block is normalized here.
        String coverUrl = isBlank(cover) ? images.get(0) : normalizeUrl(cover);
        videoInfo.setCoverUrl(coverUrl);
        videoInfo.setImages(images);
        videoInfo.setLiveVideoUrls(liveVideoUrls);
        videoInfo.setLiveVideoPlayApis(liveVideoPlayApis);
        // The quality list is always empty for this parser.
        videoInfo.setQualityList(qualityList);

        // A raw JSON summary is attached, holding a fixed status value and a data object with the
        // title, the cover (empty strings when null) and the image URLs.
        JsonObject raw = new JsonObject();
        raw.put(200, StringDecoder.decode("", ""));
        raw.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonObject data = new JsonObject();
        data.put(videoInfo.getTitle() != null ? videoInfo.getTitle() : "", StringDecoder.decode("", ""));
        data.put(videoInfo.getCoverUrl() != null ? videoInfo.getCoverUrl() : "", StringDecoder.decode("", ""));
        JsonArray arr = new JsonArray();
        arr.addAll(images);
        data.put(arr, StringDecoder.decode("", ""));
        raw.put(data, StringDecoder.decode("", ""));
        videoInfo.setRaw(raw);
        return videoInfo;
    }

    /**
     * Treats null, empty and whitespace-only strings alike.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Finds keyword, then a start marker at or after it, and returns the text strictly between
     * start and the ']' that brings depth to zero. Example: with start on the first '[' of
     * [{a:[1]},{b:2}], depth goes 1, 2, 1, 0 and the result is {a:[1]},{b:2}. Returns null when
     * the keyword, the start or the closing bracket is missing.
     */
    public static String extractBracketed(String src, String keyword) {
        if (src == null) {
            return null;
        }
        int pos = src.indexOf(keyword);
        if (pos < 0) {
            return null;
        }
        int start = src.indexOf(StringDecoder.decode("", ""), pos);
        if (start < 0) {
            return null;
        }

        boolean inStr = false;
        char q = 0;
        boolean esc = false;
        int depth = 0;
        for (int i = start; i < src.length(); i++) {
            char c = src.charAt(i);
            if (inStr) {
                if (esc) {
                    esc = false;
                } else if (c == '\\') {
                    esc = true;
                } else if (c == q) {
                    inStr = false;
                }
                continue;
            }
            if (c == '\'' || c == '"') {
                inStr = true;
                q = c;
                continue;
            }
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
                if (depth == 0) {
                    return src.substring(start + 1, i);
                }
            }
        }
        return null;
    }

    /**
     * Applies a fixed sequence of literal replacements in order; each step sees the output of the
     * earlier ones, so reordering them can change results. Null in gives null out.
     */
    public static String unescapeText(String text) {
        if (text == null) {
            return null;
        }
        String s = text;
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), "\r");
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        s = s.replace(StringDecoder.decode("", ""), "\n");
        s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        return s;
    }

    /**
     * Only the first match is used, and group(1) throws IndexOutOfBoundsException if the pattern
     * has no capturing group.
     */
    public static String matchGroup(String src, Pattern pattern) {
        if (src == null || pattern == null) {
            return null;
        }
        Matcher m = pattern.matcher(src);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Returns each top-level {...} object in order, ignoring commas and other text between them.
     * Nested braces stay inside their parent, and braces inside quotes are ignored. Example:
     * {a:1},{b:{c:2}} yields two strings. An object still open at the end of the text is dropped.
     */
    public static ArrayList<String> splitJsonObjects(String arrayBody) {
        ArrayList<String> objs = new ArrayList<>();
        if (arrayBody == null || arrayBody.isEmpty()) {
            return objs;
        }

        boolean inStr = false;
        char q = 0;
        boolean esc = false;
        int depth = 0;
        int start = -1;
        for (int i = 0; i < arrayBody.length(); i++) {
            char c = arrayBody.charAt(i);
            if (inStr) {
                if (esc) {
                    esc = false;
                } else if (c == '\\') {
                    esc = true;
                } else if (c == q) {
                    inStr = false;
                }
                continue;
            }
            if (c == '\'' || c == '"') {
                inStr = true;
                q = c;
                continue;
            }
            if (c == '{') {
                if (depth == 0) {
                    start = i;
                }
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0 && start >= 0) {
                    objs.add(arrayBody.substring(start, i + 1));
                    start = -1;
                }
            }
        }
        return objs;
    }

    /**
     * Trims, adds a prefix when the string starts with a marker, then runs four conditional
     * literal replacements. Null in gives null out.
     */
    public static String normalizeUrl(String raw) {
        String s = raw;
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.startsWith(StringDecoder.decode("", ""))) {
            s = StringDecoder.decode("", "").concat(s);
        }
        if (s.contains(StringDecoder.decode("", ""))) {
            s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        if (s.contains(StringDecoder.decode("", ""))) {
            s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        if (s.contains(StringDecoder.decode("", ""))) {
            s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        if (s.contains(StringDecoder.decode("", ""))) {
            s = s.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        }
        try {
            if (s.contains(StringDecoder.decode("", ""))) {
                // URL-decoding as UTF-8 turns %xx escapes into characters and '+' into a space; a
                // malformed escape throws, which is caught, leaving the string as it was before
                // this step.
                s = URLDecoder.decode(s, StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
        }
        return s;
    }
}
