/*
 * Turns a page or share URL into a VideoInfo. parseVideo fetches the page through fetchResponse,
 * pulls a JSON blob out of a script block, and reads id, title, cover, duration, size, author and
 * counters through chains of fallback keys. One encoded string from that JSON goes to
 * parseBase64Payload, which turns it into text appended to a detail URL, fetches that response and
 * collects its format entries; parseVideo sorts these into the quality list. findValue is the deep
 * search used when fixed paths miss, and parseQualityHeight maps a format's quality text to a
 * pixel height. Calls share no state except the inherited httpClient and the static platformName.
 */
package app.video;

import android.text.Html;
import android.util.Base64;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class VideoParser14 extends BaseParser {

    /**
     * Name returned by getName; it is computed once when the class loads.
     */
    public static final String platformName = StringDecoder.decode("", "");

    /**
     * Depth-first search using an explicit stack, so deeply nested JSON cannot overflow the call
     * stack. Each object's own keys are checked before its children are explored, and the first
     * match is returned. Because children are pushed and popped last-in-first-out, the match found
     * is not necessarily the first in document order. Scalars inside arrays are never compared,
     * since only objects carry keys. Returns null when no key matches.
     */
    public static Object findValue(JsonObject root, String key) {
        ArrayDeque<Object> stack = new ArrayDeque<>();
        stack.push(root);

        while (!stack.isEmpty()) {
            Object current = stack.pop();

            if (current instanceof JsonObject) {
                JsonObject obj = (JsonObject) current;
                // The unchecked cast assumes the backing map of a JsonObject is keyed by strings.
                for (String k : (Set<String>) obj.map.keySet()) {
                    Object v = obj.get(k);
                    if (key.equals(k)) {
                        return v;
                    }
                    if (v instanceof JsonObject || v instanceof JsonArray) {
                        stack.push(v);
                    }
                }
            } else if (current instanceof JsonArray) {
                JsonArray arr = (JsonArray) current;
                for (int i = 0; i < arr.list.size(); i++) {
                    Object item = arr.list.get(i);
                    if (item instanceof JsonObject || item instanceof JsonArray) {
                        stack.push(item);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends one request to url with three caller-supplied parameters and three fixed ones, and
     * returns the body text. Returns null when the response has no body. IOException from the
     * request propagates to the caller.
     */
    public final String fetchResponse(String url, String token, String referer, String userAgent) throws IOException {
        RequestBuilder rb = new RequestBuilder();
        rb.setUrl(url);
        rb.addParam(StringDecoder.decode("", ""), token);
        rb.addParam(StringDecoder.decode("", ""), referer);
        rb.addParam(StringDecoder.decode("", ""), userAgent);
        rb.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        rb.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        rb.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        Request request = ParserUtils.createRequest("", "", rb, StringDecoder.decode("", ""));
        // try-with-resources closes the response after the body is read, so the returned String
        // must be fully materialized before the block exits.
        try (HttpResponse2 response = ParserUtils.execute(httpClient, httpClient, request, false)) {
            ResponseBody body = response.body;
            // body.string() reads the whole body into memory.
            return body != null ? body.string() : null;
        }
    }

    /**
     * Markers are tested from the highest height down, and the first substring hit wins. A
     * description containing markers for both 1080 and 720 therefore yields 1080. Input is
     * lower-cased first, so matching ignores case. Null input, or text with no marker, gives 0;
     * callers treat 0 as an unknown quality.
     */
    public static int parseQualityHeight(String qualityDesc) {
        if (qualityDesc == null) {
            return 0;
        }
        String q = qualityDesc.toLowerCase();
        if (q.contains(StringDecoder.decode("", ""))) {
            return 2160;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 1440;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 1080;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 720;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 540;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 480;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 360;
        }
        if (q.contains(StringDecoder.decode("", ""))) {
            return 240;
        }
        return 0;
    }

    /**
     * Turns an encoded payload into a list of format entries. It never throws from its own steps:
     * each failure returns early with result.error set and result.data left as an empty JsonArray.
     * Callers can therefore always cast data to JsonArray and iterate it. Stages: URL-decode,
     * Base64-decode, unescape, optionally unwrap a JSON wrapper, fetch the detail response, locate
     * the content array, then group the items.
     */
    public final DiffCallback parseBase64Payload(String base64Data) {
        // Defaults are set up front so every early return hands back non-null data, error and
        // sourceUrl.
        DiffCallback result = new DiffCallback((Object) null);
        result.data = new JsonArray();
        result.error = "";
        result.sourceUrl = "";

        String b64 = base64Data != null ? base64Data.trim() : "";
        if (b64.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        try {
            // A percent-decoding failure is ignored and the trimmed input goes on unchanged.
            // Already-plain Base64 therefore still works.
            b64 = URLDecoder.decode(b64, StringDecoder.decode("", ""));
        } catch (Exception ignored) {
        }

        byte[] decoded;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input; that
            // case becomes an error result instead of propagating.
            decoded = Base64.decode(b64, Base64.DEFAULT);
        } catch (Exception e) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        if (decoded == null || decoded.length == 0) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        String text = new String(decoded, StandardCharsets.UTF_8);
        // Unescape \\uXXXX sequences left in the decoded payload
        if (!text.isEmpty() && text.contains(StringDecoder.decode("", ""))) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            int len = text.length();
            while (i < len) {
                char ch = text.charAt(i);
                // The bound i + 5 < len guarantees four characters after the u. Example: text of
                // length 6 starting with a backslash-u escape gives 0 + 5 < 6, so the escape's
                // four hex digits become one char and i jumps to 6. A shorter tail, or non-hex
                // digits, falls through and copies the backslash literally.
                if (ch == '\\' && i + 5 < len && text.charAt(i + 1) == 'u') {
                    String hex = text.substring(i + 2, i + 6);
                    try {
                        // A code point above 0xFFFF cannot appear here, since four hex digits fit
                        // exactly in one UTF-16 char.
                        sb.append((char) Integer.parseInt(hex, 16));
                        i += 6;
                        continue;
                    } catch (Exception ignored) {
                    }
                }
                sb.append(ch);
                i++;
            }
            text = sb.toString();
        }

        String jsonText = text.trim();
        if (jsonText.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        // Only text that starts with one of the two prefixes is parsed as JSON. When it is an
        // object, one of two string fields replaces the whole text, with the first field
        // preferred. Parse errors, non-object results or empty fields leave the text as it was.
        if (jsonText.startsWith(StringDecoder.decode("", "")) || jsonText.startsWith(StringDecoder.decode("", ""))) {
            try {
                Object parsed = JSON.parse(jsonText);
                if (parsed instanceof JsonObject) {
                    JsonObject obj = (JsonObject) parsed;
                    String dataField = obj.getString(StringDecoder.decode("", ""));
                    if (dataField == null || dataField.isEmpty()) {
                        dataField = obj.getString(StringDecoder.decode("", ""));
                    }
                    if (dataField != null && !dataField.isEmpty()) {
                        jsonText = dataField;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        jsonText = jsonText.trim();
        if (jsonText.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        // sourceUrl is recorded before the fetch, so error results from the later stages still
        // report which URL was requested.
        String detailUrl = StringDecoder.decode("", "") + jsonText;
        result.sourceUrl = detailUrl;

        String detailResponse;
        try {
            detailResponse = fetchResponse(detailUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        } catch (Exception e) {
            // The exception message is appended, so the caller sees the transport failure reason
            // inside error.
            result.error = StringDecoder.decode("", "") + e.getMessage();
            return result;
        }

        if (detailResponse == null || detailResponse.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        JsonObject json;
        try {
            json = JSON.parseObject(detailResponse);
        } catch (Exception e) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        // The content array is looked up in three places, and the first non-null one is used: a
        // nested object under a child object, then that child object directly, then the top-level
        // object. An empty array is treated the same as a missing one.
        JsonArray contentArray = null;
        JsonObject dataObj = json.getJsonObject(StringDecoder.decode("", ""));
        if (dataObj != null) {
            JsonObject contentObj = dataObj.getJsonObject(StringDecoder.decode("", ""));
            if (contentObj != null) {
                contentArray = contentObj.getJsonArray(StringDecoder.decode("", ""));
            }
            if (contentArray == null) {
                contentArray = dataObj.getJsonArray(StringDecoder.decode("", ""));
            }
        }

        if (contentArray == null) {
            contentArray = json.getJsonArray(StringDecoder.decode("", ""));
        }

        if (contentArray == null || contentArray.list.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        // Items are keyed so that entries with the same key collapse; HashMap.put keeps the last
        // one seen. Example: three items whose keys are A, B, A yield two entries, and the one for
        // A comes from the third item.
        Map<String, JsonObject> grouped = new HashMap<>();
        for (int i = 0; i < contentArray.list.size(); i++) {
            JsonObject item = contentArray.getJsonObject(i);
            if (item == null) {
                continue;
            }

            // Items that are not objects, or that lack a non-empty key, are skipped silently and
            // do not cause an error.
            String videoKey = item.getString(StringDecoder.decode("", ""));
            if (videoKey == null || videoKey.isEmpty()) {
                continue;
            }

            JsonObject processed = new JsonObject();
            ParserUtils.copyFields("", "", item, processed, StringDecoder.decode("", ""));
            ParserUtils.copyFields("", "", item, processed, StringDecoder.decode("", ""));
            ParserUtils.copyFields("", "", item, processed, StringDecoder.decode("", ""));
            // These three fields are copied only when present, so processed never gains keys the
            // source item lacked.
            if (item.containsKey(StringDecoder.decode("", ""))) {
                processed.putValue(item.getObject(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
            }
            if (item.containsKey(StringDecoder.decode("", ""))) {
                processed.putValue(item.getLong(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
            }
            if (item.containsKey(StringDecoder.decode("", ""))) {
                processed.putValue(item.getObject(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
            }
            ParserUtils.copyFields("", "", item, processed, StringDecoder.decode("", ""));
            // The item's key is always written into processed, whatever the copied fields held.
            processed.putValue(videoKey, StringDecoder.decode("", ""));
            ParserUtils.copyFields("", "", item, processed, StringDecoder.decode("", ""));

            // The grouping key comes from a field that copyFields may have filled; when that field
            // is missing or empty, the item's own key is used.
            String finalKey = processed.getString(StringDecoder.decode("", ""));
            if (finalKey == null || finalKey.isEmpty()) {
                finalKey = videoKey;
            }
            grouped.put(finalKey, processed);
        }

        if (grouped.isEmpty()) {
            result.error = StringDecoder.decode("", "");
            return result;
        }

        JsonArray videoArray = new JsonArray();
        // Values come out in HashMap iteration order, which is unspecified. parseVideo re-sorts
        // them before use.
        videoArray.addAll(grouped.values());
        result.data = videoArray;
        return result;
    }

    @Override
    public final String getName() {
        return platformName;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        // normalize comes from BaseParser. When the normalized URL contains a given substring, it
        // is rewritten to another form before fetching; otherwise it is used as-is.
        String normalized = normalize(url);
        String pageUrl = normalized.contains(StringDecoder.decode("", "")) ? normalized.replace(StringDecoder.decode("", ""), StringDecoder.decode("", "")) : normalized;

        String pageRaw = fetchResponse(pageUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));

        if (pageRaw == null || pageRaw.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Only the text between the markers supplied to extractBetween is kept. A missing or empty
        // block aborts with an exception.
        String script = BaseParser.extractBetween(pageRaw, StringDecoder.decode("", ""));

        if (script == null || script.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Html.fromHtml with flags 0 (legacy mode) resolves HTML entities, so escaped quotes and
        // ampersands inside the script become literal JSON characters. This must run before
        // parsing.
        String jsonText = Html.fromHtml(script, 0).toString();

        try {
            // Percent-decoding is attempted but optional. A failure, such as a stray % sign, keeps
            // the entity-decoded text.
            jsonText = URLDecoder.decode(jsonText, StringDecoder.decode("", ""));
        } catch (Exception ignored) {
        }

        Object rawJson;
        try {
            rawJson = JSON.parse(jsonText);
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("", "") + e.getMessage());
        }

        // A top-level array is accepted only when its first element is an object. Any other shape
        // ends in the exception below.
        JsonObject jsonRoot = null;
        if (rawJson instanceof JsonObject) {
            jsonRoot = (JsonObject) rawJson;
        } else if (rawJson instanceof JsonArray) {
            JsonArray arr = (JsonArray) rawJson;
            if (!arr.list.isEmpty() && arr.list.get(0) instanceof JsonObject) {
                jsonRoot = arr.getJsonObject(0);
            }
        }

        if (jsonRoot == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject data = jsonRoot.getJsonObject(StringDecoder.decode("", ""));
        // Later lookups run against a child object when the root has one, and against the root
        // itself otherwise.
        JsonObject rootContext = (data != null) ? data : jsonRoot;

        JsonObject mood = rootContext.getJsonObject(StringDecoder.decode("", ""));
        String type = (mood != null && mood.getString(StringDecoder.decode("", "")) != null) ? mood.getString(StringDecoder.decode("", "")) : "";
        if (type.isEmpty() && rootContext.getString(StringDecoder.decode("", "")) != null) {
            type = rootContext.getString(StringDecoder.decode("", ""));
        }

        JsonObject awardCard = rootContext.getJsonObject(StringDecoder.decode("", ""));
        JsonObject bracelet = (awardCard != null) ? awardCard.getJsonObject(StringDecoder.decode("", "")) : null;

        // Candidates are ordered by priority, and any of them may be null because its container is
        // missing.
        String[] idCandidates = {
                rootContext.getString(StringDecoder.decode("", "")),
                awardCard != null ? awardCard.getString(StringDecoder.decode("", "")) : null,
                rootContext.getJsonObject(StringDecoder.decode("", "")) != null
                        ? rootContext.getJsonObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", "")) : null,
                bracelet != null ? bracelet.getString(StringDecoder.decode("", "")) : null};
        // First candidate that is not blank
        String idVal = null;
        for (String candidate : idCandidates) {
            // Blankness is tested on the trimmed value, but the untrimmed candidate is stored.
            if (candidate != null && !candidate.trim().isEmpty()) {
                idVal = candidate;
                break;
            }
        }
        // Deep searches with three keys run in turn, only while no id has been found. Values that
        // are not strings, such as numeric ids, are ignored.
        if (idVal == null || idVal.isEmpty()) {
            Object found = findValue(rootContext, StringDecoder.decode("", ""));
            if (found instanceof String) {
                idVal = (String) found;
            }
        }
        if (idVal == null || idVal.isEmpty()) {
            Object found = findValue(rootContext, StringDecoder.decode("", ""));
            if (found instanceof String) {
                idVal = (String) found;
            }
        }
        if (idVal == null || idVal.isEmpty()) {
            Object found = findValue(rootContext, StringDecoder.decode("", ""));
            if (found instanceof String) {
                idVal = (String) found;
            }
        }

        JsonObject themeObj = rootContext.getJsonObject(StringDecoder.decode("", ""));
        String themeStr = (themeObj != null) ? themeObj.getString(StringDecoder.decode("", "")) : "";
        if (themeStr == null) {
            themeStr = "";
        }

        List<String> tagList = new ArrayList<>();
        // Tags are collected only for one specific type value and a non-empty themeStr. Group 1 of
        // each regex match is a tag, and the HashMap removes duplicates. Tag order follows keySet
        // and is therefore unspecified.
        if (StringDecoder.decode("", "").equals(type) && !themeStr.isEmpty()) {
            Matcher matcher = ParserUtils.matcher("", "", 2, themeStr);
            Map<String, Boolean> added = new HashMap<>();
            while (matcher.find()) {
                String tag = matcher.group(1);
                if (tag != null && !tag.isEmpty()) {
                    added.put(tag, true);
                }
            }
            tagList.addAll(added.keySet());

            // The id is appended as an extra tag unless the regex already produced it.
            if (idVal != null && !idVal.isEmpty() && !added.containsKey(idVal)) {
                tagList.add(idVal);
            }
        }

        // For that same type, a missing id is fatal, whereas other types may continue with a null
        // id.
        if (StringDecoder.decode("", "").equals(type) && (idVal == null || idVal.isEmpty())) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // Title fallback order: themeObj, then awardCard, then a field two objects deep under
        // rootContext. An empty string counts as missing at each step.
        String videoTitle = (themeObj != null && themeObj.getString(StringDecoder.decode("", "")) != null) ? themeObj.getString(StringDecoder.decode("", "")) : "";
        if (videoTitle.isEmpty() && awardCard != null) {
            String tmp = awardCard.getString(StringDecoder.decode("", ""));
            if (tmp != null) {
                videoTitle = tmp;
            }
        }
        if (videoTitle.isEmpty()) {
            JsonObject innerTitle = rootContext.getJsonObject(StringDecoder.decode("", ""));
            if (innerTitle != null) {
                JsonObject subTitle = innerTitle.getJsonObject(StringDecoder.decode("", ""));
                if (subTitle != null) {
                    String tmp = subTitle.getString(StringDecoder.decode("", ""));
                    if (tmp != null) {
                        videoTitle = tmp;
                    }
                }
            }
        }

        // Cover fallback order: themeObj, two awardCard fields, then the first element of an array
        // under rootContext. It stays empty when all of these miss.
        String coverUrl = (themeObj != null && themeObj.getString(StringDecoder.decode("", "")) != null) ? themeObj.getString(StringDecoder.decode("", "")) : "";
        if (coverUrl.isEmpty() && awardCard != null) {
            String tmp = awardCard.getString(StringDecoder.decode("", ""));
            if (tmp != null) {
                coverUrl = tmp;
            }
        }
        if (coverUrl.isEmpty() && awardCard != null) {
            String tmp = awardCard.getString(StringDecoder.decode("", ""));
            if (tmp != null) {
                coverUrl = tmp;
            }
        }
        if (coverUrl.isEmpty()) {
            JsonObject muzzle = rootContext.getJsonObject(StringDecoder.decode("", ""));
            JsonArray chainPacketVOList = (muzzle != null) ? muzzle.getJsonArray(StringDecoder.decode("", "")) : null;
            if (chainPacketVOList != null && !chainPacketVOList.list.isEmpty()) {
                JsonObject first = chainPacketVOList.getJsonObject(0);
                if (first != null) {
                    String tmp = first.getString(StringDecoder.decode("", ""));
                    if (tmp != null) {
                        coverUrl = tmp;
                    }
                }
            }
        }

        // A value of 0 or less counts as missing, so a zero duration in themeObj still falls back
        // to awardCard and then rootContext. Each source is read only when its key exists.
        int duration = (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) ? themeObj.getInt(StringDecoder.decode("", "")) : 0;
        if (duration <= 0 && awardCard != null && awardCard.containsKey(StringDecoder.decode("", ""))) {
            duration = awardCard.getInt(StringDecoder.decode("", ""));
        }
        if (duration <= 0 && awardCard != null && awardCard.containsKey(StringDecoder.decode("", ""))) {
            duration = awardCard.getInt(StringDecoder.decode("", ""));
        }
        if (duration <= 0 && rootContext.containsKey(StringDecoder.decode("", ""))) {
            duration = rootContext.getInt(StringDecoder.decode("", ""));
        }

        // File size uses the same rule: a value of 0 or less in themeObj falls back to
        // rootContext.
        long fileSize = (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) ? themeObj.getLong(StringDecoder.decode("", "")) : 0L;
        if (fileSize <= 0 && rootContext.containsKey(StringDecoder.decode("", ""))) {
            fileSize = rootContext.getLong(StringDecoder.decode("", ""));
        }

        String nickname = (themeObj != null && themeObj.getString(StringDecoder.decode("", "")) != null) ? themeObj.getString(StringDecoder.decode("", "")) : "";
        if (nickname.isEmpty()) {
            JsonObject player = rootContext.getJsonObject(StringDecoder.decode("", ""));
            JsonObject playerInfo = (player != null) ? player.getJsonObject(StringDecoder.decode("", "")) : null;
            if (playerInfo != null) {
                String tmp = playerInfo.getString(StringDecoder.decode("", ""));
                if (tmp != null) {
                    nickname = tmp;
                }
            }
        }
        String avatar = (mood != null && mood.getString(StringDecoder.decode("", "")) != null) ? mood.getString(StringDecoder.decode("", "")) : "";
        if (avatar.isEmpty() && rootContext.getString(StringDecoder.decode("", "")) != null) {
            avatar = rootContext.getString(StringDecoder.decode("", ""));
        }
        if (avatar.isEmpty() && themeObj != null && themeObj.getString(StringDecoder.decode("", "")) != null) {
            avatar = themeObj.getString(StringDecoder.decode("", ""));
        }

        String finalNickname = avatar;
        if (finalNickname.isEmpty()) {
            JsonObject player = rootContext.getJsonObject(StringDecoder.decode("", ""));
            JsonObject playerInfo = (player != null) ? player.getJsonObject(StringDecoder.decode("", "")) : null;
            if (playerInfo != null) {
                String tmp = playerInfo.getString(StringDecoder.decode("", ""));
                if (tmp != null) {
                    finalNickname = tmp;
                }
            }
        }
        // When both avatar lookups miss, the value chosen for finalNickname is used instead.
        String finalAvatar = (mood != null && mood.getString(StringDecoder.decode("", "")) != null) ? mood.getString(StringDecoder.decode("", "")) : "";
        if (finalAvatar.isEmpty() && rootContext.getString(StringDecoder.decode("", "")) != null) {
            finalAvatar = rootContext.getString(StringDecoder.decode("", ""));
        }
        if (finalAvatar.isEmpty() && !finalNickname.isEmpty()) {
            finalAvatar = finalNickname;
        }

        // When themeObj carries this child object, authorObj is that same instance from the parsed
        // tree, not a copy. Writes to it below would land in the parsed data.
        JsonObject rootAuthor = (themeObj != null && themeObj.getJsonObject(StringDecoder.decode("", "")) != null) ? themeObj.getJsonObject(StringDecoder.decode("", "")) : null;
        JsonObject authorObj = rootAuthor != null ? rootAuthor : new JsonObject();
        // authorMap is the live map inside authorObj. Entries added on the next lines are
        // therefore visible to the isEmpty check when the Author is built.
        Map<String, Object> authorMap = authorObj.map;

        if (authorMap.isEmpty()) {
            // The author source is taken from awardCard first, then from rootContext.
            JsonObject dataPlayer = (awardCard != null) ? awardCard.getJsonObject(StringDecoder.decode("", "")) : null;
            if (dataPlayer == null) {
                dataPlayer = rootContext.getJsonObject(StringDecoder.decode("", ""));
            }

            if (dataPlayer != null) {
                // String.valueOf turns a missing value into the text "null" instead of skipping
                // the key.
                authorObj.putValue(String.valueOf(dataPlayer.get(StringDecoder.decode("", ""))), StringDecoder.decode("", ""));
                ParserUtils.copyFields("", "", dataPlayer, authorObj, StringDecoder.decode("", ""));
                ParserUtils.copyFields("", "", dataPlayer, authorObj, StringDecoder.decode("", ""));
            }
        }

        // All four counters start at 0, so a missing source leaves a zero rather than an absent
        // key.
        JsonObject processedStats = new JsonObject();
        processedStats.putValue(0, StringDecoder.decode("", ""));
        processedStats.putValue(0, StringDecoder.decode("", ""));
        processedStats.putValue(0, StringDecoder.decode("", ""));
        processedStats.putValue(0, StringDecoder.decode("", ""));

        // For each counter, themeObj wins when it has the key, and rootContext is consulted only
        // otherwise.
        if (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) {
            long val = themeObj.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        } else if (rootContext.containsKey(StringDecoder.decode("", ""))) {
            long val = rootContext.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        }

        if (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) {
            long val = themeObj.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        } else if (rootContext.containsKey(StringDecoder.decode("", ""))) {
            long val = rootContext.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        }

        if (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) {
            long val = themeObj.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        } else if (rootContext.containsKey(StringDecoder.decode("", ""))) {
            long val = rootContext.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        }

        if (themeObj != null && themeObj.containsKey(StringDecoder.decode("", ""))) {
            long val = themeObj.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        } else if (rootContext.containsKey(StringDecoder.decode("", ""))) {
            long val = rootContext.getLong(StringDecoder.decode("", ""));
            processedStats.putValue(val, StringDecoder.decode("", ""));
        }

        // The encoded payload comes from themeObj, then a rootContext child object, then
        // rootContext itself. When all are empty, the empty string goes to parseBase64Payload,
        // which returns an error result with an empty array.
        String coverRaw = (themeObj != null && themeObj.getString(StringDecoder.decode("", "")) != null) ? themeObj.getString(StringDecoder.decode("", "")) : "";
        if (coverRaw.isEmpty()) {
            JsonObject dataMuzzle = rootContext.getJsonObject(StringDecoder.decode("", ""));
            if (dataMuzzle != null && dataMuzzle.getString(StringDecoder.decode("", "")) != null) {
                coverRaw = dataMuzzle.getString(StringDecoder.decode("", ""));
            }
        }
        if (coverRaw.isEmpty() && rootContext.getString(StringDecoder.decode("", "")) != null) {
            coverRaw = rootContext.getString(StringDecoder.decode("", ""));
        }

        // The error field of the result is not inspected. A failed decode just leaves data empty,
        // which in turn leaves the quality list empty.
        DiffCallback parsedCoverResult = parseBase64Payload(coverRaw.trim());

        JsonObject dataCover = new JsonObject();
        dataCover.putValue((JsonArray) parsedCoverResult.data, StringDecoder.decode("", ""));

        // videoRaw collects the extracted values, plus the author, counter and format objects,
        // into one JsonObject attached to the result via setRaw.
        JsonObject videoRaw = new JsonObject();
        videoRaw.putValue(true, StringDecoder.decode("", ""));
        videoRaw.putValue(type, StringDecoder.decode("", ""));
        videoRaw.putValue(idVal != null ? idVal : "", StringDecoder.decode("", ""));
        videoRaw.putValue(tagList, StringDecoder.decode("", ""));
        videoRaw.putValue(videoTitle, StringDecoder.decode("", ""));
        videoRaw.putValue(themeStr, StringDecoder.decode("", ""));
        videoRaw.putValue(coverUrl, StringDecoder.decode("", ""));
        videoRaw.putValue(duration, StringDecoder.decode("", ""));
        videoRaw.putValue(fileSize, StringDecoder.decode("", ""));

        JsonObject authorInfoRaw = new JsonObject();
        authorInfoRaw.putValue(finalNickname, StringDecoder.decode("", ""));
        authorInfoRaw.putValue(finalAvatar, StringDecoder.decode("", ""));
        authorInfoRaw.putValue(nickname, StringDecoder.decode("", ""));

        videoRaw.putValue(authorInfoRaw, StringDecoder.decode("", ""));
        videoRaw.putValue(authorObj, StringDecoder.decode("", ""));
        videoRaw.putValue(processedStats, StringDecoder.decode("", ""));
        videoRaw.putValue(dataCover, StringDecoder.decode("", ""));

        VideoInfo info = new VideoInfo();
        info.setSuccess(true);
        info.setPlatform(StringDecoder.decode("", ""));
        // The parse time is the wall-clock time in milliseconds at which the result is assembled.
        info.setParseTime(System.currentTimeMillis());
        info.setTitle(videoTitle);
        info.setDescription(themeStr);
        info.setCoverUrl(coverUrl);
        info.setVideoId(idVal);
        info.setRaw(videoRaw);

        List<VideoInfo.Quality> qualityList = new ArrayList<>();
        String videoUrl = "";

        if (parsedCoverResult.data != null && !((JsonArray) parsedCoverResult.data).list.isEmpty()) {
            // Non-object entries are dropped before sorting, so the comparator only ever sees
            // JsonObjects.
            List<JsonObject> sortedArr = new ArrayList<>();
            for (int i = 0; i < ((JsonArray) parsedCoverResult.data).list.size(); i++) {
                JsonObject item = ((JsonArray) parsedCoverResult.data).getJsonObject(i);
                if (item != null) {
                    sortedArr.add(item);
                }
            }
            // The ordering comes from FormatComparator; after sorting, the first entry with a URL
            // becomes the main stream.
            sortedArr.sort(new FormatComparator(3, this));

            for (JsonObject format : sortedArr) {
                if (format == null) {
                    continue;
                }
                String dlUrl = format.getString(StringDecoder.decode("", ""));
                // Formats without a download URL are skipped, so every Quality in the list has a
                // non-empty URL.
                if (dlUrl == null || dlUrl.isEmpty()) {
                    continue;
                }

                VideoInfo.Quality q = new VideoInfo.Quality();
                q.setSpec(format.getString(StringDecoder.decode("", "")));
                q.setUrl(dlUrl);
                q.setSize(format.getLong(StringDecoder.decode("", "")));
                // The height comes from the quality text via parseQualityHeight, and is 0 when no
                // marker matches.
                q.setVideoQuality(parseQualityHeight(format.getString(StringDecoder.decode("", ""))));
                qualityList.add(q);
            }

            if (!qualityList.isEmpty()) {
                videoUrl = qualityList.get(0).getUrl();
            }
        }

        // Every kept Quality has a non-empty URL, so this expression is true exactly when
        // qualityList is non-empty.
        boolean hasVideo = (videoUrl != null && !videoUrl.isEmpty()) || !qualityList.isEmpty();
        // One type value is replaced by another when no playable format was found; every other
        // case gets the default type.
        info.setType((StringDecoder.decode("", "").equals(type) && !hasVideo) ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));

        // The video stream is set only when formats exist; otherwise info carries metadata without
        // a stream.
        if (hasVideo) {
            VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
            stream.setUrl(videoUrl);
            stream.setPlayUrl(videoUrl);
            stream.setDuration(duration);
            stream.setQualityList(qualityList);
            info.setVideo(stream);
            info.setQualityList(qualityList);
        }

        VideoInfo.Author au = new VideoInfo.Author();
        // When no author data was found, an Author with default fields is still attached, so
        // getAuthor() is never null.
        if (!authorMap.isEmpty()) {
            Object uidObj = authorObj.get(StringDecoder.decode("", ""));
            // The uid falls back to a second key, and it is stored as its string form because the
            // raw value may be numeric.
            if (uidObj == null) {
                uidObj = authorObj.get(StringDecoder.decode("", ""));
            }
            au.setUid(uidObj != null ? String.valueOf(uidObj) : "");

            String secUid = authorObj.getString(StringDecoder.decode("", ""));
            if (secUid == null || secUid.isEmpty()) {
                secUid = authorObj.getString(StringDecoder.decode("", ""));
            }
            au.setName(secUid != null ? secUid : "");

            au.setNickname((secUid != null) ? secUid : "");

            String authorAvatar = authorObj.getString(StringDecoder.decode("", ""));
            if (authorAvatar == null || authorAvatar.isEmpty()) {
                authorAvatar = authorObj.getString(StringDecoder.decode("", ""));
            }
            au.setAvatar(authorAvatar != null ? authorAvatar : "");
        }
        info.setAuthor(au);

        VideoInfo.Statistics vs = new VideoInfo.Statistics();
        // Each counter is read from processedStats, and keys set to 0 above yield 0 when no source
        // supplied them.
        vs.setPlayCount(processedStats.getLong(StringDecoder.decode("", "")));
        vs.setDiggCount(processedStats.getLong(StringDecoder.decode("", "")));
        vs.setLikeCount(processedStats.getLong(StringDecoder.decode("", "")));
        vs.setCommentCount(processedStats.getLong(StringDecoder.decode("", "")));
        vs.setShareCount(processedStats.getLong(StringDecoder.decode("", "")));
        info.setStatistics(vs);

        return info;
    }
}
