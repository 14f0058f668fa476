/*
 * Extracts video details from a link. It fetches the link, takes a query parameter from the result
 * as the video id, and requests a detail URL built from that id. It then finds a JSON blob in the
 * response with a regex and maps fields of one nested object into a VideoInfo with stream, author
 * and raw data. Each failure along the way becomes an Exception with its own message, and the
 * Exception is rethrown unchecked through sneakyThrow, so parseVideo declares no checked
 * exceptions.
 */
package app.video;

import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlVideoParser extends BaseParser {
    /**
     * Decoded once at class load and returned by getName.
     */
    public static final String SOURCE_NAME = StringDecoder.decode("", "");

    // 从 URL 的查询串中取出指定参数的值（URL 解码后为空则抛出异常）
    public static String getQueryParameter(String url, String key) throws Exception {
        // A null url, a url without '?', or a url whose last character is '?' each throw before
        // any splitting; for example, "a?" has n = 1 equal to length - 1.
        if (url == null) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        int n = url.indexOf('?');
        if (n < 0 || n == url.length() - 1) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        String query = url.substring(n + 1);
        // String.split treats the decoded separator as a regular expression.
        String[] paramsArray = query.split(StringDecoder.decode("", ""));

        for (String p : paramsArray) {
            if (p == null) continue;

            int eq = p.indexOf('=');
            // A part with no '=' becomes a key with an empty value, so a matching key like that
            // later fails the emptiness check.
            String currentKey = eq >= 0 ? p.substring(0, eq) : p;
            String currentValue = eq >= 0 ? p.substring(eq + 1) : "";

            // The first matching key wins, and later duplicates are never looked at. URLDecoder
            // turns '+' into a space and decodes %xx escapes as UTF-8, and an empty decoded value
            // throws with the key appended.
            if (currentKey != null && currentKey.equals(key)) {
                String result = URLDecoder.decode(currentValue, StandardCharsets.UTF_8.name());
                if (result == null || result.isEmpty()) {
                    throw new Exception(StringDecoder.decode("", "").concat(key));
                }
                return result;
            }
        }

        // Reached only when no part of the query has the requested key.
        throw new Exception(StringDecoder.decode("", "").concat(key));
    }

    @Override
    public final String getName() {
        return SOURCE_NAME;
    }

    @Override
    public final VideoInfo parseVideo(String url) {
        try {
            // 步骤 1：取得带查询参数的链接，从中提取 vid
            String fetchedUrl = ParserUtils.fetch("", "", "", "", url);
            StringDecoder.decode("", "");
            String vid;
            try {
                // Any failure from getQueryParameter is replaced by one fixed message, and its own
                // message is dropped.
                vid = getQueryParameter(fetchedUrl, StringDecoder.decode("", ""));
            } catch (Exception ex) {
                throw new Exception(StringDecoder.decode("", ""));
            }
            if (vid.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // 步骤 2：用 vid 构造请求 URL
            String detailUrl = StringDecoder.decode("", "") + vid;

            // 步骤 3：请求该 URL 并读取响应正文
            StringDecoder.decode("", "");
            RequestBuilder builder = new RequestBuilder();
            // The builder receives the detail URL before ParserUtils.buildRequest turns it into a
            // Request.
            builder.setBody(detailUrl);
            Request request = ParserUtils.buildRequest("", "", builder, StringDecoder.decode("", ""));

            String html;
            // try-with-resources closes the response even when the status or body check throws. A
            // non-200 status throws with the code appended.
            try (HttpResponse2 response = new HttpCall(httpClient, request, false).execute()) {
                if (response.statusCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception(StringDecoder.decode("", "") + response.statusCode);
                }
                if (response.body == null) {
                    throw new Exception(StringDecoder.decode("", ""));
                }

                html = response.body.string();
            } catch (Exception e) {
                // The throws from the checks above also land here. An exception whose message
                // starts with the decoded prefix passes through unchanged. Any other exception
                // becomes a new Exception whose message is a decoded text followed by the original
                // message, or by nothing when that message is null.
                String msg = e.getMessage();
                if (msg != null && msg.startsWith(StringDecoder.decode("", ""))) throw e;
                throw new Exception(StringDecoder.decode("", "") + (msg != null ? msg : ""));
            }

            if (html == null || html.isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // DOTALL 模式下匹配可跨行，取第一个分组
            Matcher m = ParserUtils.matcher("", "", Pattern.DOTALL, html);
            // Only the first match is used; a pattern with no capture group also fails here.
            if (!m.find() || m.groupCount() < 1) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            String g1 = m.group(1);
            // A group that took no part in the match becomes an empty string before trimming and
            // parsing.
            if (g1 == null) g1 = "";
            String initialStateStr = g1.trim();

            JsonObject root;
            try {
                // A parse failure keeps its message, appended to a decoded prefix.
                root = JSON.parseObject(initialStateStr);
            } catch (Exception e) {
                throw new Exception(StringDecoder.decode("", "") + e.getMessage());
            }
            if (root == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // All later fields come from this one nested object, so a missing object stops the
            // parse.
            JsonObject data = root.getJsonObject(StringDecoder.decode("", ""));
            if (data == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // Missing string fields default to an empty string, so the setters below never receive
            // null.
            String videoUrl = data.getString(StringDecoder.decode("", ""));
            if (videoUrl == null) videoUrl = "";

            String cover = data.getString(StringDecoder.decode("", ""));
            if (cover == null) cover = "";

            String description = data.getString(StringDecoder.decode("", ""));
            if (description == null) description = "";

            // 构建 VideoInfo
            VideoInfo videoInfo = ParserUtils.createVideoInfo(true);
            ParserUtils.fill("", "", videoInfo, "", "");
            videoInfo.setVideoId(vid);
            videoInfo.setTitle(description);
            videoInfo.setCoverUrl(cover);

            // 视频流
            VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
            videoStream.setUrl(videoUrl);
            // The same URL serves as both the stream URL and the play URL.
            videoStream.setPlayUrl(videoUrl);
            // The duration is set only when its key exists, so without that key the stream keeps
            // whatever default it has.
            if (data.containsKey(StringDecoder.decode("", ""))) {
                videoStream.setDuration(data.getLong(StringDecoder.decode("", "")));
            }
            videoInfo.setVideo(videoStream);

            // 作者
            VideoInfo.Author author = new VideoInfo.Author();

            String authorUid = data.getString(StringDecoder.decode("", ""));
            if (authorUid == null) authorUid = "";
            author.setUid(authorUid);
            String authorName = data.getString(StringDecoder.decode("", ""));
            if (authorName == null) authorName = "";
            // One field fills both the author's name and nickname.
            author.setName(authorName);
            author.setNickname(authorName);
            String avatar = data.getString(StringDecoder.decode("", ""));
            if (avatar == null) avatar = "";
            author.setAvatar(avatar);

            // 设置作者信息
            videoInfo.setAuthor(author);

            // raw数据
            JsonObject raw = new JsonObject();

            // raw collects the four extracted values, each stored by put together with a decoded
            // second argument.
            raw.put(videoUrl, StringDecoder.decode("", ""));
            raw.put(cover, StringDecoder.decode("", ""));
            raw.put(description, StringDecoder.decode("", ""));
            raw.put(vid, StringDecoder.decode("", ""));

            JsonObject authorRaw = new JsonObject();
            // authorRaw is built from the author object just filled, so it holds the defaulted
            // values rather than reading data again.
            authorRaw.put(author.getUid(), StringDecoder.decode("", ""));
            authorRaw.put(author.getName(), StringDecoder.decode("", ""));
            authorRaw.put(author.getAvatar(), StringDecoder.decode("", ""));

            // copyValue runs only for keys present in data, so an absent key leaves no entry
            // behind.
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, authorRaw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, authorRaw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, authorRaw, StringDecoder.decode("", ""));

            // The author data is nested into raw as one object.
            raw.put(authorRaw, StringDecoder.decode("", ""));

            // Seven more optional keys are copied straight into raw under the same presence rule.
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            if (data.containsKey(StringDecoder.decode("", ""))) ParserUtils.copyValue("", "", data, raw, StringDecoder.decode("", ""));
            JsonObject raw1 = new JsonObject();

            // hasRaw records whether either of the first two keys was copied. raw1 is nested into
            // raw only when at least one of the three keys exists, so an empty raw1 is never
            // added.
            boolean hasRaw = false;
            if (data.containsKey(StringDecoder.decode("", ""))) {
                hasRaw = true;
                ParserUtils.copyValue("", "", data, raw1, StringDecoder.decode("", ""));
            }
            if (data.containsKey(StringDecoder.decode("", ""))) {
                hasRaw = true;
                ParserUtils.copyValue("", "", data, raw1, StringDecoder.decode("", ""));
            }
            if (data.containsKey(StringDecoder.decode("", ""))) {
                ParserUtils.copyValue("", "", data, raw1, StringDecoder.decode("", ""));
                raw.put(raw1, StringDecoder.decode("", ""));
            } else if (hasRaw) {
                // 前两个键任一存在时同样放入 raw1
                raw.put(raw1, StringDecoder.decode("", ""));
            }

            String firstOptional = data.getString(StringDecoder.decode("", ""));
            // Optional strings are added only when they are non-null and non-empty.
            if (firstOptional != null && !firstOptional.isEmpty()) raw.put(firstOptional, StringDecoder.decode("", ""));
            String secondOptional = data.getString(StringDecoder.decode("", ""));
            if (secondOptional != null && !secondOptional.isEmpty()) raw.put(secondOptional, StringDecoder.decode("", ""));

            videoInfo.setRaw(raw);

            return videoInfo;

        } catch (Throwable t) {
            // sneakyThrow never returns; the throw in front of it only satisfies Java's rule that
            // this path must end.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable, checked or not, leaves
        // parseVideo unchanged and unwrapped.
        throw (T) thrown;
    }
}
