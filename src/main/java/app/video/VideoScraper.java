/*
 * Builds VideoInfo from a web page. parseVideo takes a URL out of the link and makes it absolute
 * with a decoded prefix where needed. fetchVideoInfo then downloads the page over the inherited
 * HTTP client, pulls the video URL, cover, title, author and id out of the HTML with
 * case-insensitive DOTALL regexes through extractGroup, and stores them both in typed fields and
 * in a raw JSON object. Any failure reaches the caller as the original throwable, without being
 * declared.
 */
package app.video;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoScraper extends BaseParser {
    public static final String NAME = StringDecoder.decode("", "");
    public static final String HEADER_VALUE = StringDecoder.decode("", "");

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public VideoInfo parseVideo(String link) {
        String url = ParserUtils.extractUrl("", "", "", "", link);
        StringDecoder.decode("", "");
        // A URL that already starts with the decoded prefix is used as is; otherwise the prefix
        // goes in front, and a null URL becomes the prefix alone.
        if (url != null && url.startsWith(StringDecoder.decode("", ""))) {
          return fetchVideoInfo(url);
        }
        return fetchVideoInfo(StringDecoder.decode("", "").concat(url == null ? "" : url));
    }

    /**
     * Returns capture group 1 of the first match, or null when nothing matches or the pattern or
     * group is invalid.
     */
    public String extractGroup(String html, String regex) {
        try {
            // Flags 34 are Pattern.CASE_INSENSITIVE (2) plus Pattern.DOTALL (32), so a match can
            // span line breaks.
            Matcher m = Pattern.compile(regex, 34).matcher(html);
            if (m.find()) {
                return m.group(1);
            }
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.getMessage();
        }
        return null;
    }

    public VideoInfo fetchVideoInfo(String url) {
        try {
            StringDecoder.decode("", "");
            String html;
            try {
                RequestBuilder builder = new RequestBuilder();
                builder.setUrl(url);
                builder.addHeader(StringDecoder.decode("", ""), HEADER_VALUE);
                Request request = builder.build();
                Response response = new HttpCall(this.httpClient, request, false).execute();
                try {
                    // Any status other than 200 fails, with the code appended to a decoded
                    // message.
                    if (response.statusCode != 200) {
                        throw new Exception(StringDecoder.decode("", "") + response.statusCode);
                    }
                    html = (response.body != null) ? response.body.string() : "";
                } catch (Throwable e) {
                    // Closes the response on failure; a close error is attached as suppressed so
                    // the first exception is the one that propagates.
                    try{response.close();}catch(Throwable ex){e.addSuppressed(ex);}throw e;
                }
                response.close();
            } catch (Exception e) {
                String m = e.getMessage();
                // An exception whose message already starts with the decoded prefix passes
                // through; any other is rewrapped with a decoded prefix and the old message, or
                // nothing when that message is null.
                if (m != null && m.startsWith(StringDecoder.decode("", "")))
                throw e;
                throw new Exception(StringDecoder.decode("", "") + ((m != null) ? m : ""));
            }
            // A missing body becomes an empty string and also ends here with an exception.
            if (html == null || html.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            StringDecoder.decode("", "");
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setSuccess(true);
            ParserUtils.populate("","",videoInfo,"","");
            videoInfo.setReferer(url);
            String videoUrl = extractGroup(html, StringDecoder.decode("", ""));
            // A second pattern is tried only when the first one finds nothing.
            if (videoUrl == null) videoUrl = extractGroup(html, StringDecoder.decode("", ""));
            if (videoUrl != null) {
                videoUrl = videoUrl.trim();
                try {
                    // Unescapes HTML entities in the match in Html.fromHtml legacy mode; if that
                    // throws, the trimmed text is kept.
                    videoUrl = Html.fromHtml(videoUrl, 0).toString();
                } catch (Exception ignored) {
                }
            }
            VideoInfo.VideoStream voideStream = new VideoInfo.VideoStream();
            voideStream.setUrl(videoUrl);
            videoInfo.setVideo(voideStream);
            StringDecoder.decode("", "");
            String coverUrl = extractGroup(html, StringDecoder.decode("", ""));
            if (coverUrl != null) {
                // Two decoded substrings are removed from the cover URL; unlike the other fields
                // it is not trimmed or unescaped.
                coverUrl = coverUrl.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
            }
            videoInfo.setCoverUrl(coverUrl);
            String title = extractGroup(html, StringDecoder.decode("", ""));
            if (title == null) title = extractGroup(html, StringDecoder.decode("", ""));
            String title2 = null;
            if (title != null) {
                title2 = title.trim();
                try {
                    title2 = Html.fromHtml(title2, 0).toString();
                } catch (Exception ignored) {
                }
            }
            videoInfo.setTitle(title2);
            StringDecoder.decode("", "");
            String nickname = extractGroup(html, StringDecoder.decode("", ""));
            if (nickname != null) {
                nickname = nickname.trim();
                try {
                    nickname = Html.fromHtml(nickname, 0).toString();
                } catch (Exception ignored) {
                }
            }
            String avatar= extractGroup(html,StringDecoder.decode("", ""));
            if(avatar==null)avatar = extractGroup(html,StringDecoder.decode("", ""));
            VideoInfo.Author author=new VideoInfo.Author();
            author.setNickname(nickname);
            // The one extracted nickname fills both the nickname and the name of the author.
            author.setName(nickname);
            author.setAvatar(avatar);
            videoInfo.setAuthor(author);
            StringDecoder.decode("", "");
            String videoId = null;
             try{
                String pt = StringDecoder.decode("", "");
                // The id is first sought in the request URL, with a case-insensitive pattern built
                // from three decoded parts; a pattern error leaves it null.
                Matcher matcher = Pattern.compile(StringDecoder.decode("", "") + pt + StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE).matcher(url);
                if (matcher.find()) {
                    videoId = matcher.group(1);
                }

            } catch (Exception e) {
                StringDecoder.decode("", "");
                e.getMessage();
                }
            if (videoId == null || videoId.isEmpty()) {
                videoId = extractGroup(html, StringDecoder.decode("",""));
            }
            // Up to three HTML patterns are tried in turn, each only when the id is still null or
            // empty.
            if (videoId == null || videoId.isEmpty()) {
                videoId = extractGroup(html, StringDecoder.decode("", ""));
                if (videoId == null || videoId.isEmpty()) {
                    videoId = extractGroup(html, StringDecoder.decode("", ""));
                }
            }
            videoInfo.setVideoId(videoId);
                JsonObject mutilReq = new JsonObject();
            JsonObject req = new JsonObject();
            // Null fields are stored as empty strings in the raw JSON, so each decoded key is
            // always present.
            req.put((videoUrl != null) ? videoUrl : "", StringDecoder.decode("", ""));
            req.put((coverUrl != null) ? coverUrl : "", StringDecoder.decode("", ""));
            req.put((title2 != null) ? title2 : "", StringDecoder.decode("", ""));
            req.put((videoId != null) ? videoId : "", StringDecoder.decode("", ""));
            String nickC=(nickname != null) ? nickname : "";
            String avaC=(avatar!= null) ? avatar : "";
              JsonObject reqAuthor = new JsonObject();
              reqAuthor.put(nickC, StringDecoder.decode("", ""));
              reqAuthor.put(avaC, StringDecoder.decode("", ""));
                req.put(reqAuthor, StringDecoder.decode("", ""));
                mutilReq.put(Boolean.TRUE, StringDecoder.decode("", ""));
                mutilReq.put(req, StringDecoder.decode("", ""));
                mutilReq.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                   JsonArray arr = new JsonArray();
                arr.add(StringDecoder.decode("", ""));
                arr.add(StringDecoder.decode("", ""));
                arr.add(StringDecoder.decode("", ""));
                mutilReq.put(arr, StringDecoder.decode("", ""));
                   mutilReq.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            videoInfo.setRaw(mutilReq);
            StringDecoder.decode("", "");
            return videoInfo;
        } catch (Throwable throwable) {
          // sneakyThrow never returns; the throw here only satisfies Java's rule that the method
          // must end in a return or throw, and the caught throwable propagates unwrapped.
          throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so no ClassCastException occurs and
        // the original throwable is thrown as is.
        throw (T) thrown;
    }
}
