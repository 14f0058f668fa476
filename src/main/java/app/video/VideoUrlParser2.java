/*
 * Turns a share link into a VideoInfo. It cleans the link and may unpack it, then takes a video ID
 * from the link by regex or from the fetched page. With that ID it queries the main API and reads
 * the title, cover, author and a per-quality URL map from its data object. The lead URL after
 * QualityComparator sorting is probed with a request. When that URL is missing, the request fails
 * or the status is 400 or higher, the backup info API is queried, up to twice: once through
 * fetchFirstVideoUrl and, if that yields a URL, once through fetchQualityList. The page text
 * fetched in parseVideo is reused for a backup cover and for an author name when the API gives
 * none.
 */
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

/**
 * 视频解析器：先走主接口解析，清晰度不完整或直链不可用时回退到备用接口。
 */
public final class VideoUrlParser2 extends BaseParser {

    /**
     * Platform name returned by getName; like the other constants it is decoded once, when the
     * class is initialized.
     */
    public static final String platformName = StringDecoder.decode("", "");

    /**
     * User-Agent value sent on the page fetch, both API requests and the reachability probe.
     */
    public static final String userAgent = StringDecoder.decode("",
            "");
    /**
     * Referer sent on every outgoing request and also stored on the returned VideoInfo, so clients
     * can replay it when downloading.
     */
    public static final String referer = StringDecoder.decode("",
            "");
    /**
     * Main API base URL; parseVideo appends the video ID as a query parameter.
     */
    public static final String apiUrl = StringDecoder.decode("",
            "");
    /**
     * Backup info API base URL, used only by fetchInfoJson when the main direct link is missing or
     * unreachable.
     */
    public static final String infoApiUrl = StringDecoder.decode("",
            "");

    // ─── 品质映射 ────────────────────────────────────────────────

    /** 清晰度名对应的高度 */
    public static int getQualityHeight(String quality) {
        // Null or unknown names give 0, which callers treat as "no height" and skip setHeight;
        // matching is case-insensitive because the name is lowercased first.
        if (quality == null) return 0;
        String q = quality.toLowerCase();
        if (StringDecoder.decode("", "").equals(q)) return 360;
        if (StringDecoder.decode("", "").equals(q)) return 480;
        if (StringDecoder.decode("", "").equals(q)) return 720;
        if (StringDecoder.decode("", "").equals(q)) return 1080;
        if (StringDecoder.decode("", "").equals(q)) return 2160;
        return 0;
    }

    /** 根据高度推算宽度（16:9） */
    public static int getQualityWidth(String quality) {
        // Width is derived from the height, not from the name, so any name that maps to a height
        // gets the 16:9 width, e.g. 720 gives 1280 and 480 gives 854 (853.3 rounded up); height 0
        // falls through to 0.
        int h = getQualityHeight(quality);
        switch (h) {
            case 360: return 640;
            case 480: return 854;
            case 720: return 1280;
            case 1080: return 1920;
            case 2160: return 3840;
            default: return 0;
        }
    }

    // ─── 工具方法 ────────────────────────────────────────────────

    public static String trim(String s) {
        // Null-preserving trim, so chained JSON lookups that return null stay null instead of
        // throwing.
        return s != null ? s.trim() : null;
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, so a field holding only spaces is treated like a
        // missing one everywhere.
        return s == null || s.trim().isEmpty();
    }

    public static String firstNonEmpty(String... arr) {
        // Returns the first argument that is non-empty by isEmpty, untouched; callers put the
        // value already found first, so earlier sources win and later ones only fill gaps. All
        // empty gives null.
        for (String s : arr) if (!isEmpty(s)) return s;
        return null;
    }

    // ─── 品质构建 ───────────────────────────────────────────────

    /** 构建清晰度显示名 */
    public static String buildQualitySpec(String qualityName, int height) {
        // A null name becomes the empty string, so none of the known names match and the label is
        // the height part alone.
        String qn = qualityName != null ? qualityName.toLowerCase() : "";
        // Each of the five recognized lowercase names is swapped for its display text; any other
        // name is kept in lowercase as it came.
        if (StringDecoder.decode("", "").equals(qn)) qn = StringDecoder.decode("", "");
        else if (StringDecoder.decode("", "").equals(qn)) qn = StringDecoder.decode("", "");
        else if (StringDecoder.decode("", "").equals(qn)) qn = StringDecoder.decode("", "");
        else if (StringDecoder.decode("", "").equals(qn)) qn = StringDecoder.decode("", "");
        else if (StringDecoder.decode("", "").equals(qn)) qn = StringDecoder.decode("", "");
        // When the height is positive, a height label built by ParserUtils.toLabel and wrapped by
        // ParserUtils.wrap is joined in front of the name; with height 0 only the name is used.
        String sdLabel  = ParserUtils.appendAll(new StringBuilder(),
                height > 0 ? ParserUtils.wrap("", "", ParserUtils.toLabel(height)) : "",
                qn);
        return sdLabel;
    }

    // ─── 对象响应解析 ────────────────────────────────────────────

    /** 解析主接口返回的多清晰度对象为 Quality 列表 */
    public static ArrayList parseQualityList(JsonObject data) {
        // Returns null, not an empty list, when either nested node is missing, so parseVideo can
        // tell "no map" apart from an empty one.
        JsonObject videoNode = data.getObject(StringDecoder.decode("", ""));
        if (videoNode == null) return null;
        JsonObject videoList = videoNode.getObject(StringDecoder.decode("", ""));
        if (videoList == null) return null;
        // Rank per known quality key. Entries store rank + 1, so a key with rank 2 gets
        // videoQuality 3, and an unknown key gets 0, below every ranked one.
        HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
        rankMap.put(StringDecoder.decode("", ""), 0);
        rankMap.put(StringDecoder.decode("", ""), 1);
        rankMap.put(StringDecoder.decode("", ""), 2);
        rankMap.put(StringDecoder.decode("", ""), 3);
        rankMap.put(StringDecoder.decode("", ""), 4);

        ArrayList qualities = new ArrayList();
        // Each key of the map is itself the quality name; it drives the rank, height, width and
        // label, while the entry's own fields give the URL and a second name.
        Set<String> keys = videoList.members.keySet();
        for (String ql : keys) {
            JsonObject qi = videoList.getObject(ql);
            if (qi == null) continue;
            String qu = trim(qi.getString(StringDecoder.decode("", "")));
            String qn = trim(qi.getString(StringDecoder.decode("", "")));
            // Entries lacking either the URL field or the name field are dropped rather than kept
            // half-filled.
            if (isEmpty(qu) || isEmpty(qn)) continue;

            // Size comes from the first of three fields that holds a positive value. If a lookup
            // throws, the value read so far is kept, and only a positive one is set on the
            // Quality.
            long qs = 0;
            try {
                qs = qi.getLong(StringDecoder.decode("", ""));
                if (qs <= 0) qs = qi.getLong(StringDecoder.decode("", ""));
                if (qs <= 0) qs = qi.getLong(StringDecoder.decode("", ""));
            } catch (Exception ignore) {}

            // The raw URL is normalized first and then passed, with the entry's name, to
            // RegexUtils.buildUrl to form the stored link.
            String fullUrl = ParserUtils.normalize(qu);
            String dlUrl   = RegexUtils.buildUrl("", "", fullUrl, qn);

            VideoInfo.Quality q = new VideoInfo.Quality();
            q.setUrl(dlUrl);
            // Cast through Integer because rankMap.get returns a boxed value; containsKey guards
            // it, since unboxing a null would throw.
            q.setVideoQuality(
                    rankMap.containsKey(ql) ? ((Integer) rankMap.get(ql)).intValue() + 1 : 0);
            if (qs > 0) q.setSize(qs);

            int qh = getQualityHeight(ql);
            int qw = getQualityWidth(ql);
            if (qh > 0) q.setHeight(qh);
            if (qw > 0) q.setWidth(qw);
            q.setSpec(buildQualitySpec(ql, qh));
            qualities.add(q);
        }
        // Map keys come back in the members map's own order, so the list is sorted here before it
        // is returned.
        qualities.sort(new IntKeyComparator(27));
        return qualities;
    }

    // ─── 数组响应解析 ────────────────────────────────────────────

    /** 解析清晰度数组为 Quality 列表（用于备用接口回退） */
    public static ArrayList parseQualityArray(JsonArray arr) {
        // A null array, an empty one, or one where no item has a usable URL all give null,
        // matching what callers check for.
        if (arr == null) return null;
        List items = arr.items;
        if (items.isEmpty()) return null;
        // Same ranking as parseQualityList, but here the rank is looked up with the item's name
        // field, because array items have no key.
        HashMap<String, Integer> rankMap = new HashMap<String, Integer>();
        rankMap.put(StringDecoder.decode("", ""), 0);
        rankMap.put(StringDecoder.decode("", ""), 1);
        rankMap.put(StringDecoder.decode("", ""), 2);
        rankMap.put(StringDecoder.decode("", ""), 3);
        rankMap.put(StringDecoder.decode("", ""), 4);

        ArrayList qualities = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = arr.getObject(i);
            if (item == null) continue;
            // Items that are not objects are skipped. The name is read from the item, while the
            // URLs live in a nested object that may be absent.
            String qn = trim(item.getString(StringDecoder.decode("", "")));
            JsonObject vo = item.getObject(StringDecoder.decode("", ""));
            String url = (vo != null) ? trim(vo.getString(StringDecoder.decode("", ""))) : null;
            String down = (vo != null) ? trim(vo.getString(StringDecoder.decode("", ""))) : null;
            // The second URL field is used only when the first is empty; if both are empty the
            // item is dropped.
            if (isEmpty(url)) url = down;
            if (isEmpty(url)) continue;

            // Size is read from the item first and from the nested object only when that gives no
            // positive value; a failed lookup just leaves the value read so far.
            long size = 0;
            try {
                size = item.getLong(StringDecoder.decode("", ""));
                if (size <= 0 && vo != null) size = vo.getLong(StringDecoder.decode("", ""));
            } catch (Exception ignore) {}

            VideoInfo.Quality q = new VideoInfo.Quality();
            q.setUrl(url);
            q.setVideoQuality(rankMap.containsKey(qn) ? ((Integer) rankMap.get(qn)).intValue() + 1 : 0);
            if (size > 0) q.setSize(size);

            int h = getQualityHeight(qn);
            int w = getQualityWidth(qn);
            if (h > 0) q.setHeight(h);
            if (w > 0) q.setWidth(w);
            q.setSpec(buildQualitySpec(qn, h));
            qualities.add(q);
        }
        // Returning null here keeps the contract that callers never receive an empty list from
        // this method.
        if (qualities.isEmpty()) return null;
        // Sorted before returning; fetchFirstVideoUrl sorts again with its own comparator before
        // taking the first entry.
        qualities.sort(new IntKeyComparator(25));
        return qualities;
    }

    // ─── 主解析 ──────────────────────────────────────────────────

    @Override
    @SneakyThrows
    public final VideoInfo parseVideo(String shareUrl) {
        // Step 1: 清理 URL
        String cleanUrl = cleanUrl(shareUrl);

        // Step 1.5: 满足条件时先解包链接
        if (cleanUrl.contains(StringDecoder.decode("", ""))
                && cleanUrl.endsWith(StringDecoder.decode("", ""))) {
            // Unpacking is best-effort: on any failure cleanUrl keeps the value it had before, so
            // ID extraction still runs on the original link.
            try {
                String decoded = unpack(cleanUrl);
                cleanUrl = decoded;
            } catch (Exception e) {
                // 解包失败，继续使用原始链接
            }
        }

        // Step 2: 提取视频 ID（第一个正则命中即采用其结果）
        String videoId = null;
        // Labeled block so a hit on the first pattern can skip the second attempt; the label adds
        // no loop.
        extractId:
        if (!isEmpty(cleanUrl)) {
            try {
                String vidRegex = StringDecoder.decode("",
                        "");
                Matcher m = Pattern.compile(vidRegex, Pattern.CASE_INSENSITIVE).matcher(cleanUrl);
                // A match is taken even if its group trims to empty, and the second pattern is
                // then skipped; that empty ID still leads to the page lookup below.
                if (m.find()) {
                    videoId = trim(m.group(1));
                    break extractId;
                }
            } catch (Exception e) { /* ignore */ }
            // The second pattern is tried only when the lowercased link contains the decoded
            // marker; any miss or error resets the ID to null.
            try {
                Matcher m2;
                if (cleanUrl.toLowerCase().contains(StringDecoder.decode("", ""))
                        && (m2 = Pattern.compile(StringDecoder.decode("", "")).matcher(cleanUrl)).find()) {
                    videoId = trim(m2.group(1));
                } else {
                    videoId = null;
                }
            } catch (Exception e) {
                videoId = null;
            }
        }

        // Step 3: 如果没提取到 ID，尝试 fetchPage 提取
        String pageContent = null;
        // When the link gives no ID, the page is fetched and searched instead; a failed fetch
        // leaves pageContent null and skips the search.
        if (isEmpty(videoId)) {
            try {
                pageContent = fetchPage(cleanUrl, userAgent, referer);
            } catch (Exception e) { /* ignore */ }
            if (!isEmpty(pageContent)) {
                String groupRegex = StringDecoder.decode("", "");
                String extracted = extractValue(pageContent, groupRegex);
                videoId = isEmpty(extracted) ? null : extracted;
            }
        }
        // Without an ID nothing further can be queried, so parsing stops here. With @SneakyThrows
        // the checked Exception propagates without a throws clause.
        if (isEmpty(videoId)) throw new Exception(StringDecoder.decode("", ""));

        // 重新获取 pageContent（如果之前未获取）
        if (pageContent == null) {
            try {
                // The page is fetched again only when it is still null; an empty string from the
                // earlier fetch counts as fetched and is not retried. Later cover and author
                // fallbacks need this text.
                pageContent = fetchPage(cleanUrl, userAgent, referer);
            } catch (Exception e) { /* ignore */ }
        }

        // Step 4: 接口解析
        HttpUrlBuilder apiBuilder = HttpUrl.parse(apiUrl).newBuilder();
        // The video ID is the only dynamic query parameter; the headers below are fixed values
        // plus the class's user agent and referer.
        apiBuilder.addQueryParameter(StringDecoder.decode("", ""), videoId);
        HttpUrl apiHttpUrl = apiBuilder.build();

        RequestBuilder apiReqBuilder = new RequestBuilder();
        apiReqBuilder.url(apiHttpUrl.url);
        apiReqBuilder.header(StringDecoder.decode("", ""), userAgent);
        apiReqBuilder.header(StringDecoder.decode("", ""), referer);
        apiReqBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        apiReqBuilder.header(StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));

        Request apiRequest = ParserUtils.buildRequest("", "",
                apiReqBuilder, StringDecoder.decode("", ""));
        JsonObject json;
        try (HttpResponse2 apiResp = ParserUtils.send(httpClient, httpClient, apiRequest, false)) {
            // The body is read before the status check so an error message can include the
            // server's reply.
            String respBody = apiResp.body != null ? apiResp.body.string() : null;
            if (!apiResp.isSuccessful()) {
                // Long error bodies are cut to their first 300 characters, so a 1000-character
                // reply adds 300 characters to the exception text.
                if (!isEmpty(respBody) && respBody.length() > 300) {
                    respBody = respBody.substring(0, 300);
                }
                throw new Exception(StringDecoder.decode("", "") + apiResp.code + " " + apiResp.message + (isEmpty(respBody) ? "" : "\n" + respBody));
            }
            // A body that does not parse to an object gives null, which is turned into an
            // exception instead of a later NullPointerException.
            json = JsonParser.parseObject(respBody);
            if (json == null) throw new Exception(StringDecoder.decode("", ""));
        }

        // All metadata and the quality map are read from this nested data object; its absence
        // aborts parsing.
        JsonObject data = json.getObject(StringDecoder.decode("", ""));
        if (data == null) throw new Exception(StringDecoder.decode("", ""));

        // ─── 解析视频信息 ───
        String videoTitle = trim(data.getString(StringDecoder.decode("", "")));
        if (isEmpty(videoTitle)) {
            videoTitle = trim(data.getString(StringDecoder.decode("", "")));
        }
        // Two title fields are tried in order, and the video ID is the last fallback, so
        // videoTitle is never empty below.
        if (isEmpty(videoTitle)) videoTitle = videoId;
        // A title ending with the decoded suffix is passed through RegexUtils.slice.
        if (videoTitle.endsWith(StringDecoder.decode("", ""))) {
            videoTitle = RegexUtils.slice(videoTitle, 1, 0);
        }

        // Cover URL is the first non-empty of six fields, in this order of preference.
        String coverUrl = firstNonEmpty(
                trim(data.getString(StringDecoder.decode("", ""))),
                trim(data.getString(StringDecoder.decode("", ""))),
                trim(data.getString(StringDecoder.decode("", ""))),
                trim(data.getString(StringDecoder.decode("", ""))),
                trim(data.getString(StringDecoder.decode("", ""))),
                trim(data.getString(StringDecoder.decode("", ""))));
        // A cover starting with the decoded prefix gets another decoded string put in front,
        // making it a usable URL; the backup cover and avatar get the same treatment.
        if (!isEmpty(coverUrl) && coverUrl.startsWith(StringDecoder.decode("", ""))) {
            coverUrl = StringDecoder.decode("", "").concat(coverUrl);
        }

        String coverUrlBackup = null;
        // The backup cover is taken from page text with two patterns, the second used only when
        // the first finds nothing or throws.
        if (pageContent != null && !pageContent.isEmpty()) {
            try {
                Matcher ctm = Pattern.compile(StringDecoder.decode("",
                        ""), Pattern.CASE_INSENSITIVE).matcher(pageContent);
                if (ctm.find()) { coverUrlBackup = trim(ctm.group(1)); }
            } catch (Exception cb1) { /* ignore */ }
            if (isEmpty(coverUrlBackup)) {
                try {
                    Matcher ctm2 = Pattern.compile(StringDecoder.decode("",
                            ""), Pattern.CASE_INSENSITIVE).matcher(pageContent);
                    if (ctm2.find()) { coverUrlBackup = trim(ctm2.group(1)); } else { coverUrlBackup = null; }
                } catch (Exception cb2) { coverUrlBackup = null; }
            }
        }
        if (!isEmpty(coverUrlBackup) && coverUrlBackup.startsWith(StringDecoder.decode("", ""))) {
            coverUrlBackup = StringDecoder.decode("", "").concat(coverUrlBackup);
        }

        // The backup qualifies only if it holds the first marker and lacks the second; the API
        // cover qualifies by holding the first marker alone.
        boolean backupMatches = !isEmpty(coverUrlBackup)
                && coverUrlBackup.contains(StringDecoder.decode("", ""))
                && !coverUrlBackup.contains(StringDecoder.decode("", ""));
        boolean coverMatches = !isEmpty(coverUrl)
                && coverUrl.contains(StringDecoder.decode("", ""));

        // Three cases. With no API cover, the backup is promoted and cleared. When both qualify
        // and differ, they swap, so the page cover becomes primary. An empty or identical backup
        // is dropped. Otherwise both are kept as they are.
        if (isEmpty(coverUrl) && !isEmpty(coverUrlBackup)) {
            coverUrl = coverUrlBackup;
            coverUrlBackup = null;
        } else if (backupMatches && coverMatches && !coverUrlBackup.equals(coverUrl)) {
            String tmp = coverUrl;
            coverUrl = coverUrlBackup;
            coverUrlBackup = tmp;
        } else if (isEmpty(coverUrlBackup) || coverUrlBackup.equals(coverUrl)) {
            coverUrlBackup = null;
        }

        // ─── 解析作者 ───
        String authorAvatar = null, authorNick = null, authorUid = null;
        // Up to three user objects are read in turn; each field keeps the first non-empty value
        // seen, so this first object has priority.
        try {
            JsonObject user = data.getObject(StringDecoder.decode("", ""));
            if (user != null) {
                // authorUid is passed first so a value already set is never overwritten; on this
                // first pass it is still null.
                authorUid    = firstNonEmpty(authorUid, trim(user.getString(StringDecoder.decode("", "")))
                                , trim(user.getString(StringDecoder.decode("", ""))));
                authorNick   = firstNonEmpty(authorNick, trim(user.getString(StringDecoder.decode("", ""))),
                                trim(user.getString(StringDecoder.decode("", "")))
                                , trim(user.getString(StringDecoder.decode("", ""))));
                authorAvatar = firstNonEmpty(authorAvatar, trim(user.getString(StringDecoder.decode("", "")))
                                , trim(user.getString(StringDecoder.decode("", ""))), trim(user.getString(StringDecoder.decode("", "")))
                                , trim(user.getString(StringDecoder.decode("", ""))));
            }
        } catch (Exception e) { /* ignore */ }

        // 作者备用字段
        try {
            // Second source only fills fields the first left empty; errors in any source are
            // swallowed so one malformed object doesn't stop the others.
            JsonObject user2 = data.getObject(StringDecoder.decode("", ""));
            if (user2 != null) {
                authorUid    = firstNonEmpty(authorUid, trim(user2.getString(StringDecoder.decode("", ""))), trim(user2.getString(StringDecoder.decode("", ""))));
                authorNick   = firstNonEmpty(authorNick, trim(user2.getString(StringDecoder.decode("", "")))
                                , trim(user2.getString(StringDecoder.decode("", ""))));
                authorAvatar = firstNonEmpty(authorAvatar, trim(user2.getString(StringDecoder.decode("", "")))
                                , trim(user2.getString(StringDecoder.decode("", "")))
                                , trim(user2.getString(StringDecoder.decode("", ""))));
            }
        } catch (Exception e) { /* ignore */ }

        try {
            // Third and last source for the same three author fields, with the same fill-only
            // rule.
            JsonObject user3 = data.getObject(StringDecoder.decode("", ""));
            if (user3 != null) {
                authorUid    = firstNonEmpty(authorUid, trim(user3.getString(StringDecoder.decode("", "")))
                                , trim(user3.getString(StringDecoder.decode("", ""))));
                authorNick   = firstNonEmpty(authorNick, trim(user3.getString(StringDecoder.decode("", "")))
                                , trim(user3.getString(StringDecoder.decode("", ""))));
                authorAvatar = firstNonEmpty(authorAvatar, trim(user3.getString(StringDecoder.decode("", "")))
                                , trim(user3.getString(StringDecoder.decode("", "")))
                                , trim(user3.getString(StringDecoder.decode("", ""))));
            }
        } catch (Exception e) { /* ignore */ }

        // The Author is built only if at least one field was found. Any exception while building
        // resets it to null, which lets the page-name fallback below run.
        VideoInfo.Author vAuthor = null;
        try {
            if (!isEmpty(authorUid) || !isEmpty(authorNick) || !isEmpty(authorAvatar)) {
                if (!isEmpty(authorAvatar) && authorAvatar.startsWith(StringDecoder.decode("", ""))) {
                    authorAvatar = StringDecoder.decode("", "").concat(authorAvatar);
                }
                vAuthor = new VideoInfo.Author();
                // The uid fills both uid and uniqueId, and the nickname fills both name and
                // nickname, since only one value of each is read.
                if (!isEmpty(authorUid)) { vAuthor.setUid(authorUid); vAuthor.setUniqueId(authorUid); }
                if (!isEmpty(authorNick)) { vAuthor.setName(authorNick); vAuthor.setNickname(authorNick); }
                if (!isEmpty(authorAvatar)) { vAuthor.setAvatar(authorAvatar); }
            }
        } catch (Exception e) {
            vAuthor = null;
        }

        // 页面作者名兜底
        if (vAuthor == null && pageContent != null && !pageContent.isEmpty()) {
            // Page fallback runs only when no API author was built, and it gives only a name; uid
            // and avatar stay unset.
            String pageAuthor = null;
            try {
                Matcher tam1 = Pattern.compile(StringDecoder.decode("",
                        ""), Pattern.CASE_INSENSITIVE).matcher(pageContent);
                if (tam1.find()) pageAuthor = trim(tam1.group(1));
            } catch (Exception e2) { /* ignore */ }
            if (isEmpty(pageAuthor)) {
                try {
                    Matcher tam2 = Pattern.compile(StringDecoder.decode("",
                            ""), Pattern.CASE_INSENSITIVE).matcher(pageContent);
                    if (tam2.find()) pageAuthor = trim(tam2.group(1));
                } catch (Exception e3) { /* ignore */ }
            }
            if (!isEmpty(pageAuthor)) {
                vAuthor = new VideoInfo.Author();
                vAuthor.setName(pageAuthor);
                vAuthor.setNickname(pageAuthor);
            }
        }

        // ─── 构建品质列表 ───
        ArrayList videoQualityList = parseQualityList(data);
        String mainVideoUrl;
        // QualityComparator reorders the list that parseQualityList already sorted, and its first
        // entry's URL becomes the main link. A null or empty list leaves the main link null, which
        // forces the fallback below.
        if (videoQualityList != null && !videoQualityList.isEmpty()) {
            Collections.sort(videoQualityList, new QualityComparator());
            mainVideoUrl = videoQualityList.get(0) != null ? ((VideoInfo.Quality) videoQualityList.get(0)).getUrl() : null;
        } else {
            mainVideoUrl = null;
        }

        // URL 验证：直链不可用时回退到备用接口
        boolean urlReachable = false;
        // The probe runs only when there is a main URL; urlReachable stays false otherwise.
        if (!isEmpty(mainVideoUrl)) {
            int headCode = 0;
            try {
                RequestBuilder vhb1 = new RequestBuilder();
                vhb1.url(mainVideoUrl);
                vhb1.header(StringDecoder.decode("", ""), userAgent);
                vhb1.header(StringDecoder.decode("", ""), referer);
                vhb1.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                Request hreq = vhb1.build();
                // Only the status code is read; try-with-resources closes the response so the
                // connection is released.
                try (HttpResponse2 hresp1 = new HttpCall(httpClient, hreq, false).execute()) {
                    headCode = hresp1.code;
                }
            } catch (Exception he) { headCode = 0; }
            // Any status from 1 to 399 counts as reachable, so 200 or 302 pass while 403 fails; an
            // exception leaves the code at 0, which also fails.
            urlReachable = headCode > 0 && headCode < 400;
        }

        // On fallback, the quality list is replaced only when the backup gives a URL. If it gives
        // none, the main URL and list stay, even though the probe failed.
        if (!urlReachable) {
            // Each of these two calls runs its own fetchInfoJson, so the backup API is requested
            // twice.
            String fallbackUrl = fetchFirstVideoUrl(videoId);
            if (!isEmpty(fallbackUrl)) {
                videoQualityList = fetchQualityList(videoId);
                mainVideoUrl = fallbackUrl;
            }
        }

        // Reached with an empty URL only when the main API gave none and the backup gave none
        // either.
        if (isEmpty(mainVideoUrl)) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // ─── 构建 VideoStream ───
        VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
        videoStream.setUrl(mainVideoUrl);
        videoStream.setQualityList(videoQualityList);
        videoStream.setCoverUrl(coverUrl);

        // ─── 构建 VideoInfo ───
        VideoInfo result = ParserUtils.newVideoInfo(true);
        // Platform and type are fixed decoded values; the parse time is the wall-clock time in
        // milliseconds.
        result.setPlatform(StringDecoder.decode("", ""));
        result.setType(StringDecoder.decode("", ""));
        result.setParseTime(System.currentTimeMillis());
        result.setReferer(referer);
        result.setVideoId(videoId);
        result.setTitle(videoTitle);
        // The description repeats the title because no separate description field is read.
        result.setDescription(videoTitle);
        result.setCoverUrl(coverUrl);
        // The backup cover is attached only when it is non-empty and differs from the final
        // primary cover.
        if (!isEmpty(coverUrlBackup) && !coverUrlBackup.equals(coverUrl)) {
            result.setCoverUrlBackup(coverUrlBackup);
        }
        result.setVideoUrl(mainVideoUrl);
        result.setQualityList(videoQualityList);
        result.setVideo(videoStream);

        if (vAuthor != null) {
            result.setAuthor(vAuthor);
        }

        return result;
    }

    // ─── 回退：从备用接口获取直链 ────────────────────────────────

    /** 从备用接口获取排序后的首个直链 */
    public final String fetchFirstVideoUrl(String videoId) {
        try {
            // A null from fetchInfoJson, or any thrown error, is caught below and gives null,
            // which parseVideo treats as "no fallback".
            JsonObject vcData = fetchInfoJson(videoId).getObject(StringDecoder.decode("", ""));
            JsonArray arr    = vcData != null ? vcData.getArray(StringDecoder.decode("", "")) : null;
            if (arr != null && !arr.items.isEmpty()) {
                ArrayList ql = parseQualityArray(arr);
                if (ql != null && !ql.isEmpty()) {
                    // The list, already sorted by parseQualityArray, is sorted again with a
                    // different comparator key before its first URL is taken.
                    ql.sort(new IntKeyComparator(26));
                    if (ql.get(0) != null) return ((VideoInfo.Quality) ql.get(0)).getUrl();
                }
            }
        } catch (Exception e) { /* ignore */ }
        return null;
    }

    /** 从备用接口获取清晰度列表 */
    public final ArrayList fetchQualityList(String videoId) {
        try {
            JsonObject vcData   = fetchInfoJson(videoId).getObject(StringDecoder.decode("", ""));
            // A missing data node passes null to parseQualityArray, which returns null; errors
            // also give null.
            return parseQualityArray(vcData != null ? vcData.getArray(StringDecoder.decode("", "")) : null);
        } catch (Exception e) {
            return null;
        }
    }

    /** 请求备用接口信息 */
    @SneakyThrows
    public final JsonObject fetchInfoJson(String videoId) {
        // The video ID is the only variable parameter; the rest are fixed decoded values, and
        // several are sent with empty values.
        HttpUrlBuilder builder = HttpUrl.parse(infoApiUrl).newBuilder();
        builder.addQueryParameter(StringDecoder.decode("", ""), videoId);
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), "");
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addQueryParameter(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        HttpUrl finalUrl = builder.build();

        RequestBuilder req = new RequestBuilder();
        req.url(finalUrl.url);
        req.header(StringDecoder.decode("", ""), userAgent);
        req.header(StringDecoder.decode("", ""), referer);
        req.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        req.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request finalReq = req.build();

        // Same error handling as the main API call: the status is checked after reading the body,
        // and the body is cut to 300 characters in the message.
        try (HttpResponse2 resp = ParserUtils.send(httpClient, httpClient, finalReq, false)) {
            String body = resp.body != null ? resp.body.string() : null;
            if (!resp.isSuccessful()) {
                if (!isEmpty(body) && body.length() > 300) {
                    body = body.substring(0, 300);
                }
                throw new Exception(StringDecoder.decode("", "") + resp.code + " " + resp.message +
                        (isEmpty(body) ? "" : "\n" + body));
            }
            // The whole root is returned, and callers pick the data node themselves; a body that
            // does not parse throws, so callers never get a null root.
            JsonObject root = JsonParser.parseObject(body);
            if (root == null) throw new Exception(StringDecoder.decode("", ""));
            return root;
        }
    }

    // ─── 公共接口 ───────────────────────────────────────────

    @Override
    public final String getName() {
        // Returns the name decoded once at class initialization.
        return platformName;
    }
}
