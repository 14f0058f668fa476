/*
 * Turns a page address into a VideoInfo. parseVideo fetches the page, pulls out a video id, posts
 * a JSON request for that id and reads the reply's sources object into qualities, author fields
 * and a raw output object. The only instance state it reads is the inherited httpClient, used for
 * one POST per call. extractValue and normalizeUrl are static helpers with no state, used for the
 * pattern lookups and address fixing. Qualities are sorted tallest first, and one is picked as the
 * default, preferring a spec named in the page.
 */
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoParser16 extends BaseParser {

    public static final String SITE_NAME = StringDecoder.decode("", "");

    /**
     * One of these three agents is picked at random for each request.
     */
    public static final String[] USER_AGENTS = {
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
    };

    public static final MediaType JSON_MEDIA_TYPE = RequestBodies.parse(StringDecoder.decode("", ""));

    @Override
    public final String getName() {
        return SITE_NAME;
    }

    @Override
    public final VideoInfo parseVideo(String videoUrl) throws Exception {
        // The returned text may be null; every later use of html checks for null first.
        String html = ParserHelper.prepareInput("", "", "", "", videoUrl);
        StringDecoder.decode("", "");

        // Read before html may be swapped for the player JSON, so the preference always comes from
        // the original page text.
        String specPreference = extractValue(html, StringDecoder.decode("", ""));

        // When the marker is present, html is replaced by the embedded player JSON; any exception
        // or empty result leaves the page text in place.
        if (html != null && html.contains(StringDecoder.decode("", ""))) {
            try {
                String json = extractPlayerJson(html);
                if (json != null && !json.isEmpty()) {
                    StringDecoder.decode("", "");
                    html = json;
                }
            } catch (Exception ignored) {}
        }

        // The id starts as the whole text. The labelled block narrows it only when the text starts
        // with the decoded prefix; otherwise the full text, trimmed, is used as the id.
        String extractedId = html;
        extract:
        if (extractedId != null && extractedId.startsWith(StringDecoder.decode("", ""))) {
            if (extractedId.contains(StringDecoder.decode("", ""))) {
                // First try the keyed value, then the regex's group 1. Either hit breaks out and
                // skips the path trimming below.
                String value = extractValue(extractedId, StringDecoder.decode("", ""));
                if (value != null && !value.isEmpty()) {
                    extractedId = value;
                    break extract;
                }
                Matcher matcher = ParserHelper.findMatcher("", "", Pattern.CASE_INSENSITIVE, extractedId);
                if (matcher.find()) {
                    extractedId = matcher.group(1);
                    break extract;
                }
            }
            if (extractedId.endsWith(StringDecoder.decode("", ""))) {
                extractedId = TextHelper.dropLast(extractedId, 1, 0);
            }
            // Keeps the last path segment, cuts the query, then keeps the part after the last
            // colon, so "a/b/k:12?x=1" becomes "k:12?x=1", then "k:12", then "12".
            int slash = extractedId.lastIndexOf('/');
            if (slash >= 0) extractedId = extractedId.substring(slash + 1);
            int q = extractedId.indexOf('?');
            if (q >= 0) extractedId = extractedId.substring(0, q);
            int col = extractedId.lastIndexOf(':');
            // The col + 1 check means a trailing colon, as in "abc:", leaves the id unchanged
            // instead of making it empty.
            if (col >= 0 && col + 1 < extractedId.length()) extractedId = extractedId.substring(col + 1);
        }

        // An id that is null, or only whitespace, stops parsing here.
        if (extractedId == null || extractedId.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String videoId = extractedId.trim();
        StringDecoder.decode("", "");
        // Both the endpoint address and the user id header value are built from the same trimmed
        // video id.
        String apiUrl = TextHelper.appendDecoded("", "", new StringBuilder(), videoId);
        String userId = TextHelper.appendDecoded("", "", new StringBuilder(), videoId);
        String referer = StringDecoder.decode("", "");

        String userAgent;
        try {
            // nextInt(3) yields an index from 0 to 2; if anything throws, a fixed agent is used.
            userAgent = USER_AGENTS[new Random().nextInt(USER_AGENTS.length)];
        } catch (Exception e) {
            userAgent = StringDecoder.decode("", "");
        }

        // The video id sits in an options object, which is nested inside the payload.
        JsonObject payload = new JsonObject();
        JsonObject options = new JsonObject();
        options.put(videoId, StringDecoder.decode("", ""));
        payload.put(options, StringDecoder.decode("", ""));

        // The body is the decoded prefix followed by the payload's JSON text.
        RequestBody body = RequestBodies.create(
                StringDecoder.decode("", "").concat(payload.toJson()),
                JSON_MEDIA_TYPE
        );

        RequestBuilder builder = new RequestBuilder();
        builder.url(apiUrl);
        builder.method("POST", body);
        builder.header(StringDecoder.decode("", ""), userId);
        builder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.header(StringDecoder.decode("", ""), userAgent);
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        if (specPreference != null && !specPreference.isEmpty()) {
            StringDecoder.decode("", "");
        }
        StringDecoder.decode("", "");
        Request request = builder.build();

        HttpClient client = this.httpClient;
        int status;
        String br;
        // Status and body are read inside try-with-resources, because the response is closed when
        // the block ends; br stays "" when there is no body.
        try (HttpResponse response = ParserHelper.execute(client, client, request, false)) {
            status = response.code;
            StringDecoder.decode("", "");
            br = "";
            if (response.body != null) br = response.body.string();
        }

        if (br != null && !br.isEmpty()) {
            // Math.min keeps substring in range: a 300-character body gives all 300, a
            // 5000-character body gives the first 1200.
            int n = Math.min(1200, br.length());
            String snippet = br.substring(0, n);
            StringDecoder.decode("", "");
        }

        // The status is checked before the body, so a non-200 reply with an empty body still
        // reports its code.
        if (status != 200) {
            throw new Exception(StringDecoder.decode("", "") + status);
        }

        if (br == null || br.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject root;
        try {
            root = JSON.parseObject(br);
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // webMessage is null when root is null or the key is absent, and that leads to the
        // exception below.
        JsonObject webMessage = root != null ? root.getJsonObject(StringDecoder.decode("", "")) : null;
        if (root != null) {
            root.getString(StringDecoder.decode("", ""));
        }
        if (root != null) {
            root.getString(StringDecoder.decode("", ""));
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        if (webMessage != null) {
            StringDecoder.decode("", "");
            Objects.toString(webMessage.map.keySet());
        }

        JsonObject sources = null;
        if (webMessage != null) {
            sources = webMessage.getJsonObject(StringDecoder.decode("", ""));
        }

        // Without a sources object there is nothing to build from, so parsing fails whatever the
        // raw value was.
        if (sources == null) {
            Object rawSources = webMessage != null ? webMessage.get(StringDecoder.decode("", "")) : null;
            StringDecoder.decode("", "");
            String.valueOf(rawSources);
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The default source address; a selected quality's URL replaces it further down.
        String videoSrc = sources.getString(StringDecoder.decode("", ""));
        JsonObject splits = sources.getJsonObject(StringDecoder.decode("", ""));

        ArrayList<VideoInfo.Quality> qualities = new ArrayList<>();

        String defQn = "";
        if (splits != null && !splits.map.isEmpty()) {
            String first = null;
            // first records the first key in the map's iteration order, even if its URL is empty
            // and the entry is skipped; it is the fallback default spec.
            for (String spec : (Set<String>) splits.map.keySet()) {
                if (first == null) first = spec;
                String url = splits.getString(spec);
                if (url == null || url.isEmpty()) continue;
                url = normalizeUrl(url);

                VideoInfo.Quality q = new VideoInfo.Quality();
                q.setSpec(spec);
                q.setUrl(url);
                int height = 0;
                // Height comes from the first rule that matches. A spec ending in the decoded
                // suffix whose remainder parses as 2, 4 or 8 gives 1440, 2160 or 4320. Any other
                // number falls through to the regex.
                resolve:
                if (spec != null) {
                    String lower = spec.trim().toLowerCase(Locale.ROOT);
                    if (lower.endsWith(StringDecoder.decode("", ""))) {
                        String number = TextHelper.dropLast(lower, 1, 0);
                        try {
                            int parsed = Integer.parseInt(number);
                            if (parsed == 2) {
                                height = 1440;
                                break resolve;
                            }
                            if (parsed == 4) {
                                height = 2160;
                                break resolve;
                            }
                            if (parsed == 8) {
                                height = 4320;
                                break resolve;
                            }
                        } catch (Exception ignored) {}
                    }
                    // Group 1 of the first match is taken as the height, so a group of "720" gives
                    // 720. A parse failure falls through to the keyword chain.
                    Matcher matcher = TextHelper.compileMatcher("", "", lower);
                    if (matcher.find()) {
                        try {
                            height = Integer.parseInt(matcher.group(1));
                            break resolve;
                        } catch (Exception ignored) {}
                    }
                    // Keywords are tested from tallest to shortest, and the first hit wins, so a
                    // spec matching two of them gets the taller height. No hit gives 0.
                    height = lower.contains(StringDecoder.decode("", "")) ? 1080
                            : lower.contains(StringDecoder.decode("", "")) ? 720
                            : lower.contains(StringDecoder.decode("", "")) ? 540
                            : lower.contains(StringDecoder.decode("", "")) ? 480
                            : lower.contains(StringDecoder.decode("", "")) ? 360
                            : 0;
                }
                // A height of 0 (null spec or no rule matched) makes the quality sort last.
                q.setHeight(height);
                qualities.add(q);
            }

            Collections.sort(qualities, new Comparator<VideoInfo.Quality>() {
                @Override
                public int compare(VideoInfo.Quality lhs, VideoInfo.Quality rhs) {
                    // Descending by height. With heights from 0 to 4320 the subtraction cannot
                    // overflow: 1080 versus 720 gives 360, putting 1080 first. Collections.sort is
                    // stable, so equal heights keep map order.
                    return rhs.getHeight() - lhs.getHeight();
                }
            });

            String def = specPreference;
            // The page preference is used only if it names an existing key. Otherwise the first
            // key is used, or null when that is empty.
            if (def == null || def.isEmpty() || !splits.containsKey(def)) {
                if (first != null && !first.isEmpty()) def = first;
                else def = null;
            }

            VideoInfo.Quality selected = null;
            if (def != null) {
                // The match ignores case. A default whose URL was empty is not in the list, so
                // selection falls back to the tallest quality.
                for (VideoInfo.Quality q : qualities) {
                    if (def.equalsIgnoreCase(q.getSpec())) {
                        selected = q;
                        defQn = q.getSpec();
                        break;
                    }
                }
            }
            if (selected == null && !qualities.isEmpty()) {
                selected = qualities.get(0);
                defQn = selected.getSpec();
            }

            // The chosen quality's normalized URL replaces the sources default.
            if (selected != null && selected.getUrl() != null) {
                videoSrc = selected.getUrl();
            }
        }

        // Each field below comes from the sources object, and every address is passed through
        // normalizeUrl.
        VideoInfo videoInfo = ParserHelper.newVideoInfo(true);
        ParserHelper.populate("", "", videoInfo, "", "");
        videoInfo.setVideoId(videoId);
        videoInfo.setReferer(referer);
        String coverUrl = normalizeUrl(sources.getString(StringDecoder.decode("", "")));
        videoInfo.setCoverUrl(coverUrl);
        videoInfo.setTitle(sources.getString(StringDecoder.decode("", "")));

        VideoInfo.Author author = new VideoInfo.Author();
        JsonObject userObj = sources.getJsonObject(StringDecoder.decode("", ""));
        if (userObj != null) {
            // String.valueOf turns a missing uid into the text "null", not a null reference.
            author.setUid(String.valueOf(userObj.get(StringDecoder.decode("", ""))));
        }
        author.setName(sources.getString(StringDecoder.decode("", "")));
        author.setNickname(sources.getString(StringDecoder.decode("", "")));
        author.setAvatar(normalizeUrl(sources.getString(StringDecoder.decode("", ""))));
        videoInfo.setAuthor(author);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        stream.setUrl(normalizeUrl(videoSrc));
        stream.setQualityList(qualities);
        videoInfo.setVideo(stream);
        // The stream and the VideoInfo share the same sorted list object.
        videoInfo.setQualityList(qualities);

        // _v mirrors the parsed fields into the raw JSON, with each null value written as "".
        JsonObject _v = new JsonObject();
        String videoSrcStr = StringDecoder.decode("", "");
        _v.put(stream.getUrl() == null ? "" : stream.getUrl(), videoSrcStr);
        _v.put(coverUrl == null ? "" : coverUrl, StringDecoder.decode("", ""));
        String videoTitleStr = StringDecoder.decode("", "");
        _v.put(videoInfo.getTitle() == null ? "" : videoInfo.getTitle(), videoTitleStr);

        _v.put(videoId, StringDecoder.decode("", ""));

        JsonObject _a = new JsonObject();
        String _aUid = StringDecoder.decode("", "");
        _a.put(author.getUid() == null ? "" : author.getUid(), _aUid);
        String _aName = StringDecoder.decode("", "");
        _a.put(author.getName() == null ? "" : author.getName(), _aName);
        String _aAvatar = StringDecoder.decode("", "");
        _a.put(author.getAvatar() == null ? "" : author.getAvatar(), _aAvatar);
        _v.put(_a, StringDecoder.decode("", ""));

        // Only qualities with a non-null spec are listed, each paired with its URL, or "" when the
        // URL is null.
        JsonArray videoQnListStr = new JsonArray();
        JsonObject videoByQnStr = new JsonObject();
        for (VideoInfo.Quality q : qualities) {
            if (q.getSpec() != null) {
                videoQnListStr.add(q.getSpec());
                videoByQnStr.put(
                        q.getUrl() == null ? "" : q.getUrl(),
                        q.getSpec()
                );
            }
        }
        String videoQnListKey = StringDecoder.decode("", "");
        _v.put(videoQnListStr, videoQnListKey);
        String videoQnDefKey = StringDecoder.decode("", "");
        // defQn stays "" when splits was missing or empty.
        _v.put(defQn, videoQnDefKey);
        String videoByQnKey = StringDecoder.decode("", "");
        _v.put(videoByQnStr, videoByQnKey);

        String videoReferKey = StringDecoder.decode("", "");
        _v.put(StringDecoder.decode("", ""), videoReferKey);

        // Wraps the numeric status 200, a session value and the _v object in one outer object,
        // which becomes the raw result.
        JsonObject videoOut = new JsonObject();
        String videoOutPrefix = StringDecoder.decode("", "");
        videoOut.put(200, videoOutPrefix);
        String videoOutSession = StringDecoder.decode("", "");
        videoOut.put(StringDecoder.decode("", ""), videoOutSession);
        String videoOutKey = StringDecoder.decode("", "");
        videoOut.put(_v, videoOutKey);

        videoInfo.setRaw(videoOut);

        StringDecoder.decode("", "");
        return videoInfo;
    }

    /**
     * Builds a case-insensitive pattern from a decoded prefix, the key quoted literally and a
     * decoded suffix, then returns group 1 of the first match. Because the key is quoted, "a.b"
     * matches only a literal dot. It returns null for null text, for no match, or when any
     * exception is thrown.
     */
    public static String extractValue(String text, String key) {
        if (text == null) return null;
        try {
            Pattern pattern = Pattern.compile(
                    StringDecoder.decode("", "") + Pattern.quote(key) + StringDecoder.decode("", ""),
                    Pattern.CASE_INSENSITIVE
            );
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) return matcher.group(1);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Trims the address, adds a decoded prefix when it starts with either of two decoded markers,
     * and returns other addresses unchanged. The checks run in order and the first hit decides, so
     * the order matters; null stays null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) return null;
        String u = url.trim();
        if (u.startsWith(StringDecoder.decode("", ""))) return StringDecoder.decode("", "").concat(u);
        if (u.startsWith(StringDecoder.decode("", "")) || u.startsWith(StringDecoder.decode("", ""))) return u;
        if (u.startsWith(StringDecoder.decode("", ""))) return StringDecoder.decode("", "").concat(u);
        return u;
    }
}
