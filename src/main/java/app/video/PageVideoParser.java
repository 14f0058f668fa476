/*
 * Turns a user-supplied content link into a VideoInfo for one video platform by resolving the
 * link, taking a resource ID from it, and querying JSON APIs through fetchJson. parseVideo first
 * looks for a playback reference in the first API response. If none is found, it falls back to a
 * second API and then to regex scraping of a fetched page. That reference feeds a detail request
 * whose link array becomes the quality list, and the tallest entry becomes the main URL. The
 * static helpers do the tree lookups and string cleanup shared by these steps.
 */
package app.video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageVideoParser extends BaseParser {
    /**
     * Returned by getName; note that parseVideo writes the platform field of its result from a
     * separately decoded string, not from this constant.
     */
    public static final String platformName = StringDecoder.decode("",
            "");
    /**
     * Sent by fetchJson with every API request and also passed to fetchPage in the page-scraping
     * fallback.
     */
    public static final String userAgent = StringDecoder.decode("",
            "");
    /**
     * Base for rebuilt quality URLs; step 7 joins relative remainders or bare paths onto it.
     */
    public static final String baseUrl = StringDecoder.decode("",
            "");
    /**
     * Quality links starting with this prefix have it stripped and the rest joined onto baseUrl
     * instead of being used as given.
     */
    public static final String urlPrefix = StringDecoder.decode("",
            "");
    /**
     * parseVideo reads group 2 of the first match found anywhere in the resolved URL, so the
     * pattern must define at least two capture groups.
     */
    public static final Pattern videoIdPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);
    /**
     * This and the next three patterns are tried in order against the fallback page, each through
     * extractGroup's group 1; the first non-blank capture wins.
     */
    public static final Pattern urlPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern labelPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern formatPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);
    public static final Pattern qualityPattern = Pattern.compile(StringDecoder.decode("",
            ""), Pattern.CASE_INSENSITIVE);
    
    @Override
    public final String getName() {
        return platformName;
    }
    
    /**
     * Every path ends either in returning a filled VideoInfo or in a throw, so callers never
     * receive null.
     */
    @Override
    public final VideoInfo parseVideo(String contentUrl) {
        try {
            // 1. 处理输入链接
            String sourceUrl = Network.resolveUrl("", "", "", "", contentUrl);
            
            // 2. 提取资源 ID
            String videoId = null;
            // A blank resolved URL skips ID extraction entirely and ends in the throw below.
            if (!isBlank(sourceUrl)) {
                Matcher m = videoIdPattern.matcher(sourceUrl);
                // Group 2 can be null when that group took no part in the match, and the
                // path-segment fallback then runs.
                if (m.find()) videoId = m.group(2);
                if (isBlank(videoId)) {
                    try {
                        ParsedUrl pu = ParsedUrl.parse(sourceUrl);
                        if (pu != null && pu.segments != null && !pu.segments.isEmpty()) {
                            // Takes the last path segment as the ID candidate.
                            videoId = (String) pu.segments.get(pu.segments.size() - 1);
                            if (videoId != null) videoId = videoId.trim();
                            // A leading letter is dropped only when more than one character
                            // remains after it: "v12345" becomes "12345", while "v" or "12345"
                            // stays unchanged.
                            if (videoId != null && videoId.length() > 1 && Character.isLetter(videoId.charAt(0))) {
                                videoId = videoId.substring(1);
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
            if (isBlank(videoId)) throw new Exception(StringDecoder.decode("", ""));
            
            // 3. 调用平台 API
            StringBuilder apiUrl = new StringBuilder();
            // The ID is placed into the API URL, and a fixed suffix is appended on the next line
            // before fetching.
            TextUtil.appendParts("", "", apiUrl, videoId);
            JsonObject root = fetchJson(apiUrl.append(StringDecoder.decode("", "")).toString());
            // fetchJson returns null when the response has no body; that is treated here as a hard
            // failure.
            if (root == null) throw new Exception(StringDecoder.decode("", ""));
            
            // 4. 解析播放地址
            JsonObject videoNode = walkPath(root, StringDecoder.decode("", ""), StringDecoder.decode("", ""), 0, StringDecoder.decode("", ""), 0, StringDecoder.decode("", ""));
            // Falls back to a depth-first search for the first object holding any of these keys,
            // wherever it sits in the tree.
            if (videoNode == null) videoNode = findNodeWithKey(root, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            
            String bestUrl = null;
            if (videoNode != null) {
                // Candidate fields are checked in priority order; the first non-blank one is the
                // playback reference.
                bestUrl = firstNonBlank(videoNode.getString(StringDecoder.decode("", "")), videoNode.getString(StringDecoder.decode("", "")),
                        videoNode.getString(StringDecoder.decode("", "")), videoNode.getString(StringDecoder.decode("", "")));
            }
            
            // 5. 解析失败时，通过页面或二次 API 补充
            if (isBlank(bestUrl)) {
                try {
                    StringDecoder.decode("", "");
                    JsonObject fallbackRoot = null;
                    // A failed second API call is swallowed so that page scraping can still be
                    // tried.
                    try { fallbackRoot = fetchJson(StringDecoder.decode("", "") + videoId); } catch (Exception ignored) {}
                    if (fallbackRoot != null) {
                        JsonObject n = findNodeWithKey(fallbackRoot, StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        if (n != null) {
                            bestUrl = firstNonBlank(n.getString(StringDecoder.decode("", "")), n.getString(StringDecoder.decode("", "")),
                                    n.getString(StringDecoder.decode("", "")), n.getString(StringDecoder.decode("", "")));
                        }
                    }
                    if (isBlank(bestUrl)) {
                        String page2 = null;
                        try { page2 = fetchPage(StringDecoder.decode("", "") + videoId, StringDecoder.decode("", ""), userAgent); } catch (Exception ignored) {}
                        if (isBlank(page2)) {
                            bestUrl = null;
                        } else {
                            // Scrapes with the four patterns in declared order and keeps the first
                            // non-blank group.
                            bestUrl = firstNonBlank(extractGroup(page2, urlPattern), extractGroup(page2, labelPattern), extractGroup(page2, formatPattern), extractGroup(page2, qualityPattern));
                            if (isBlank(bestUrl)) {
                                bestUrl = null;
                            } else {
                                StringDecoder.decode("", "");
                            }
                        }
                    } else {
                        StringDecoder.decode("", "");
                    }
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    e.toString();
                    bestUrl = null;
                }
            }
            // With no reference found, the error message names the author and title from the first
            // response when either is present, to tell an unplayable item from an empty reply.
            if (isBlank(bestUrl)) {
                String diagTitle = firstNonBlank(root.getString(StringDecoder.decode("", "")), root.getString(StringDecoder.decode("", "")),
                        root.getString(StringDecoder.decode("", "")), root.getString(StringDecoder.decode("", "")));
                String diagAuthor = firstNonBlank(root.getString(StringDecoder.decode("", "")), root.getString(StringDecoder.decode("", "")));
                if (isBlank(diagTitle) && isBlank(diagAuthor)) {
                    throw new Exception(StringDecoder.decode("", ""));
                } else {
                    // Null parts become empty text, and the title is preceded by its separator
                    // only when a title exists.
                    throw new Exception(StringDecoder.decode("", "")
                            + (diagAuthor == null ? "" : diagAuthor)
                            + (diagTitle == null ? "" : StringDecoder.decode("", "").concat(diagTitle))
                            + StringDecoder.decode("", ""));
                }
            }
            
            // 6. 提取标题和封面
            String title = null;
            if (videoNode != null) {
                // Title and cover come first from the playback node; the detail response only
                // fills them in later when they are blank.
                title = trimOrNull(videoNode.getString(StringDecoder.decode("", "")));
                if (isBlank(title)) title = trimOrNull(videoNode.getString(StringDecoder.decode("", "")));
            }
            String cover = videoNode != null ? normalizeUrl(firstNonBlank(videoNode.getString(StringDecoder.decode("", "")), videoNode.getString(StringDecoder.decode("", "")),
                    videoNode.getString(StringDecoder.decode("", "")), videoNode.getString(StringDecoder.decode("", "")))) : null;
            
            // 7. 请求详情并提取清晰度选项
            StringBuilder detailUrl = new StringBuilder();
            // The playback reference becomes part of the detail request URL rather than being
            // fetched directly.
            TextUtil.appendParts("", "", detailUrl, bestUrl);
            JsonObject detailRoot = fetchJson(detailUrl.append(StringDecoder.decode("", "")).toString());
            if (detailRoot == null) throw new Exception(StringDecoder.decode("", ""));
            
            JsonObject data = detailRoot.getObject(StringDecoder.decode("", ""));
            if (data != null) {
                // These lines only fill blanks, so values already taken from the playback node
                // take precedence.
                if (isBlank(title)) title = trimOrNull(firstNonBlank(data.getString(StringDecoder.decode("", "")), data.getString(StringDecoder.decode("", ""))));
                if (isBlank(cover)) cover = normalizeUrl(firstNonBlank(data.getString(StringDecoder.decode("", "")), data.getString(StringDecoder.decode("", "")),
                        data.getString(StringDecoder.decode("", "")), data.getString(StringDecoder.decode("", "")), data.getString(StringDecoder.decode("", ""))));
            }
            
            JsonArray linksArr = null;
            // The target here is an array, and walkPath only returns objects, so this fixed
            // three-key path is walked inline.
            String[] path = {StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")};
            Object cur = detailRoot;
            for (int i = 0; i < path.length; i++) {
                String key = path[i];
                // A non-object step ends the walk with null, and a missing key leaves whatever get
                // returns; the instanceof check below rejects both.
                if (!(cur instanceof JsonObject)) { cur = null; break; }
                cur = ((JsonObject) cur).get(key);
            }
            if (cur instanceof JsonArray) linksArr = (JsonArray) cur;
            // A missing or empty link array skips straight to the final throw.
            if (linksArr != null && !linksArr.items.isEmpty()) {
                ArrayList<VideoInfo.VideoQuality> list = new ArrayList<>();
                for (int i = 0; i < linksArr.items.size(); i++) {
                    Object o = linksArr.items.get(i);
                    // Non-object entries are skipped without failing the whole list.
                    if (!(o instanceof JsonObject)) continue;
                    JsonObject item = (JsonObject) o;
                    String url = firstNonBlank(item.getString(StringDecoder.decode("", "")), item.getString(StringDecoder.decode("", "")),
                            item.getString(StringDecoder.decode("", "")));
                    if (!isBlank(url)) {
                        String vq = null;
                        if (!isBlank(url)) {
                            vq = url.trim();
                            // Prefixed links are rebuilt as baseUrl plus the remainder; when the
                            // remainder starts with the marker, one character is removed, so that
                            // marker is assumed to be a single character.
                            if (vq.startsWith(urlPrefix)) {
                                String rem = vq.substring(urlPrefix.length());
                                if (rem.startsWith(StringDecoder.decode("", ""))) rem = rem.substring(1);
                                vq = Network.joinUrl(baseUrl, rem);
                            } else if (vq.contains(StringDecoder.decode("", ""))) {
                                int qidx = vq.indexOf('?');
                                String pathPart = qidx >= 0 ? vq.substring(0, qidx) : vq;
                                try {
                                    ParsedUrl pu = ParsedUrl.parse(pathPart);
                                    if (pu != null) {
                                        String pth = pu.getPath();
                                        while (pth.startsWith(StringDecoder.decode("", ""))) pth = pth.substring(1);
                                        if (!pth.isEmpty()) vq = baseUrl + pth;
                                    }
                                } catch (Exception ignored) {}
                            }
                        }
                        if (!isBlank(vq)) {
                            int h;
                            // A missing or unreadable height counts as 0, and so does width on the
                            // next line.
                            try { h = item.getInt(StringDecoder.decode("", "")); } catch (Exception ignored) { h = 0; }
                            int w;
                            try { w = item.getInt(StringDecoder.decode("", "")); } catch (Exception ignored) { w = 0; }
                            VideoInfo.VideoQuality vi = new VideoInfo.VideoQuality();
                            vi.setUrl(vq);
                            String spec;
                            // With a known height the label comes from the formatted resolution,
                            // and width is stored only when it is positive; otherwise the label is
                            // taken from text fields, ending with a fixed fallback string.
                            if (h > 0) {
                                vi.setHeight(h);
                                if (w > 0) vi.setWidth(w);
                                spec = Network.formatResolution(h).append(StringDecoder.decode("", "")).toString();
                            } else {
                                spec = firstNonBlank(item.getString(StringDecoder.decode("", "")), item.getString(StringDecoder.decode("", "")), item.getString(StringDecoder.decode("", "")), StringDecoder.decode("", ""));
                            }
                            vi.setSpec(spec);
                            long sizeVal = 0L;
                            
                            // Size is read from a second key only when the first gives nothing
                            // positive, and it is stored only when positive.
                            try { sizeVal = item.getLong(StringDecoder.decode("", "")); } catch (Exception ignored) { sizeVal = 0L; }
                            if (sizeVal <= 0L) {
                                try { sizeVal = item.getLong(StringDecoder.decode("", "")); } catch (Exception ignored) {}
                            }
                            if (sizeVal > 0L) {
                                try { vi.setSize(sizeVal); } catch (Exception ignored) {}
                            }
                            list.add(vi);
                        }
                    }
                }
                String videoUrl = null;
                if (!list.isEmpty()) {
                    VideoInfo.VideoQuality bestQ = null;
                    // Only a strictly greater height replaces the current best, so ties keep the
                    // earliest entry: heights 720, 1080, 1080 pick the second entry, and entries
                    // with height 0 lose to any entry with a height.
                    for (VideoInfo.VideoQuality q : list) {
                        if (q == null || isBlank(q.getUrl())) continue;
                        if (bestQ == null) { bestQ = q; continue; }
                        if (q.getHeight() > bestQ.getHeight()) bestQ = q;
                    }
                    if (bestQ != null) {
                        videoUrl = bestQ.getUrl();
                    }
                }
                
                if (isBlank(videoUrl)) throw new Exception(StringDecoder.decode("", ""));
                
                // 8. 构建视频信息对象
                String outReferer = TextUtil.concatParts("", "", new StringBuilder(), videoId);
                VideoInfo result = Network.newVideoInfo(true);
                result.setPlatform(StringDecoder.decode("", ""));
                result.setReferer(outReferer);
                result.setParseTime(System.currentTimeMillis());
                result.setType(StringDecoder.decode("", ""));
                result.setVideoId(videoId);
                result.setTitle(title);
                // The description reuses the title.
                result.setDescription(title);
                result.setCoverUrl(cover);
                result.setVideoUrl(videoUrl);
                
                // The same list is attached to the result and, when present, to its nested video
                // object.
                if (!list.isEmpty()) {
                    result.setQualityList(list);
                    if (result.getVideo() != null) result.getVideo().setQualityList(list);
                }
                
                // 9. 提取作者信息
                VideoInfo.AuthorInfo author = null;
                // Two alternative two-key paths are tried for the author object.
                JsonObject authorNode = walkPath(detailRoot, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (authorNode == null) authorNode = walkPath(detailRoot, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (authorNode != null) {
                    String nickname = trimOrNull(firstNonBlank(authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", ""))));
                    String uid = trimOrNull(firstNonBlank(authorNode.getString(StringDecoder.decode("", "")), authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", ""))));
                    String avatar = normalizeUrl(firstNonBlank(authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", ""))));
                    String sign = trimOrNull(firstNonBlank(authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", "")),
                            authorNode.getString(StringDecoder.decode("", ""))));
                    // An AuthorInfo is created only if at least one field is non-blank, and only
                    // non-blank fields are set on it.
                    if (!isBlank(nickname) || !isBlank(uid) || !isBlank(avatar) || !isBlank(sign)) {
                        author = new VideoInfo.AuthorInfo();
                        if (!isBlank(nickname)) author.setNickname(nickname);
                        if (!isBlank(uid)) author.setUid(uid);
                        if (!isBlank(avatar)) author.setAvatar(avatar);
                        if (!isBlank(sign)) author.setSignature(sign);
                    }
                }
                if (author != null) result.setAuthor(author);
                
                return result;
            }
            // Reached when the detail response lacks a usable link array.
            throw new Exception(StringDecoder.decode("", ""));
        } catch (Throwable t) {
            // Rethrows the caught Throwable unchanged, including checked exceptions, although
            // parseVideo declares none.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Builds a request from the URL and four name/value entries, one of which is userAgent. It
     * executes the request, checks the status, and parses the body text as JSON.
     */
    public final JsonObject fetchJson(String url) throws IOException {
        StringDecoder.decode("", "");
        FormBuilder fb = new FormBuilder();
        fb.setUrl(url);
        fb.add(StringDecoder.decode("", ""), StringDecoder.decode("",
                ""));
        fb.add(StringDecoder.decode("", ""), userAgent);
        fb.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        fb.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request req = Network.createRequest("", "", fb, StringDecoder.decode("", ""));
        // try-with-resources closes the response on every path, including a failed status check.
        try (HttpResponse resp = Network.execute(httpClient, httpClient, req, false)) {
            HttpResponse.checkStatus(resp, StringDecoder.decode("", ""));
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            ResponseBody rb = resp.body;
            // A response without a body yields null, which callers treat as failure.
            if (rb == null) return null;
            String body = rb.text();
            StringDecoder.decode("", "");
            StringDecoder.decode("", "");
            if (body != null) {
                int step = 3000;
                for (int i = 0; i < body.length(); i += step) {
                    body.substring(i, Math.min(i + step, body.length()));
                }
            }
            StringDecoder.decode("", "");
            return JsonHelper.parse(body);
        }
    }
    
    /**
     * String keys index objects and Integer keys index arrays. A null step, a type mismatch, a
     * negative or out-of-range index, or any other key type returns null. For example, ("a", 0) on
     * {"a":[{"b":1}]} gives {"b":1}, while on {"a":{}} it gives null.
     */
    public static JsonObject walkPath(JsonObject root, Object... keysOrIndexes) {
        Object cur = root;
        for (Object k : keysOrIndexes) {
            if (cur == null) return null;
            if (k instanceof String) {
                if (!(cur instanceof JsonObject)) return null;
                cur = ((JsonObject) cur).get((String) k);
            } else if (k instanceof Integer) {
                if (!(cur instanceof JsonArray)) return null;
                JsonArray arr = (JsonArray) cur;
                int idx = (Integer) k;
                if (idx < 0) return null;
                List items = arr.items;
                if (idx >= items.size()) return null;
                cur = items.get(idx);
            } else {
                return null;
            }
        }
        // Even a successful walk returns null when it ends on a non-object; with no keys the root
        // itself is returned.
        return cur instanceof JsonObject ? (JsonObject) cur : null;
    }
    
    /**
     * Searches depth-first and checks each object for any of the keys before descending into its
     * children, so the shallowest match on the first branch wins; null keys never match.
     */
    public static JsonObject findNodeWithKey(Object node, String... keys) {
        if (node == null || keys.length == 0) return null;
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            for (String k : keys) {
                if (k != null && obj.containsKey(k)) return obj;
            }
            // Children are visited in the order of the members map's key set, and arrays in index
            // order.
            for (String ck : (Set<String>) obj.members.keySet()) {
                JsonObject res = findNodeWithKey(obj.get(ck), keys);
                if (res != null) return res;
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            List items = arr.items;
            for (int i = 0; i < items.size(); i++) {
                JsonObject res = findNodeWithKey(items.get(i), keys);
                if (res != null) return res;
            }
        }
        return null;
    }
    
    /**
     * Returns the first non-blank value untrimmed, or null when every value is blank or none is
     * given.
     */
    public static String firstNonBlank(String... values) {
        for (String v : values) {
            if (!isBlank(v)) return v;
        }
        return null;
    }
    
    /**
     * Whitespace-only text such as "  " counts as blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
    
    public static String normalizeUrl(String raw) {
        // Blank input is returned unchanged, so null stays null and "  " stays "  ".
        if (isBlank(raw)) return raw;
        String url = raw.trim().replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // A prefix is prepended only when the trimmed, replaced URL starts with the tested marker.
        if (url.startsWith(StringDecoder.decode("", ""))) url = StringDecoder.decode("", "").concat(url);
        return url;
    }
    
    /**
     * Returns group 1 of the first match. It returns null for blank text, a null pattern, no
     * match, or a pattern without groups; group 1 may itself be null if it did not take part.
     */
    public static String extractGroup(String text, Pattern p) {
        if (isBlank(text) || p == null) return null;
        Matcher m = p.matcher(text);
        if (m.find() && m.groupCount() >= 1) return m.group(1);
        return null;
    }
    
    /**
     * Keeps empty results: "  " becomes "", which callers then catch with isBlank.
     */
    public static String trimOrNull(String s) {
        return s == null ? null : s.trim();
    }
    
    // Lets checked exceptions pass through a method that declares none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, so the original Throwable is thrown as is. The
        // RuntimeException return type is never produced; it lets callers write throw
        // sneakyThrow(t) as a statement that ends the method.
        throw (T) thrown;
    }
}
