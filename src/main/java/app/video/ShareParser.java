/*
 * Turns shared text or a link into a VideoInfo. parseVideo pulls a link out of the input with
 * urlPattern and takes the id from videoIdPattern's first group. It then sends one HTTP request
 * with fixed headers and parses the body as JSON, reading the title, description and author from
 * the post object and falling back to a secondary object found under one of several keys.
 * parseMedia chooses one stream URL or, failing that, a list of image URLs, using the recursive
 * helpers, each bounded by a depth limit and a visited set. Blank input, a missing id, an empty or
 * unparsable body, and a post with neither a stream nor images each raise an Exception.
 */
package app.video;

import static app.video.StringDecoder.decode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a shared link to its video id, fetches the post JSON and maps it to a {@link VideoInfo}.
 */
public final class ShareParser extends BaseParser {

    /**
     * Returned by getName.
     */
    public static final String siteName = decode("",
            "");
    /**
     * Sent as the value of one request header in parseVideo.
     */
    public static final String userAgent = decode("",
            "");
    /**
     * Prefixed to avatar paths that match none of the three prefix checks in parseVideo.
     */
    public static final String baseUrl = decode("",
            "");

    /**
     * Finds the first link-like substring in the user's input; the whole match, group 0, is
     * normalized and used in place of the input.
     */
    public static final Pattern urlPattern = Pattern.compile(decode("",
            ""), Pattern.CASE_INSENSITIVE);

    /**
     * Capture group 1 is taken as the video id; parseVideo throws before any network call when it
     * does not match.
     */
    public static final Pattern videoIdPattern = Pattern.compile(decode("",
            ""), Pattern.CASE_INSENSITIVE);


    /**
     * Builds a ParsedMedia from one post object. Top-level keys give the first values for url,
     * cover, size and duration, then the first media list found fills gaps and supplies images,
     * and deep searches of the whole object run last. Returns null only when neither a stream URL
     * nor any image URL was found, which lets parseVideo retry on its secondary object.
     */
    public static ParsedMedia parseMedia(JsonObject jsonObject) {
        ParsedMedia media = new ParsedMedia();
        media.images = new ArrayList<>();
        // firstValidString accepts only values that pass isUrl, so a present but non-URL value
        // under an earlier key is skipped in favor of a later key.
        media.url = firstValidString(jsonObject, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
        media.coverUrl = firstValidString(jsonObject, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
        // firstInt yields 0 when no key converts, and the <= 0 checks below treat that as unknown.
        media.width = firstInt(jsonObject, decode("", ""), decode("", ""));
        media.height = firstInt(jsonObject, decode("", ""), decode("", ""));
        media.duration = firstInt(jsonObject, decode("", ""), decode("", ""), decode("", ""));

        // The media list may sit under any of several keys; the first present one wins.
        String[] listKeys = {decode("", ""), decode("", ""),
                decode("", ""), decode("", ""),
                decode("", ""), decode("", ""),
                decode("", ""), decode("", ""),
                decode("", "")};
        // Each key overwrites mediaList, so after the loop it holds the first non-null array, or
        // null when none matched.
        JsonArray mediaList = null;
        for (String key : listKeys) {
            // Checking containsKey first means getArray is only asked for keys that exist; a
            // present key that still yields null does not stop the search.
            mediaList = jsonObject.containsKey(key) ? jsonObject.getArray(key) : null;
            if (mediaList != null) {
                break;
            }
        }
        if (mediaList != null && !mediaList.list.isEmpty()) {
            for (int index = 0; index < mediaList.list.size(); ++index) {
                Object element = mediaList.list.get(index);
                // Non-object entries such as bare strings, numbers or nested arrays are ignored.
                if (element instanceof JsonObject) {
                    JsonObject mediaObject = (JsonObject) element;
                    String type = firstNonBlank(mediaObject, decode("", ""), decode("", ""), decode("", ""));
                    // The -1 default marks a missing numeric type, which the typeNumber > 0 check
                    // below then ignores.
                    int typeNumber = JsonHelper.getInt(mediaObject, decode("", ""), -1);
                    // When the entry has a nested object under this key, all URL, size and
                    // duration fields are read from it. type and typeNumber were read before the
                    // swap, so they still come from the outer entry.
                    JsonObject qualityObject = JsonHelper.getObject(mediaObject, decode("", ""));
                    if (qualityObject != null) {
                        mediaObject = qualityObject;
                    }
                    String candidateUrl = firstValidString(mediaObject, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                    String coverUrl = firstValidString(mediaObject, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                    int width = firstInt(mediaObject, decode("", ""), decode("", ""));
                    int height = firstInt(mediaObject, decode("", ""), decode("", ""));
                    int duration = firstInt(mediaObject, decode("", ""), decode("", ""), decode("", ""));
                    // The string type matches on any of three lowercase substrings; the numeric
                    // code is consulted only when the string gave no match.
                    boolean isVideoType = type != null && (type.toLowerCase().contains(decode("", "")) || type.toLowerCase().contains(decode("", "")) || type.toLowerCase().contains(decode("", "")));
                    if (!isVideoType && typeNumber > 0) {
                        // Only codes 1 and 2 count as video; for example, typeNumber 3 leaves
                        // isVideoType false.
                        isVideoType = typeNumber == 2 || typeNumber == 1;
                    }
                    // An entry becomes the stream when it is marked as video or its URL contains
                    // one of three substrings, its URL is non-empty, and no stream has been chosen
                    // yet. The first qualifying entry wins, and later ones fall through to the
                    // image branch.
                    if ((isVideoType || candidateUrl != null && (candidateUrl.toLowerCase().contains(decode("", "")) || candidateUrl.toLowerCase().contains(decode("", "")) || candidateUrl.toLowerCase().contains(decode("", ""))) || isVideoType) && candidateUrl != null && !candidateUrl.isEmpty() && media.url == null) {
                        media.url = candidateUrl;
                        // Top-level values take precedence, and entry values only fill gaps: a
                        // null cover, or a non-positive size or duration. For example, a top-level
                        // width of 0 and an entry width of 720 gives 720.
                        if (media.coverUrl == null) {
                            media.coverUrl = coverUrl;
                        }
                        if (media.width <= 0) {
                            media.width = width;
                        }
                        if (media.height <= 0) {
                            media.height = height;
                        }
                        if (media.duration <= 0) {
                            media.duration = duration;
                        }
                        // Skipping the rest of the loop body keeps the stream entry's URL out of
                        // the image list.
                        continue;
                    }

                    // Entries not taken as the stream, including later video entries, are tried as
                    // images using a separate key set.
                    String imageUrl = firstValidString(mediaObject, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        ((ArrayList) media.images).add(imageUrl);
                    }
                }
            }
        }
        if (media.url == null || ((String) media.url).isEmpty()) {
            // Fallback deep search with depth 5. findValidUrl can return any URL-shaped string
            // reached during the walk, not only those under these keys.
            media.url = findValidUrl(jsonObject, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")}, 5, new HashSet<>());
        }

        if (media.coverUrl == null || ((String) media.coverUrl).isEmpty()) {
            // Same fallback for the cover, with its own visited set so the earlier search does not
            // block it.
            media.coverUrl = findValidUrl(jsonObject, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")}, 5, new HashSet<>());
        }

        if (((ArrayList) media.images).isEmpty()) {
            ArrayList<String> found = new ArrayList<>();
            // When no list entry gave an image, up to 30 image-looking URLs from anywhere in the
            // post are collected.
            collectStrings(jsonObject, 5, new HashSet<>(), found);
            if (!found.isEmpty()) {
                ((ArrayList) media.images).addAll(found);
            }
        }
        // Returning null here tells parseVideo to try its secondary object.
        if ((media.url == null || ((String) media.url).isEmpty()) && ((ArrayList) media.images).isEmpty()) {
            return null;
        }
        return media;
    }

    /**
     * Depth-first walk of objects and arrays that appends trimmed URL strings containing at least
     * one image marker and no media marker. Depth drops by one per level and a call with depth
     * below 0 does nothing, so a start depth of 5 reaches strings five containers below the root.
     * visited also holds strings, so a URL repeated in the post is added only once.
     */
    public static void collectStrings(Object value, int depth, HashSet<Object> visited, ArrayList<String> out) {
        if (value != null && depth >= 0) {
            // Each call adds at most one string, and only when out has fewer than 30, so out never
            // exceeds 30; the checks after each child stop the walk early.
            if (out.size() >= 30) {
                return;
            }
            if (visited.contains(value)) {
                return;
            }
            visited.add(value);
            if (value instanceof JsonObject) {
                JsonObject object = (JsonObject) value;
                // Children are visited in the key set's iteration order, which decides which 30
                // URLs are kept.
                for (String key : (Set<String>) object.map.keySet()) {
                    collectStrings(object.get(key), depth - 1, visited, out);
                    if (out.size() >= 30) {
                        return;
                    }
                }
                return;
            }
            if (value instanceof JsonArray) {
                JsonArray array = (JsonArray) value;
                for (int index = 0; index < array.list.size(); ++index) {
                    collectStrings(array.list.get(index), depth - 1, visited, out);
                    if (out.size() >= 30) {
                        return;
                    }
                }
                return;
            }
            if (value instanceof String) {
                String raw = ((String) value).trim();
                if (isUrl(raw)) {
                    String lower = raw.toLowerCase();
                    boolean looksLikeImage
                            = (lower.contains(decode("", ""))
                            || lower.contains(decode("", ""))
                            || lower.contains(decode("", ""))
                            || lower.contains(decode("", ""))
                            || lower.contains(decode("", ""))
                            || lower.contains(decode("", "")));
                    boolean looksLikeMedia
                            = (lower.contains(decode("", ""))
                            || lower.contains(decode("", ""))
                            || lower.contains(decode("", "")));
                    // For example, a URL containing both an image marker and a media marker is
                    // rejected.
                    if (looksLikeImage && !looksLikeMedia) {
                        out.add(raw);
                    }
                }
            }
        }
    }

    /**
     * Searches up to six levels with a fresh visited set and returns the matched value untrimmed.
     */
    public static String findString(JsonObject object, String[] keys) {
        return findNonEmptyString(object, keys, 6, new HashSet<>());
    }

    /**
     * At each object the given keys are tried first, in order, and then each child is searched
     * recursively in turn. A deep match in an earlier child therefore beats a shallow match in a
     * later child. Returns null when nothing matches within the depth limit.
     */
    public static String findNonEmptyString(Object value, String[] keys, int depth, HashSet<Object> visited) {
        if (value != null && depth >= 0) {
            if (visited.contains(value)) {
                return null;
            }
            visited.add(value);
            int count;
            int index;
            if (value instanceof JsonObject) {
                JsonObject object = (JsonObject) value;
                count = keys.length;

                for (index = 0; index < count; ++index) {
                    String result = JsonHelper.getString(object, keys[index]);
                    // A value under a key must be non-blank; a blank one moves on to the next key.
                    if (result != null && !result.trim().isEmpty()) {
                        return result;
                    }
                }

                for (String key : (Set<String>) object.map.keySet()) {
                    String nested = findNonEmptyString(object.get(key), keys, depth - 1, visited);
                    if (nested != null && !nested.trim().isEmpty()) {
                        return nested;
                    }
                }

                return null;
            }

            if (value instanceof JsonArray) {
                JsonArray array = (JsonArray) value;
                for (index = 0; index < array.list.size(); ++index) {
                    String nested = findNonEmptyString(array.list.get(index), keys, depth - 1, visited);
                    if (nested != null && !nested.trim().isEmpty()) {
                        return nested;
                    }
                }

                return null;
            }

            // Any non-blank string reached while descending counts as a match, even under an
            // unrelated key. For example, if the root lacks every key, the first non-blank string
            // among its direct values is returned.
            if (value instanceof String && !((String) value).trim().isEmpty()) {
                return (String) value;
            }
        }

        return null;
    }

    /**
     * Same traversal order as findNonEmptyString, but a value is accepted only if it passes isUrl,
     * and it is returned trimmed.
     */
    public static String findValidUrl(Object value, String[] keys, int depth, HashSet<Object> visited) {
        if (value != null && depth >= 0) {
            if (visited.contains(value)) {
                return null;
            }
            visited.add(value);
            int count;
            int index;
            if (value instanceof JsonObject) {
                JsonObject object = (JsonObject) value;
                count = keys.length;

                for (index = 0; index < count; ++index) {
                    String result = JsonHelper.getString(object, keys[index]);
                    // A non-URL value under a key is skipped, and the next key is tried.
                    if (result != null && isUrl(result)) {
                        return result.trim();
                    }
                }

                for (String key : (Set<String>) object.map.keySet()) {
                    String nested = findValidUrl(object.get(key), keys, depth - 1, visited);
                    if (nested != null) {
                        return nested;
                    }
                }

                return null;
            }

            if (value instanceof JsonArray) {
                JsonArray array = (JsonArray) value;
                for (index = 0; index < array.list.size(); ++index) {
                    String nested = findValidUrl(array.list.get(index), keys, depth - 1, visited);
                    if (nested != null) {
                        return nested;
                    }
                }

                return null;
            }

            // A URL string reached during descent is accepted whatever key led to it.
            if (value instanceof String) {
                String url = (String) value;
                if (isUrl(url)) {
                    return url.trim();
                }
            }
        }

        return null;
    }

    /**
     * Returns the first value under the keys that passes isUrl, trimmed. Returns null when object
     * is null or no key qualifies.
     */
    public static String firstValidString(JsonObject object, String... keys) {
        if (object != null) {
            for (String key : keys) {
                String value = JsonHelper.getString(object, key);
                if (value != null && isUrl(value)) {
                    return value.trim();
                }
            }
        }

        return null;
    }

    /**
     * Only checks that the trimmed value starts with one of two prefixes; the rest of the string
     * is not validated.
     */
    public static boolean isUrl(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        return trimmed.startsWith(decode("", "")) || trimmed.startsWith(decode("", ""));
    }

    /**
     * Returns the value of the first present key that getIntValue converts without throwing; a
     * value that fails conversion moves on to the next key. Returns 0 when none succeed.
     */
    public static int firstInt(JsonObject object, String... keys) {
        if (object != null) {
            for (String key : keys) {
                if (object.containsKey(key)) {
                    try {
                        return object.getIntValue(key);
                    } catch (Exception ignored) {

                    }
                }
            }
        }

        return 0;
    }

    /**
     * Returns the first non-blank value untrimmed, or null when object is null or nothing
     * qualifies.
     */
    public static String firstNonBlank(JsonObject object, String... keys) {
        if (object != null) {
            for (String key : keys) {
                String value = JsonHelper.getString(object, key);
                if (value != null && !value.trim().isEmpty()) {
                    return value;
                }
            }
        }

        return null;
    }

    /**
     * Applies two literal replacements, then seven regex replacements in sequence, then trims.
     * Each pattern sees the previous one's output, so reordering changes the result. null is
     * returned unchanged.
     */
    public static String cleanTitle(String input) {
        if (input == null) {
            return null;
        }
        return input
                .replace(decode("", ""), decode("", ""))
                .replace(decode("", ""), decode("", ""))
                .replaceAll(decode("", ""), "")
                .replaceAll(decode("", ""), " ")
                .replaceAll(decode("", ""), " ")
                .replaceAll(decode("", ""), " ")
                .replaceAll(decode("", ""), decode("", ""))
                .replaceAll(decode("", ""), decode("", ""))
                .replaceAll(decode("", ""), " ")
                .trim();
    }

    /**
     * Returns siteName for this parser.
     */
    @Override
    public final String getName() {
        return siteName;
    }

    /**
     * Resolves input to an id, fetches the post, and assembles a VideoInfo with title,
     * description, author and either one video stream or an image list.
     */
    @Override
    public final VideoInfo parseVideo(String s) throws Exception {
        decode("", "");
        decode("", "");
        // Null or blank input skips to the final else, which throws.
        if (s != null && !s.trim().isEmpty()) {
            s = s.trim();
            String extracted;
            Matcher urlMatcher = urlPattern.matcher(s);
            // When a link is found, its normalized form replaces the input. Otherwise the trimmed
            // text is kept, so a bare id can still match videoIdPattern.
            if (urlMatcher.find()) {
                extracted = normalizeUrl(urlMatcher.group(0));
            } else {
                extracted = s;
            }
            // A null or blank normalized link leaves s as the trimmed input.
            if (extracted != null && !extracted.trim().isEmpty()) {
                s = extracted.trim();
            }
            String input;
            if (s != null) {
                Matcher matcher = videoIdPattern.matcher(s);
                input = matcher.find() ? matcher.group(1) : null;
            } else {
                input = null;
            }
            // Failing here means no request is ever sent.
            if (input == null || input.trim().isEmpty()) {
                throw new Exception(decode("",
                        ""));
            }
            input = input.trim();
            // The request URL is built from the trimmed id.
            String url = UrlBuilder.build("", "", new StringBuilder(), input);
            decode("", "");
            FormBuilder fb = new FormBuilder();
            fb.setUrl(url);
            fb.addHeader(decode("", ""), decode("",
                    ""));
            fb.addHeader(decode("", ""), decode("", ""));
            fb.addHeader(decode("", ""), decode("", ""));
            fb.addHeader(decode("", ""), decode("", ""));
            fb.addHeader(decode("", ""), userAgent);
            fb.addHeader(decode("", ""), decode("", ""));
            fb.addHeader(decode("", ""), decode("", ""));
            Request request = Network.buildRequest("", "", fb, decode("", ""));
            HttpResponse response = Network.execute(httpClient, httpClient, request, false);

            String responseText;
            // The body is read inside a try so the response is closed even when reading fails. A
            // close failure is attached as suppressed to the read error; on success the response
            // is closed once after the try.
            try {
                String body;
                if (response.body != null) {
                    body = response.body.readText();
                } else {
                    body = null;
                }
                responseText = body;
            } catch (Throwable error) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }

                throw error;
            }

            response.close();
            String responseBody = responseText;
            // A blank body is rejected before JSON parsing.
            if (responseBody == null || responseBody.trim().isEmpty()) {
                throw new Exception(decode("", ""));
            } else {
                JsonObject jsonObject = JsonHelper.parse(responseBody);
                if (jsonObject == null) {
                    throw new Exception(decode("", ""));
                } else {
                    JsonObject parsedJson = jsonObject;
                    // When the root wraps the post under this key, the inner object is used for
                    // every later lookup and is stored as raw.
                    JsonObject object = JsonHelper.getObject(jsonObject, decode("", ""));
                    if (object != null) {
                        parsedJson = object;
                    }

                    VideoInfo videoInfo = Network.createVideoInfo(true);
                    videoInfo.setPlatform(decode("", ""));
                    // The referer is the extracted link s, not the original input text.
                    videoInfo.setReferer(s);
                    videoInfo.setParseTime(System.currentTimeMillis());
                    videoInfo.setVideoId(input);
                    String videoTitle = firstNonBlank(parsedJson, decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                    String url1 = firstNonBlank(parsedJson, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                    JsonObject music = null;
                    String[] musicKeys = new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", "")};
                    int keyCount = musicKeys.length;

                    // The first of four keys holding an object becomes music, the secondary source
                    // for any fields missing from the post.
                    for (int i = 0; i < keyCount; ++i) {
                        String key = musicKeys[i];
                        music = JsonHelper.getObject(parsedJson, key);
                        if (music != null) {
                            break;
                        }
                    }

                    if (music != null) {
                        if (videoTitle == null || videoTitle.trim().isEmpty()) {
                            videoTitle = firstNonBlank(music, decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                        }

                        if (url1 == null || url1.trim().isEmpty()) {
                            url1 = firstNonBlank(music, decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""));
                        }
                    }
                    // The title falls back to the description text and then to a fixed default, so
                    // it is non-blank or that default before cleaning.
                    if (videoTitle == null || videoTitle.trim().isEmpty()) {
                        if (url1 != null && !url1.trim().isEmpty()) {
                            videoTitle = url1.trim();
                        } else {
                            videoTitle = decode("", "");
                        }
                    }

                    String nickname = cleanTitle(videoTitle);
                    // The description may be null; cleanTitle passes null through.
                    String signature = cleanTitle(url1);
                    videoInfo.setTitle(nickname);
                    videoInfo.setDescription(signature);
                    VideoInfo.Author author = new VideoInfo.Author();
                    // findString may return any non-blank string per its traversal rules, so uid
                    // is not guaranteed to come from these keys.
                    String authorUid = findString(parsedJson, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                    if ((authorUid == null || authorUid.trim().isEmpty()) && music != null) {
                        authorUid = findString(music, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                    }
                    String primaryName = findString(parsedJson, new String[]{decode("", "")});
                    if ((primaryName == null || primaryName.trim().isEmpty()) && music != null) {
                        primaryName = findString(music, new String[]{decode("", "")});
                    }
                    String nickname1 = findString(parsedJson, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                    if ((nickname1 == null || nickname1.trim().isEmpty()) && music != null) {
                        nickname1 = findString(music, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                    }
                    String authorName;
                    // primaryName wins over nickname1. A blank but non-null nickname1 yields an
                    // empty name after trimming.
                    if (primaryName != null && !primaryName.trim().isEmpty()) {
                        authorName = primaryName.trim();
                    } else if (nickname1 != null) {
                        authorName = nickname1.trim();
                    } else {
                        authorName = null;
                    }

                    String avatarUrl1 = findString(parsedJson, new String[]{decode("", "")});
                    if ((avatarUrl1 == null || avatarUrl1.trim().isEmpty()) && music != null) {
                        avatarUrl1 = findString(music, new String[]{decode("", "")});
                    }

                    // Relative avatar paths are completed to absolute URLs.
                    if (avatarUrl1 != null && !avatarUrl1.trim().isEmpty()) {
                        String avatarPath = avatarUrl1.trim();
                        // Three-way completion: a value with either full prefix is kept, one with
                        // the third prefix gets a fixed string prepended, and anything else is
                        // joined to baseUrl.
                        if (avatarPath.startsWith(decode("", "")) || avatarPath.startsWith(decode("", ""))) {
                            avatarUrl1 = avatarPath;
                        } else if (avatarPath.startsWith(decode("", ""))) {
                            avatarUrl1 = decode("", "").concat(avatarPath);
                        } else {
                            avatarUrl1 = Network.appendAll(new StringBuilder(), baseUrl, avatarPath);
                        }
                    } else {
                        avatarUrl1 = null;
                    }
                    // When no avatar came from the primary key, five other keys are tried, and
                    // their results skip the completion step above.
                    if (avatarUrl1 == null || avatarUrl1.trim().isEmpty()) {
                        avatarUrl1 = findString(parsedJson, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                        if ((avatarUrl1 == null || avatarUrl1.trim().isEmpty()) && music != null) {
                            avatarUrl1 = findString(music, new String[]{decode("", ""), decode("", ""), decode("", ""), decode("", ""), decode("", "")});
                        }
                    }

                    String avatar = null;
                    if (avatarUrl1 != null) {
                        avatar = avatarUrl1.trim();
                        if (!avatar.isEmpty()) {
                            // Split off the query or fragment, whichever comes first.
                            int queryIndex = avatar.indexOf(63);
                            int fragmentIndex = avatar.indexOf(35);
                            // For example, "a.png?x#y" gives indices 5 and 7, so the split is at
                            // 5. With only '#' present its index is used, and with neither the
                            // index stays -1.
                            if (queryIndex >= 0 && fragmentIndex >= 0) {
                                queryIndex = Math.min(queryIndex, fragmentIndex);
                            } else if (queryIndex < 0) {
                                queryIndex = fragmentIndex;
                            }

                            // The request URL is no longer needed, so url now holds the path part.
                            // For example, "p/a?x=1" splits into "p/a" and "?x=1".
                            url = queryIndex >= 0 ? avatar.substring(0, queryIndex) : avatar;
                            String query = queryIndex >= 0 ? avatar.substring(queryIndex) : "";
                            // A fixed suffix is added to the path when it is missing, checked
                            // case-insensitively, and the query or fragment is rejoined after it.
                            if (!url.toLowerCase().endsWith(decode("", ""))) {
                                url = url + decode("", "");
                            }

                            avatar = Network.joinStrings(url, query);
                        }
                    }

                    author.setUid(authorUid);
                    author.setNickname(authorName);
                    author.setName(authorName);
                    author.setAvatar(avatar);
                    // The same author name fills nickname, name and signature.
                    author.setSignature(authorName);
                    videoInfo.setAuthor(author);
                    // The post is tried first and music only when the post had no media. An empty
                    // ParsedMedia then leads into the image branch, which throws when there are no
                    // images.
                    ParsedMedia parsedMedia = parseMedia(parsedJson);
                    if (parsedMedia == null && music != null) {
                        parsedMedia = parseMedia(music);
                    }

                    if (parsedMedia == null) {
                        parsedMedia = new ParsedMedia();
                    }

                    ArrayList<VideoInfo.Quality> qualityList2;
                    VideoInfo.VideoStream videoStream;
                    if (parsedMedia.url != null && !((String) parsedMedia.url).isEmpty()) {
                        videoInfo.setType(decode("", ""));
                        videoStream = new VideoInfo.VideoStream();
                        videoStream.setUrl((String) parsedMedia.url);
                        videoStream.setPlayUrl((String) parsedMedia.url);
                        videoStream.setCoverUrl((String) parsedMedia.coverUrl);
                        videoStream.setWidth(parsedMedia.width);
                        videoStream.setHeight(parsedMedia.height);
                        videoStream.setDurationMs(parsedMedia.duration);
                        // Duration is treated as milliseconds, and seconds come from integer
                        // division: 15999 gives 15. Nothing is set when the duration is 0 or
                        // negative.
                        if (parsedMedia.duration > 0) {
                            videoStream.setDuration(parsedMedia.duration / 1000);
                        }

                        // One quality entry is built with the stream URL and size and a watermark
                        // flag of 0, and the same list is shared by the stream and the VideoInfo.
                        qualityList2 = new ArrayList<>();
                        VideoInfo.Quality quality = new VideoInfo.Quality();
                        quality.setSpec(decode("", ""));
                        quality.setUrl((String) parsedMedia.url);
                        quality.setWidth(parsedMedia.width);
                        quality.setHeight(parsedMedia.height);
                        quality.setHaveWatermark(0);
                        qualityList2.add(quality);
                        videoStream.setQualityList(qualityList2);
                        videoInfo.setVideo(videoStream);
                        videoInfo.setQualityList(qualityList2);
                        // The cover is set only when the VideoInfo does not already carry one.
                        if (videoInfo.getCoverUrl() == null || videoInfo.getCoverUrl().trim().isEmpty()) {
                            videoInfo.setCoverUrl((String) parsedMedia.coverUrl);
                        }
                    } else {
                        if (parsedMedia.images == null || ((ArrayList) parsedMedia.images).isEmpty()) {
                            throw new Exception(decode("",
                                    ""));
                        }

                        videoInfo.setType(decode("", ""));
                        videoInfo.setImages((ArrayList) parsedMedia.images);
                        if (videoInfo.getCoverUrl() == null || videoInfo.getCoverUrl().trim().isEmpty()) {
                            // The first image becomes the cover when none is set.
                            videoInfo.setCoverUrl((String) ((ArrayList) parsedMedia.images).get(0));
                        }
                    }

                    // raw holds the post object actually used, possibly the inner one, never the
                    // music object.
                    videoInfo.setRaw(parsedJson);
                    decode("", "");
                    return videoInfo;
                }
            }
        } else {
            // Thrown for null or blank input.
            throw new Exception(decode("", ""));
        }
    }
}
