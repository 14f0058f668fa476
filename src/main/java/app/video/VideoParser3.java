/*
 * Turns user input, either a bare id or text holding a link, into a VideoInfo by extracting a
 * video id, fetching the platform's API, and mapping the JSON reply onto title, description,
 * cover, stream URL and author. parseVideo drives the flow: it runs id patterns in order, picks
 * one of two endpoint families, and retries once with the id in the URL when the first reply fails
 * its status check. It then parses the body with parseJson, locates the item list under several
 * alternative keys, and strips three keys from every entry. The parsed items go into a raw output
 * object, and the first item fills the result. The static helpers do tree searches (findValue,
 * findVideoUrl), take the first usable value (firstNonBlank, firstValue), and rewrite or reject
 * URLs (normalizeUrl). request sends each call with fixed headers and the given referer.
 */
package app.video;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Parser for a video platform's API.
 */
public final class VideoParser3 extends BaseParser {
    /**
     * Value returned by getName; the result of parseVideo gets its platform through
     * Network.applyPlatform instead, and the error path uses its own decoded name.
     */
    public static final String PLATFORM_NAME = StringDecoder.decode("", "");

    /**
     * Returns json[key][nestedKey] only when json[key] is a JsonObject; a missing key or a value
     * of any other type gives null. json itself must not be null, since get is called on it
     * directly.
     */
    public static Object getNestedValue(JsonObject json, String key, String nestedKey) {
        Object value = json.get(key);
        if (!(value instanceof JsonObject)) {
            return null;
        }
        JsonObject nested = (JsonObject) value;
        if (nested == null) {
            return null;
        }
        return nested.get(nestedKey);
    }

    /**
     * Tries three sources in turn: a user object under a decoded key, then a profile object with
     * several candidate keys per field, and finally whole-tree searches for whatever is still
     * missing. Returns null for null input or when name, uid and avatar all end up blank. Names
     * and uids taken from the objects keep their original spacing, while those found by the tree
     * search come back trimmed.
     */
    public static VideoInfo.Author parseAuthor(JsonObject json) {
        if (json == null) {
            return null;
        }
        JsonObject user = json.getObject(StringDecoder.decode("", ""));
        if (user != null) {
            String name = firstNonBlank(user.getString(StringDecoder.decode("", "")));
            String uid = firstNonBlank(user.getString(StringDecoder.decode("", "")));
            // The avatar prefers a URL on the outer json over the three user fields. Each
            // candidate passes through normalizeUrl first, so a rejected form becomes null and
            // firstNonBlank skips it.
            String avatar = firstNonBlank(normalizeUrl(json.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(user.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(user.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(user.getString(StringDecoder.decode("", ""))));
            // && binds tighter than ||, so one usable field is enough; an author with only an
            // avatar still counts. Because firstNonBlank never returns a blank string, non-null
            // already means usable here.
            if (name != null && !name.isEmpty() || uid != null && !uid.isEmpty() || avatar != null && !avatar.isEmpty()) {
                VideoInfo.Author author = new VideoInfo.Author();
                author.setNickname(name);
                author.setName(name);
                author.setUid(uid);
                author.setAvatar(avatar);
                StringDecoder.decode("", "");
                firstNonBlank(json.getString(StringDecoder.decode("", "")), user.getString(StringDecoder.decode("", "")));
                StringDecoder.decode("", "");
                return author;
            }
        }
        // Reached when there is no user object or when it yielded nothing usable. The user-derived
        // values are not carried over, since those locals were scoped to the block above.
        JsonObject profile = json.getObject(StringDecoder.decode("", ""));
        String name;
        String uid;
        String avatar;
        if (profile != null) {
            StringDecoder.decode("", "");
            // Four candidate keys are tried for the name and four for the uid; the first non-blank
            // value wins and keeps its spacing.
            name = firstNonBlank(profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")),
                    profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")));
            uid = firstNonBlank(profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")),
                    profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")));
            firstNonBlank(profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")),
                    profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")),
                    profile.getString(StringDecoder.decode("", "")), profile.getString(StringDecoder.decode("", "")));
            StringDecoder.decode("", "");
            // Six avatar candidates are normalized in order. A value normalizeUrl rejects is
            // skipped, so a later key can still supply the avatar.
            avatar = firstNonBlank(normalizeUrl(profile.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(profile.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(profile.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(profile.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(profile.getString(StringDecoder.decode("", ""))),
                    normalizeUrl(profile.getString(StringDecoder.decode("", ""))));
            StringDecoder.decode("", "");
        } else {
            // All three start as null without a profile, which sends each one through the
            // whole-tree fallbacks below.
            avatar = null;
            name = null;
            uid = null;
        }
        if (avatar == null) {
            // Search the whole tree for the first key that holds a usable image URL
            String[] avatarKeys = {StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")};
            String found = null;
            // Each key is tried in order, and findValue reports only the first occurrence it
            // meets. If that value is not a string or normalizes to null, the next key is tried,
            // even if a deeper occurrence of the same key held a usable URL.
            for (String key : avatarKeys) {
                Object value = findValue(json, key);
                if (value instanceof String) {
                    found = normalizeUrl((String) value);
                    if (found != null) {
                        break;
                    }
                }
            }
            avatar = firstNonBlank(found);
        }
        // The fallback uses firstValue, which searches the whole tree and trims. For example, a
        // nested value "  Ann " becomes "Ann".
        if (name == null) {
            name = firstNonBlank(firstValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        }
        if (uid == null) {
            uid = firstNonBlank(firstValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        }
        // Same acceptance rule as for the user object. When this returns null, parseVideo retries
        // with the first output item.
        if (name != null && !name.isEmpty() || uid != null && !uid.isEmpty() || avatar != null && !avatar.isEmpty()) {
            VideoInfo.Author author = new VideoInfo.Author();
            author.setNickname(name);
            author.setName(name);
            author.setUid(uid);
            author.setAvatar(avatar);
            return author;
        }
        return null;
    }

    /**
     * Iterative depth-first search with an explicit stack that returns the value of the first key
     * equal to key. Every key of the current object is compared before any child is visited, so
     * for {a:{k:1}, k:2} and key k the result is 2 whatever the key order. There is no visited
     * set, so the tree is expected to be acyclic. A key stored with a null value is
     * indistinguishable from an absent one.
     */
    public static Object findValue(Object root, String key) {
        if (root != null && key != null) {
            ArrayDeque pending = new ArrayDeque<>();
            pending.push(root);
            while (!pending.isEmpty()) {
                Object current = pending.pop();
                if (current instanceof JsonObject) {
                    JsonObject object = (JsonObject) current;
                    for (String name : (Set<String>) object.map.keySet()) {
                        Object value = object.get(name);
                        if (key.equals(name)) {
                            return value;
                        }
                        // Only objects and arrays are queued; scalars can never contain the key.
                        if (!(value instanceof JsonObject) && !(value instanceof JsonArray)) {
                            continue;
                        }
                        pending.push(value);
                    }
                    continue;
                }
                if (current instanceof JsonArray) {
                    JsonArray array = (JsonArray) current;
                    // Array elements are not keys, so only nested containers are queued. A string
                    // inside an array is never returned.
                    for (int i = 0; i < array.list.size(); i++) {
                        Object element = array.list.get(i);
                        if (element instanceof JsonObject || element instanceof JsonArray) {
                            pending.push(element);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same stack-based walk as findValue, but it returns the first string, whether an object value
     * or an array element, that starts with a decoded prefix and contains a decoded marker. The
     * prefix test is case-sensitive, while the marker test runs on the lowercased text. Returns
     * null when nothing qualifies.
     */
    public static String findVideoUrl(JsonObject json) {
        ArrayDeque pending = new ArrayDeque<>();
        pending.push(json);
        HashSet visited = new HashSet<>();
        while (!pending.isEmpty()) {
            Object current = pending.pop();
            // A null root ends the loop at once, so null input yields null. The visited set skips
            // any container it already holds, which also keeps a cyclic tree from looping.
            if (current == null || visited.contains(current)) {
                continue;
            }
            visited.add(current);
            if (current instanceof JsonObject) {
                JsonObject object = (JsonObject) current;
                for (String key : (Set<String>) object.map.keySet()) {
                    Object value = object.get(key);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (text.startsWith(StringDecoder.decode("", ""))
                                && text.toLowerCase().contains(StringDecoder.decode("", ""))) {
                            return text;
                        }
                    }
                    if (!(value instanceof JsonObject) && !(value instanceof JsonArray)) {
                        continue;
                    }
                    pending.push(value);
                }
                continue;
            }
            if (current instanceof JsonArray) {
                JsonArray array = (JsonArray) current;
                for (int i = 0; i < array.list.size(); i++) {
                    Object element = array.list.get(i);
                    if (element instanceof String) {
                        String text = (String) element;
                        if (text.startsWith(StringDecoder.decode("", ""))
                                && text.toLowerCase().contains(StringDecoder.decode("", ""))) {
                            return text;
                        }
                    }
                    if (element instanceof JsonObject || element instanceof JsonArray) {
                        pending.push(element);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Keys are tried in order, each searched across the whole tree with findValue; non-string
     * values are skipped. For ("a","b") over {a:"  ", x:{b:" t "}}, a is blank, so b wins and "t"
     * is returned trimmed. A null json gives null.
     */
    public static String firstValue(JsonObject json, String... keys) {
        if (json != null) {
            for (String key : keys) {
                Object value = findValue(json, key);
                if (value instanceof String) {
                    String trimmed = ((String) value).trim();
                    if (!trimmed.isEmpty()) {
                        return trimmed;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first value that is non-null and not all whitespace, untrimmed: (null, "  ", "
     * x") gives " x". With no arguments it returns null.
     */
    public static String firstNonBlank(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns a trimmed URL, or null when the input is null, blank, starts with a rejected decoded
     * prefix (checked case-insensitively), or matches no accepted form. Text already starting with
     * either of two decoded prefixes (case-insensitive) is returned trimmed. Otherwise a prefix is
     * prepended, chosen by two case-sensitive start tests or by a whole-string pattern match.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        String lower = trimmed.toLowerCase();
        if (lower.startsWith(StringDecoder.decode("", ""))) {
            return null;
        }
        if (!lower.startsWith(StringDecoder.decode("", ""))
                && !lower.startsWith(StringDecoder.decode("", ""))) {
            String prefixData;
            String prefixKey;
            if (trimmed.startsWith(StringDecoder.decode("", ""))) {
                prefixData = "";
                prefixKey = "";
            } else if (trimmed.startsWith(StringDecoder.decode("", ""))) {
                prefixData = "";
                prefixKey = "";
            } else {
                // String.matches must match the entire trimmed text, not just part of it; a miss
                // rejects the value.
                if (!trimmed.matches(StringDecoder.decode("", ""))) {
                    return null;
                }
                prefixData = "";
                prefixKey = "";
            }
            // The chosen branch only selects the decode arguments; the decoded prefix is prepended
            // to the trimmed text unchanged.
            return StringDecoder.decode(prefixData, prefixKey).concat(trimmed);
        }
        return trimmed;
    }

    /**
     * Accepts a body that may carry text around the JSON. Null or blank input leaves body empty
     * and hands that to JSON.parse. Text already starting with either of two decoded markers is
     * parsed whole after trimming.
     */
    public static Object parseJson(String text) {
        String body = "";
        if (text != null) {
            // Drop a leading byte order mark
            String trimmed = (!text.isEmpty() && text.charAt(0) == '\ufeff' ? text.substring(1) : text).trim();
            if (!trimmed.isEmpty()) {
                if (!trimmed.startsWith(StringDecoder.decode("", "")) && !trimmed.startsWith(StringDecoder.decode("", ""))) {
                    // Cut out the outermost object, or else the outermost array
                    int start = trimmed.indexOf(123);
                    int end = trimmed.lastIndexOf(125);
                    // end <= start means there is no closing brace after the first opening one.
                    // Square brackets (91 and 93) are tried next; if they fail too, the trimmed
                    // text is parsed as is.
                    if (start < 0 || end <= start) {
                        start = trimmed.indexOf(91);
                        end = trimmed.lastIndexOf(93);
                        if (start < 0 || end <= start) {
                            body = trimmed;
                        } else {
                            body = trimmed.substring(start, end + 1).trim();
                        }
                    } else {
                        body = trimmed.substring(start, end + 1).trim();
                    }
                } else {
                    body = trimmed;
                }
            }
        }
        return JSON.parse(body);
    }

    /**
     * Collapses every match of a decoded pattern into a single space and trims, then checks the
     * result against a 300-character limit. Returns nothing; a null argument returns at once.
     */
    public static void logSnippet(String text) {
        if (text == null) {
            StringDecoder.decode("", "");
            return;
        }
        String snippet = text.replaceAll(StringDecoder.decode("", ""), " ").trim();
        if (snippet.length() > 300) {
            snippet.substring(0, 300);
            StringDecoder.decode("", "");
        }
    }

    /**
     * Digs out at most two array levels: an object comes back as is, [{...}] gives its first
     * element, and [[{...}]] gives the inner first element. An empty array, a deeper nesting such
     * as [[[{...}]]], or any scalar gives null.
     */
    public static JsonObject firstObject(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        if (value instanceof JsonArray) {
            List elements = ((JsonArray) value).list;
            if (elements.isEmpty()) {
                return null;
            }
            Object first = elements.get(0);
            if (first instanceof JsonObject) {
                return (JsonObject) first;
            }
            if (first instanceof JsonArray) {
                JsonArray inner = (JsonArray) first;
                if (!inner.list.isEmpty()) {
                    List innerElements = inner.list;
                    if (innerElements.get(0) instanceof JsonObject) {
                        return (JsonObject) innerElements.get(0);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns PLATFORM_NAME.
     */
    @Override
    public final String getName() {
        return PLATFORM_NAME;
    }

    /**
     * Throws before any network call when no id can be extracted. Throws after fetching when the
     * reply is not a JSON object, or when it carries an error code. Otherwise returns a success
     * result, which may hold only the id when no item is found. The order is fixed: id extraction,
     * fetch with one retry, parse, item lookup, key stripping, output assembly, then field
     * mapping.
     */
    @Override
    public final VideoInfo parseVideo(String input) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        // Stays empty unless a pattern matches, which trips the check after the extract block.
        String videoId = "";
        String trimmed;
        if (input != null) {
            trimmed = input.trim();
        } else {
            trimmed = "";
        }
        boolean empty = trimmed.isEmpty();
        // Never reassigned, so the description always falls back to the firstValue or field
        // lookups below.
        String fallbackDescription = null;
        extract:
        {
            if (!empty) {
                // An input that fully matches a decoded id pattern is used directly as the id,
                // with no link search.
                if (!trimmed.matches(StringDecoder.decode("", ""))) {
                    // Pick the first link, preferring one that belongs to the platform
                    Matcher urlMatcher = Network.matcher("", "", 2, trimmed);
                    String url = "";
                    // The loop stops at the first link containing the platform marker. Otherwise
                    // it keeps the first link seen: with links A (other site) then B (platform) it
                    // picks B, and with only A it picks A.
                    while (urlMatcher.find()) {
                        String found = urlMatcher.group(0);
                        if (found != null && found.toLowerCase().contains(StringDecoder.decode("", ""))) {
                            url = found;
                            break;
                        }
                        if (url.isEmpty()) {
                            url = found;
                        }
                    }
                    // With no link match, the whole input is treated as the URL, but only when it
                    // contains the marker.
                    if (url.isEmpty() && trimmed.toLowerCase().contains(StringDecoder.decode("", ""))) {
                        url = trimmed;
                    }
                    if (!url.isEmpty()) {
                        Matcher idMatcher = Network.matcher("", "", 2, url);
                        // Three id patterns are tried in order, each reading group 1, and the
                        // first match ends the search via break extract. A group that did not take
                        // part yields null, which the null check after the block also rejects.
                        if (idMatcher.find()) {
                            videoId = idMatcher.group(1);
                            break extract;
                        }
                        idMatcher = Network.matcher("", "", 2, url);
                        if (idMatcher.find()) {
                            videoId = idMatcher.group(1);
                            break extract;
                        }
                        idMatcher = Network.matcher("", "", 2, url);
                        if (idMatcher.find()) {
                            videoId = idMatcher.group(1);
                            break extract;
                        }
                        // The path pattern reads group 2 and, unlike the patterns above, only
                        // stops the search when that group is non-empty.
                        Matcher pathMatcher = Network.matcher("", "", 2, url);
                        String pathId;
                        if (pathMatcher.find()) {
                            pathId = pathMatcher.group(2);
                        } else {
                            pathId = null;
                        }
                        if (pathId != null && !pathId.isEmpty()) {
                            videoId = pathId;
                            break extract;
                        }
                    }
                    // Last resort, run on the whole input rather than the chosen URL. It is also
                    // reached when no URL was found at all.
                    Matcher fallbackMatcher = Network.matcher("", "", 2, trimmed);
                    if (fallbackMatcher.find()) {
                        videoId = fallbackMatcher.group(1);
                    }
                } else {
                    videoId = trimmed;
                }
            }
        }
        StringDecoder.decode("", "");
        // Missing ids fail here with a decoded message, before any request is made.
        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        String response;
        fetch:
        {
            // The id's shape selects the endpoint family. The two families differ in their URL,
            // their referer, and the status code that counts as success: 200 here and 0 in the
            // other branch.
            if (videoId.matches(StringDecoder.decode("", ""))) {
                String apiUrl = StringDecoder.decode("", "");
                String referer = StringDecoder.decode("",
                        "").concat(videoId);
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                ArrayList names = new ArrayList<>();
                ArrayList values = new ArrayList<>();
                // The form carries a single field whose value is the id; name and value are
                // encoded with identical settings.
                names.add(RequestBodies.encode(StringDecoder.decode("", ""), 0, 0, "", false,
                        false, true, false, null, 91));
                values.add(RequestBodies.encode(videoId, 0, 0, "", false, false, true, false, null, 91));
                RequestParams params = new RequestParams(names, values);
                response = request(apiUrl, StringDecoder.decode("", ""), referer, params);
                check:
                {
                    // Any parse error, non-object reply, or status other than 200 leaves the check
                    // block and falls through to the retry. Only a passing status reaches break
                    // fetch and keeps the first response.
                    try {
                        Object checked = parseJson(response);
                        if (!(checked instanceof JsonObject)) {
                            break check;
                        }
                        JsonObject status = (JsonObject) checked;
                        if (status == null) {
                            break check;
                        }
                        if (status.getInt(StringDecoder.decode("", "")) != 200) {
                            break check;
                        }
                    } catch (Exception e) {
                        break check;
                    }
                    StringDecoder.decode("", "");
                    break fetch;
                }
                // The first request failed, retry once with the id in the URL
                StringDecoder.decode("", "");
                // The retry puts the id into the URL and passes null params; request turns those
                // into an empty form if the method is the form method. The retry's reply is not
                // status-checked here; problems surface in the parsing below.
                response = request(UrlBuilder.build("", "", new StringBuilder().append(apiUrl), videoId),
                        StringDecoder.decode("", ""), referer, null);
            } else {
                String apiUrl = StringDecoder.decode("",
                        "");
                StringBuilder builder = new StringBuilder();
                // The referer for this family wraps the id with UrlBuilder and then appends a
                // decoded suffix.
                UrlBuilder.append("", "", builder, videoId);
                String referer = builder.append(StringDecoder.decode("", "")).toString();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                ArrayList names = new ArrayList<>();
                ArrayList values = new ArrayList<>();
                names.add(RequestBodies.encode(StringDecoder.decode("", ""), 0, 0, "", false,
                        false, true, false, null, 91));
                values.add(RequestBodies.encode(videoId, 0, 0, "", false, false, true, false, null, 91));
                RequestParams params = new RequestParams(names, values);
                response = request(apiUrl, StringDecoder.decode("", ""), referer, params);
                check:
                {
                    try {
                        Object checked = parseJson(response);
                        if (!(checked instanceof JsonObject)) {
                            break check;
                        }
                        JsonObject status = (JsonObject) checked;
                        if (status == null) {
                            break check;
                        }
                        // This family signals success with 0 instead of 200.
                        if (status.getInt(StringDecoder.decode("", "")) != 0) {
                            break check;
                        }
                    } catch (Exception e) {
                        break check;
                    }
                    StringDecoder.decode("", "");
                    break fetch;
                }
                // The first request failed, retry once with the id in the URL
                StringDecoder.decode("", "");
                response = request(UrlBuilder.build("", "", new StringBuilder().append(apiUrl), videoId),
                        StringDecoder.decode("", ""), referer, null);
            }
        }
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        logSnippet(response);
        Object parsed;
        // A parse failure becomes an Exception with a decoded message.
        try {
            parsed = parseJson(response);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
            throw new Exception(StringDecoder.decode("", ""));
        }
        // Arrays, scalars and null are all rejected, since the field lookups below need an object.
        if (!(parsed instanceof JsonObject)) {
            StringDecoder.decode("", "");
            if (parsed == null) {
                StringDecoder.decode("", "");
            }
            StringDecoder.decode("", "");
            logSnippet(response);
            throw new Exception(StringDecoder.decode("", ""));
        }
        JsonObject json = (JsonObject) parsed;
        StringDecoder.decode("", "");
        if (json.get(StringDecoder.decode("", "")) != null) {
            json.get(StringDecoder.decode("", "")).getClass();
        } else {
            StringDecoder.decode("", "");
        }
        int code = json.getInt(StringDecoder.decode("", ""));
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        json.getString(StringDecoder.decode("", ""));
        // Only a reply that has a decoded key and a code that is neither 200 nor 0 is an error, so
        // the success codes of both families pass. JsonObject.put takes the value first and the
        // key second. The message falls back to a decoded default and the code falls back to 0.
        if (json.containsKey(StringDecoder.decode("", "")) && code != 200 && code != 0) {
            JsonObject error = new JsonObject();
            String successKey = StringDecoder.decode("", "");
            error.put(Boolean.FALSE, successKey);
            String messageKey = StringDecoder.decode("", "");
            error.put(json.getString(StringDecoder.decode("", "")) != null ? json.getString(StringDecoder.decode("", ""))
                    : StringDecoder.decode("", ""), messageKey);
            String codeKey = StringDecoder.decode("", "");
            error.put(json.get(StringDecoder.decode("", "")) != null ? json.get(StringDecoder.decode("", ""))
                    : Integer.valueOf(0), codeKey);
            VideoInfo failed = new VideoInfo();
            failed.setSuccess(false);
            failed.setPlatform(StringDecoder.decode("", ""));
            failed.setParseTime(System.currentTimeMillis());
            failed.setRaw(error);
            throw new Exception(error.getString(StringDecoder.decode("", "")));
        }
        // The item used for the author comes from the first match among four places: a nested
        // list, a top-level array, a second nested list, then a single object or array under
        // another key. Each array case unwraps its first element with firstObject, and item may
        // end up null.
        Object listValue = getNestedValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonArray array;
        JsonObject item;
        // The assignment inside the condition runs only after the instanceof test passes, so array
        // is always set when the else branch at the bottom uses it.
        if (!(listValue instanceof JsonArray) || (array = (JsonArray) listValue).list.isEmpty()) {
            Object dataValue = json.get(StringDecoder.decode("", ""));
            if (dataValue instanceof JsonArray && !(array = (JsonArray) dataValue).list.isEmpty()) {
                item = firstObject(array.list.get(0));
            } else {
                Object nestedList = getNestedValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (nestedList instanceof JsonArray && !(array = (JsonArray) nestedList).list.isEmpty()) {
                    item = firstObject(array.list.get(0));
                } else {
                    Object itemValue = json.get(StringDecoder.decode("", ""));
                    if (itemValue instanceof JsonObject) {
                        item = (JsonObject) itemValue;
                    } else {
                        JsonArray itemArray;
                        if (itemValue instanceof JsonArray && !(itemArray = (JsonArray) itemValue).list.isEmpty()) {
                            item = firstObject(itemArray.list.get(0));
                        } else {
                            item = null;
                        }
                    }
                }
            }
        } else {
            item = firstObject(array.list.get(0));
        }
        StringDecoder.decode("", "");
        // parseAuthor(null) returns null; the first output item is tried later as a fallback.
        VideoInfo.Author author = parseAuthor(item);
        // Starting from an empty array means the size checks below never see null.
        JsonArray items = new JsonArray();
        Object rawItems = json.get(StringDecoder.decode("", ""));
        if (rawItems instanceof JsonArray) {
            items = (JsonArray) rawItems;
            // A flat list of objects is wrapped so that every entry is a list
            if (!items.list.isEmpty() && items.list.get(0) instanceof JsonObject) {
                JsonArray wrapped = new JsonArray();
                wrapped.add(items);
                items = wrapped;
            }
        }
        // The fallbacks are not wrapped, so entries can be objects or lists of objects; the strip
        // loop and firstObject handle both shapes. A single object is wrapped into a one-element
        // array.
        if (items.list.isEmpty()) {
            Object nestedItems = getNestedValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (!(nestedItems instanceof JsonArray)) {
                if (json.get(StringDecoder.decode("", "")) instanceof JsonArray) {
                    items = json.getArray(StringDecoder.decode("", ""));
                } else {
                    nestedItems = getNestedValue(json, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    if (!(nestedItems instanceof JsonArray)) {
                        Object single = json.get(StringDecoder.decode("", ""));
                        if (single instanceof JsonObject) {
                            items = new JsonArray();
                            items.add(single);
                        }
                    } else {
                        items = (JsonArray) nestedItems;
                    }
                }
            } else {
                items = (JsonArray) nestedItems;
            }
        }
        // Removes the same three decoded keys from every entry, one level deep for lists. This
        // changes the parsed tree itself, which is what ends up in the raw output.
        for (int i = 0; i < items.list.size(); i++) {
            Object entry = items.list.get(i);
            if (entry instanceof JsonObject) {
                JsonObject entryObject = (JsonObject) entry;
                entryObject.remove(StringDecoder.decode("", ""));
                entryObject.remove(StringDecoder.decode("", ""));
                entryObject.remove(StringDecoder.decode("", ""));
            } else if (entry instanceof JsonArray) {
                JsonArray entryArray = (JsonArray) entry;
                for (int j = 0; j < entryArray.list.size(); j++) {
                    Object element = entryArray.list.get(j);
                    if (element instanceof JsonObject) {
                        JsonObject elementObject = (JsonObject) element;
                        elementObject.remove(StringDecoder.decode("", ""));
                        elementObject.remove(StringDecoder.decode("", ""));
                        elementObject.remove(StringDecoder.decode("", ""));
                    }
                }
            }
        }
        // The raw output holds a success flag, the stripped items, a source tag, a list of three
        // field names, and a type tag, each stored under a decoded key.
        JsonObject output = new JsonObject();
        String successKey = StringDecoder.decode("", "");
        output.put(Boolean.TRUE, successKey);
        output.put(items, StringDecoder.decode("", ""));
        String sourceKey = StringDecoder.decode("", "");
        output.put(StringDecoder.decode("", ""), sourceKey);
        JsonArray fields = new JsonArray();
        fields.add(StringDecoder.decode("", ""));
        fields.add(StringDecoder.decode("", ""));
        fields.add(StringDecoder.decode("", ""));
        output.put(fields, StringDecoder.decode("", ""));
        String typeKey = StringDecoder.decode("", "");
        output.put(StringDecoder.decode("", ""), typeKey);
        StringDecoder.decode("", "");
        output.getBoolean(StringDecoder.decode("", ""));
        StringDecoder.decode("", "");
        if (output.getArray(StringDecoder.decode("", "")) != null) {
            output.getArray(StringDecoder.decode("", "")).list.size();
        }
        // The result is marked successful before any field is known; a reply with no items still
        // returns with only the id set.
        VideoInfo result = Network.newResult(true);
        Network.applyPlatform("", "", result, "", "");
        result.setRaw(output);
        JsonArray resultItems = output.getArray(StringDecoder.decode("", ""));
        List resultList;
        Object firstItem;
        // firstObject unwraps one level, so for wrapped items [[{...}]] this yields the first
        // object of the inner list.
        if (resultItems != null && !(resultList = resultItems.list).isEmpty()) {
            firstItem = resultList.get(0);
        } else {
            firstItem = null;
        }
        JsonObject first = firstObject(firstItem);
        // Two layouts are handled. With a nested info object, fields come from info, its cover
        // object, and first. Without it, every field comes straight from first. In both,
        // findVideoUrl scans first's whole subtree as the last video URL candidate.
        if (first != null) {
            JsonObject info = first.getObject(StringDecoder.decode("", ""));
            JsonObject cover;
            if (info != null) {
                cover = info.getObject(StringDecoder.decode("", ""));
            } else {
                cover = null;
            }
            JsonObject descriptionObject = first.getObject(StringDecoder.decode("", ""));
            VideoInfo.VideoStream videoStream;
            if (info != null) {
                String title = firstNonBlank(first.getString(StringDecoder.decode("", "")),
                        info.getString(StringDecoder.decode("", "")));
                // Cover candidates in order: two fields of the cover object, then one field of
                // info, each normalized. A missing cover object contributes nulls, which
                // firstNonBlank skips.
                String coverUrl = firstNonBlank(cover != null ? normalizeUrl(cover.getString(StringDecoder.decode("", ""))) : null,
                        cover != null ? normalizeUrl(cover.getString(StringDecoder.decode("", ""))) : null,
                        normalizeUrl(info.getString(StringDecoder.decode("", ""))));
                String videoUrl = firstNonBlank(normalizeUrl(info.getString(StringDecoder.decode("", ""))),
                        normalizeUrl(first.getString(StringDecoder.decode("", ""))), findVideoUrl(first));
                result.setTitle(title);
                // A description object's field wins. Otherwise the null fallbackDescription passes
                // to a tree-wide firstValue search over two keys.
                result.setDescription(firstNonBlank(descriptionObject != null ? descriptionObject.getString(StringDecoder.decode("", "")) : fallbackDescription,
                        firstValue(first, StringDecoder.decode("", ""), StringDecoder.decode("", ""))));
                result.setCoverUrl(coverUrl);
                result.setVideoId(videoId);
                // A stream is attached only for a non-empty URL, and both url and playUrl get the
                // same value.
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    videoStream = new VideoInfo.VideoStream();
                    videoStream.setUrl(videoUrl);
                    videoStream.setPlayUrl(videoUrl);
                    result.setVideo(videoStream);
                }
            } else {
                // Two cover keys and one video key are read directly from first, then the tree
                // search is tried.
                String coverUrl = firstNonBlank(normalizeUrl(first.getString(StringDecoder.decode("", ""))),
                        normalizeUrl(first.getString(StringDecoder.decode("", ""))));
                String videoUrl = firstNonBlank(normalizeUrl(first.getString(StringDecoder.decode("", ""))), findVideoUrl(first));
                result.setTitle(firstNonBlank(first.getString(StringDecoder.decode("", "")),
                        first.getString(StringDecoder.decode("", "")), first.getString(StringDecoder.decode("", ""))));
                result.setDescription(firstNonBlank(descriptionObject != null ? descriptionObject.getString(StringDecoder.decode("", "")) : fallbackDescription,
                        first.getString(StringDecoder.decode("", ""))));
                result.setCoverUrl(coverUrl);
                result.setVideoId(videoId);
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    videoStream = new VideoInfo.VideoStream();
                    videoStream.setUrl(videoUrl);
                    videoStream.setPlayUrl(videoUrl);
                    result.setVideo(videoStream);
                }
            }
            // Falls back to the first output item when the earlier item gave no author; setAuthor
            // is skipped while the author is still null.
            if (author == null) {
                author = parseAuthor(first);
            }
            if (author != null) {
                result.setAuthor(author);
            }
        } else {
            result.setVideoId(videoId);
        }
        if (result.getAuthor() != null) {
            StringDecoder.decode("", "");
            result.getAuthor().getUid();
            StringDecoder.decode("", "");
            result.getAuthor().getName();
            StringDecoder.decode("", "");
            result.getAuthor().getAvatar();
        } else {
            StringDecoder.decode("", "");
        }
        StringDecoder.decode("", "");
        return result;
    }

    /**
     * Builds the request with six fixed headers, one of them the referer. A form body is attached
     * only when method equals a decoded name, ignoring case; a null params then becomes an empty
     * form. The call runs synchronously, and the body is read as a string. Any Exception is
     * rethrown as a new Exception whose message is built by UrlBuilder from the original message.
     */
    public final String request(String url, String method, String referer, RequestParams params) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        FormBuilder formBuilder = new FormBuilder();
        formBuilder.url(url);
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        formBuilder.header(StringDecoder.decode("", ""), referer);
        formBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("",
                        ""));
        formBuilder.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (StringDecoder.decode("", "").equalsIgnoreCase(method)) {
            if (params == null) {
                ArrayList names = new ArrayList<>();
                ArrayList values = new ArrayList<>();
                params = new RequestParams(names, values);
            }
            formBuilder.method("POST", params);
        }
        try {
            HttpClient client = this.httpClient;
            HttpRequest httpRequest = formBuilder.build();
            // The response is closed on both paths: after the body is read, or before a failure is
            // rethrown.
            HttpResponse response = new HttpCall(client, httpRequest, false).execute();
            String body;
            try {
                ResponseBody responseBody = response.body;
                // A reply without a body is a failure and goes through the close-and-rethrow path
                // below.
                if (responseBody == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                body = responseBody.string();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                logSnippet(body);
            } catch (Throwable e) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
            response.close();
            return body;
        } catch (Exception e) {
            // A null message is replaced by an empty string before the wrapper message is built.
            String message = e.getMessage() != null ? e.getMessage() : "";
            throw new Exception(UrlBuilder.build("", "", new StringBuilder(), message));
        }
    }
}
