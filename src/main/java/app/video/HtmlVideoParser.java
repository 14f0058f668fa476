/*
 * Turns a play-page address into a VideoInfo. parseVideo normalises the address, fetchPage
 * downloads and decodes the HTML, and findGroup plus the two marker helpers pull values out of it
 * with regular expressions. The video path sits in an encoded string whose first four characters
 * say which pieces to cut away before Base64 decoding; parseVideo and stripSegment share that
 * work. Cover, title, description and author fields are optional, and a missing one is left null
 * or empty rather than failing the parse. A missing or undecodable video string, or a failed
 * download, raises an exception.
 */
package app.video;

import android.text.Html;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an HTML play page: fetches the page, decodes the obfuscated video path
 * and collects cover, title, description and author details.
 */
public final class HtmlVideoParser extends BaseParser {
    
    /**
     * Site identifier kept as a constant, so getName returns the same value on every call.
     */
    public static final String siteId = StringDecoder.decode("", "");

    @Override
    public final String getName() { return siteId; }

    /**
     * Returns the whole section enclosed by the given marker, or null.
     */
    public static String extractDelimited(String html, String marker) {
        // An empty html or marker gives null at once, before any pattern is built.
        if (html.isEmpty() || marker.isEmpty()) return null;
        // The marker is quoted so its characters match literally, and it appears twice in the
        // pattern, once on each side of the decoded middle part.
        String pattern = StringDecoder.decode("", "") +
                Pattern.quote(marker) +
                StringDecoder.decode("", "") +
                Pattern.quote(marker) +
                StringDecoder.decode("", "");

        // DOTALL lets the section span line breaks and CASE_INSENSITIVE ignores letter case; only
        // the first match is used.
        Matcher m = Pattern.compile(pattern, Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find()) {
            // Group 0 is the whole match, markers included, so callers can search inside it again.
            return m.group(0);
        }
        return null;
    }

    /**
     * Tries two patterns in order and returns group 1 of the first one that matches, or null when
     * neither does; without DOTALL a match cannot cross a line break.
     */
    public static String extractBetweenMarkers(String fragment, String marker) {
        if (fragment.isEmpty() || marker.isEmpty()) return null;
        String p = StringDecoder.decode("","") + Pattern.quote(marker) + StringDecoder.decode("","");
        Matcher m = Pattern.compile(p, Pattern.CASE_INSENSITIVE).matcher(fragment);
        if (m.find()) return m.group(1);
        // The second form is tried only when the first found nothing, and it is built around the
        // same quoted marker.
        p = StringDecoder.decode("","") + Pattern.quote(marker) + StringDecoder.decode("","");
        m = Pattern.compile(p, Pattern.CASE_INSENSITIVE).matcher(fragment);
        if (m.find()) return m.group(1);
        return null;
    }

    /**
     * Cuts out the segment at indices[0] of length indices[1] and removes
     * every further occurrence of it from the rest of the string.
     */
    public static String stripSegment(String data, int[] indices) {
        // Fewer than two indices leaves the data unchanged.
        if (indices.length < 2) return data;
        int idx = indices[0];
        int length = indices[1];
        // A start at or past the end, or a cut that runs beyond it, returns the data unchanged, so
        // an out-of-range cut is ignored instead of throwing.
        if (idx >= data.length() || (idx + length) > data.length()) return data;

        String part1 = data.substring(0, idx);
        String part2 = data.substring(idx, idx + length);
        // Every later copy of the cut text is removed as well, while the text before idx is kept
        // intact. For example, data "abXYcdXYef" with indices {2,2} gives part1 "ab", part2 "XY"
        // and part3 "cdef".
        String part3 = data.substring(idx + length).replace(part2, "");

        // The result is ParserUtils.concat of the kept prefix and the cleaned tail.
        return  ParserUtils.concat(part1, part3);
    }

    /**
     * The cover, title, description, author and raw data all read the same downloaded html. The
     * video URL is decoded first, because a failure there aborts the whole parse before any of
     * them is read.
     */
    @Override
    public final VideoInfo parseVideo(String pageUrl) throws Exception {
        StringDecoder.decode("", "");
        StringDecoder.decode("","");

        // A null address becomes an empty string, so the prefix and pattern checks below need no
        // null test.
        String raw = pageUrl == null ? "" : pageUrl.trim();
        String usableUrl;
        // Addresses that start with the decoded prefix, and any that fail the pattern test, go
        // through BaseParser.extractUrl with the untrimmed input. Only addresses that match the
        // pattern are built by putting a fixed prefix before the trimmed text.
        if (raw.startsWith(StringDecoder.decode("", ""))) {
            usableUrl = BaseParser.extractUrl(pageUrl);
        } else {
            if (raw.matches(StringDecoder.decode("",""))) {
                usableUrl = StringDecoder.decode("", "") + raw;
            } else {
                usableUrl = BaseParser.extractUrl(pageUrl);
            }
        }

        StringDecoder.decode("", "");

        StringDecoder.decode("","");
        String html = fetchPage(usableUrl);
        StringDecoder.decode("","");

        String encryptedData = StringDecoder.decode("", "");
        // Group 1 of the first pattern holds the encoded video string; the second pattern is tried
        // only when the first finds no match.
        encryptedData = findGroup(html, encryptedData);

        if (encryptedData == null) {
            encryptedData = StringDecoder.decode("","");
            encryptedData = findGroup(html, encryptedData);
        }

        // Without an encoded string nothing can be decoded, so the parse fails here instead of
        // returning a VideoInfo with no video.
        if (encryptedData == null || encryptedData.isEmpty()) {
            StringDecoder.decode("","");
            throw new Exception(StringDecoder.decode("",""));
        }

        StringDecoder.decode("", "");
        encryptedData.substring(0, Math.min(50, encryptedData.length()));

        StringDecoder.decode("","");
        StringDecoder.decode("","");
        // The first four characters, reversed, are a hex number describing the cuts
        String reversedNumStr = new StringBuilder(encryptedData.substring(0, 4)).reverse().toString();
        String actualData = encryptedData.substring(4);

        StringDecoder.decode("","");
        StringDecoder.decode("","");
        // Example: a prefix "a1b0" reverses to "0b1a", which parses as hex 0x0b1a = 2842.
        int obscureIndex = Integer.parseInt(reversedNumStr, 16);
        // All decimal digits but the last two give the first cut, the last two the tail cut
        String paDecimalStr = String.valueOf(obscureIndex);
        StringDecoder.decode("","");
        StringDecoder.decode("","");

        int paDecimalLen = paDecimalStr.length();
        // The digits of 2842 split into ruleArray {2, 8} and paDecimalAdjustments {4, 2}. When
        // there are fewer than two leading digits, stripSegment leaves the payload unchanged.
        int[] ruleArray = new int[paDecimalLen - 2];
        int[] paDecimalAdjustments = new int[2];
        for (int ei = 0; ei < paDecimalLen; ei++) {
            int ua = Character.getNumericValue(paDecimalStr.charAt(ei));
            if (ei < paDecimalLen - 2) {
                ruleArray[ei] = ua;
            } else {
                paDecimalAdjustments[ei - (paDecimalLen - 2)] = ua;
            }
        }

        int[] paDecimalIndices = new int[2];
        // First cut: for {2, 8}, the eight characters starting at index 2 are removed, along with
        // any later copies of them.
        String temp = stripSegment(actualData, ruleArray);

        StringDecoder.decode("","");
        // The second cut counts back from the end. With adjustments {4, 2} it removes 2 characters
        // starting 6 before the end, so the last 4 characters survive unless they repeat the cut
        // text.
        paDecimalIndices[0] = temp.length() - paDecimalAdjustments[0] - paDecimalAdjustments[1];
        paDecimalIndices[1] = paDecimalAdjustments[1];
        
        String base64Data = stripSegment(temp, paDecimalIndices);
        StringDecoder.decode("","");

        byte[] decoded = null;
        try {
            // A decoding error is replaced by an exception with a decoded message that drops the
            // original cause.
            decoded = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("",""));
        }

        // The charset is given by name, so an unknown name makes this constructor throw
        // UnsupportedEncodingException.
        String videoPath = new String(decoded, StringDecoder.decode("",""));

        StringDecoder.decode("","");
        // The decoded path is appended to a fixed base to form the stream URL.
        String videoUrl = StringDecoder.decode("","") + videoPath;

        StringDecoder.decode("","");

        VideoInfo info = new VideoInfo();
        // Success, platform, parse time and type are set here, because any failure before this
        // point has already thrown.
        info.setSuccess(true);
        info.setPlatform(StringDecoder.decode("",""));
        info.setParseTime(System.currentTimeMillis());
        info.setType(StringDecoder.decode("",""));

        VideoInfo.VideoStream video = new VideoInfo.VideoStream();
        video.setUrl(videoUrl);
        // The same URL serves as both the download address and the play address.
        video.setPlayUrl(videoUrl);
        info.setVideo(video);

        // The cover comes from a second pattern only when the first has no match, and it may stay
        // null.
        String coverUrl = findGroup(html, StringDecoder.decode("",""));
        if (coverUrl == null) {
            coverUrl = findGroup(html, StringDecoder.decode("",""));
        }
        info.setCoverUrl(coverUrl);

        String videoTitle = findGroup(html, StringDecoder.decode("",""));
        if (videoTitle != null) {
            // Html.fromHtml turns entities and tags in the title into plain text; with no match
            // the title stays null.
            videoTitle = Html.fromHtml(videoTitle, Html.FROM_HTML_MODE_LEGACY).toString().trim();
        }
        info.setTitle(videoTitle);

        StringDecoder.decode("","");
        String videoDesc = "";
        if (!html.isEmpty()) {
            String descStartTag = "";
            String descEndTag = "";
            StringBuilder descSb = new StringBuilder();
            Matcher descSectionM = ParserUtils.matchBetween(descStartTag, descEndTag,
                    Pattern.DOTALL | Pattern.CASE_INSENSITIVE, html);
            
            // Each matched fragment is converted from HTML, trimmed and appended with a single
            // space between entries. Blank fragments and one particular decoded text are skipped,
            // so the result never starts with a separator.
            while (descSectionM.find()) {
                String fragment = descSectionM.group(1);
                String fragmentText = null;
                if (fragment != null) {
                    fragmentText = Html.fromHtml(fragment, Html.FROM_HTML_MODE_LEGACY).toString();
                }
                if (fragmentText == null) continue;
                String cleaned = fragmentText.trim();
                if (cleaned.isEmpty() || StringDecoder.decode("", "").equals(cleaned)) continue;
                if (descSb.length() > 0) descSb.append(' ');
                descSb.append(cleaned);
            }
            videoDesc = descSb.toString().trim();
            // The fallback pattern is used only when the loop collected nothing; an empty page
            // leaves the description as an empty string.
            if (videoDesc.isEmpty()) {
                String fallbackDesc = findGroup(html, StringDecoder.decode("",""));
                if (fallbackDesc != null) {
                    videoDesc = Html.fromHtml(fallbackDesc, Html.FROM_HTML_MODE_LEGACY).toString().trim();
                }
            }
        }
        info.setDescription(videoDesc);

        String authorHref = findGroup(html, StringDecoder.decode("","")); 
        String authorId = null;

        if (authorHref != null) {
            String h = authorHref.trim();
            String firstCleanup = StringDecoder.decode("","");
            String secondCleanup = StringDecoder.decode("","");
            String thirdCleanup = StringDecoder.decode("","");
            // The three regex removals run in this order because each one acts on the result of
            // the one before. The last path segment then becomes the author id.
            h = h.replaceAll(firstCleanup, "");
            h = h.replaceAll(secondCleanup, "");
            h = h.replaceAll(thirdCleanup, "");
            
            String pathSeparator = StringDecoder.decode("","");
            String[] segs = h.split(pathSeparator);
            // split drops trailing empty strings, so text made only of separators gives an empty
            // array and an empty id, while no match at all keeps the id null.
            if (segs.length > 0) {
                authorId = segs[segs.length - 1];
            } else {
                authorId = "";
            }
        }

        String authorName = null;
        // The name is found in two stages: extractDelimited isolates the section, then
        // extractBetweenMarkers reads the name inside it. A blank result leaves authorName null.
        String preAuthorName = extractDelimited(html, StringDecoder.decode("","")); 
        if (preAuthorName != null) {
            String authorNameHtml = extractBetweenMarkers(preAuthorName, StringDecoder.decode("",""));
            if (authorNameHtml != null) {
                String cleaned = Html.fromHtml(authorNameHtml, Html.FROM_HTML_MODE_LEGACY).toString().trim();
                if (!cleaned.isEmpty()) authorName = cleaned;
            }
        }

        String authorAvatar = null;
        String preAuthorAvatarSection = extractDelimited(html, StringDecoder.decode("",""));
        String preAuthorAvatar = null;
        if (preAuthorAvatarSection != null) {
            // The first value is read from inside the delimited section. A value counts as
            // unusable when it is null, blank, or starts with a decoded prefix, compared in lower
            // case.
            preAuthorAvatar = extractBetweenMarkers(preAuthorAvatarSection, StringDecoder.decode("",""));
            // Try the other attributes in turn while no usable avatar was found
            if (preAuthorAvatar == null || preAuthorAvatar.trim().isEmpty() || preAuthorAvatar.trim().toLowerCase().startsWith(StringDecoder.decode("",""))) {
                preAuthorAvatar = extractBetweenMarkers(preAuthorAvatarSection, StringDecoder.decode("",""));
            }
            if (preAuthorAvatar == null || preAuthorAvatar.trim().isEmpty() || preAuthorAvatar.trim().toLowerCase().startsWith(StringDecoder.decode("",""))) {
                preAuthorAvatar = extractBetweenMarkers(preAuthorAvatarSection, StringDecoder.decode("",""));
            }
            if (preAuthorAvatar == null || preAuthorAvatar.trim().isEmpty() || preAuthorAvatar.trim().toLowerCase().startsWith(StringDecoder.decode("",""))) {
                // As a last resort, a fourth marker is read; its text is split by one separator,
                // and the first piece is split by another to keep its leading part.
                String fallbackStyle = extractBetweenMarkers(preAuthorAvatarSection, StringDecoder.decode("",""));
                if (fallbackStyle != null && !fallbackStyle.trim().isEmpty()) {
                    String first = fallbackStyle.split(StringDecoder.decode("",""))[0].trim();
                    if (!first.isEmpty()) preAuthorAvatar = first.split(StringDecoder.decode("",""))[0].trim();
                }
            }
            // The chosen value is HTML-unescaped and dropped if it starts with the ignored prefix.
            // Otherwise it is made absolute: two prefixes get a fixed base put in front, a third
            // is kept as it is, and anything else gets a default base.
            if (preAuthorAvatar != null) {
                String ignoredPrefix = StringDecoder.decode("","");
                String resolved = Html.fromHtml(preAuthorAvatar, Html.FROM_HTML_MODE_LEGACY).toString().trim();
                if (!resolved.isEmpty() && !resolved.toLowerCase().startsWith(ignoredPrefix)) {
                    if (resolved.startsWith(StringDecoder.decode("",""))) {
                        authorAvatar = StringDecoder.decode("","") + resolved;
                    } else if (resolved.startsWith(StringDecoder.decode("",""))) {
                        authorAvatar = StringDecoder.decode("","") + resolved;
                    } else if (resolved.startsWith(StringDecoder.decode("",""))) {
                        authorAvatar = resolved;
                    } else {
                        authorAvatar = StringDecoder.decode("","") + resolved;
                    }
                }
            }
        }
        
        // The author is attached even when all its fields are null.
        VideoInfo.Author author = new VideoInfo.Author();
        author.setUid(authorId);
        author.setNickname(authorName);
        author.setName(authorName);
        author.setAvatar(authorAvatar);
        info.setAuthor(author);

        // Raw data object
        StringDecoder.decode("","");
        // The raw map repeats the parsed values. Absent author fields are put as empty strings,
        // while cover, title and description are passed as they are, and cover and title may be
        // null.
        JsonMap jsonObj = new JsonMap();
        jsonObj.put(videoUrl, StringDecoder.decode("",""));
        jsonObj.put(coverUrl, StringDecoder.decode("",""));
        jsonObj.put(videoTitle, StringDecoder.decode("",""));
        jsonObj.put(videoDesc, StringDecoder.decode("",""));
        JsonMap authorJson = new JsonMap();
        authorJson.put(authorId != null ? authorId : "", StringDecoder.decode("",""));
        authorJson.put(authorName != null ? authorName : "", StringDecoder.decode("",""));
        authorJson.put(authorAvatar != null ? authorAvatar : "", StringDecoder.decode("",""));
        jsonObj.put(authorJson, StringDecoder.decode("",""));

        info.setRaw(jsonObj);

        StringDecoder.decode("","");
        return info;
    }

    /**
     * Returns the first group of the first match of the given pattern, or null.
     */
    public final String findGroup(String html, String paDc) {
        // Compiles the pattern on each call. Any exception, such as an invalid pattern or one
        // without a capturing group, is swallowed and gives null, as does no match.
        try {
            Pattern ptn = Pattern.compile(paDc, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher mtc = ptn.matcher(html);
            if (mtc.find()) { return mtc.group(1); }
        } catch (Exception e) {
            StringDecoder.decode("","");
            e.getMessage();
        }
        return null;
    }

    /**
     * Downloads the page and decodes it with the detected charset.
     */
    public final String fetchPage(String url) throws Exception {
        // Builds a request with one fixed header and runs it through call.execute() with the
        // inherited httpClient field.
        RequestBuilder rb = new RequestBuilder();
        rb.url(url);
        rb.header(StringDecoder.decode("",""), 
                    StringDecoder.decode("",""));
        
        try {
            HttpClient client = this.httpClient;
            Request request = rb.build();
            HttpCall call = new HttpCall(client, request, false);
            HttpResponse2 response = call.execute();
            
            // A status other than 200 fails, with the status code appended to the message.
            try { if (response.code != 200) {
                String erb = StringDecoder.decode("","");
                throw new Exception(erb + response.code); 
            }
            ResponseBody body = response.body;
            if (body == null) {
                throw new Exception(StringDecoder.decode("","")); }
            
            // A missing body and an empty byte array both fail, so later decoding always has bytes
            // to work on.
            byte[] data = body.bytes();
            if (data.length == 0) {
                throw new Exception(StringDecoder.decode("","")); }
            
            // Use the declared charset, then switch if the page names another encoding
            Charset charset = StandardCharsets.UTF_8;
            // ct.charset is given UTF-8 as its fallback, and a null result also keeps UTF-8.
            MediaType ct = body.contentType();
            if (ct != null) {
                Charset cs = ct.charset(charset);
                if (cs != null) charset = cs;
            }
            String res = new String(data, charset);
            // The lowercased text is searched for decoded markers. Three of them select one
            // charset and a fourth selects another, and the bytes are decoded again with it,
            // overriding the header.
            String resDetect = res.toLowerCase();
            if (resDetect.contains(StringDecoder.decode("","")) || resDetect.contains(StringDecoder.decode("",""))
                    || resDetect.contains(StringDecoder.decode("",""))) {
                res = new String(data, Charset.forName(StringDecoder.decode("","")));
            } else if (resDetect.contains(StringDecoder.decode("",""))) {
                res = new String(data, Charset.forName(StringDecoder.decode("","")));
            }
            if (res.isEmpty()) {
                String emp = StringDecoder.decode("","");
                throw new Exception(emp); 
            }

            return res;
            } finally {
                // Closes the response on every path after execute, including the throws above.
                if (response != null) response.close();
            }
        } catch (Exception e) {
            // Exceptions thrown above are caught here too. A message with a certain prefix, or
            // equal to one fixed value, is rethrown unchanged. Every other exception is wrapped in
            // a new Exception whose message is a prefix plus the old message, which loses the
            // original cause.
            String temp = e.getMessage() != null ? e.getMessage() : "";
            if (temp.startsWith(StringDecoder.decode("","")) || temp.equals(StringDecoder.decode("",""))) {
                throw e;
            }
            throw new Exception(StringDecoder.decode("","") + temp);
        } 
    }
}
