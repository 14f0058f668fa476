/*
 * Turns a shared video link into a VideoInfo by resolving the link to a video id, calling a JSON
 * API for that id, and mapping the reply onto the app's model. parseVideo fetches the link, finds
 * the id (through extractVideoId when the fetched value is not already an id), and builds and
 * sends the API request. It then checks the status and the nesting of the reply and packs the
 * video object and its extra object under two keys. extractVideoInfo reads those two objects back
 * and fills the title, cover, id, duration, quality list, author and statistics. It also builds a
 * raw JSON copy of the same data, with a readable size text made by formatDecimal for each bitrate
 * entry.
 */
package app.video;

import app.video.VideoInfo.Author;
import app.video.VideoInfo.Quality;
import app.video.VideoInfo.Statistics;
import app.video.VideoInfo.VideoStream;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Parser plugged in through BaseParser; it keeps no per-call state, so each parseVideo call works
 * only on its own locals and the inherited httpClient.
 */
public final class VideoInfoParser2 extends BaseParser {
    /**
     * Decoded once when the class loads and returned unchanged by getName.
     */
    public static final String NAME = StringDecoder.decode("", "");

    @Override
    public final String getName() {
        return NAME;
    }

    @Override
    public final VideoInfo parseVideo(String url) throws Exception {
        String videoId;
        // Only the returned value decides the next step: it is used directly as the id when it
        // matches the decoded pattern, and otherwise it goes through extractVideoId.
        String finalUrl = ParserUtils.fetchHtml("", "", "", "", url);
        StringDecoder.decode("", "");
        // A null result also takes this branch, and extractVideoId throws for null or blank input,
        // so a failed fetch ends here with that method's exception.
        if (finalUrl == null || !finalUrl.matches(StringDecoder.decode("", ""))) {
            videoId = extractVideoId(finalUrl);
        } else {
            videoId = finalUrl;
        }
        // Guards against a pattern whose first group matched an empty string.
        if (videoId == null || videoId.isEmpty()) throw new Exception(StringDecoder.decode("", ""));
        // The id is appended to the decoded base address, so the base must end where the id is
        // expected to start.
        String apiUrl = StringDecoder.decode("", "").concat(videoId);
        StringDecoder.decode("", "");
        // Each addParam call adds one fixed, decoded name and value pair to the query.
        RequestBuilder builder = new RequestBuilder();
        builder.setUrl(apiUrl);
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        builder.addParam(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        Request request = ParserUtils.buildRequest("", "", builder, StringDecoder.decode("", ""));
        JsonObject parsedData;
        // try-with-resources closes the response on every exit, including the throws below, so
        // parsing must finish inside this block.
        try (HttpResponse2 response = ParserUtils.execute(httpClient, httpClient, request, false)) {
            String str = StringDecoder.decode("", "");
            if (response.body == null) throw new Exception(str);

            String responseBody;
            int status_code = response.statusCode;
            // The body is read before the status check, so it is consumed even when the status
            // leads to an exception.
            responseBody = response.body.string();
            StringDecoder.decode("", "");
            // Only exactly 200 passes; the code is appended to the message so the caller can see
            // which status it was.
            if (status_code != 200) {
                throw new Exception(StringDecoder.decode("", "") + status_code);
            }
            JsonObject root;
            try {
                // Any parse failure is replaced by one fixed message, which drops the original
                // cause.
                root = JSON.parseObject(responseBody);
            } catch (Exception e) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            String k = StringDecoder.decode("", "");
            // Each lookup tolerates a null parent, so a missing outer object shows up as a null
            // video and is rejected by the single check below.
            JsonObject data = root != null ? root.getObject(k) : null;
            String k1 = StringDecoder.decode("", "");
            JsonObject video = data != null ? data.getObject(k1) : null;
            String k2 = StringDecoder.decode("", "");
            JsonObject extra = video != null ? video.getObject(k2) : null;
            if (video == null || extra == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            String k3 = StringDecoder.decode("", "");
            // A zero value in this field of the extra object is treated as an unusable reply.
            long status = extra.getLong(k3);
            if (status == 0) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // JsonObject.put takes the value first and the key second. extractVideoInfo reads
            // these two entries back by key, so the keys used here and there must stay in step.
            parsedData = new JsonObject();
            String key = StringDecoder.decode("", "");
            parsedData.put(video, key);
            String key2 = StringDecoder.decode("", "");
            parsedData.put(extra, key2);
        }
        // Runs after the response is closed; only the packed objects are used from here on.
        return extractVideoInfo(parsedData);
    }

    /**
     * Expects the two objects packed by parseVideo and reads both without null checks. It fills
     * the typed fields of info first, then builds the raw copy from the same local values, so
     * changes to a local such as title or durationSeconds affect both outputs.
     */
    private VideoInfo extractVideoInfo(JsonObject data) throws Exception {
        String k = StringDecoder.decode("", "");
        JsonObject extraData = data.getObject(k);
        String key = StringDecoder.decode("", "");
        JsonObject videoData = data.getObject(key);
        VideoInfo info = ParserUtils.createVideoInfo(true);
        ParserUtils.initVideoInfo("", "", info, "", "");
        
        String title = videoData.getString(StringDecoder.decode("", ""));
        String desc = videoData.getString(StringDecoder.decode("", ""));
        String originCover = videoData.getString(StringDecoder.decode("", ""));
        String ratioCover = videoData.getString(StringDecoder.decode("", ""));
        // Falls back to the original cover when the ratio cover is null or empty; it is null only
        // when the original cover is null too.
        String fallbackRatioCover = (ratioCover == null || ratioCover.isEmpty()) ? originCover : ratioCover;
        
        info.setTitle(title);
        info.setDescription(desc);
        info.setCoverUrl(originCover);
        String k1 = StringDecoder.decode("", "");
        // String.valueOf on a long never gives null. The string field is used only when the
        // numeric value renders as the decoded comparison text.
        String awemeId = String.valueOf(videoData.getLong(k1));
        if (awemeId == null || awemeId.equals(StringDecoder.decode("", ""))) {
            String k2 = StringDecoder.decode("", "");
            awemeId = videoData.getString(k2);
        }
        info.setVideoId(awemeId);
        
        String durationStr = videoData.getString(StringDecoder.decode("", ""));
        int durationSeconds = 0;
        // The text is split on a decoded separator. Two numeric parts 3 and 25 give 3*60+25=205
        // seconds, and three parts 1, 2, 3 give 3600+120+3=3723. Any other count or a non-numeric
        // part leaves 0.
        if (durationStr != null && !durationStr.trim().isEmpty()) {
            String str = StringDecoder.decode("", "");
            String[] parts = durationStr.trim().split(str);
            try {
                if (parts.length == 2) {
                    int minutes = Integer.parseInt(parts[0]);
                    int seconds = Integer.parseInt(parts[1]);
                    durationSeconds = minutes * 60 + seconds;
                } else if (parts.length == 3) {
                    int hours = Integer.parseInt(parts[0]);
                    int minutes = Integer.parseInt(parts[1]);
                    int seconds = Integer.parseInt(parts[2]);
                    durationSeconds = hours * 3600 + minutes * 60 + seconds;
                }
            } catch (Exception e) {
            }
        }
        
        String k3 = StringDecoder.decode("", "");
        JsonArray bitrateArray = videoData.getArray(k3);
        ArrayList<Quality> qualityList = new ArrayList<>();
        
        String bestUrl = null;
        // Starts below any real score, so the first entry with a URL wins unless a later one
        // scores strictly higher.
        long maxSize = -1;
        if (bitrateArray != null) {
            for (int i = 0; i < bitrateArray.items.size(); i++) {
                JsonObject item = bitrateArray.getObjectAt(i);
                if (item == null) continue;
                String k4 = StringDecoder.decode("", "");
                String qualityType = item.getString(k4);
                String k5 = StringDecoder.decode("", "");
                String url = item.getString(k5);
                if (url == null || url.isEmpty()) continue;
                
                String k6 = StringDecoder.decode("", "");
                int width = item.getInt(k6);
                String k7 = StringDecoder.decode("", "");
                int height = item.getInt(k7);
                String k8 = StringDecoder.decode("", "");
                long size = item.getLong(k8);
                
                Quality quality = new Quality();
                quality.setSpec(qualityType);
                quality.setUrl(url);
                quality.setWidth(width);
                quality.setHeight(height);
                quality.setSize(size);
                quality.setVideoQuality(height);
                qualityList.add(quality);
                
                // Height is weighted by a million and size is added. Height 1080 with 5,000,000
                // bytes scores 1,085,000,000, but height 720 with 900,000,000 bytes scores
                // 1,620,000,000 and wins. Height decides only when the sizes differ by less than
                // the weight.
                long score = (long) height * 1_000_000L + size;
                if (score > maxSize) {
                    maxSize = score;
                    bestUrl = url;
                }
            }
        }
        
        VideoStream videoStream = new VideoStream();
        videoStream.setUrl(bestUrl);
        videoStream.setPlayUrl(bestUrl);
        videoStream.setDuration(durationSeconds);
        // With no usable entries the stream keeps a null URL and no quality list or label.
        if (!qualityList.isEmpty()) {
            videoStream.setQualityList(qualityList);
            info.setQualityList(qualityList);
            Quality best = null;
            for (Quality quality : qualityList) {
                if (quality == null) continue;
                // Picks the highest videoQuality, which is the height, and keeps the first on
                // ties. This is a separate choice from bestUrl, so the label can come from a
                // different entry than the chosen URL.
                if (best == null || quality.getVideoQuality() > best.getVideoQuality()) {
                    best = quality;
                }
            }
            if (best != null && best.getSpec() != null) {
                videoStream.setQuality(best.getSpec());
            }
        }
        info.setVideo(videoStream);
        
        Author author = new Author();
        String k9 = StringDecoder.decode("", "");
        String authorId = String.valueOf(videoData.getLong(k9));
        String k10 = StringDecoder.decode("", "");
        String authorName = videoData.getString(k10);
        String k11 = StringDecoder.decode("", "");
        String authorSignature = videoData.getString(k11);
        String k12 = StringDecoder.decode("", "");
        String authorAvatar = videoData.getString(k12);
        author.setUid(authorId);
        author.setNickname(authorName);
        // The author's name field takes the value held in authorSignature, while authorName goes
        // to the nickname.
        author.setName(authorSignature);
        author.setAvatar(authorAvatar);
        info.setAuthor(author);
        
        Statistics stats = new Statistics();
        String k13 = StringDecoder.decode("", "");
        stats.setPlayCount(videoData.getLong(k13));
        String k14 = StringDecoder.decode("", "");
        stats.setCommentCount(videoData.getLong(k14));
        String k15 = StringDecoder.decode("", "");
        stats.setLikeCount(videoData.getLong(k15));
        String k16 = StringDecoder.decode("", "");
        // The share count comes from the extra object; the other three counts come from the video
        // object.
        stats.setShareCount(extraData.getLong(k16));
        info.setStatistics(stats);
        
        // Raw copy returned through setRaw. Missing title, description, cover and duration text
        // are stored as empty strings, so these keys are present even when the source lacks them.
        JsonObject extra = new JsonObject();
        String key2 = StringDecoder.decode("", "");
        extra.put(true, key2);
        String key3 = StringDecoder.decode("", "");
        extra.put(StringDecoder.decode("", ""), key3);
        
        String k24 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", videoData, extra, k24);
        String k25 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", extraData, extra, k25);
        String k27 = StringDecoder.decode("", "");
        extra.put(title == null ? "" : title, k27);
        if (desc != null) {
            String k28 = StringDecoder.decode("", "");
            extra.put(desc, k28);
        } else {
            String k29 = StringDecoder.decode("", "");
            extra.put("", k29);
        }
        
        if (originCover != null) {
            String k30 = StringDecoder.decode("", "");
            extra.put(originCover, k30);
        } else {
            String k31 = StringDecoder.decode("", "");
            extra.put("", k31);
        }
        
        if (fallbackRatioCover != null) {
            String k32 = StringDecoder.decode("", "");
            extra.put(fallbackRatioCover, k32);
        } else if (originCover != null) {
            String k33 = StringDecoder.decode("", "");
            extra.put(originCover, k33);
        } else {
            String k34 = StringDecoder.decode("", "");
            extra.put("", k34);
        }
        
        String durationKey = StringDecoder.decode("", "");
        extra.put(durationSeconds, durationKey);
        if (durationStr != null) {
            String k35 = StringDecoder.decode("", "");
            extra.put(durationStr, k35);
        } else {
            String k36 = StringDecoder.decode("", "");
            extra.put("", k36);
        }
        
        String key9 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, extra, key9);
        String key10 = StringDecoder.decode("", "");
        long createTime = extraData.getLong(StringDecoder.decode("", ""));
        // values above 1e10 are taken as milliseconds and reduced to seconds
        long createSeconds = createTime > 10000000000L ? createTime / 1000L : createTime;
        // The value in seconds is multiplied back to milliseconds for Date and formatted with the
        // decoded pattern in the CHINA locale and the JVM's default time zone.
        String formattedTime = new SimpleDateFormat(StringDecoder.decode("", ""), 
                Locale.CHINA).format(new Date(createSeconds * 1000L));
        extra.put(formattedTime, key10);
        String k26 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, extra, k26);
        String k19 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, extra, k19);
        String k18 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, extra, k18);
        String k23 = StringDecoder.decode("", "");
        // Stored as whatever object the lookup returns, with no type conversion.
        extra.put(videoData.get(StringDecoder.decode("", "")), k23);
        
        // Nested object that gathers integer fields from both the video object and the extra
        // object.
        JsonObject extraObj = new JsonObject();
        String k37 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, extraObj, k37);
        String k38 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, extraObj, k38);
        String k39 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, extraObj, k39);
        String k40 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", extraData, extraObj, k40);
        String k41 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", extraData, extraObj, k41);
        String k42 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", extraData, extraObj, k42);
        String k43 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, extraObj, k43);
        String k44 = StringDecoder.decode("", "");
        extra.put(extraObj, k44);
        
        JsonObject authorObj = new JsonObject();
        String k20 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", videoData, authorObj, k20);
        String k21 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", videoData, authorObj, k21);
        String k17 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, authorObj, k17);
        String k22 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, authorObj, k22);
        String k45 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, authorObj, k45);
        String k46 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", videoData, authorObj, k46);
        String k47 = StringDecoder.decode("", "");
        extra.put(authorObj, k47);
        
        String k48 = StringDecoder.decode("", "");
        JsonArray hashtags = videoData.getArray(k48);
        String k49 = StringDecoder.decode("", "");
        // An empty array is stored when the lookup finds none, so readers always get an array
        // under this key.
        extra.put(hashtags != null ? hashtags : new JsonArray(), k49);
        
        // Walks the same source array again and skips null entries as the first loop does. Entries
        // without a URL are kept here, although the quality list skips them.
        JsonArray bitrateList = new JsonArray();
        if (bitrateArray != null) {
            for (int i = 0; i < bitrateArray.items.size(); i++) {
                JsonObject item = bitrateArray.getObjectAt(i);
                if (item == null) continue;
                JsonObject newItem = new JsonObject();
                String k50 = StringDecoder.decode("", "");
                ParserUtils.copyLong("", "", item, newItem, k50);
                String k51 = StringDecoder.decode("", "");
                ParserUtils.copyString("", "", item, newItem, k51);
                String k52 = StringDecoder.decode("", "");
                ParserUtils.copyInt("", "", item, newItem, k52);
                String k53 = StringDecoder.decode("", "");
                ParserUtils.copyInt("", "", item, newItem, k53);
                long fileSizeBytes = item.getLong(StringDecoder.decode("", ""));
                String k54 = StringDecoder.decode("", "");
                newItem.put((int) fileSizeBytes, k54);
                String k55 = StringDecoder.decode("", "");
                StringBuilder sizeText;
                String unitPart1;
                String unitPart2;
                // Binary thresholds: 1,572,864 bytes is at least 1,048,576, so it becomes
                // 1,572,864/1,048,576 = 1.5 and is formatted as "1.5". Values below 1024 are
                // appended as the whole byte count.
                if (fileSizeBytes >= 1073741824L) {
                    sizeText = new StringBuilder();
                    sizeText.append(formatDecimal(fileSizeBytes / 1073741824.0));
                    unitPart1 = "";
                    unitPart2 = "";
                } else if (fileSizeBytes >= 1048576L) {
                    sizeText = new StringBuilder();
                    sizeText.append(formatDecimal(fileSizeBytes / 1048576.0));
                    unitPart1 = "";
                    unitPart2 = "";
                } else if (fileSizeBytes >= 1024L) {
                    sizeText = new StringBuilder();
                    sizeText.append(formatDecimal(fileSizeBytes / 1024.0));
                    unitPart1 = "";
                    unitPart2 = "";
                } else {
                    sizeText = new StringBuilder();
                    sizeText.append(fileSizeBytes);
                    unitPart1 = "";
                    unitPart2 = "";
                }
                // The number text is combined with the two unit parts of the branch taken.
                newItem.put(ParserUtils.joinText(unitPart1, unitPart2, sizeText), k55);
                String k56 = StringDecoder.decode("", "");
                ParserUtils.copyLong("", "", item, newItem, k56);
                String k57 = StringDecoder.decode("", "");
                ParserUtils.copyLong("", "", item, newItem, k57);
                bitrateList.add(newItem);
            }
        }
        String k58 = StringDecoder.decode("", "");
        extra.put(bitrateList, k58);
        
        JsonObject enterpriseObj = new JsonObject();
        String k29 = StringDecoder.decode("", "");
        // Only an integer 1 counts as true; the other two flags are read as booleans directly.
        boolean hasProduct = videoData.getInt(StringDecoder.decode("", "")) == 1;
        enterpriseObj.put(hasProduct, k29);
        String k60 = StringDecoder.decode("", "");
        boolean hasCart = videoData.getBoolean(StringDecoder.decode("", ""));
        enterpriseObj.put(hasCart, k60);
        String k59 = StringDecoder.decode("", "");
        ParserUtils.copyInt("", "", videoData, enterpriseObj, k59);
        String k61 = StringDecoder.decode("", "");
        boolean hasAd = videoData.getBoolean(StringDecoder.decode("", ""));
        enterpriseObj.put(hasAd, k61);
        String k62 = StringDecoder.decode("", "");
        extra.put(enterpriseObj, k62);
        
        JsonObject analysisObj = new JsonObject();
        String k64 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", extraData, analysisObj, k64);
        String k65 = StringDecoder.decode("", "");
        ParserUtils.copyString("", "", extraData, analysisObj, k65);
        String k66 = StringDecoder.decode("", "");
        ParserUtils.copyLong("", "", extraData, analysisObj, k66);
        // Reads the value as a plain object so that any JSON type can be tested below.
        Object extraAwemeId = extraData.get(StringDecoder.decode("", ""));
        boolean isLive = false;
        // True for a non-empty object or array, or for any other non-null value; false when the
        // value is absent or an empty container.
        if (extraAwemeId instanceof JsonObject) {
            isLive = !((JsonObject) extraAwemeId).map.isEmpty();
        } else if (extraAwemeId instanceof JsonArray) {
            isLive = !((JsonArray) extraAwemeId).items.isEmpty();
        } else if (extraAwemeId != null) {
            isLive = true;
        }
        String k67 = StringDecoder.decode("", "");
        analysisObj.put(isLive, k67);
        String k68 = StringDecoder.decode("", "");
        extra.put(analysisObj, k68);
        // The raw copy is attached last, after every nested object has been added to it.
        info.setRaw(extra);
        StringDecoder.decode("", "");
        return info;
    }

    /**
     * Tries five patterns in order on the trimmed input and returns group 1 of the first one that
     * finds a match. When none match, it resolves a redirect and calls itself on the new address,
     * so each level follows one more hop. It stops with an exception when resolution fails, gives
     * nothing, or returns the same address.
     */
    public final String extractVideoId(String input) throws Exception {
        if (input == null || input.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        } else {
            Matcher m = PatternUtils.matcher("", "", input.trim());
            if (m.find()) {
                return m.group(1);
            } else {
                Matcher m1 = PatternUtils.matcher("", "", input.trim());
                if (m1.find()) {
                    return m1.group(1);
                } else {
                    Matcher m2 = PatternUtils.matcher("", "", input.trim());
                    if (m2.find()) {
                        return m2.group(1);
                    } else {
                        Matcher m3 = PatternUtils.matcher("", "", input.trim());
                        if (m3.find()) {
                            return m3.group(1);
                        } else {
                            Matcher m4 = PatternUtils.matcher("", "", input.trim());
                            if (m4.find()) {
                                return m4.group(1);
                            } else {
                                // Redirect errors are swallowed and end as a null result, which
                                // the check below turns into the method's own exception.
                                String finalUrl = null;
                                try {
                                    finalUrl = resolveRedirect(input.trim());
                                } catch (Exception ignored) {}

                                if (finalUrl == null || finalUrl.isEmpty() || finalUrl.equals(input.trim())) {
                                    throw new Exception(StringDecoder.decode("", ""));
                                }
                                // Recursing runs all five patterns again against the resolved
                                // address.
                                return extractVideoId(finalUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rounds to at most two decimals and drops trailing zeros, so 1.5 gives "1.5" and 2.0 gives
     * "2".
     */
    public static String formatDecimal(double value) {
        try {
            // BigDecimal(double) holds the exact binary value. For 1.005 that is slightly below
            // 1.005, so HALF_UP gives 1.00 and the result is "1".
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            // toPlainString avoids the exponent form that stripTrailingZeros can produce, so
            // 100.00 prints as "100", not "1E+2".
            return bd.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
