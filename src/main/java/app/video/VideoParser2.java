package app.video;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoParser2 extends BaseParser {

    // 站点名称
    public static final String siteName = StringDecoder.decode("", "");

    // 签名密钥
    public static final String signKey = StringDecoder.decode("", "");

    // 匹配视频 ID
    public static final Pattern videoIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    // 匹配 Embed 地址
    public static final Pattern embedPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    // 匹配 Alt 视频 ID
    public static final Pattern altIdPattern = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    // 获取站点名称
    @Override
    public final String getName() {
        return siteName;
    }

    // 解析视频信息
    @Override
    public final VideoInfo parseVideo(String pageUrl) throws Exception {
        // 从输入中提取链接
        String url = extractUrl(pageUrl);

        String videoId;
        PageInfo pageInfo;

        // 尝试匹配视频 ID
        Matcher matcher1 = videoIdPattern.matcher(url);
        Matcher matcher2 = embedPattern.matcher(url);
        Matcher matcher3 = altIdPattern.matcher(url);

        // 如果匹配到视频 ID
        if (matcher1.find()) {
            videoId = matcher1.group(1);
            pageInfo = parsePageInfo(url);
        } else if (matcher2.find()) {
            // 如果匹配到 Embed 地址
            String embedUrl = matcher2.group(1);

            // 获取 Embed 页面内容
            StringBuilder embedUrlBuilder = new StringBuilder();
            StringUtil.appendParts("", "", embedUrlBuilder, embedUrl);
            String embedContent = fetchPage(ParserUtils.appendAndBuild("", "", embedUrlBuilder), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (embedContent == null || embedContent.trim().isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            // 尝试匹配 embedId1
            String embedId1 = matchFirst(embedContent, StringDecoder.decode("", ""));
            // 如果 embedId1 为空，尝试另一种匹配并补全
            if (embedId1 == null || embedId1.trim().isEmpty()) {
                embedId1 = matchFirst(embedContent, StringDecoder.decode("", ""));
                if (embedId1 != null && !embedId1.trim().isEmpty()) {
                    embedId1 = ParserUtils.appendAndBuild("", "", new StringBuilder().append(StringDecoder.decode("", "")).append(embedId1.trim()));
                }
            }

            if (embedId1 != null && !embedId1.trim().isEmpty()) {
                pageInfo = parsePageInfo(embedId1.trim());
                videoId = pageInfo.videoId;
            } else {
                // 尝试匹配 embedId2
                String embedId2 = matchFirst(embedContent, StringDecoder.decode("", ""));
                if (embedId2 == null || embedId2.trim().isEmpty()) {
                    embedId2 = matchFirst(embedContent, StringDecoder.decode("", ""));
                    if (embedId2 != null && !embedId2.trim().isEmpty()) {
                        embedId2 = ParserUtils.appendAndBuild("", "", new StringBuilder().append(StringDecoder.decode("", "")).append(embedId2.trim()));
                    }
                }

                if (embedId2 == null || embedId2.trim().isEmpty()) {
                    throw new Exception(StringDecoder.decode("", ""));
                }

                // 如果 embedId2 不为空，解析页面信息
                pageInfo = parseAltPageInfo(embedId2.trim());
                videoId = pageInfo.videoId;
            }
        } else if (matcher3.find()) {
            // 如果匹配到 Alt 视频 ID
            videoId = matcher3.group(1);
            pageInfo = parseAltPageInfo(url);
        } else {
            // 如果没有匹配到任何内容，抛出异常
            throw new Exception(StringDecoder.decode("", ""));
        }

        ExtractResult extractResult;

        if (!pageInfo.alt) {
            // 处理页面信息
            long timestamp = System.currentTimeMillis() / 1000L;

            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode("", ""), pageInfo.videoId != null ? pageInfo.videoId : "");
            params.put(StringDecoder.decode("", ""), String.valueOf(600L + timestamp));
            params.put(StringDecoder.decode("", ""), String.valueOf(timestamp));
            params.put(StringDecoder.decode("", ""), pageInfo.url != null ? pageInfo.url : "");
            params.put(StringDecoder.decode("", ""), randomId());
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            params.put(StringDecoder.decode("", ""), UUID.randomUUID().toString());

            String signKeyName = StringDecoder.decode("", "");
            ArrayList<String> sortedKeys = new ArrayList<>(params.keySet());
            Collections.sort(sortedKeys);

            StringBuilder signData = new StringBuilder();
            for (String key : sortedKeys) {
                if (StringDecoder.decode("", "").equals(key)) {
                    continue;
                }
                if (signData.length() > 0) {
                    signData.append(StringDecoder.decode("", ""));
                }
                signData.append(key);
                signData.append(StringDecoder.decode("", ""));
                signData.append(urlEncode(params.get(key) != null ? params.get(key) : ""));
            }

            String signInput = signData + StringDecoder.decode("", "") + signKey;

            String signResult = "";
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode("", ""));
                byte[] digest = md.digest(signInput.getBytes(StandardCharsets.UTF_8));
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    String hex = Integer.toHexString(b & 0xff);
                    if (hex.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(hex);
                }
                signResult = hexString.toString();
            } catch (Exception e) {
                // ignore
            }

            params.put(signKeyName, signResult);

            // 构造请求 API 地址
            String apiUrl = StringDecoder.decode("", "") + buildQueryString(params);
            String apiContent = fetchPage(apiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (apiContent == null || apiContent.trim().isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            JsonObject root = parseJsonWithPrefix(apiContent, StringDecoder.decode("", ""));
            JsonObject data;
            if (root != null) {
                data = root.getObject(StringDecoder.decode("", ""));
            } else {
                data = null;
            }
            if (data == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            ArrayList<String> formatKeys = new ArrayList<>();
            Collections.addAll(formatKeys, new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "")});

            ArrayList<VideoInfo.Quality> qualityList = new ArrayList<>();
            String bestUrl = null;

            for (String formatKey : formatKeys) {
                JsonObject hosts;
                JsonObject paths;
                JsonObject tails;
                String host = null;
                String path = null;
                String tail = null;

                try {
                    hosts = data.getObject(StringDecoder.decode("", ""));
                    paths = data.getObject(StringDecoder.decode("", ""));
                    tails = data.getObject(StringDecoder.decode("", ""));
                    if (hosts != null && tails != null) {
                        JsonObject hostNode = hosts.getObject(formatKey);
                        JsonObject tailNode = tails.getObject(formatKey);
                        if (hostNode != null && tailNode != null) {
                            host = hostNode.getString(StringDecoder.decode("", ""));
                            tail = tailNode.getString(StringDecoder.decode("", ""));
                            if (host != null && tail != null) {
                                JsonObject pathNode = paths != null ? paths.getObject(formatKey) : null;
                                if (pathNode != null) {
                                    path = pathNode.getString(StringDecoder.decode("", ""));
                                }
                                if (path != null && !path.isEmpty()) {
                                    host = host + path + tail;
                                } else {
                                    host = host.concat(tail);
                                }
                            } else {
                                host = null;
                            }
                        } else {
                            host = null;
                        }
                    } else {
                        host = null;
                    }
                } catch (Exception e) {
                    host = null;
                }

                if (host == null || host.trim().isEmpty()) {
                    continue;
                }

                host = host.replace(StringDecoder.decode("", ""), "");
                VideoInfo.Quality quality = new VideoInfo.Quality();
                quality.setSpec(parseSpec(formatKey));
                quality.setUrl(host);
                quality.setVideoQuality(parseQuality(formatKey));
                qualityList.add(quality);

                if (bestUrl == null) {
                    bestUrl = host;
                }
            }

            extractResult = new ExtractResult();
            extractResult.videoUrl = bestUrl;
            extractResult.qualityList = qualityList;
        } else {
            // 处理 Alt 页面信息
            String clientRequestId = randomId();

            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode("", ""), pageInfo.videoId != null ? pageInfo.videoId : "");
            params.put(StringDecoder.decode("", ""), clientRequestId);
            params.put(StringDecoder.decode("", ""), UUID.randomUUID().toString());
            params.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""));

            String apiUrl = StringDecoder.decode("", "") + buildQueryString(params);
            String apiContent = fetchPage(apiUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            if (apiContent == null || apiContent.trim().isEmpty()) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            JsonObject root = parseJsonWithPrefix(apiContent,
                    StringDecoder.decode("", ""));
            JsonObject data;
            if (root != null) {
                data = root.getObject(StringDecoder.decode("", ""));
            } else {
                data = null;
            }
            if (data == null) {
                throw new Exception(StringDecoder.decode("", ""));
            }

            ArrayList<String> formatList = new ArrayList<>();
            Collections.addAll(formatList,
                    new String[]{StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")}
            );

            ArrayList<VideoInfo.Quality> qualityList = new ArrayList<>();
            JsonObject tsBase = data.getObject(StringDecoder.decode("", ""));
            String url1 = null;

            for (String formatKey : formatList) {
                if (tsBase == null) {
                    continue;
                }
                String itemUrl = tsBase.getString(formatKey);
                if (itemUrl == null || itemUrl.trim().isEmpty()) {
                    continue;
                }

                itemUrl = itemUrl.replace(StringDecoder.decode("", ""), "");

                VideoInfo.Quality quality = new VideoInfo.Quality();
                quality.setSpec(parseSpec(formatKey));
                quality.setUrl(itemUrl);
                quality.setVideoQuality(parseQuality(formatKey));
                qualityList.add(quality);

                if (url1 == null) {
                    url1 = itemUrl;
                }
            }

            extractResult = new ExtractResult();
            extractResult.videoUrl = url1;
            extractResult.qualityList = qualityList;
        }

        // 最终构造视频信息
        if (extractResult.videoUrl == null || extractResult.videoUrl.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        VideoInfo videoInfo = ParserUtils.createInfo(true);
        ParserUtils.initInfo("", "", videoInfo, "", "");

        videoInfo.setReferer(((pageInfo.url != null) ? pageInfo.url : url));
        if (videoId != null && !videoId.trim().isEmpty()) {
            videoInfo.setVideoId(videoId.trim());
        }
        if (pageInfo.title != null && !pageInfo.title.trim().isEmpty()) {
            videoInfo.setTitle(pageInfo.title.trim());
            videoInfo.setDescription(pageInfo.title.trim());
        }
        if (pageInfo.coverUrl != null && !pageInfo.coverUrl.trim().isEmpty()) {
            videoInfo.setCoverUrl(pageInfo.coverUrl.trim());
        }
        if (extractResult.qualityList != null && !extractResult.qualityList.isEmpty()) {
            videoInfo.setQualityList(extractResult.qualityList);
        }

        VideoInfo.VideoStream videoStream = new VideoInfo.VideoStream();
        videoStream.setUrl(extractResult.videoUrl);
        videoInfo.setVideo(videoStream);

        return videoInfo;
    }

    // 解析页面信息
    public final PageInfo parsePageInfo(String pageUrl) throws Exception {
        // 获取页面内容
        String content = fetchPage(pageUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (content == null || content.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 解析视频 ID、标题和封面
        String videoId = matchFirst(content, StringDecoder.decode("", ""));
        String title = matchFirst(content, StringDecoder.decode("", ""));
        matchFirst(content, StringDecoder.decode("", ""));
        matchFirst(content, StringDecoder.decode("", ""));
        String cover = matchFirst(content, StringDecoder.decode("", ""));

        // 构造并返回 PageInfo 对象
        PageInfo pageInfo = new PageInfo();
        pageInfo.url = pageUrl;
        pageInfo.videoId = videoId;
        pageInfo.title = title;
        pageInfo.coverUrl = cover;
        pageInfo.alt = false;
        return pageInfo;
    }

    // 解析替代页面信息
    public final PageInfo parseAltPageInfo(String pageUrl) throws Exception {
        // 获取页面内容
        String content = fetchPage(pageUrl, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        if (content == null || content.trim().isEmpty()) {
            throw new Exception(StringDecoder.decode("", ""));
        }

        // 尝试匹配替代视频 ID
        Matcher matcher = altIdPattern.matcher(pageUrl);
        String videoId = matcher.find() ? matcher.group(1) : null;

        // 解析页面标题和封面
        String title = matchFirst(content, StringDecoder.decode("", ""));
        if (title == null || title.trim().isEmpty()) {
            title = matchFirst(content, StringDecoder.decode("", ""));
        }
        matchFirst(content, StringDecoder.decode("", ""));
        String cover = matchFirst(content, StringDecoder.decode("", ""));

        // 构造并返回 PageInfo 对象
        PageInfo pageInfo = new PageInfo();
        pageInfo.url = pageUrl;
        pageInfo.videoId = videoId;
        pageInfo.title = title != null ? title.replaceAll(StringDecoder.decode("", ""), "").trim() : null;
        pageInfo.coverUrl = cover;
        pageInfo.alt = true;
        return pageInfo;
    }

    // ==================== 辅助方法 ====================

    // 构建查询字符串
    public static String buildQueryString(HashMap<String, String> params) {
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) value = "";

            if (sb.length() > 0) sb.append(StringDecoder.decode("", ""));
            sb.append(key);
            sb.append(StringDecoder.decode("", ""));
            sb.append(urlEncode(value));
        }
        return sb.toString();
    }

    // 解析画质
    public static int parseQuality(String label) {
        if (label == null) return 0;
        String l = label.toLowerCase();
        if (l.contains(StringDecoder.decode("", "")) || l.contains(StringDecoder.decode("", ""))) return 3;
        if (l.contains(StringDecoder.decode("", "")) || l.contains(StringDecoder.decode("", ""))) return 2;
        if (l.contains(StringDecoder.decode("", "")) || l.contains(StringDecoder.decode("", ""))) return 1;
        return 0;
    }

    // 解析规格
    public static String parseSpec(String label) {
        if (label == null) return "";
        String l = label.toLowerCase();
        if (l.contains(StringDecoder.decode("", ""))) return StringDecoder.decode("", "");
        if (l.contains(StringDecoder.decode("", ""))) return StringDecoder.decode("", "");
        if (l.contains(StringDecoder.decode("", ""))) return StringDecoder.decode("", "");
        if (l.contains(StringDecoder.decode("", "")) || l.contains(StringDecoder.decode("", ""))) return StringDecoder.decode("", "");
        return label;
    }

    // 解析 JSON 并移除前缀
    public static JsonObject parseJsonWithPrefix(String json, String prefix) {
        String t = json.trim();
        String p = prefix.concat(StringDecoder.decode("", ""));

        if (t.startsWith(p) && t.endsWith(StringDecoder.decode("", ""))) {
            t = StringUtil.slice(t, 1, p.length());
        }
        t = t.trim();

        try {
            return JSON.parseObject(t);
        } catch (Exception e) {
            return null;
        }
    }

    // URL 编码
    public static String urlEncode(String v) {
        if (v == null) return "";
        try {
            v = URLEncoder.encode(v, StringDecoder.decode("", ""));
            v = v.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                 .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                 .replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        } catch (Exception e) {
            // ignore
        }
        return v;
    }

    // 随机 ID
    public static String randomId() {
        String u = UUID.randomUUID().toString().replace(StringDecoder.decode("", ""), "");
        return u.length() >= 20 ? u.substring(5, 20) : u;
    }
}
