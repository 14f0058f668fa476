/*
 * Turns a shared link into a VideoInfo. parseVideo runs the link through Network.extractLink and
 * takes a video id from a query parameter, from a pattern match on the URL path, or from the last
 * path segment. It then asks up to two JSON endpoints through fetchJson for a data object, turning
 * a string-encoded object into a real one. It falls back to findRawData, which scrapes up to three
 * HTML pages, when no object arrives or when key fields are empty. Both paths give a JsonObject of
 * the same layout, which buildVideoInfo maps onto VideoInfo and copies into a compact raw object.
 */
package app.video;

import java.net.URL;
import java.util.regex.Matcher;

/**
 * Parser that resolves a video id from a shared link and loads the video's
 * metadata as JSON. When the JSON has no usable data object, the fields are
 * scraped from the page HTML instead.
 */
public final class SiteVideoParser extends BaseParser {

    /**
     * Computed once when the class loads; getName returns this same constant as the parser's name.
     */
    public static final String baseUrl = StringDecoder.decode("", "");

    @Override
    public final String getName() {
        return baseUrl;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        // The id is taken from what Network.extractLink returns, not from the raw url argument.
        String link = Network.extractLink("", "",
                "", "", url);
        StringDecoder.decode("", "");
        // A null or blank link fails here before any parsing, and only the trimmed copy is used
        // from then on.
        if (link == null || link.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        String u = link.trim();
        String videoId;

        // Links containing this marker carry the id in a query parameter, while all other links
        // are parsed from the URL path.
        if (u.contains(StringDecoder.decode("", ""))) {
            String keyValue = StringDecoder.decode("", "");
            int qIdx = u.indexOf('?');
            // With no '?', or with '?' as the last character, there is no query to search, so the
            // method fails before splitting.
            if (qIdx < 0 || qIdx == u.length() - 1) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            String query = u.substring(qIdx + 1);
            // String.split reads the separator as a regular expression and drops trailing empty
            // pieces.
            String[] pairs = query.split(StringDecoder.decode("", ""));
            String foundValue = null;
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                if (pair == null) continue;
                // Splits at the first '=' only: a pair "k=v=w" gives key "k" and value "v=w", and
                // a pair with no '=' becomes a key with an empty value.
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                // The first matching key wins, so a repeated parameter keeps its earliest value.
                if (keyValue.equals(key)) {
                    foundValue = value;
                    break;
                }
            }
            // A missing key and a key with an empty value are rejected separately; both messages
            // end with the key name.
            if (foundValue == null) {
                throw new Exception(StringDecoder.decode("", "").concat(keyValue));
            }
            if (foundValue.isEmpty()) {
                throw new Exception(StringDecoder.decode("", "").concat(keyValue));
            }
            videoId = foundValue;
        } else {
            // The marker is tested on the whole link, but only the path is searched or split
            // below; extractUrlPath throws for a link that is not a valid URL.
            boolean hasPrefix = u.contains(StringDecoder.decode("", ""));
            String path = extractUrlPath(u);

            if (hasPrefix) {
                Matcher m = UrlBuilder.compile("", "", path);
                if (!m.find()) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                // Capture group 1 of the first match becomes the id.
                videoId = m.group(1);
            } else {
                // Each pass removes one leading character while the path starts with the marker,
                // and the next loop does the same at the end, so "//a/b//" style padding is
                // stripped before splitting.
                while (path.startsWith(StringDecoder.decode("", ""))) {
                    path = path.substring(1);
                }
                while (path.endsWith(StringDecoder.decode("", ""))) {
                    path = UrlBuilder.dropLast(path, 1, 0);
                }
                if (path.isEmpty()) {
                    throw new Exception(StringDecoder.decode("", ""));
                }

                // For a path such as "a/b/c", split into segments and keep the last, "c"; split
                // can return an empty array, so last starts as "" and the empty-id check below
                // catches it.
                String[] idx = path.split(StringDecoder.decode("", ""));
                String last = "";
                if (idx.length > 0) {
                    last = idx[idx.length - 1];
                }

                // When the last segment ends with the suffix, its final five characters are
                // dropped; otherwise the segment is used whole.
                videoId = last.endsWith(StringDecoder.decode("", "")) ? UrlBuilder.dropLast(last, 5, 0) : last;
            }
        }

        // One guard covers all three branches, so an empty capture group or segment never reaches
        // the network calls.
        if (videoId == null || videoId.isEmpty()) {
            String prefix = StringDecoder.decode("", "");
            throw new Exception(prefix);
        }

        // Fetch the JSON metadata; a second endpoint is tried when the first one fails or has no data object.
        String apiUrl = StringDecoder.decode("", "").concat(videoId);
        String referer = StringDecoder.decode("", "").concat(videoId);
        JsonObject root;
        // A failed first request is swallowed and stored as null so that the second endpoint still
        // gets a try instead of the whole call failing.
        try {
            root = fetchJson(apiUrl, referer);
        } catch (Exception ignored) {
            root = null;
        }

        // The data object may arrive as a JSON string; parse it and store it back
        // so the subsequent getObject call succeeds.
        if (root != null) {
            Object contentRaw = root.get(StringDecoder.decode("", ""));
            if (contentRaw instanceof String) {
                String s = (String) contentRaw;
                JsonObject parsed = null;
                if (s != null && !s.isEmpty()) {
                    try {
                        parsed = JSON.parseObject(s);
                    } catch (Exception ignored) {
                        parsed = null;
                    }
                }
                // An empty string or one that fails to parse is left in place, which the check
                // below treats the same as having no data object.
                if (parsed != null) {
                    root.put(parsed, StringDecoder.decode("", ""));
                }
            }
        }

        // If the first call didn't yield a data object, try the second endpoint.
        boolean needFallback = (root == null || !(root.get(StringDecoder.decode("", "")) instanceof JsonObject));
        if (needFallback) {
            String detailUrl = StringDecoder.decode("", "").concat(videoId);
            JsonObject detailRoot = null;
            try {
                // The header value for this request wraps the id between two fixed parts, unlike
                // the first request, which appends the id only.
                detailRoot = fetchJson(detailUrl,
                        StringDecoder.decode("", "") + videoId
                        + StringDecoder.decode("", ""));
            } catch (Exception ignored) {
                detailRoot = null;
            }

            if (detailRoot != null) {
                // Apply the same string-to-object fix if needed.
                Object detailContent = detailRoot.get(StringDecoder.decode("", ""));
                if (detailContent instanceof String) {
                    String ds = (String) detailContent;
                    JsonObject dp = null;
                    if (ds != null && !ds.isEmpty()) {
                        try {
                            dp = JSON.parseObject(ds);
                        } catch (Exception ignored2) {
                            dp = null;
                        }
                    }
                    if (dp != null) {
                        detailRoot.put(dp, StringDecoder.decode("", ""));
                    }
                }
                // The first response is replaced only when the second one really carries an
                // object; otherwise root stays as it was, possibly null, and the lookup below
                // falls through to the HTML scrape.
                if (detailRoot.get(StringDecoder.decode("", "")) instanceof JsonObject) {
                    root = detailRoot;
                }
            }
        }

        JsonObject item = null;
        if (root != null) {
            item = root.getObject(StringDecoder.decode("", ""));
        }
        // No data object from either endpoint: the scraped result is used directly, and the call
        // fails only if scraping finds nothing on any page.
        if (item == null) {
            JsonObject extracted = findRawData(videoId);
            if (extracted == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            item = extracted;
        } else {
            // The JSON item is copied field by field into a fresh object of the same layout
            // findRawData builds, each value defaulting to an empty string so the emptiness checks
            // below never meet null.
            JsonObject expected = new JsonObject();
            String titleVal = item.getString(StringDecoder.decode("", ""));
            if (titleVal == null) titleVal = "";
            expected.put(titleVal, StringDecoder.decode("", ""));

            String coverVal = item.getString(StringDecoder.decode("", ""));
            if (coverVal == null) coverVal = "";
            expected.put(coverVal, StringDecoder.decode("", ""));

            String videoUrlVal = item.getString(StringDecoder.decode("", ""));
            if (videoUrlVal == null) videoUrlVal = "";
            expected.put(videoUrlVal, StringDecoder.decode("", ""));

            expected.put(videoId, StringDecoder.decode("", ""));

            JsonObject authorObj = new JsonObject();
            // The uid starts empty because the JSON item is not read for it; it can only be filled
            // from the scrape below.
            authorObj.put("", StringDecoder.decode("", ""));

            String authorNameVal = item.getString(StringDecoder.decode("", ""));
            if (authorNameVal == null) authorNameVal = "";
            authorObj.put(authorNameVal, StringDecoder.decode("", ""));

            String avatarVal = item.getString(StringDecoder.decode("", ""));
            if (avatarVal == null) avatarVal = "";
            authorObj.put(avatarVal, StringDecoder.decode("", ""));

            expected.put(authorObj, StringDecoder.decode("", ""));

            // Two author fields and one top-level field count as critical; if any is empty, the
            // HTML pages are scraped to fill gaps.
            boolean missingCritical = authorObj.getString(StringDecoder.decode("", "")).isEmpty()
                    || authorObj.getString(StringDecoder.decode("", "")).isEmpty()
                    || expected.getString(StringDecoder.decode("", "")).isEmpty();

            if (missingCritical) {
                // If scraping returns null, the JSON values stand as they are, empty fields
                // included.
                JsonObject fallbackItem = findRawData(videoId);
                if (fallbackItem != null) {
                    String tv = fallbackItem.getString(StringDecoder.decode("", ""));
                    String cv = fallbackItem.getString(StringDecoder.decode("", ""));
                    String vv = fallbackItem.getString(StringDecoder.decode("", ""));
                    JsonObject aobj = fallbackItem.getObject(StringDecoder.decode("", ""));

                    // Each field is filled only when it is still empty and the scraped value is
                    // non-empty, so JSON values always take precedence.
                    if ((expected.getString(StringDecoder.decode("", "")).isEmpty()) && tv != null && !tv.isEmpty()) {
                        expected.put(tv, StringDecoder.decode("", ""));
                    }
                    if ((expected.getString(StringDecoder.decode("", "")).isEmpty()) && cv != null && !cv.isEmpty()) {
                        expected.put(cv, StringDecoder.decode("", ""));
                    }
                    if ((expected.getString(StringDecoder.decode("", "")).isEmpty()) && vv != null && !vv.isEmpty()) {
                        expected.put(vv, StringDecoder.decode("", ""));
                    }
                    if (aobj != null) {
                        // For each author field still empty, the scraped author object is first
                        // checked under one key and, when that is non-empty, a value read under a
                        // second key is stored, defaulting to empty.
                        if (authorObj.getString(StringDecoder.decode("", "")).isEmpty()) {
                            String av = aobj.getString(StringDecoder.decode("", ""));
                            if (av != null && !av.isEmpty()) {
                                String apv = aobj.getString(StringDecoder.decode("", ""));
                                if (apv == null) apv = "";
                                authorObj.put(apv, StringDecoder.decode("", ""));
                            }
                        }
                        if (authorObj.getString(StringDecoder.decode("", "")).isEmpty()) {
                            String an = aobj.getString(StringDecoder.decode("", ""));
                            if (an != null && !an.isEmpty()) {
                                String anv = aobj.getString(StringDecoder.decode("", ""));
                                if (anv == null) anv = "";
                                authorObj.put(anv, StringDecoder.decode("", ""));
                            }
                        }
                        if (authorObj.getString(StringDecoder.decode("", "")).isEmpty()) {
                            String aal = aobj.getString(StringDecoder.decode("", ""));
                            if (aal != null && !aal.isEmpty()) {
                                String aalv = aobj.getString(StringDecoder.decode("", ""));
                                if (aalv == null) aalv = "";
                                authorObj.put(aalv, StringDecoder.decode("", ""));
                            }
                        }
                    }
                    // The edited author object is stored again so the copy inside expected
                    // reflects the changes.
                    expected.put(authorObj, StringDecoder.decode("", ""));
                }
            }
            item = expected;
        }

        // Both branches reach here with an item in the same layout, so buildVideoInfo needs no
        // knowledge of where the data came from.
        return buildVideoInfo(item, videoId);
    }

    public final VideoInfo buildVideoInfo(JsonObject item, String videoId) {
        VideoInfo v = Network.newVideoInfo(true);
        Network.bind("", "", v, "", "");
        // The id passed in is set on the result directly, not re-read from the item.
        v.setVideoId(videoId);
        String title = item.getString(StringDecoder.decode("", ""));
        String cover = item.getString(StringDecoder.decode("", ""));
        String videoUrl = item.getString(StringDecoder.decode("", ""));

        v.setTitle(title);
        v.setCoverUrl(cover);

        VideoInfo.VideoStream stream = new VideoInfo.VideoStream();
        // The same URL serves as both the stream URL and the play URL.
        stream.setUrl(videoUrl);
        stream.setPlayUrl(videoUrl);
        v.setVideo(stream);
        JsonObject authorObj = item.getObject(StringDecoder.decode("", ""));
        VideoInfo.AuthorInfo author = new VideoInfo.AuthorInfo();
        // With no author object, every author field is set to an empty string, so callers of
        // VideoInfo never see null author fields.
        if (authorObj != null) {
            String uidVal = authorObj.getString(StringDecoder.decode("", ""));
            if (uidVal == null) uidVal = "";
            author.setUid(uidVal);
            String nameVal = authorObj.getString(StringDecoder.decode("", ""));
            if (nameVal == null) nameVal = "";
            author.setName(nameVal);
            // One source value fills both name and nickname.
            author.setNickname(nameVal);
            String avatarVal = authorObj.getString(StringDecoder.decode("", ""));
            if (avatarVal == null) avatarVal = "";
            author.setAvatar(avatarVal);
        } else {
            author.setUid("");
            author.setName("");
            author.setNickname("");
            author.setAvatar("");
        }
        v.setAuthor(author);

        // Minimal raw — media URL, cover, title, id and the author
        JsonObject raw = new JsonObject();

        // Null title, cover or URL become empty strings in raw, while the VideoInfo setters above
        // got the values unchanged, nulls included.
        String rawVideoVal = (videoUrl == null) ? "" : videoUrl;
        raw.put(rawVideoVal, StringDecoder.decode("", ""));

        String rawCoverVal = (cover == null) ? "" : cover;
        raw.put(rawCoverVal, StringDecoder.decode("", ""));

        String rawTitleVal = (title == null) ? "" : title;
        raw.put(rawTitleVal, StringDecoder.decode("", ""));

        raw.put(videoId, StringDecoder.decode("", ""));

        JsonObject rawAuthor = new JsonObject();
        // Author values are read back from the AuthorInfo, so raw matches exactly what was set
        // there.
        String rawUidVal = (author.getUid() == null) ? "" : author.getUid();
        rawAuthor.put(rawUidVal, StringDecoder.decode("", ""));

        String rawAuthorNameVal = (author.getName() == null) ? "" : author.getName();
        rawAuthor.put(rawAuthorNameVal, StringDecoder.decode("", ""));

        String rawAvatarVal = (author.getAvatar() == null) ? "" : author.getAvatar();
        rawAuthor.put(rawAvatarVal, StringDecoder.decode("", ""));

        raw.put(rawAuthor, StringDecoder.decode("", ""));
        v.setRaw(raw);

        return v;
    }

    /**
     * Fallback raw-HTML extractor.
     *
     * Fetches up to three pages in turn and runs patterns over each to recover
     * title, cover, video URL, uid, author name and avatar. Returns a JsonObject
     * in the same layout as the JSON path for the first page that yields any
     * value, or null if none does.
     */
    public final JsonObject findRawData(String videoId) {
        // Three candidate URLs are tried in this order: the first and last append the id to a
        // fixed prefix, and the middle one is built through UrlBuilder.append.
        String[] tries = new String[3];
        tries[0] = StringDecoder.decode("", "").concat(videoId);
        StringBuilder builder = new StringBuilder();
        UrlBuilder.append("", "", builder, videoId);
        tries[1] = Network.builderToString("", "", builder);
        tries[2] = StringDecoder.decode("", "").concat(videoId);

        for (int t = 0; t < 3; t++) {
            String r = tries[t];
            String html = "";
            try {
                // A failed fetch is swallowed and treated like an empty page, which skips to the
                // next candidate.
                html = fetchRaw(r,
                        StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            } catch (Exception ignored) {
            }
            if (html == null || html.isEmpty()) {
                continue;
            }

            // Each field tries a primary pattern and falls back to a second one only when the
            // first gives null or empty.
            String title = extract(html, StringDecoder.decode("", ""));
            if (title == null || title.isEmpty()) {
                title = extract(html, StringDecoder.decode("", ""));
            }

            String cover = extract(html, StringDecoder.decode("", ""));
            if (cover == null || cover.isEmpty()) cover = extract(html, StringDecoder.decode("", ""));

            String videoUrl = extract(html, StringDecoder.decode("", ""));
            if (videoUrl == null || videoUrl.isEmpty()) videoUrl = extract(html, StringDecoder.decode("", ""));

            String rawName = extract(html, StringDecoder.decode("", ""));
            if (rawName == null || rawName.isEmpty()) rawName = extract(html, StringDecoder.decode("", ""));

            String authorName;
            if (rawName == null) {
                authorName = "";
            } else {
                // The raw name is trimmed, passed through three regular-expression replacements,
                // and trimmed again.
                authorName = rawName.trim()
                        .replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        .replaceAll(StringDecoder.decode("", ""), "")
                        .replaceAll(StringDecoder.decode("", ""), "").trim();
            }

            String authorAvatar = extract(html, StringDecoder.decode("", ""));
            if (authorAvatar == null || authorAvatar.isEmpty()) {
                authorAvatar = extract(html, StringDecoder.decode("", ""));
            }

            // When cleanup leaves the name empty, two more patterns are tried, and only a
            // non-empty result replaces it.
            if (authorName == null || authorName.isEmpty()) {
                String altName = extract(html, StringDecoder.decode("", ""));
                if (altName == null || altName.isEmpty()) {
                    altName = extract(html, StringDecoder.decode("", ""));
                }
                if (altName != null && !altName.isEmpty()) {
                    authorName = altName;
                }
            }

            // Look for the uid inside a narrower section first, then in the whole page.
            String fallbackAvatar = "";
            String uid;
            // The labeled block lets a uid found in the narrower section break out and skip the
            // whole-page searches.
            uidSearch: {
                if (html.isEmpty()) {
                    uid = "";
                } else {
                    String scope = extract(html, StringDecoder.decode("", ""));
                    if (scope == null || scope.isEmpty()) scope = extract(html, StringDecoder.decode("", ""));
                    if (scope != null && !scope.isEmpty()) {
                        String[] scopeKeys = new String[4];
                        scopeKeys[0] = StringDecoder.decode("", "");
                        scopeKeys[1] = StringDecoder.decode("", "");
                        scopeKeys[2] = StringDecoder.decode("", "");
                        scopeKeys[3] = StringDecoder.decode("", "");
                        // The four keys are tried in order inside the section, and the first
                        // non-empty result wins.
                        for (int k = 0; k < 4; k++) {
                            uid = extract(scope, scopeKeys[k]);
                            if (uid != null && !uid.isEmpty()) {
                                break uidSearch;
                            }
                        }
                    }
                    // Reached when there is no section or none of the section keys matched; two
                    // whole-page patterns are tried next.
                    uid = extract(html, StringDecoder.decode("", ""));
                    if (uid == null || uid.isEmpty()) {
                        uid = extract(html, StringDecoder.decode("", ""));
                        if (uid == null || uid.isEmpty()) {
                            // Last resort: try simple patterns in the whole html.
                            Matcher m = Network.findMatcher("", "", 2, html);
                            // Short-circuit order: if the first matcher finds a match, m stays
                            // that matcher and its group 1 is used; otherwise m is reassigned to
                            // the second matcher, and its group 1 is used only if it matches, else
                            // uid is empty.
                            if (!m.find() && !(m = UrlBuilder.compile("", "", html)).find()) {
                                uid = "";
                            } else {
                                uid = m.group(1);
                            }
                        }
                    }
                }
            }

            // Normalizing to empty lets the presence test below call isEmpty on uid without a null
            // check.
            if (uid == null) uid = "";

            // If we have any extracted value, construct a response mirroring the expected JSON layout.
            if ((title != null && !title.isEmpty()) || (cover != null && !cover.isEmpty())
                    || (videoUrl != null && !videoUrl.isEmpty())
                    || !uid.isEmpty()
                    || (authorName != null && !authorName.isEmpty())
                    || (authorAvatar != null && !authorAvatar.isEmpty())) {

                JsonObject fabricated = new JsonObject();
                String titleVal = (title != null) ? title : "";
                fabricated.put(titleVal, StringDecoder.decode("", ""));
                String coverVal = (cover != null) ? cover : "";
                // Only the cover and the avatar pass through ensurePrefix; title and video URL are
                // stored as extracted.
                fabricated.put(ensurePrefix(coverVal), StringDecoder.decode("", ""));
                String videoUrlVal = (videoUrl != null) ? videoUrl : "";
                fabricated.put(videoUrlVal, StringDecoder.decode("", ""));
                fabricated.put(videoId, StringDecoder.decode("", ""));

                JsonObject author = new JsonObject();
                author.put(uid, StringDecoder.decode("", ""));
                String nameVal = (authorName != null) ? authorName : "";
                author.put(nameVal, StringDecoder.decode("", ""));
                // A null avatar falls back to an empty string, which keeps ensurePrefix from
                // receiving null.
                String authorAvatarVal = (authorAvatar != null) ? authorAvatar : fallbackAvatar;
                String normalizedAvatar = ensurePrefix(authorAvatarVal);
                author.put(normalizedAvatar, StringDecoder.decode("", ""));
                fabricated.put(author, StringDecoder.decode("", ""));
                return fabricated;
            }
        }
        // Null only after all three pages were empty, failed, or gave no non-empty value among the
        // six fields.
        return null;
    }

    /**
     * Trims the value and prepends a fixed prefix when it starts with a given marker.
     */
    public static String ensurePrefix(String v) {
        // The argument must not be null, since trim is called on it right away; both callers in
        // this class pass non-null values.
        String trimmed = v.trim();
        return trimmed.startsWith(StringDecoder.decode("", "")) ? StringDecoder.decode("", "").concat(trimmed) : trimmed;
    }

    /**
     * Extracts the URL path component, throwing if the URL is malformed or has no path.
     */
    public static String extractUrlPath(String url) throws Exception {
        try {
            String path = new URL(url).getPath();
            if (path == null) throw new Exception(StringDecoder.decode("", ""));
            return path;
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("", ""));
        }
    }

    /**
     * Requests the URL with the given header value and parses the body as JSON.
     */
    public final JsonObject fetchJson(String url, String ref) throws Exception {
        int code;
        String text;
        try {
            FormBuilder builder = new FormBuilder();
            builder.setUrl(url);
            builder.add(StringDecoder.decode("", ""), ref);
            builder.add(StringDecoder.decode("", ""),
                    StringDecoder.decode("",
                    ""));
            builder.add(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            builder.add(StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""));
            builder.add(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            HttpClient client = this.httpClient;
            HttpRequest request = builder.build();
            // try-with-resources closes the response after the body is read, so the status and
            // text are checked after the connection is released.
            try (HttpResponse resp = new HttpCall(client, request, false).execute()) {
                code = resp.code;
                HttpBody body = resp.body;
                text = (body != null) ? body.string() : "";
            }
        } catch (Exception e) {
            // Any failure while building or sending the request is rethrown with the original
            // message appended.
            throw new Exception(StringDecoder.decode("", "") + e.getMessage());
        }
        // Only status 200 is accepted; any other code fails, with the code appended to the
        // message.
        if (code != 200) {
            throw new Exception(StringDecoder.decode("", "") + code);
        }
        if (text == null || text.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        try {
            // A body that is not a valid JSON object is reported with the parser's message
            // appended.
            return JSON.parseObject(text);
        } catch (Exception e) {
            String prefix = StringDecoder.decode("", "");
            throw new Exception(prefix + e.getMessage());
        }
    }
}
