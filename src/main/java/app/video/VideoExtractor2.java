/*
 * Builds a VideoInfo for a page URL by fetching the page, finding a video reference with up to
 * four patterns tried in order, and then taking one of two paths chosen by the reference's flag.
 * Flagged references go through an item listing page and then a page for one item. Unflagged
 * references go through a single video page whose embedded JSON gives title, cover, author,
 * counters, duration and a boot object, with a second fetched page used when that object yields no
 * stream. Both paths pass a boot object to parseSizeMap and one of its string fields to
 * parseStreams, which picks one play URL and returns it with every quality found. The class holds
 * no state between calls apart from the constant site name.
 */
package app.video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoExtractor2 extends BaseParser {
    /**
     * Computed once when the class loads and returned unchanged by getName.
     */
    public static final String siteName = StringDecoder.decode("", "");

    /**
     * Maps each size entry's spec string to its stream size, and parseStreams later looks sizes up
     * by an entry's label. The result is never null: a null boot object or a missing or empty
     * array gives an empty map. Callers can therefore pass the result straight to parseStreams,
     * even when the boot object itself was absent.
     */
    public static HashMap parseSizeMap(JsonObject bootObject) {
        HashMap sizeMap = new HashMap();
        if (bootObject == null) {
            return sizeMap;
        }
        JsonArray sizesArray = bootObject.getArray(StringDecoder.decode("", ""));
        if (sizesArray == null || sizesArray.elements.isEmpty()) {
            return sizeMap;
        }
        for (int i = 0; i < sizesArray.elements.size(); i++) {
            JsonObject sizeItem = sizesArray.get(i);
            if (sizeItem != null) {
                String contentSpec = sizeItem.getString(StringDecoder.decode("", ""));
                long streamSize = sizeItem.getLong(StringDecoder.decode("", ""));
                // Entries with no spec, an empty spec, or a size of zero or less are dropped, so a
                // quality whose label maps to such an entry keeps whatever size VideoQuality has
                // by default. If two entries share a spec, the later one overwrites the earlier
                // one.
                if (contentSpec != null && !contentSpec.isEmpty() && streamSize > 0) {
                    sizeMap.put(contentSpec, streamSize);
                }
            }
        }
        return sizeMap;
    }

    /**
     * Parses the stream list literal as JSON and makes one VideoQuality per entry that has a
     * non-empty URL. It returns a ValueBundle with name set to the chosen URL, value set to the
     * chosen spec, and items set to every quality in input order. It returns null for a null or
     * empty literal, for a missing or empty array at either level, when no entry has a URL, and on
     * any exception, so callers treat all of these alike as "no stream". sizeMap must not be null.
     */
    public static ValueBundle parseStreams(String streamsListLiteral, HashMap sizeMap) {
        if (streamsListLiteral == null || streamsListLiteral.isEmpty()) {
            return null;
        }
        try {
            JsonObject streamsRoot = JSON.parseObject(streamsListLiteral);
            JsonArray streamsArray = streamsRoot.getArray(StringDecoder.decode("", ""));
            if (streamsArray == null || streamsArray.elements.isEmpty()) {
                return null;
            }
            // Only the first group is read, and any further groups in the array are ignored.
            JsonObject streamsGroup = streamsArray.get(0);
            if (streamsGroup == null) {
                return null;
            }
            JsonArray streamEntries = streamsGroup.getArray(StringDecoder.decode("", ""));
            if (streamEntries == null || streamEntries.elements.isEmpty()) {
                return null;
            }
            ArrayList qualities = new ArrayList();
            // These candidates are updated as the single loop runs, so the choice is made without
            // sorting or a second pass over the entries.
            StreamCandidate bestAtMost720 = null;
            StreamCandidate bestAtMost480 = null;
            StreamCandidate bestAtMost360 = null;
            StreamCandidate lowestEntry = null;
            for (int i = 0; i < streamEntries.elements.size(); i++) {
                JsonObject entry = streamEntries.get(i);
                if (entry != null) {
                    String url = entry.getString(StringDecoder.decode("", ""));
                    // An entry without a URL is skipped completely: it appears neither in the
                    // quality list nor among the candidates.
                    if (url != null && !url.isEmpty()) {
                        String displaySpec = entry.getString(StringDecoder.decode("", ""));
                        String displayLabel = entry.getString(StringDecoder.decode("", ""));
                        int width = entry.getInt(StringDecoder.decode("", ""));
                        int height = entry.getInt(StringDecoder.decode("", ""));
                        int bitrate = entry.getInt(StringDecoder.decode("", ""));
                        VideoInfo.VideoQuality quality = new VideoInfo.VideoQuality();
                        // The shown spec falls back to the label when the spec field is null or
                        // empty, and the candidate below copies this resolved value.
                        quality.setSpec(displaySpec != null && !displaySpec.isEmpty() ? displaySpec : displayLabel);
                        quality.setUrl(url);
                        quality.setWidth(width);
                        quality.setHeight(height);
                        // The size is looked up by label, not by spec. A label that is missing
                        // from the map leaves the size unset.
                        if (displayLabel != null && !displayLabel.isEmpty()) {
                            Long streamSize = (Long) sizeMap.get(displayLabel);
                            if (streamSize != null) {
                                quality.setSize(streamSize.longValue());
                            }
                        }
                        qualities.add(quality);
                        StreamCandidate candidate = new StreamCandidate();
                        candidate.url = url;
                        candidate.spec = quality.getSpec();
                        candidate.label = displayLabel;
                        candidate.width = width;
                        candidate.height = height;
                        candidate.bitrate = bitrate;
                        // The lowest entry is the one with the smallest height, with ties broken
                        // by the smaller bitrate. When height and bitrate are both equal, the
                        // first entry seen is kept.
                        if (lowestEntry == null || height < lowestEntry.height || (height == lowestEntry.height && bitrate < lowestEntry.bitrate)) {
                            lowestEntry = candidate;
                        }
                        // Each cap keeps the tallest entry at or below it, with ties broken by the
                        // higher bitrate. One entry can fill several caps: a 300-pixel entry
                        // qualifies for all three. For example, with heights 1080, 720 at bitrate
                        // 2000, 720 at 3000 and 480, the 720 cap ends on the 720 entry at 3000,
                        // and that entry is chosen.
                        if (height <= 360) {
                            if (bestAtMost360 == null || height > bestAtMost360.height || (height == bestAtMost360.height && bitrate > bestAtMost360.bitrate)) {
                                bestAtMost360 = candidate;
                            }
                        }
                        if (height <= 480) {
                            if (bestAtMost480 == null || height > bestAtMost480.height || (height == bestAtMost480.height && bitrate > bestAtMost480.bitrate)) {
                                bestAtMost480 = candidate;
                            }
                        }
                        if (height <= 720) {
                            if (bestAtMost720 == null || height > bestAtMost720.height || (height == bestAtMost720.height && bitrate > bestAtMost720.bitrate)) {
                                bestAtMost720 = candidate;
                            }
                        }
                    }
                }
            }
            // Prefer the best stream up to 720, then up to 480, then up to 360, else the lowest one
            StreamCandidate chosen = bestAtMost720;
            if (chosen == null) {
                if (bestAtMost480 != null) {
                    chosen = bestAtMost480;
                } else if (bestAtMost360 != null) {
                    chosen = bestAtMost360;
                } else {
                    chosen = lowestEntry;
                }
            }
            // chosen stays null only when no entry had a URL, because the first usable entry
            // always sets lowestEntry. With only 1080 and 1440 entries, every cap is empty and the
            // 1080 entry is chosen.
            if (chosen == null) {
                return null;
            }
            // Callers read name as the play URL and value as the quality spec to mark as selected.
            ValueBundle bundle = new ValueBundle();
            bundle.name = (String) chosen.url;
            bundle.value = (String) chosen.spec;
            bundle.items = qualities;
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final String getName() {
        return siteName;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        String html = ParserUtils.fetchPage("", "", "", "", url);
        StringDecoder.decode("", "");
        String resolvedUrl = null;
        FlaggedValue videoRef = null;
        if (html != null) {
            // The four reference patterns search a lowercased copy, so captured ids are lowercase.
            // The item id search further down uses the original html.
            String lower = html.toLowerCase();

            // The first two patterns give flagged references, which lead to the item path. The
            // last two prepend a fixed prefix and give unflagged references, which lead to the
            // single video path. The first pattern that matches wins, so changing the order
            // changes which path runs.
            Matcher primaryMatcher = ParserUtils.findMatcher("", "", 2, lower);
            if (primaryMatcher.find()) {
                videoRef = new FlaggedValue(primaryMatcher.group(1), true);
            }

            if (videoRef == null) {
                Matcher secondaryMatcher = ParserUtils.findMatcher("", "", 2, lower);
                if (secondaryMatcher.find()) {
                    videoRef = new FlaggedValue(secondaryMatcher.group(1), true);
                }
            }

            if (videoRef == null) {
                Matcher prefixedMatcher = ParserUtils.findMatcher("", "", 2, lower);
                if (prefixedMatcher.find()) {
                    videoRef = new FlaggedValue(StringDecoder.decode("", "") + prefixedMatcher.group(1), false);
                }
            }

            if (videoRef == null) {
                Matcher secondaryPrefixedMatcher = ParserUtils.findMatcher("", "", 2, lower);
                if (secondaryPrefixedMatcher.find()) {
                    videoRef = new FlaggedValue(StringDecoder.decode("", "") + secondaryPrefixedMatcher.group(1), false);
                }
            }
        }

        String videoId = videoRef != null ? (String) videoRef.value : null;
        // This throws when the fetch returned null, because no pattern ran, or when no pattern
        // matched.
        if (videoId == null || videoId.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        if (videoRef.flag) {
            // html cannot be null here, because a reference is only created after html was
            // searched. If no item id is found, requestedItemId stays null and the first non-null
            // item is chosen below.
            Matcher itemMatcher = ParserUtils.findMatcher("", "", 2, html);
            String requestedItemId = itemMatcher.find() ? itemMatcher.group(1) : null;
            String itemsPage = fetchText(RegexUtils.buildUrl("", "", new StringBuilder(), videoId), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (itemsPage == null || itemsPage.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            String itemsJson = BaseParser.extractBetween(itemsPage, StringDecoder.decode("", ""));
            if (itemsJson == null || itemsJson.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            // A parse failure is replaced by an Exception with a fixed message, and the original
            // cause is not attached.
            JsonObject itemsRoot;
            try {
                itemsRoot = JSON.parseObject(itemsJson);
            } catch (Exception e) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            JsonArray items = itemsRoot.getArray(StringDecoder.decode("", ""));
            if (items == null || items.elements.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            // The description block is optional. A missing block or a parse failure leaves the
            // description null rather than stopping the extraction.
            String descriptionJson = BaseParser.extractBetween(itemsPage, StringDecoder.decode("", ""));
            String description = null;
            if (descriptionJson != null) {
                try {
                    description = JSON.parseObject(descriptionJson).getString(StringDecoder.decode("", ""));
                } catch (Exception e) {
                    description = null;
                }
            }
            // Title, cover and the fallback description always come from the first item, even when
            // the loop below selects a different item for the stream.
            JsonObject firstItem = items.get(0);
            VideoInfo videoInfo = ParserUtils.newVideoInfo(true);
            ParserUtils.fillInfo("", "", videoInfo, "", "");
            videoInfo.setVideoId(videoId);
            videoInfo.setTitle(firstItem != null ? firstItem.getString(StringDecoder.decode("", "")) : null);
            JsonObject coverObj = firstItem != null ? firstItem.getObject(StringDecoder.decode("", "")) : null;
            videoInfo.setCoverUrl(coverObj != null ? coverObj.getString(StringDecoder.decode("", "")) : null);
            videoInfo.setDescription((description == null || description.isEmpty()) && firstItem != null
                    ? firstItem.getString(StringDecoder.decode("", "")) : description);

            // Pick the item matching the id found on the page, else the first one
            JsonObject selectedItem = null;
            // When requestedItemId is null, the first non-null item is taken. When no item
            // matches, items.get(0) is used, and if that is null then itemId stays null and the
            // method throws.
            for (int i = 0; i < items.elements.size(); i++) {
                JsonObject item = items.get(i);
                if (item != null) {
                    String candidateId = item.getString(StringDecoder.decode("", ""));
                    if (requestedItemId == null || requestedItemId.equals(candidateId)) {
                        selectedItem = item;
                        break;
                    }
                }
            }
            if (selectedItem == null) {
                selectedItem = items.get(0);
            }
            String itemId = selectedItem != null ? selectedItem.getString(StringDecoder.decode("", "")) : null;
            if (itemId == null || itemId.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // The item page URL is built from the video id first and then the item id, in that
            // order.
            StringBuilder itemUrl = new StringBuilder();
            RegexUtils.appendUrl("", "", itemUrl, videoId);
            String itemPage = fetchText(RegexUtils.buildUrl("", "", itemUrl, itemId), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (itemPage == null || itemPage.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            String itemJson = BaseParser.extractBetween(itemPage, StringDecoder.decode("", ""));
            if (itemJson == null || itemJson.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            JsonObject itemRoot;
            try {
                itemRoot = JSON.parseObject(itemJson);
            } catch (Exception e) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            // The item page's description is used only when neither the listing page nor the first
            // item supplied one.
            if (videoInfo.getDescription() == null || videoInfo.getDescription().isEmpty()) {
                String itemDescription = itemRoot.getString(StringDecoder.decode("", ""));
                if (itemDescription != null && !itemDescription.isEmpty()) {
                    videoInfo.setDescription(itemDescription);
                }
            }
            JsonObject itemBoot = itemRoot.getObject(StringDecoder.decode("", ""));
            // When itemBoot is null, parseSizeMap returns an empty map and parseStreams gets a
            // null literal and returns null, so the check below throws.
            ValueBundle itemStream = parseStreams(itemBoot != null ? itemBoot.getString(StringDecoder.decode("", "")) : null, parseSizeMap(itemBoot));
            if (itemStream != null) {
                resolvedUrl = itemStream.name;
            }
            if (resolvedUrl == null || resolvedUrl.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            VideoInfo.VideoStream itemVideoStream = new VideoInfo.VideoStream();
            itemVideoStream.setUrl(resolvedUrl);
            // The same list object is set on both the stream and the VideoInfo, so a change made
            // through one is seen through the other.
            if (itemStream != null && itemStream.items != null && !itemStream.items.isEmpty()) {
                itemVideoStream.setQualityList(itemStream.items);
                videoInfo.setQualityList(itemStream.items);
                if (itemStream.value != null && !itemStream.value.isEmpty()) {
                    itemVideoStream.setQuality(itemStream.value);
                }
            }
            videoInfo.setVideo(itemVideoStream);
            return videoInfo;
        }

        // The unflagged path fetches one page keyed by the captured id, which may already carry
        // the fixed prefix.
        String videoHtml = fetchText(RegexUtils.buildUrl("", "", new StringBuilder(), videoId), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (videoHtml == null || videoHtml.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }
        // Two markers are tried in turn, and the second is used only when the first finds nothing.
        String cgdataJson = BaseParser.extractBetween(videoHtml, StringDecoder.decode("", ""));
        if (cgdataJson == null) {
            cgdataJson = BaseParser.extractBetween(videoHtml, StringDecoder.decode("", ""));
        }
        if (cgdataJson == null || cgdataJson.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        JsonObject cgdata;
        try {
            cgdata = JSON.parseObject(cgdataJson);
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo videoInfo = ParserUtils.newVideoInfo(true);
        ParserUtils.fillInfo("", "", videoInfo, "", "");

        String title = cgdata.getString(StringDecoder.decode("", ""));
        String htmlDescription = cgdata.getString(StringDecoder.decode("", ""));
        videoInfo.setTitle(title);
        videoInfo.setDescription(htmlDescription);
        String pageVideoId = cgdata.getString(StringDecoder.decode("", ""));
        // The id found in the page JSON is preferred, and the captured id is used only when that
        // is null or empty.
        videoInfo.setVideoId(pageVideoId == null || pageVideoId.isEmpty() ? videoId : pageVideoId);

        // The cover is found in up to three steps: the first non-empty URL in an array, then the
        // first URL in a nested list, then a top-level string. An empty result at the end is
        // stored as null.
        String coverUrl = null;
        JsonArray covers = cgdata.getArray(StringDecoder.decode("", ""));
        if (covers != null) {
            for (int i = 0; i < covers.elements.size(); i++) {
                JsonObject cover = covers.get(i);
                if (cover != null) {
                    String imageUrl = cover.getString(StringDecoder.decode("", ""));
                    if (imageUrl != null && !imageUrl.isEmpty()) {
                        coverUrl = imageUrl;
                        break;
                    }
                }
            }
        }
        if (coverUrl == null || coverUrl.isEmpty()) {
            JsonObject coverObj = cgdata.getObject(StringDecoder.decode("", ""));
            JsonObject coverThumb = coverObj != null ? coverObj.getObject(StringDecoder.decode("", "")) : null;
            JsonArray coverUrls = coverThumb != null ? coverThumb.getArray(StringDecoder.decode("", "")) : null;
            JsonObject firstCover = coverUrls != null && !coverUrls.elements.isEmpty() ? coverUrls.get(0) : null;
            coverUrl = firstCover != null ? firstCover.getString(StringDecoder.decode("", "")) : null;
            if (coverUrl == null || coverUrl.isEmpty()) {
                coverUrl = cgdata.getString(StringDecoder.decode("", ""));
                if (coverUrl == null || coverUrl.isEmpty()) {
                    coverUrl = null;
                }
            }
        }
        videoInfo.setCoverUrl(coverUrl);

        JsonObject authorObj = cgdata.getObject(StringDecoder.decode("", ""));
        // An author is attached only when the author object exists. Otherwise VideoInfo keeps no
        // author, while statistics below are attached either way.
        if (authorObj != null) {
            VideoInfo.AuthorInfo author = new VideoInfo.AuthorInfo();
            author.setUid(authorObj.getString(StringDecoder.decode("", "")));
            author.setNickname(authorObj.getString(StringDecoder.decode("", "")));
            author.setName(authorObj.getString(StringDecoder.decode("", "")));
            String avatar = null;
            JsonArray avatars = authorObj.getArray(StringDecoder.decode("", ""));
            if (avatars != null) {
                for (int i = 0; i < avatars.elements.size(); i++) {
                    JsonObject avatarItem = avatars.get(i);
                    if (avatarItem != null) {
                        String avatarUrl = avatarItem.getString(StringDecoder.decode("", ""));
                        if (avatarUrl != null && !avatarUrl.isEmpty()) {
                            avatar = avatarUrl;
                            break;
                        }
                    }
                }
            }
            // The avatar has up to four sources, tried in order: the first non-empty array URL,
            // the first URL in a nested list, and then two separate string fields. Each later
            // source is read only when the previous one gave null or empty.
            if (avatar == null || avatar.isEmpty()) {
                JsonObject avatarObj = authorObj.getObject(StringDecoder.decode("", ""));
                JsonObject avatarThumb = avatarObj != null ? avatarObj.getObject(StringDecoder.decode("", "")) : null;
                JsonArray avatarUrls = avatarThumb != null ? avatarThumb.getArray(StringDecoder.decode("", "")) : null;
                JsonObject firstAvatar = avatarUrls != null && !avatarUrls.elements.isEmpty() ? avatarUrls.get(0) : null;
                avatar = firstAvatar != null ? firstAvatar.getString(StringDecoder.decode("", "")) : null;
                if (avatar == null || avatar.isEmpty()) {
                    avatar = authorObj.getString(StringDecoder.decode("", ""));
                    if (avatar == null || avatar.isEmpty()) {
                        avatar = authorObj.getString(StringDecoder.decode("", ""));
                        if (avatar == null || avatar.isEmpty()) {
                            avatar = null;
                        }
                    }
                }
            }
            author.setAvatar(avatar);
            author.setSignature(authorObj.getString(StringDecoder.decode("", "")));
            videoInfo.setAuthor(author);
        }

        // Each counter is set only when its key is present, so missing keys leave Statistics at
        // its defaults rather than storing a value read from a missing key.
        VideoInfo.Statistics statistics = new VideoInfo.Statistics();
        if (cgdata.containsKey(StringDecoder.decode("", "")))  statistics.setPlayCount(cgdata.getLong(StringDecoder.decode("", "")));
        if (cgdata.containsKey(StringDecoder.decode("", "")))  statistics.setLikeCount(cgdata.getLong(StringDecoder.decode("", "")));
        if (cgdata.containsKey(StringDecoder.decode("", "")))  statistics.setCommentCount(cgdata.getLong(StringDecoder.decode("", "")));
        if (cgdata.containsKey(StringDecoder.decode("", "")))  statistics.setShareCount(cgdata.getLong(StringDecoder.decode("", "")));
        if (cgdata.containsKey(StringDecoder.decode("", "")))statistics.setCollectCount(cgdata.getLong(StringDecoder.decode("", "")));
        videoInfo.setStatistics(statistics);

        // A missing boot object gives a null literal and an empty size map, so parseStreams
        // returns null and the fallback below runs.
        JsonObject bootManifest = cgdata.getObject(StringDecoder.decode("", ""));
        String streamsListLiteral = bootManifest != null ? bootManifest.getString(StringDecoder.decode("", "")) : null;
        HashMap sizeMap = parseSizeMap(bootManifest);

        ValueBundle preferredStream = parseStreams(streamsListLiteral, sizeMap);

        String playUrl = preferredStream != null ? preferredStream.name : null;
        if (playUrl == null || playUrl.isEmpty()) {
            // Fall back to a second page that carries the stream data
            try {
                preferredStream = null;
                JsonArray streams = cgdata.getArray(StringDecoder.decode("", ""));
                if (streams != null && !streams.elements.isEmpty()) {
                    JsonObject stream = streams.get(0);
                    // The fallback runs only when the first stream entry has a non-empty token.
                    // Otherwise preferredStream stays null.
                    String encryptedCommand = stream != null ? stream.getString(StringDecoder.decode("", "")) : null;
                    if (encryptedCommand != null && !encryptedCommand.isEmpty()) {
                        String watchHtml = fetchText(StringDecoder.decode("", "") + videoId, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                        if (watchHtml != null) {
                            // Pattern.quote makes the token's characters match literally wherever
                            // the combined string is used as a regular expression.
                            String encryptedObj = BaseParser.extractBetween(watchHtml, StringDecoder.decode("", "") + Pattern.quote(encryptedCommand) + StringDecoder.decode("", ""));
                            if (encryptedObj == null || encryptedObj.isEmpty()) {
                                // When the watch page does not contain the object, the URL is
                                // built from a fixed prefix and the video id instead.
                                encryptedObj = StringDecoder.decode("", "") + videoId;
                            }

                            // The value is used as is when it already starts with the first
                            // constant. Otherwise the second constant is joined in front of it
                            // with concat.
                            String watchUrl = fetchText(!encryptedObj.startsWith(StringDecoder.decode("", ""))
                                    ? StringDecoder.decode("", "").concat(encryptedObj) : encryptedObj,
                                    StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                            if (watchUrl != null && !watchUrl.isEmpty()) {
                                String watchCgdata = BaseParser.extractBetween(watchUrl, StringDecoder.decode("", ""));
                                if (watchCgdata == null) {
                                    watchCgdata = BaseParser.extractBetween(watchUrl, StringDecoder.decode("", ""));
                                }

                                if (watchCgdata != null) {
                                    // A malformed watch JSON makes parseObject throw, and that
                                    // exception is caught below.
                                    JsonObject watchBoot = JSON.parseObject(watchCgdata).getObject(StringDecoder.decode("", ""));
                                    String watchStreamsLiteral = watchBoot != null ? watchBoot.getString(StringDecoder.decode("", "")) : null;
                                    preferredStream = parseStreams(watchStreamsLiteral, parseSizeMap(watchBoot));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                preferredStream = null;
            }

            // resolvedUrl is not assigned anywhere on this path, so a fallback that yields nothing
            // leaves playUrl null and the check below throws.
            playUrl = preferredStream != null ? preferredStream.name : resolvedUrl;
        }

        if (playUrl == null || playUrl.isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
        videoStream.setUrl(playUrl);
        // The quality list and selected quality are set only when a stream bundle was found with a
        // non-empty list. Otherwise the stream carries just its URL.
        if (preferredStream != null && preferredStream.items != null && !preferredStream.items.isEmpty()) {
            videoStream.setQualityList(preferredStream.items);
            videoInfo.setQualityList(preferredStream.items);
            if (preferredStream.value != null && !preferredStream.value.isEmpty()) {
                videoStream.setQuality(preferredStream.value);
            }
        }

        // The duration is read in milliseconds. For example, 65432 gives a durationMs of 65432 and
        // a duration of round(65.432) = 65 seconds, and 1500 gives 2. A value of zero or less
        // leaves both fields unset. The int casts keep only the low 32 bits, so values above
        // Integer.MAX_VALUE would wrap.
        if (cgdata.containsKey(StringDecoder.decode("", "")))  {
            long duration = cgdata.getLong(StringDecoder.decode("", ""));
            if (duration > 0) {
                videoStream.setDurationMs((int)duration);
                videoStream.setDuration((int) Math.round(duration / 1000.0));
            }
        }

        videoInfo.setVideo(videoStream);
        return videoInfo;
    }
}
