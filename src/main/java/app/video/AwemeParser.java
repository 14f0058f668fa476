/*
 * Turns a share link, page address or bare ID into a filled VideoInfo for one platform. parseVideo
 * normalizes the input and pulls out a candidate ID through a chain of regex matches, resolving a
 * short link if needed. If the result fails both of its first shape checks, it builds a request
 * URL, fetches the page with a cookie taken from the shared cachedCookie or the WebView cookie
 * store, cuts an embedded JSON blob out of it and walks a fixed path to the first item. Otherwise
 * it hands the string to parseFromHtml, which finds the item JSON through findFirstString instead.
 * Both paths map the item into the same fields, use findUrl as a music-URL fallback, and attach a
 * summary JsonObject with setRaw.
 */
package app.video;

import android.webkit.CookieManager;

import java.io.EOFException;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless apart from the static cookie cache, so one instance can serve repeated calls; the two
 * parse paths repeat the same field mapping with small differences in which fallback keys they
 * try.
 */
public final class AwemeParser extends BaseParser {

    /**
     * Computed once when the class loads and returned unchanged by every getName call.
     */
    public static final String PLATFORM = StringDecoder.decode("", "");

    /**
     * Shared by every instance and thread; volatile makes a cookie stored by one parse visible to
     * the next. This class writes it only while it is blank, so once set it is reused for every
     * later request, and since it is public, other code can also replace it.
     */
    public static volatile String cachedCookie = "";

    /**
     * Finds a media URL inside root's nested object, returning null as soon as any step comes up
     * empty. A direct string field is tried first; if it is absent or rejected, the first entry of
     * a list is searched for a needle and the text after it, up to the next '&', is URL-decoded
     * and checked the same way. With allowLooseFallback false, a candidate must also contain a
     * marker substring.
     */
    public static String findUrl(JsonObject root, boolean allowLooseFallback) {
        // A null root is accepted so callers can pass a lookup result without checking it first.
        if (root == null) return null;
        JsonObject bitRate = root.getJsonObject(StringDecoder.decode("", ""));
        if (bitRate == null) return null;

        String playAddr = bitRate.getString(StringDecoder.decode("", ""));
        if (playAddr != null) {
            playAddr = playAddr.trim();
            // String.matches must match the whole trimmed value, not just part of it.
            if (playAddr.matches(StringDecoder.decode("", ""))) {
                // Loose mode skips the marker check; in strict mode a value that fails here drops
                // to the list search below rather than returning null.
                if (allowLooseFallback || playAddr.contains(StringDecoder.decode("", ""))) {
                    return playAddr;
                }
            }
        }

        JsonArray urlList = bitRate.getJsonArray(StringDecoder.decode("", ""));
        // A missing or empty list ends the search; only the first entry is ever examined.
        if (urlList == null || urlList.list.isEmpty()) return null;

        String first = urlList.getString(0);
        if (first == null) return null;

        String needle = StringDecoder.decode("", "");
        int idx = first.indexOf(needle);
        // Without the needle there is nothing to extract, and no other list entry is tried.
        if (idx < 0) return null;

        // For an entry shaped prefix + needle + value + "&" + rest, after holds value + "&" + rest
        // at this point and just value after the cut below.
        String after = first.substring(idx + needle.length());
        int amp = after.indexOf('&');
        // Cutting at the first '&' drops any later query parameters; with no '&' the whole tail is
        // kept.
        if (amp >= 0) after = after.substring(0, amp);

        try {
            // A decoding failure is swallowed and the still-encoded text goes on to the same
            // pattern check.
            after = URLDecoder.decode(after, StringDecoder.decode("", ""));
        } catch (Exception ignored) {}

        if (!after.matches(StringDecoder.decode("", ""))) return null;

        // Same strict-mode rule as for the direct field, applied to the extracted value.
        if (!allowLooseFallback && !after.contains(StringDecoder.decode("", ""))) {
            return null;
        }
        return after;
    }

    /**
     * Depth-first search for the first non-empty string stored under one key anywhere in a parsed
     * JSON tree. Objects are checked for the key before their children are searched; arrays are
     * searched in index order; any other node yields null. The first hit ends the whole search.
     */
    public static String findFirstString(Object node) {
        if (node == null) return null;
        if (node instanceof JsonObject) {
            JsonObject obj = (JsonObject) node;
            // A present but empty value does not stop the search; the method goes on into this
            // object's children.
            if (obj.containsKey(StringDecoder.decode("", ""))) {
                String desc = obj.getString(StringDecoder.decode("", ""));
                if (desc != null && !desc.isEmpty()) return desc;
            }
            // Children are visited in the map's key iteration order, so when several objects hold
            // the key, that order decides which one is returned.
            for (String key : (Set<String>) obj.map.keySet()) {
                Object child = obj.get(key);
                String found = findFirstString(child);
                if (found != null) return found;
            }
        } else if (node instanceof JsonArray) {
            JsonArray arr = (JsonArray) node;
            List children = arr.list;
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                String found = findFirstString(child);
                if (found != null) return found;
            }
            // An array with no matching descendant yields null so the parent moves on to its next
            // child.
            return null;
        }
        return null;
    }

    @Override
    public final String getName() {
        // The platform name used for this parser in getName.
        return PLATFORM;
    }

    /**
     * Entry point: extracts an ID, fetches the page directly and maps its first item, or falls
     * back to parseFromHtml. Every Throwable is rethrown unchanged through sneakyThrow, so checked
     * exceptions such as IOException reach the caller although none are declared.
     */
    @Override
    public final VideoInfo parseVideo(String url) {
        try {
            // The normalized input becomes the working string that the ID matching below narrows
            // down step by step.
            String id = Network.normalize("", "", "", "", url);
            StringDecoder.decode("", "");
            Matcher idMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(id);
            // The three patterns are tried in order and || stops at the first hit, so idMatcher
            // always refers to the matcher that succeeded; if none matches, id keeps the
            // normalized input.
            if (idMatcher.find()
                    || (idMatcher = UrlBuilder.matcher("", "", id)).find()
                    || (idMatcher = UrlBuilder.matcher("", "", id)).find()) {
                // The whole match, not a group, is cleaned and replaces the working string.
                id = BaseParser.cleanUrl(idMatcher.group());
            }
            StringDecoder.decode("", "");

            // The direct fetch runs only when id fits neither of these two shapes; if it fits
            // either, control skips to parseFromHtml at the end of the method.
            if (!id.matches(StringDecoder.decode("", "")) && !id.matches(StringDecoder.decode("", ""))) {
                StringDecoder.decode("", "");
                // An ID already in plain form is used as it is and skips both extraction matchers.
                boolean isPlainId = id.matches(StringDecoder.decode("", ""));
                if (isPlainId) {
                    StringDecoder.decode("", "");
                } else {
                    Matcher m1 = UrlBuilder.matcher("", "", id);
                    if (m1.find()) {
                        // Group 1 of this pattern is taken as the ID.
                        id = m1.group(1);
                        StringDecoder.decode("", "");
                    } else {
                        // Only input containing one of these two substrings is resolved first;
                        // other input goes to the second matcher unchanged.
                        if (id.contains(StringDecoder.decode("", "")) || id.contains(StringDecoder.decode("", ""))) {
                            StringDecoder.decode("", "");
                            // The resolved address from resolveUrl replaces id so the next matcher
                            // runs on the target rather than the short form.
                            id = resolveUrl(id);
                            StringDecoder.decode("", "");
                        }
                        Matcher m2 = UrlBuilder.matcher("", "", id);
                        if (!m2.find()) {
                            // A null id here is caught by the check below and turned into an
                            // exception.
                            id = null;
                        } else {
                            id = m2.group(1);
                            StringDecoder.decode("", "");
                        }
                    }
                }
                StringDecoder.decode("", "");

                // Also rejects an empty capture group, so no request is built from an empty ID.
                if (id == null || id.isEmpty()) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }
                StringBuilder builder = new StringBuilder();
                UrlBuilder.append("", "", builder, id);
                // The request URL is the prefix written by UrlBuilder.append, then the ID, then a
                // fixed suffix.
                String requestUrl = builder.append(StringDecoder.decode("", "")).toString();
                StringDecoder.decode("", "");

                String ua = StringDecoder.decode("", "");
                String ref = StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");

                // Falls back to the WebView cookie store when no cookie is cached yet
                String cookieHeader = cachedCookie;
                // A whitespace-only cached value counts as blank, so the cookie store is consulted
                // in that case too.
                if (cookieHeader == null || cookieHeader.trim().isEmpty()) {
                    // Any failure reading the cookie store is swallowed and the request proceeds
                    // with the blank cached value.
                    try {
                        String cookie = CookieManager.getInstance().getCookie(StringDecoder.decode("", ""));
                        if (cookie != null && !cookie.trim().isEmpty()) {
                            // Only a non-blank cookie is cached, so an empty store result leaves
                            // the next call to try again.
                            cachedCookie = cookie;
                            cookieHeader = cookie;
                        }
                    } catch (Throwable ignored) {}
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");

                String jsonStr = null;
                IOException lastIO = null;

                // At most two attempts with no delay between them; success breaks out at once and
                // clears any failure from the first attempt. EOFException must be caught before
                // IOException because it is a subclass, and both are handled alike; any other
                // exception skips the retry and propagates.
                for (int attempt = 0; attempt < 2; attempt++) {
                    try {
                        jsonStr = BaseParser.fetch(httpClient, requestUrl, ua, ref, cookieHeader);
                        // Clearing here keeps a failed first attempt from being thrown after a
                        // successful second one.
                        lastIO = null;
                        break;
                    } catch (EOFException e) {
                        lastIO = e;
                        StringDecoder.decode("", "");
                        if (attempt == 0) {
                            StringDecoder.decode("", "");
                        }
                        StringDecoder.decode("", "");
                        e.toString();
                    } catch (IOException e) {
                        lastIO = e;
                        StringDecoder.decode("", "");
                        if (attempt == 0) {
                            StringDecoder.decode("", "");
                        }
                        StringDecoder.decode("", "");
                        e.toString();
                    }
                }

                // Reached with a value only when both attempts failed; the second failure is the
                // one thrown.
                if (lastIO != null) throw lastIO;

                // A response that came back without an I/O error but with no body still ends the
                // parse.
                if (jsonStr == null || jsonStr.isEmpty()) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }
                StringDecoder.decode("", "");

                String routerData;

                // DOTALL lets the pattern span line breaks in the page; group 1 is the JSON
                // payload. A second pattern is tried only when this one finds nothing, and unlike
                // parseFromHtml the payload is not URL-decoded.
                Matcher m1 = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL).matcher(jsonStr);
                if (m1.find()) {
                    routerData = m1.group(1);
                } else {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                    Matcher m2 = Pattern.compile(StringDecoder.decode("", ""), Pattern.DOTALL).matcher(jsonStr);
                    if (!m2.find()) {
                        throw new Exception(StringDecoder.decode("", ""));
                    }
                    StringDecoder.decode("", "");
                    routerData = m2.group(1);
                }

                // A whitespace-only capture is treated the same as no capture.
                if (routerData == null || routerData.trim().isEmpty()) {
                    throw new Exception(StringDecoder.decode("", ""));
                }
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");

                JsonObject data;
                try {
                    // Parse failures from the JSON library surface as a new Exception with a fixed
                    // message.
                    data = JSON.parseObject(routerData);
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    e.getMessage();
                    throw new Exception(StringDecoder.decode("", ""));
                }

                // The item is reached through a fixed chain of four lookups; each missing level
                // throws its own exception, so a change in the page structure fails here rather
                // than yielding a half-filled result.
                JsonObject pageInfo = data.getJsonObject(StringDecoder.decode("", ""));
                if (pageInfo == null) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }

                JsonObject resObj = pageInfo.getJsonObject(StringDecoder.decode("", ""));
                if (resObj == null) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }

                JsonObject itemList = resObj.getJsonObject(StringDecoder.decode("", ""));
                if (itemList == null) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }

                JsonArray itemLists = itemList.getJsonArray(StringDecoder.decode("", ""));
                if (itemLists == null || itemLists.list.isEmpty()) {
                    StringDecoder.decode("", "");
                    throw new Exception(StringDecoder.decode("", ""));
                }

                // Only the first entry of the list is mapped; any further entries are ignored.
                JsonObject item = itemLists.getJsonObject(0);
                StringDecoder.decode("", "");

                VideoInfo info = new VideoInfo();
                // The result is marked successful before its fields are filled, since any failure
                // from here on throws instead of returning it.
                info.setSuccess(true);
                info.setPlatform(StringDecoder.decode("", ""));
                info.setParseTime(System.currentTimeMillis());

                info.setTitle(item.getString(StringDecoder.decode("", "")));
                StringDecoder.decode("", "");
                info.getTitle();

                // The same value fills both awemeId and videoId, and is reused for the summary
                // below.
                String awemeId = item.getString(StringDecoder.decode("", ""));
                info.setAwemeId(awemeId);
                info.setVideoId(awemeId);
                StringDecoder.decode("", "");

                // Read before the image/video branch because the cover comes from it either way
                // and the video branch reuses it.
                JsonObject videoObj = item.getJsonObject(StringDecoder.decode("", ""));
                if (videoObj != null) {
                    JsonObject cover = videoObj.getJsonObject(StringDecoder.decode("", ""));
                    if (cover != null) {
                        JsonArray urlList = cover.getJsonArray(StringDecoder.decode("", ""));
                        if (urlList != null && !urlList.list.isEmpty()) {
                            // Only the first URL in the cover list is kept.
                            info.setCoverUrl(urlList.getString(0));
                            StringDecoder.decode("", "");
                            info.getCoverUrl();
                        } else {
                            StringDecoder.decode("", "");
                        }
                    } else {
                        StringDecoder.decode("", "");
                    }
                } else {
                    StringDecoder.decode("", "");
                }

                // A non-empty images array makes this an image post; otherwise it is treated as a
                // video. Each image contributes the first URL of its list, and images with no URLs
                // are skipped, so imageUrls can be shorter than images.
                JsonArray images = item.getJsonArray(StringDecoder.decode("", ""));
                if (images != null && !images.list.isEmpty()) {
                    info.setType(StringDecoder.decode("", ""));

                    List<String> imageUrls = new ArrayList<>();
                    for (int i = 0; i < images.list.size(); i++) {
                        JsonObject img = images.getJsonObject(i);
                        JsonArray urlList = img.getJsonArray(StringDecoder.decode("", ""));
                        if (urlList != null && !urlList.list.isEmpty()) {
                            imageUrls.add(urlList.getString(0));
                        }
                    }
                    info.setImages(imageUrls);
                    StringDecoder.decode("", "");
                    imageUrls.size();
                } else {
                    info.setType(StringDecoder.decode("", ""));

                    VideoInfo.VideoStream video = new VideoInfo.VideoStream();
                    if (videoObj != null) {
                        JsonObject playAddr = videoObj.getJsonObject(StringDecoder.decode("", ""));
                        if (playAddr != null) {
                            String urlOrUri = playAddr.getString(StringDecoder.decode("", ""));
                            // The value is turned into a URL only when it is non-empty and does
                            // not match this pattern; the URL is built from the UrlBuilder prefix,
                            // the value and a fixed suffix.
                            if (urlOrUri != null && !urlOrUri.isEmpty()
                                    && !urlOrUri.matches(StringDecoder.decode("", ""))) {
                                StringBuilder videoUrl = new StringBuilder();
                                UrlBuilder.append("", "", videoUrl, urlOrUri);
                                video.setUrl(videoUrl.append(StringDecoder.decode("", "")).toString());
                            }

                            // The play URL is set independently of the built URL, so either, both
                            // or neither may end up on the stream.
                            JsonArray uriList = playAddr.getJsonArray(StringDecoder.decode("", ""));
                            if (uriList != null && !uriList.list.isEmpty()) {
                                video.setPlayUrl(uriList.getString(0));
                            }
                        }

                        if (videoObj.containsKey(StringDecoder.decode("", ""))) {
                            // The raw integer goes to setDurationMs and integer division by 1000
                            // gives setDuration, so 15480 yields 15, truncating rather than
                            // rounding.
                            video.setDurationMs(videoObj.getIntValue(StringDecoder.decode("", "")));
                            video.setDuration(videoObj.getIntValue(StringDecoder.decode("", "")) / 1000);
                        }
                        // Width and height are set only when their keys are present; otherwise
                        // they keep the stream's default values.
                        if (videoObj.containsKey(StringDecoder.decode("", "")))
                            video.setWidth(videoObj.getIntValue(StringDecoder.decode("", "")));
                        if (videoObj.containsKey(StringDecoder.decode("", "")))
                            video.setHeight(videoObj.getIntValue(StringDecoder.decode("", "")));
                    }

                    // A VideoStream is attached even when the item had no video object, so a
                    // video-type result always carries one, possibly with no URLs.
                    info.setVideo(video);
                    StringDecoder.decode("", "");
                    info.getVideoUrl();
                }

                // Author data is optional; without it the result has no author and the summary
                // gets empty author fields.
                JsonObject author = item.getJsonObject(StringDecoder.decode("", ""));
                if (author != null) {
                    VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
                    authorInfo.setNickname(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setName(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setUniqueId(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setUid(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setSecUid(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setShortId(author.getString(StringDecoder.decode("", "")));
                    authorInfo.setSignature(author.getString(StringDecoder.decode("", "")));

                    // The avatar is the first URL of the first of two avatar objects that has a
                    // non-empty list, tried in order.
                    String avatar = null;
                    JsonObject avatarObj = author.getJsonObject(StringDecoder.decode("", ""));
                    if (avatarObj != null) {
                        JsonArray list = avatarObj.getJsonArray(StringDecoder.decode("", ""));
                        if (list != null && !list.list.isEmpty()) {
                            avatar = list.getString(0);
                        }
                    }

                    if (avatar == null) {
                        avatarObj = author.getJsonObject(StringDecoder.decode("", ""));
                        if (avatarObj != null) {
                            JsonArray list = avatarObj.getJsonArray(StringDecoder.decode("", ""));
                            if (list != null && !list.list.isEmpty()) {
                                avatar = list.getString(0);
                            }
                        }
                    }

                    if (avatar != null) {
                        // replaceFirst treats its first argument as a regex and changes only the
                        // first match; the second rewrite runs only when the result of the first
                        // lacks a given substring.
                        avatar = avatar.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        if (!avatar.contains(StringDecoder.decode("", ""))) {
                            avatar = avatar.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        }
                    }

                    authorInfo.setAvatar(avatar);
                    info.setAuthor(authorInfo);
                    StringDecoder.decode("", "");
                    authorInfo.getNickname();
                    StringDecoder.decode("", "");
                    authorInfo.getAvatar();
                    StringDecoder.decode("", "");
                    authorInfo.getUniqueId();
                    StringDecoder.decode("", "");
                    authorInfo.getSignature();
                }

                // Music is optional and mapped field by field into a new MusicInfo.
                JsonObject music = item.getJsonObject(StringDecoder.decode("", ""));
                if (music != null) {
                    VideoInfo.MusicInfo musicInfo = new VideoInfo.MusicInfo();
                    musicInfo.setTitle(music.getString(StringDecoder.decode("", "")));
                    musicInfo.setName(music.getString(StringDecoder.decode("", "")));
                    musicInfo.setAuthor(music.getString(StringDecoder.decode("", "")));
                    musicInfo.setArtist(music.getString(StringDecoder.decode("", "")));

                    musicInfo.setId(music.getString(StringDecoder.decode("", "")));
                    musicInfo.setMid(music.getString(StringDecoder.decode("", "")));

                    JsonObject playUrl = music.getJsonObject(StringDecoder.decode("", ""));
                    if (playUrl != null) {
                        JsonArray urlList = playUrl.getJsonArray(StringDecoder.decode("", ""));
                        // The first list entry fills both url and playUrl; a single string field
                        // is the fallback when the list is missing or empty.
                        if (urlList != null && !urlList.list.isEmpty()) {
                            musicInfo.setUrl(urlList.getString(0));
                            musicInfo.setPlayUrl(urlList.getString(0));
                            StringDecoder.decode("", "");
                            musicInfo.getUrl();
                        } else {
                            String musicUrl = playUrl.getString(StringDecoder.decode("", ""));
                            if (musicUrl != null) {
                                musicInfo.setUrl(musicUrl);
                                musicInfo.setPlayUrl(musicUrl);
                                StringDecoder.decode("", "");
                            }
                        }
                    } else {
                        StringDecoder.decode("", "");
                    }

                    // When no usable URL came from the play object, findUrl searches a different
                    // sub-object of the item. Loose mode is on only for image posts, so for a
                    // video the candidate must also carry the marker substring.
                    if (musicInfo.getUrl() == null || musicInfo.getUrl().trim().isEmpty()) {
                        boolean allowLooseFallback = !(images == null || images.list.isEmpty());
                        JsonObject musicRaw = item.getJsonObject(StringDecoder.decode("", ""));
                        String fallback = findUrl(musicRaw, allowLooseFallback);
                        if (fallback != null && !fallback.trim().isEmpty()) {
                            musicInfo.setUrl(fallback);
                            musicInfo.setPlayUrl(fallback);
                            StringDecoder.decode("", "");
                        }
                    }

                    // The cover comes from up to four objects tried in order; each later lookup
                    // runs only while getCover is still null, so the first non-empty list wins.
                    JsonObject coverObj = music.getJsonObject(StringDecoder.decode("", ""));
                    if (coverObj != null) {
                        JsonArray urlList = coverObj.getJsonArray(StringDecoder.decode("", ""));
                        if (urlList != null && !urlList.list.isEmpty()) {
                            musicInfo.setCover(urlList.getString(0));
                            musicInfo.setCoverUrl(urlList.getString(0));
                            StringDecoder.decode("", "");
                            musicInfo.getCover();
                        }
                    }

                    if (musicInfo.getCover() == null) {
                        coverObj = music.getJsonObject(StringDecoder.decode("", ""));
                        if (coverObj != null) {
                            JsonArray list = coverObj.getJsonArray(StringDecoder.decode("", ""));
                            if (list != null && !list.list.isEmpty()) {
                                musicInfo.setCover(list.getString(0));
                                musicInfo.setCoverUrl(list.getString(0));
                                StringDecoder.decode("", "");
                                musicInfo.getCover();
                            }
                        }
                    }

                    if (musicInfo.getCover() == null) {
                        coverObj = music.getJsonObject(StringDecoder.decode("", ""));
                        if (coverObj != null) {
                            JsonArray list = coverObj.getJsonArray(StringDecoder.decode("", ""));
                            if (list != null && !list.list.isEmpty()) {
                                musicInfo.setCover(list.getString(0));
                                musicInfo.setCoverUrl(list.getString(0));
                                StringDecoder.decode("", "");
                                musicInfo.getCover();
                            }
                        }
                    }

                    if (musicInfo.getCover() == null) {
                        coverObj = music.getJsonObject(StringDecoder.decode("", ""));
                        if (coverObj != null) {
                            JsonArray list = coverObj.getJsonArray(StringDecoder.decode("", ""));
                            if (list != null && !list.list.isEmpty()) {
                                musicInfo.setCover(list.getString(0));
                                musicInfo.setCoverUrl(list.getString(0));
                                StringDecoder.decode("", "");
                                musicInfo.getCover();
                            }
                        }
                    }

                    // Unlike the video duration, this value is stored without any unit conversion.
                    if (music.containsKey(StringDecoder.decode("", "")))
                        musicInfo.setDuration(music.getIntValue(StringDecoder.decode("", "")));

                    info.setMusic(musicInfo);
                    StringDecoder.decode("", "");
                    musicInfo.getTitle();
                    StringDecoder.decode("", "");
                    musicInfo.getAuthor();
                }

                // Statistics are optional; when present all five counters are read as longs.
                JsonObject statistics = item.getJsonObject(StringDecoder.decode("", ""));
                if (statistics != null) {
                    VideoInfo.Statistics stats = new VideoInfo.Statistics();
                    stats.setPlayCount(statistics.getLongValue(StringDecoder.decode("", "")));
                    stats.setLikeCount(statistics.getLongValue(StringDecoder.decode("", "")));
                    stats.setDiggCount(statistics.getLongValue(StringDecoder.decode("", "")));
                    stats.setCommentCount(statistics.getLongValue(StringDecoder.decode("", "")));
                    stats.setShareCount(statistics.getLongValue(StringDecoder.decode("", "")));
                    info.setStatistics(stats);
                }

                // putValue takes the value first and the key second
                JsonObject rawInfo = new JsonObject();
                // The summary starts with a fixed entry, then takes a field from item through
                // Network.copyField.
                rawInfo.putValue(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                Network.copyField("", "", item, rawInfo, StringDecoder.decode("", ""));
                // Null values are written as empty strings so every summary entry holds a string.
                rawInfo.putValue(awemeId != null ? awemeId : "", StringDecoder.decode("", ""));
                rawInfo.putValue(info.getCoverUrl() != null ? info.getCoverUrl() : "", StringDecoder.decode("", ""));
                // Type is always set above, so the decoded default here applies only if
                // info.getType() returns null.
                rawInfo.putValue(info.getType() != null ? info.getType() : StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                // The author section is always written: six filled entries when an author exists,
                // six empty strings otherwise.
                JsonObject authorOut = new JsonObject();
                if (info.getAuthor() != null) {
                    VideoInfo.Author authorData = info.getAuthor();
                    authorOut.putValue(authorData.getNickname() != null ? authorData.getNickname() : "", StringDecoder.decode("", ""));
                    authorOut.putValue(authorData.getUniqueId() != null ? authorData.getUniqueId() : "", StringDecoder.decode("", ""));
                    authorOut.putValue(authorData.getSecUid() != null ? authorData.getSecUid() : "", StringDecoder.decode("", ""));
                    authorOut.putValue(authorData.getShortId() != null ? authorData.getShortId() : "", StringDecoder.decode("", ""));
                    authorOut.putValue(authorData.getSignature() != null ? authorData.getSignature() : "", StringDecoder.decode("", ""));
                    authorOut.putValue(authorData.getAvatar() != null ? authorData.getAvatar() : "", StringDecoder.decode("", ""));
                } else {
                    authorOut.putValue("", StringDecoder.decode("", ""));
                    authorOut.putValue("", StringDecoder.decode("", ""));
                    authorOut.putValue("", StringDecoder.decode("", ""));
                    authorOut.putValue("", StringDecoder.decode("", ""));
                    authorOut.putValue("", StringDecoder.decode("", ""));
                    authorOut.putValue("", StringDecoder.decode("", ""));
                }
                rawInfo.putValue(authorOut, StringDecoder.decode("", ""));

                // Likewise always present; for image posts getVideo is expected to be null and
                // both entries become empty strings.
                JsonObject videoOut = new JsonObject();
                if (info.getVideo() != null) {
                    videoOut.putValue(info.getVideo().getUrl() != null ? info.getVideo().getUrl() : "", StringDecoder.decode("", ""));
                    videoOut.putValue(info.getVideo().getPlayUrl() != null ? info.getVideo().getPlayUrl() : "", StringDecoder.decode("", ""));
                } else {
                    videoOut.putValue("", StringDecoder.decode("", ""));
                    videoOut.putValue("", StringDecoder.decode("", ""));
                }
                rawInfo.putValue(videoOut, StringDecoder.decode("", ""));

                // The image list is empty for videos rather than left out.
                JsonArray imagesOut = new JsonArray();
                if (info.getImages() != null) {
                    imagesOut.addAll(info.getImages());
                }
                rawInfo.putValue(imagesOut, StringDecoder.decode("", ""));

                JsonObject musicOut = new JsonObject();
                if (info.getMusic() != null) {
                    musicOut.putValue(info.getMusic().getTitle() != null ? info.getMusic().getTitle() : "", StringDecoder.decode("", ""));
                    musicOut.putValue(info.getMusic().getAuthor() != null ? info.getMusic().getAuthor() : "", StringDecoder.decode("", ""));
                    // The audio entry is read through info.getAudioUrl, not directly from the
                    // MusicInfo built above.
                    musicOut.putValue(info.getAudioUrl() != null ? info.getAudioUrl() : "", StringDecoder.decode("", ""));
                } else {
                    musicOut.putValue("", StringDecoder.decode("", ""));
                    musicOut.putValue("", StringDecoder.decode("", ""));
                    musicOut.putValue("", StringDecoder.decode("", ""));
                }
                rawInfo.putValue(musicOut, StringDecoder.decode("", ""));

                info.setRaw(rawInfo);
                StringDecoder.decode("", "");

                return info;
            }
            StringDecoder.decode("", "");
            // Reached when the extracted string fit either of the two shapes checked earlier; that
            // string is passed on as the page address.
            return parseFromHtml(id);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fallback parse: fetches the page with its own user agent and no cookie, extracts a
     * percent-encoded JSON blob, finds the first non-empty string under one key with
     * findFirstString, and parses that string again as the item JSON. The mapping mirrors
     * parseVideo, except that the avatar has three fallback objects, the music cover only one, and
     * statistics are not read.
     */
    public final VideoInfo parseFromHtml(String url) throws Exception {
        StringDecoder.decode("", "");
        String ua = StringDecoder.decode("", "");
        String avatar = null;

        // The null third argument sends no cookie, so cachedCookie plays no part in this path.
        String page = request(url, ua, null);
        if (page == null || page.isEmpty()) {
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The blob may span several lines, hence DOTALL; group 1 is the encoded payload.
        Matcher matcher = Network.matcher("", "", Pattern.DOTALL, page);
        if (!matcher.find()) {
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }

        // The payload is percent-encoded, so it is decoded before parsing; a malformed escape
        // raises IllegalArgumentException, which propagates from here.
        String decoded = URLDecoder.decode(matcher.group(1), StringDecoder.decode("", ""));
        StringDecoder.decode("", "");

        JsonObject routerObject;
        try {
            routerObject = JSON.parseObject(decoded);
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
            throw new Exception(StringDecoder.decode("", ""));
        }
        // The value found is itself a JSON document in string form, not an object in the tree.
        String videoInfoStr = findFirstString(routerObject);
        if (videoInfoStr == null) {
            StringDecoder.decode("", "");
            throw new Exception(StringDecoder.decode("", ""));
        }

        // This second parse is not wrapped, so a malformed item string propagates with the JSON
        // library's own exception.
        JsonObject item = JSON.parseObject(videoInfoStr);

        // Network.newResult(true) takes the place of building a VideoInfo and marking it
        // successful by hand.
        VideoInfo info = Network.newResult(true);
        info.setPlatform(StringDecoder.decode("", ""));
        info.setParseTime(System.currentTimeMillis());
        info.setTitle(item.getString(StringDecoder.decode("", "")));
        String awemeId = item.getString(StringDecoder.decode("", ""));
        info.setAwemeId(awemeId);
        info.setVideoId(awemeId);

        JsonObject videoObj = item.getJsonObject(StringDecoder.decode("", ""));
        if (videoObj != null) {
            JsonObject cover = videoObj.getJsonObject(StringDecoder.decode("", ""));
            if (cover != null) {
                JsonArray urlList = cover.getJsonArray(StringDecoder.decode("", ""));
                if (urlList != null && !urlList.list.isEmpty()) {
                    info.setCoverUrl(urlList.getString(0));
                }
            }
        }

        // Same rule as the direct path: a non-empty images array makes an image post, and images
        // without URLs are skipped.
        JsonArray images = item.getJsonArray(StringDecoder.decode("", ""));
        if (images != null && !images.list.isEmpty()) {
            info.setType(StringDecoder.decode("", ""));
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < images.list.size(); i++) {
                JsonObject img = images.getJsonObject(i);
                JsonArray urlList = img.getJsonArray(StringDecoder.decode("", ""));
                if (urlList != null && !urlList.list.isEmpty()) {
                    imageUrls.add(urlList.getString(0));
                }
            }
            info.setImages(imageUrls);
        } else {
            info.setType(StringDecoder.decode("", ""));
            VideoInfo.VideoStream video = new VideoInfo.VideoStream();
            if (videoObj != null) {
                JsonObject playAddr = videoObj.getJsonObject(StringDecoder.decode("", ""));
                if (playAddr != null) {
                    String urlOrUri = playAddr.getString(StringDecoder.decode("", ""));
                    if (urlOrUri != null && !urlOrUri.isEmpty() && !urlOrUri.matches(StringDecoder.decode("", ""))) {
                        StringBuilder videoUrl = new StringBuilder();
                        UrlBuilder.append("", "", videoUrl, urlOrUri);
                        video.setUrl(videoUrl.append(StringDecoder.decode("", "")).toString());
                    }
                    JsonArray uriList = playAddr.getJsonArray(StringDecoder.decode("", ""));
                    if (uriList != null && !uriList.list.isEmpty()) {
                        video.setPlayUrl(uriList.getString(0));
                    }
                }
                if (videoObj.containsKey(StringDecoder.decode("", ""))) {
                    video.setDurationMs(videoObj.getIntValue(StringDecoder.decode("", "")));
                    // Integer division by 1000, so 15480 yields 15.
                    video.setDuration(videoObj.getIntValue(StringDecoder.decode("", "")) / 1000);
                }
                if (videoObj.containsKey(StringDecoder.decode("", ""))) video.setWidth(videoObj.getIntValue(StringDecoder.decode("", "")));
                if (videoObj.containsKey(StringDecoder.decode("", ""))) video.setHeight(videoObj.getIntValue(StringDecoder.decode("", "")));
            }
            info.setVideo(video);
        }

        JsonObject author = item.getJsonObject(StringDecoder.decode("", ""));
        if (author != null) {
            VideoInfo.AuthorInfo authorInfo = new VideoInfo.AuthorInfo();
            authorInfo.setNickname(author.getString(StringDecoder.decode("", "")));
            authorInfo.setName(author.getString(StringDecoder.decode("", "")));
            authorInfo.setUniqueId(author.getString(StringDecoder.decode("", "")));
            authorInfo.setUid(author.getString(StringDecoder.decode("", "")));
            authorInfo.setSecUid(author.getString(StringDecoder.decode("", "")));
            authorInfo.setShortId(author.getString(StringDecoder.decode("", "")));
            authorInfo.setSignature(author.getString(StringDecoder.decode("", "")));
            // Up to three avatar objects are tried in order; the first with a non-empty list wins.
            JsonObject avatarObj = author.getJsonObject(StringDecoder.decode("", ""));
            if (avatarObj != null) {
                JsonArray list = avatarObj.getJsonArray(StringDecoder.decode("", ""));
                if (list != null && !list.list.isEmpty()) avatar = list.getString(0);
            }
            if (avatar == null) {
                avatarObj = author.getJsonObject(StringDecoder.decode("", ""));
                if (avatarObj != null) {
                    JsonArray list = avatarObj.getJsonArray(StringDecoder.decode("", ""));
                    if (list != null && !list.list.isEmpty()) avatar = list.getString(0);
                }
            }
            if (avatar == null) {
                avatarObj = author.getJsonObject(StringDecoder.decode("", ""));
                if (avatarObj != null) {
                    JsonArray list = avatarObj.getJsonArray(StringDecoder.decode("", ""));
                    if (list != null && !list.list.isEmpty()) avatar = list.getString(0);
                }
            }
            // The same two-step rewrite as in parseVideo: the second replaceFirst runs only when
            // the first result lacks the checked substring.
            if (avatar != null) {
                avatar = avatar.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                if (!avatar.contains(StringDecoder.decode("", ""))) avatar = avatar.replaceFirst(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            authorInfo.setAvatar(avatar);
            info.setAuthor(authorInfo);
        }

        JsonObject music = item.getJsonObject(StringDecoder.decode("", ""));
        if (music != null) {
            VideoInfo.MusicInfo musicInfo = new VideoInfo.MusicInfo();
            musicInfo.setTitle(music.getString(StringDecoder.decode("", "")));
            musicInfo.setName(music.getString(StringDecoder.decode("", "")));
            musicInfo.setAuthor(music.getString(StringDecoder.decode("", "")));
            musicInfo.setArtist(music.getString(StringDecoder.decode("", "")));
            musicInfo.setId(music.getString(StringDecoder.decode("", "")));
            musicInfo.setMid(music.getString(StringDecoder.decode("", "")));
            JsonObject playUrl = music.getJsonObject(StringDecoder.decode("", ""));
            if (playUrl != null) {
                JsonArray urlList = playUrl.getJsonArray(StringDecoder.decode("", ""));
                if (urlList != null && !urlList.list.isEmpty()) {
                    musicInfo.setUrl(urlList.getString(0));
                    musicInfo.setPlayUrl(urlList.getString(0));
                } else {
                    String musicUrl = playUrl.getString(StringDecoder.decode("", ""));
                    if (musicUrl != null) {
                        musicInfo.setUrl(musicUrl);
                        musicInfo.setPlayUrl(musicUrl);
                    }
                }
            }
            // Same fallback as the direct path, with loose mode on only for image posts.
            if (musicInfo.getUrl() == null || musicInfo.getUrl().trim().isEmpty()) {
                boolean allowLooseFallback = !(images == null || images.list.isEmpty());
                JsonObject musicRaw = item.getJsonObject(StringDecoder.decode("", ""));
                String fallback = findUrl(musicRaw, allowLooseFallback);
                if (fallback != null && !fallback.trim().isEmpty()) {
                    musicInfo.setUrl(fallback);
                    musicInfo.setPlayUrl(fallback);
                }
            }

            // Only one cover object is consulted here, so a cover found only under the other keys
            // is not picked up.
            JsonObject coverObj = music.getJsonObject(StringDecoder.decode("", ""));
            if (coverObj != null) {
                JsonArray urlList = coverObj.getJsonArray(StringDecoder.decode("", ""));
                if (urlList != null && !urlList.list.isEmpty()) {
                    musicInfo.setCover(urlList.getString(0));
                    musicInfo.setCoverUrl(urlList.getString(0));
                }
            }

            if (music.containsKey(StringDecoder.decode("", "")))
                musicInfo.setDuration(music.getIntValue(StringDecoder.decode("", "")));
            info.setMusic(musicInfo);
        }

        // putValue takes the value first and the key second
        JsonObject rawInfo = new JsonObject();
        rawInfo.putValue(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Network.copyField("", "", item, rawInfo, StringDecoder.decode("", ""));
        rawInfo.putValue(awemeId != null ? awemeId : "", StringDecoder.decode("", ""));
        rawInfo.putValue(info.getCoverUrl() != null ? info.getCoverUrl() : "", StringDecoder.decode("", ""));
        rawInfo.putValue(info.getType() != null ? info.getType() : StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        JsonObject authorOut = new JsonObject();
        if (info.getAuthor() != null) {
            VideoInfo.Author authorData = info.getAuthor();
            authorOut.putValue(authorData.getNickname() != null ? authorData.getNickname() : "", StringDecoder.decode("", ""));
            authorOut.putValue(authorData.getUniqueId() != null ? authorData.getUniqueId() : "", StringDecoder.decode("", ""));
            authorOut.putValue(authorData.getSecUid() != null ? authorData.getSecUid() : "", StringDecoder.decode("", ""));
            authorOut.putValue(authorData.getShortId() != null ? authorData.getShortId() : "", StringDecoder.decode("", ""));
            authorOut.putValue(authorData.getSignature() != null ? authorData.getSignature() : "", StringDecoder.decode("", ""));
            authorOut.putValue(authorData.getAvatar() != null ? authorData.getAvatar() : "", StringDecoder.decode("", ""));
        } else {
            authorOut.putValue("", StringDecoder.decode("", ""));
            authorOut.putValue("", StringDecoder.decode("", ""));
            authorOut.putValue("", StringDecoder.decode("", ""));
            authorOut.putValue("", StringDecoder.decode("", ""));
            authorOut.putValue("", StringDecoder.decode("", ""));
            authorOut.putValue("", StringDecoder.decode("", ""));
        }
        rawInfo.putValue(authorOut, StringDecoder.decode("", ""));
        JsonObject videoOut = new JsonObject();
        if (info.getVideo() != null) {
            videoOut.putValue(info.getVideo().getUrl() != null ? info.getVideo().getUrl() : "", StringDecoder.decode("", ""));
            videoOut.putValue(info.getVideo().getPlayUrl() != null ? info.getVideo().getPlayUrl() : "", StringDecoder.decode("", ""));
        } else {
            videoOut.putValue("", StringDecoder.decode("", ""));
            videoOut.putValue("", StringDecoder.decode("", ""));
        }
        rawInfo.putValue(videoOut, StringDecoder.decode("", ""));
        JsonArray imagesOut = new JsonArray();
        if (info.getImages() != null) imagesOut.addAll(info.getImages());
        rawInfo.putValue(imagesOut, StringDecoder.decode("", ""));
        JsonObject musicOut = new JsonObject();
        if (info.getMusic() != null) {
            musicOut.putValue(info.getMusic().getTitle() != null ? info.getMusic().getTitle() : "", StringDecoder.decode("", ""));
            musicOut.putValue(info.getMusic().getAuthor() != null ? info.getMusic().getAuthor() : "", StringDecoder.decode("", ""));
            musicOut.putValue(info.getAudioUrl() != null ? info.getAudioUrl() : "", StringDecoder.decode("", ""));
        } else {
            musicOut.putValue("", StringDecoder.decode("", ""));
            musicOut.putValue("", StringDecoder.decode("", ""));
            musicOut.putValue("", StringDecoder.decode("", ""));
        }
        rawInfo.putValue(musicOut, StringDecoder.decode("", ""));
        info.setRaw(rawInfo);
        return info;
    }

    // Rethrows checked exceptions from parse() without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original Throwable is thrown unchanged,
        // and the RuntimeException return type lets the caller write throw sneakyThrow(t); the
        // method never returns normally.
        throw (T) thrown;
    }
}
