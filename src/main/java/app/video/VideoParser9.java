/*
 * Turns an input URL into a VideoInfo by resolving a video id, fetching a JSON document for that
 * id and mapping its fields onto the result. parseVideo first passes the input through
 * ParserUtils.findUrl, then takes the id either from text after a marker in that string or from
 * the last path segment of a 301/302 response fetched with redirects disabled. A second request,
 * also with redirects off and carrying the REFERER header, must answer 200 with a JSON body whose
 * result code is 0. From the first entry of the returned list it fills stream, cover, images,
 * type, author and statistics, then builds a raw JsonMap mirroring those fields. extractUrl
 * supplies the avatar URL for both the author object and the raw copy.
 */
package app.video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VideoParser9 extends BaseParser {

    /**
     * Both USER_AGENT and REFERER are decoded once when the class loads; getName reports
     * USER_AGENT's value, and REFERER is the header value sent with both requests in parseVideo.
     */
    public static final String USER_AGENT = app.video.StringDecoder.decode("", "");

    public static final String REFERER = app.video.StringDecoder.decode("",
        "");

    @Override
    public final String getName() {
        return USER_AGENT;
    }

    @Override
    public final VideoInfo parseVideo(String url) {
        // Everything thrown inside this try, including the rewrapped request failures, reaches the
        // catch at the end and leaves through sneakyThrow unchanged, so callers get exceptions
        // that parseVideo does not declare.
        try {
            // Every branch below searches this string, so how the id is found depends only on what
            // findUrl returns for the input url.
            String html = ParserUtils.findUrl("",
                "", "", "", url);
            app.video.StringDecoder.decode("", "");
            app.video.StringDecoder.decode("", "");
            // Starts empty so that any branch yielding nothing is caught by the emptiness check
            // after the branches.
            String videoId = "";

            if (html.contains(app.video.StringDecoder.decode("", ""))) {
                int idx = html.indexOf(app.video.StringDecoder.decode("", ""));
                // The match is known to exist here, so idx is non-negative; the id is the text
                // from 10 characters past the match start up to the first separator match, or to
                // the end when there is none.
                String tmp = html.substring(idx + 10);
                videoId = tmp.split(app.video.StringDecoder.decode("", ""))[0];
                app.video.StringDecoder.decode("", "");
            } else if (!html.contains(app.video.StringDecoder.decode("", ""))) {
                // Reached when the first marker is absent and the second one is absent too; the
                // final else branch therefore runs only when the first is absent and the second is
                // present.
                app.video.StringDecoder.decode("", "");
                // resolve the id from a redirect response, with redirects not followed
                RequestBuilder pReqBuilder = new RequestBuilder();
                pReqBuilder.url(html);
                // The first request carries REFERER as a header; only the status code and one
                // header of its response are used, never the body.
                pReqBuilder.header(app.video.StringDecoder.decode("", ""), REFERER);
                HttpRequest pReq = pReqBuilder.build();
                try {
                    HttpClientBuilder pCliBuilder = httpClient.newBuilder();
                    // Redirects are turned off on a derived client so the 301 or 302 comes back as
                    // the response itself and its header can be read, rather than being followed
                    // to its target.
                    pCliBuilder.followRedirects = false;
                    pCliBuilder.followSslRedirects = false;
                    HttpClient pCli = new HttpClient(pCliBuilder);
                    // try-with-resources closes the response on every path, including the throws
                    // inside the block.
                    try (HttpResponse pRes = new HttpCall(pCli, pReq, false).execute()) {
                        int code = pRes.code;
                        app.video.StringDecoder.decode("", "");
                        // Only 301 and 302 count as success here; a 200 or any other code throws
                        // with the code appended to the message.
                        if (code == 301 || code == 302) {
                            String redirLoc = HttpResponse.header(pRes, app.video.StringDecoder.decode("", ""));
                            app.video.StringDecoder.decode("", "");
                            if (redirLoc == null || redirLoc.trim().isEmpty()) {
                                throw new Exception(app.video.StringDecoder.decode("",
                                    ""));
                            }
                            // Keeps the part of the trimmed header before the first match of one
                            // pattern, splits it on another and takes the last piece; String.split
                            // drops trailing empty pieces, so a trailing separator does not leave
                            // an empty id, while input made only of separators gives an empty
                            // array and so an empty id.
                            String[] decreasePath = redirLoc.trim().split(app.video.StringDecoder.decode("", ""))[0]
                                .split(app.video.StringDecoder.decode("", ""));
                            videoId = decreasePath.length > 0 ? decreasePath[decreasePath.length - 1] : "";
                            app.video.StringDecoder.decode("", "");
                        } else {
                            throw new Exception(app.video.StringDecoder.decode("",
                                "") + code);
                        }
                    }
                } catch (Exception e) {
                    // IOExceptions are rewrapped as a plain Exception carrying a prefix plus their
                    // message, without the original as cause; every other exception, including
                    // those thrown above, passes through unchanged.
                    throw (e instanceof IOException) ? new Exception(app.video.StringDecoder.decode("",
                        "") + e.getMessage()) : e;
                }
            } else {
                int idx = html.indexOf(app.video.StringDecoder.decode("", ""));
                // Same extraction as the first branch, but the id starts 6 characters past the
                // match start.
                String tmp = html.substring(idx + 6);
                videoId = tmp.split(app.video.StringDecoder.decode("", ""))[0];
                app.video.StringDecoder.decode("", "");
            }

            app.video.StringDecoder.decode("", "");
            // Catches every branch that ended with an empty id, e.g. a first-branch match whose
            // text right after the offset begins with the separator, since split then returns an
            // empty first piece.
            if (videoId == null || videoId.isEmpty()) {
                throw new Exception(app.video.StringDecoder.decode("",
                    ""));
            }

            app.video.StringDecoder.decode("", "");
            StringBuilder shortUrlBuilder = new StringBuilder();
            // StringConcat.append writes a prefix and videoId into the builder, then a suffix is
            // appended, giving the URL fetched next.
            StringConcat.append("",
                "", shortUrlBuilder, videoId);
            String shortUrl = shortUrlBuilder.append(app.video.StringDecoder.decode("",
                "")).toString();
            app.video.StringDecoder.decode("", "");

            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.url(shortUrl);
            requestBuilder.header(app.video.StringDecoder.decode("", ""), REFERER);
            HttpRequest request = requestBuilder.build();
            String respStr;
            try {
                HttpClientBuilder cliBuilder = httpClient.newBuilder();
                // Redirects are off here as well, so a redirect is not followed and instead fails
                // the 200 check below, with its status code in the message.
                cliBuilder.followRedirects = false;
                cliBuilder.followSslRedirects = false;
                HttpClient cli = new HttpClient(cliBuilder);
                try (HttpResponse res = new HttpCall(cli, request, false).execute()) {
                    int code = res.code;
                    app.video.StringDecoder.decode("", "");
                    if (code != 200) {
                        throw new Exception(app.video.StringDecoder.decode("",
                            "") + code);
                    }
                    HttpResponseBody body = res.body;
                    // A missing body becomes an empty string, which the check after this block
                    // rejects.
                    respStr = body != null ? body.string() : "";
                }
            } catch (Exception ex) {
                throw (ex instanceof IOException) ? new Exception(app.video.StringDecoder.decode("",
                    "") + ex.getMessage()) : ex;
            }

            app.video.StringDecoder.decode("", "");
            if (respStr == null || respStr.isEmpty()) {
                throw new Exception(app.video.StringDecoder.decode("",
                    ""));
            }

            // parse response
            JsonMap jsonObject;
            try {
                // A parse failure is replaced by an Exception with a fixed message; the original
                // is not attached as cause.
                jsonObject = JsonUtils.parseObject(respStr);
            } catch (Exception e) {
                app.video.StringDecoder.decode("", "");
                e.getMessage();
                throw new Exception(app.video.StringDecoder.decode("",
                    ""));
            }

            Integer resultCode = jsonObject.getInteger(app.video.StringDecoder.decode("", ""));
            // A missing or non-zero result code aborts; the message is a prefix plus the
            // document's message field, or a fixed fallback when that field is absent.
            if (resultCode == null || resultCode != 0) {
                String msg = jsonObject.getString(app.video.StringDecoder.decode("", ""));
                throw new Exception(app.video.StringDecoder.decode("", "").concat(msg != null ? msg : app.video.StringDecoder.decode("", "")));
            }

            JsonMap data = jsonObject.getMap(app.video.StringDecoder.decode("", ""));
            if (data == null) {
                throw new Exception(app.video.StringDecoder.decode("",
                    ""));
            }

            JsonList videoList = data.getList(app.video.StringDecoder.decode("", ""));
            // An absent or empty list aborts; only the first entry is used below.
            if (videoList == null || videoList.items.isEmpty()) {
                throw new Exception(app.video.StringDecoder.decode("",
                    ""));
            }

            JsonMap videoList0 = videoList.getMap(0);
            // videoDetail is a map two levels inside the first list entry, and every field below
            // is read from it or its children.
            JsonMap videoDetail = videoList0.getMap(app.video.StringDecoder.decode("", "")).getMap(app.video.StringDecoder.decode("", ""));
            videoList0.getMap(app.video.StringDecoder.decode("", ""));

            app.video.StringDecoder.decode("", "");

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setSuccess(true);
            videoInfo.setPlatform(app.video.StringDecoder.decode("", ""));
            // Parse time is wall-clock epoch milliseconds at this point, after both requests have
            // finished.
            videoInfo.setParseTime(System.currentTimeMillis());
            videoInfo.setVideoId(videoId);

            videoInfo.setTitle(videoDetail.getString(app.video.StringDecoder.decode("", "")));
            videoInfo.setDescription(videoDetail.getString(app.video.StringDecoder.decode("", "")));
            app.video.StringDecoder.decode("", "");
            videoInfo.getTitle();

            // set video info
            JsonMap videoDetails = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
            // The stream and the first cover attempt come only from this nested map; when it is
            // absent no VideoStream is set at all.
            if (videoDetails != null) {
                VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
                JsonMap vd = videoDetails.getMap(app.video.StringDecoder.decode("", ""));

                if (vd != null) {
                    JsonList oj = vd.getList(app.video.StringDecoder.decode("", ""));
                    // Only the first entry's URL string is used; a missing or empty list leaves
                    // the stream URL unset.
                    if (oj != null && !oj.items.isEmpty()) {
                        JsonMap dp = oj.getMap(0);
                        if (dp != null) {
                            videoStream.setUrl(dp.getString(app.video.StringDecoder.decode("", "")));
                        }
                    }
                    // The containsKey guards keep width and height unset when their keys are
                    // missing, instead of storing what getIntValue returns for an absent key.
                    if (vd.containsKey(app.video.StringDecoder.decode("", ""))) {
                        videoStream.setWidth(vd.getIntValue(app.video.StringDecoder.decode("", "")));
                    }
                    if (vd.containsKey(app.video.StringDecoder.decode("", ""))) {
                        videoStream.setHeight(vd.getIntValue(app.video.StringDecoder.decode("", "")));
                    }
                }

                if (videoDetail.containsKey(app.video.StringDecoder.decode("", ""))) {
                    // The duration is read as a double and the cast truncates, so 12.9 becomes 12.
                    videoStream.setDuration((int) videoDetail.getDoubleValue(app.video.StringDecoder.decode("", "")));
                }

                videoInfo.setVideo(videoStream);

                // set video cover
                JsonMap coverList = videoDetails.getMap(app.video.StringDecoder.decode("", ""));
                if (coverList != null) {
                    JsonList cl = coverList.getList(app.video.StringDecoder.decode("", ""));
                    if (cl != null && !cl.items.isEmpty()) {
                        JsonMap dp = cl.getMap(0);
                        if (dp != null) {
                            videoInfo.setCoverUrl(dp.getString(app.video.StringDecoder.decode("", "")));
                        }
                    }
                }
            }

            // set video cover
            if (videoInfo.getCoverUrl() == null || videoInfo.getCoverUrl().isEmpty()) {
                // Fallback cover, consulted only when the nested lookup found nothing or an empty
                // string; it applies the same first-item rule to a map directly on videoDetail.
                JsonMap coverList = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
                if (coverList != null) {
                    JsonList cl = coverList.getList(app.video.StringDecoder.decode("", ""));
                    if (cl != null && !cl.items.isEmpty()) {
                        JsonMap dp = cl.getMap(0);
                        if (dp != null) {
                            videoInfo.setCoverUrl(dp.getString(app.video.StringDecoder.decode("", "")));
                        }
                    }
                }
            }

            app.video.StringDecoder.decode("", "");
            videoInfo.getVideoUrl();

            // process image data
            JsonMap imageData = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
            if (imageData != null) {
                JsonList al = imageData.getList(app.video.StringDecoder.decode("", ""));
                if (al != null) {
                    List items = al.items;
                    if (!items.isEmpty()) {
                        List<String> imageUrls = new ArrayList<>();

                        // Each entry contributes the string of the first item of its own list;
                        // entries whose list is missing or empty are skipped, so imageUrls can be
                        // shorter than items.
                        for (int i = 0; i < items.size(); i++) {
                            JsonList ur = al.getMap(i).getList(app.video.StringDecoder.decode("", ""));
                            if (ur != null && !ur.items.isEmpty()) {
                                JsonMap up = ur.getMap(0);
                                if (up != null) {
                                    imageUrls.add(up.getString(app.video.StringDecoder.decode("", "")));
                                }
                            }
                        }

                        // Images and the image type are set only when at least one URL was
                        // collected; otherwise type stays as it was and the default below applies
                        // if it is null.
                        if (!imageUrls.isEmpty()) {
                            videoInfo.setImages(imageUrls);
                            videoInfo.setType(app.video.StringDecoder.decode("", ""));
                            app.video.StringDecoder.decode("", "");
                            imageUrls.size();
                        }
                    }
                }
            }

            // set video type
            if (videoInfo.getType() == null) {
                videoInfo.setType(app.video.StringDecoder.decode("", ""));
            }

            // set video author info
            JsonMap authorData = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
            // Author fields are stored as getString returns them, so a present map lacking a key
            // leaves that field null; the avatar goes through extractUrl, which gives an empty
            // string rather than null when nothing is found.
            if (authorData != null) {
                VideoInfo.Author author = new VideoInfo.Author();
                author.setUid(authorData.getString(app.video.StringDecoder.decode("", "")));
                author.setNickname(authorData.getString(app.video.StringDecoder.decode("", "")));
                author.setName(authorData.getString(app.video.StringDecoder.decode("", "")));
                author.setAvatar(extractUrl(authorData.getMap(app.video.StringDecoder.decode("", ""))));
                videoInfo.setAuthor(author);
                app.video.StringDecoder.decode("", "");
                author.getNickname();
            }

            // set video statistics info
            JsonMap statsData = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
            if (statsData != null) {
                VideoInfo.Statistics stats = new VideoInfo.Statistics();
                // All four counters use getLongValue, each read from its own key of statsData.
                stats.setPlayCount(statsData.getLongValue(app.video.StringDecoder.decode("", "")));
                stats.setLikeCount(statsData.getLongValue(app.video.StringDecoder.decode("", "")));
                stats.setCommentCount(statsData.getLongValue(app.video.StringDecoder.decode("", "")));
                stats.setShareCount(statsData.getLongValue(app.video.StringDecoder.decode("", "")));
                videoInfo.setStatistics(stats);
            }

            // raw data
            JsonMap rawData = new JsonMap();
            // putValue takes the value first and the key second, as the videoId and nested-map
            // entries show; raw is a flat copy of the parse result alongside the typed fields.
            rawData.putValue(Boolean.TRUE, app.video.StringDecoder.decode("", ""));
            rawData.putValue(app.video.StringDecoder.decode("", ""), app.video.StringDecoder.decode("", ""));
            rawData.putValue(videoId, app.video.StringDecoder.decode("", ""));
            ParserUtils.copyField("", "", videoDetail, rawData, app.video.StringDecoder.decode("", ""));
            ParserUtils.copyField("", "", videoDetail, rawData, app.video.StringDecoder.decode("", ""));
            rawData.putValue(videoInfo.getCoverUrl() != null ? videoInfo.getCoverUrl() : "", app.video.StringDecoder.decode("", ""));
            // Duration falls back to 0.0 when its key is absent; e.g. 125.7 is stored as is, while
            // s truncates to 125 and is passed to the format as 2 minutes and 5 seconds.
            double d = videoDetail.containsKey(app.video.StringDecoder.decode("", "")) ? videoDetail.getDoubleValue(app.video.StringDecoder.decode("", "")) : 0.0;
            rawData.putValue(d, app.video.StringDecoder.decode("", ""));
            int s = (int) d;
            // duration split into minutes and seconds
            rawData.putValue(String.format(app.video.StringDecoder.decode("", ""), s / 60, s % 60), app.video.StringDecoder.decode("", ""));

            JsonList imgArray = new JsonList();
            String mainCover = "";

            JsonMap imgSource = videoDetail.getMap(app.video.StringDecoder.decode("", ""));
            JsonMap imgList;
            if (imgSource != null) {
                imgList = imgSource.getMap(app.video.StringDecoder.decode("", ""));
            } else {
                imgList = null;
            }
            JsonList ll;
            if (imgList != null && (ll = imgList.getList(app.video.StringDecoder.decode("", ""))) != null) {
                for (int i = 0; i < ll.items.size(); i++) {
                    JsonMap it = ll.getMap(i);
                    // Entries that are null or lack the checked string are skipped; mainCover is
                    // taken only from the first entry that passes, and each passing entry adds one
                    // value to imgArray, so with three entries where only the last two pass,
                    // mainCover comes from the second and imgArray holds two values.
                    if (it != null && it.getString(app.video.StringDecoder.decode("", "")) != null) {
                        if (mainCover.isEmpty()) {
                            mainCover = it.getString(app.video.StringDecoder.decode("", ""));
                        }
                        imgArray.add(it.getString(app.video.StringDecoder.decode("", "")));
                    }
                }
            }

            rawData.putValue(mainCover, app.video.StringDecoder.decode("", ""));
            rawData.putValue(imgArray, app.video.StringDecoder.decode("", ""));
            // Images are copied into a fresh JsonList; when none were set, an empty JsonList is
            // stored instead.
            if (videoInfo.getImages() != null) {
                JsonList images = new JsonList();
                images.addAll(videoInfo.getImages());
                rawData.putValue(images, app.video.StringDecoder.decode("", ""));
            } else {
                rawData.putValue(new JsonList(), app.video.StringDecoder.decode("", ""));
            }

            // set author info
            JsonMap authorInfo = new JsonMap();
            JsonMap authorSource = videoDetail.getMap(app.video.StringDecoder.decode("", ""));

            // Each author entry falls back to an empty string only when the author map is absent;
            // when the map is present but lacks a key, getString's result is stored as is.
            authorInfo.putValue(authorSource != null ? authorSource.getString(app.video.StringDecoder.decode("", "")) : "", app.video.StringDecoder.decode("", ""));
            authorInfo.putValue(authorSource != null ? authorSource.getString(app.video.StringDecoder.decode("", "")) : "", app.video.StringDecoder.decode("", ""));
            authorInfo.putValue(authorSource != null ? extractUrl(authorSource.getMap(app.video.StringDecoder.decode("", ""))) : "", app.video.StringDecoder.decode("", ""));

            rawData.putValue(authorInfo, app.video.StringDecoder.decode("", ""));
            // raw is attached after every other setter, and the result already has success set to
            // true.
            videoInfo.setRaw(rawData);

            app.video.StringDecoder.decode("", "");
            return videoInfo;

        } catch (Throwable e) {
            // Catching Throwable also takes Errors; sneakyThrow never returns, and writing throw
            // before the call lets this catch end without a return statement.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the string of the first item in one list of the map, falling back to the first item
     * of a second list; it gives an empty string when the map is null or neither list yields a
     * non-null string, so the result is never null.
     */
    public static String extractUrl(JsonMap object) {
        if (object == null) {
            return "";
        }

        JsonList jsonArray = object.getList(app.video.StringDecoder.decode("", ""));
        if (jsonArray != null && !jsonArray.items.isEmpty()) {
            JsonMap item = jsonArray.getMap(0);
            if (item != null && item.getString(app.video.StringDecoder.decode("", "")) != null) {
                return item.getString(app.video.StringDecoder.decode("", ""));
            }
        }

        jsonArray = object.getList(app.video.StringDecoder.decode("", ""));
        if (jsonArray != null && !jsonArray.items.isEmpty()) {
            JsonMap item = jsonArray.getMap(0);
            if (item != null && item.getString(app.video.StringDecoder.decode("", "")) != null) {
                return item.getString(app.video.StringDecoder.decode("", ""));
            }
        }

        return "";
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // thrown as is, checked or not, without the method declaring it; the RuntimeException
        // return type is never produced.
        throw (T) thrown;
    }
}
