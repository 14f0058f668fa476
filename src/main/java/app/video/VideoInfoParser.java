/*
 * Turns a shared link into a VideoInfo by fetching a page and pulling embedded JSON objects out of
 * its HTML. parseVideo finds a URL in the input with urlPattern, normalizes it, fetches the page,
 * then uses findJsonObject to locate a main object and a user object by key. The video URL, cover,
 * title, duration, ids and author fields are read from those objects, each trying several decoded
 * keys in turn, and packed into one VideoStream with a single quality entry. All keys and messages
 * come from StringDecoder at run time.
 */
package app.video;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoInfoParser extends BaseParser {
    /**
     * The name returned by getName, decoded once when the class loads.
     */
    public static final String platformName = StringDecoder.decode("", "");
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("", ""), 2);

    @Override // app.video.BaseParser
    public final String getName() {
        return platformName;
    }

    @Override // app.video.BaseParser
    public final VideoInfo parseVideo(String inputUrl) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        // Null or blank input fails at once with an exception.
        if (inputUrl == null || inputUrl.trim().isEmpty()) throw new Exception(StringDecoder.decode("", ""));
        String trimmed = inputUrl.trim();
        String wxVideoUrl;
        Matcher matcher = urlPattern.matcher(trimmed);
        // The first match anywhere in the text is used, so a link inside surrounding words is
        // still found; with no match, the whole trimmed input is used.
        if (matcher.find()) {
            wxVideoUrl = BaseParser.extractUrl(matcher.group(0));
        } else {
            wxVideoUrl = trimmed;
        }
        
        // When extractUrl gives null or blank, the trimmed input is normalized instead.
        String nickVideoUrl = BaseParser.normalizeUrl(wxVideoUrl != null && !wxVideoUrl.trim().isEmpty() ? wxVideoUrl.trim() : trimmed);
        
        
        
        // The normalized URL is passed as both the first and the third argument; a null or blank
        // page makes parsing fail.
        String pageSrc = fetchHtml(nickVideoUrl, StringDecoder.decode("", ""), nickVideoUrl);
        if (pageSrc == null || pageSrc.trim().isEmpty()) throw new Exception(StringDecoder.decode("", ""));
        
        
        JsonObject root = findJsonObject(pageSrc, StringDecoder.decode("", ""));
        
        // A second object is looked up under another key, and a third key is tried only when that
        // lookup fails; its result is kept separately as userRoot2.
        JsonObject userRoot = findJsonObject(pageSrc, StringDecoder.decode("", ""));
        JsonObject userRoot2 = null;
        if (userRoot == null) userRoot2 = findJsonObject(pageSrc, StringDecoder.decode("", ""));
        
        
        // When there is no main object the user object stands in, and when both are missing
        // parsing fails.
        if (root == null) root = userRoot;
        if (root == null) throw new Exception(StringDecoder.decode("", ""));
        
        // Each field tries up to three keys in order and keeps the first non-blank value; if all
        // three are blank, the third result stays.
        String vUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (vUrl == null || vUrl.trim().isEmpty()) vUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (vUrl == null || vUrl.trim().isEmpty()) vUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (vUrl != null) vUrl = vUrl.trim();
        
        String coverUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (coverUrl == null || coverUrl.trim().isEmpty()) coverUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (coverUrl == null || coverUrl.trim().isEmpty()) coverUrl = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (coverUrl != null) coverUrl = coverUrl.trim();
        
        String title = JsonParser.getString(root, StringDecoder.decode("", ""));
        String description = JsonParser.getString(root, StringDecoder.decode("", ""));
        // A non-blank description replaces a blank title, and a decoded default is used when both
        // are blank; the description itself is stored untrimmed.
        if ((title == null || title.trim().isEmpty()) && description != null && !description.trim().isEmpty()) {
            title = description.trim();
        }
        if (title == null || title.trim().isEmpty()) title = StringDecoder.decode("", "");
        
        // A missing or unreadable duration leaves 0; for example, 95 seconds gives 95000 ms.
        int durationSec = 0;
        try {
            durationSec = root.getInt(StringDecoder.decode("", ""));
        } catch (Exception e) {}
        int durationMs = durationSec > 0 ? durationSec * 1000 : 0;
        // This check runs only after the other fields are read; a blank URL was trimmed to empty
        // above, so it fails here as well.
        if (vUrl == null || vUrl.isEmpty()) throw new Exception(StringDecoder.decode("", ""));
        
        
        VideoInfo vi = CommonHelpers.newVideoInfo(true);
        vi.setPlatform(StringDecoder.decode("", ""));
        vi.setReferer(nickVideoUrl);
        vi.setParseTime(System.currentTimeMillis());
        vi.setType(StringDecoder.decode("", ""));
        
        String objectId = JsonParser.getString(root, StringDecoder.decode("", ""));
        if (objectId == null || objectId.trim().isEmpty()) objectId = JsonParser.getString(root, StringDecoder.decode("", ""));
        // The id falls back through three keys, and unlike the fields above, the third value is
        // stored even when blank.
        vi.setVideoId(objectId == null || objectId.trim().isEmpty() ? JsonParser.getString(root, StringDecoder.decode("", "")) : objectId);
        vi.setTitle(title);
        vi.setDescription(description);
        vi.setCoverUrl(coverUrl);
        
        
        VideoInfo.AuthorInfo author = new VideoInfo.AuthorInfo();
        
        JsonObject authorRoot = null;
        // An object nested in userRoot under a decoded key, when present, replaces the third-key
        // object as the author source.
        if (userRoot != null) authorRoot = JsonParser.getObject(userRoot, StringDecoder.decode("", ""));
        if (authorRoot != null) userRoot2 = authorRoot;
        
        if (userRoot2 != null) {
            String uid = null;
            try {
                String uidKey = StringDecoder.decode("", "");
                // A missing key or a non-positive id leaves uid null, and a read failure is
                // ignored.
                long uidL = userRoot2.containsKey(uidKey) ? userRoot2.getLong(uidKey) : 0L;
                if (uidL > 0) uid = String.valueOf(uidL);
            } catch (Exception e) {}
            String name = JsonParser.getString(userRoot2, StringDecoder.decode("", ""));
            String desc = JsonParser.getString(userRoot2, StringDecoder.decode("", ""));
            String avatar = JsonParser.getString(userRoot2, StringDecoder.decode("", ""));
            author.setUid(uid);
            author.setNickname(name);
            author.setSignature(desc);
            author.setAvatar(avatar);
        }
        
        
        // If there is still no nickname, another object nested in userRoot overwrites the name,
        // avatar and signature, but sets uid only when it is still blank.
        if ((author.getNickname() == null || author.getNickname().trim().isEmpty()) && userRoot != null) {
            JsonObject u2 = JsonParser.getObject(userRoot, StringDecoder.decode("", ""));
            if (u2 != null) {
                String uid2 = null;
                try {
                    String uidKey2 = StringDecoder.decode("", "");
                    long uidL2 = u2.containsKey(uidKey2) ? u2.getLong(uidKey2) : 0L;
                    if (uidL2 > 0) uid2 = String.valueOf(uidL2);
                } catch (Exception e2) {}
                String name2 = JsonParser.getString(u2, StringDecoder.decode("", ""));
                String avatar2 = JsonParser.getString(u2, StringDecoder.decode("", ""));
                String desc2 = JsonParser.getString(u2, StringDecoder.decode("", ""));
                if (author.getUid() == null || author.getUid().trim().isEmpty()) author.setUid(uid2);
                author.setNickname(name2);
                author.setAvatar(avatar2);
                author.setSignature(desc2);
            }
        }
        
        // As a last fallback, the nickname is read directly from the main object.
        if (author.getNickname() == null || author.getNickname().trim().isEmpty()) {
            String name3 = JsonParser.getString(root, StringDecoder.decode("", ""));
            if (name3 != null && !name3.trim().isEmpty()) author.setNickname(name3.trim());
        }
        vi.setAuthor(author);
        
        
        VideoInfo.VideoStream vs = new VideoInfo.VideoStream();
        vs.setUrl(vUrl);
        vs.setPlayUrl(vUrl);
        vs.setCoverUrl(coverUrl);
        vs.setDuration(durationSec);
        vs.setDurationMs(durationMs);
        
        
        // Only one quality entry is built, marked as having no watermark, and the same list goes
        // to both the stream and the VideoInfo.
        ArrayList<VideoInfo.VideoQuality> qList = new ArrayList<>();
        VideoInfo.VideoQuality q1 = new VideoInfo.VideoQuality();
        q1.setSpec(StringDecoder.decode("", ""));
        q1.setUrl(vUrl);
        q1.setHaveWatermark(0);
        qList.add(q1);
        vs.setQualityList(qList);
        vi.setVideo(vs);
        vi.setQualityList(qList);
        
        
        // The raw result is filled with putFrom using one decoded key from the main object and,
        // when present, one from the user object.
        JsonObject resultRaw = new JsonObject();
        resultRaw.putFrom(root, StringDecoder.decode("", ""));
        if (userRoot != null) resultRaw.putFrom(userRoot, StringDecoder.decode("", ""));
        vi.setRaw(resultRaw);
        
        StringDecoder.decode("", "");
        
        return vi;
    }

    /**
     * Finds a key in raw page source and parses the first brace-balanced JSON object that follows
     * it, returning null when any step fails.
     */
    public static JsonObject findJsonObject(String src, String key) {
        if (key.trim().isEmpty()) return null;
        
        
        
        int k = -1;
        StringBuilder builder = new StringBuilder();
        StringHelpers.appendAll("", "", builder, key);
        String p1 = CommonHelpers.build("", "", builder);
        // Two patterns are searched case-insensitively: one built around the key, then the key
        // with a decoded suffix; the first hit wins.
        if (p1 != null) k = src.toLowerCase().indexOf(p1.toLowerCase());
        if (k < 0) {
            String p2 = key.concat(StringDecoder.decode("", ""));
            if (p2 != null) k = src.toLowerCase().indexOf(p2.toLowerCase());
        }
        
        if (k < 0) return null;
        
        
        // The object must start after the first colon following the key, and any text between that
        // colon and the brace is skipped.
        int ci = src.indexOf(':', k);
        if (ci < 0) return null;
        
        int oi = src.indexOf('{', ci);
        if (oi < 0) return null;
        
        
        // Scan to the matching closing brace, ignoring braces inside quoted strings.
        int depth = 0;
        int endIdx = -1;
        int len = src.length();
        boolean inStr = false;
        boolean isEsc = false;
        for (int i = oi; i < len; i++) {
            char c = src.charAt(i);
            if (isEsc) {
                isEsc = false;
            } else if (c == '\\') {
                
                // A backslash escapes the next character only inside a string, so an escaped quote
                // does not end the string.
                if (inStr) isEsc = true;
            } else if (c == '\"') {
                
                inStr = !inStr;
            } else if (!inStr) {
                if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                    // Depth returns to 0 at the brace that closes the opening one; for {a:{b:1}},
                    // depth goes 1, 2, 1, 0 and ends at the last brace.
                    if (depth == 0) {
                        endIdx = i;
                        break;
                    }
                }
            }
        }
        
        // Unbalanced input leaves endIdx at -1, so null is returned.
        if (endIdx <= oi) return null;
        String jsonStr = src.substring(oi, endIdx + 1);
        return JsonParser.parseObject(jsonStr);
    }
}
