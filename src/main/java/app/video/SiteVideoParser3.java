/*
 * Turns a video page URL into a VideoInfo. It reads an id from the URL's query, calls a JSON API
 * with that id, and builds one stream for each usable item in the returned video array. parseVideo
 * drives the whole path: for each item it collects candidate qualities from combinations of key
 * parts, sorts them twice and takes the first one's URL as the stream URL. After the streams are
 * built, parseAuthor fills author fields from the API object, a nested object and the first item.
 * The small string helpers at the end are shared by every step.
 */
package app.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

public final class SiteVideoParser3 extends BaseParser {
  /**
   * These constants are decoded once, when the class is initialised. siteHost also serves as the
   * parser's name through getName.
   */
  public static final String siteHost = StringCodec.decode("", "");
  public static final String apiUrl = StringCodec.decode("", "");
  public static final String userAgent = StringCodec.decode("", "");

  @Override
  public final String getName() {
    return siteHost;
  }

  @Override
  @SneakyThrows
  public final VideoInfo parseVideo(String videoUrl) {
    // The value from the inherited extractId is treated as a URL and parsed for its query
    // parameters.
    final String pageUrl = extractId(videoUrl);
    String id;
    // Two query parameters are tried in order. A blank input, a null parse, a parse exception or
    // blank values for both parameters all leave id null, and the check below then throws.
    if (!isBlank(pageUrl)) {
      try {
        final ParsedUrl parsed = ParsedUrl.parse(pageUrl);
        if (parsed != null) {
          id = trimOrNull(parsed.queryParameter(StringCodec.decode("", "")));
          if (isBlank(id)) {
            id = trimOrNull(parsed.queryParameter(StringCodec.decode("", "")));
            if (isBlank(id)) {
              id = null;
            }
          }
        } else {
          id = null;
        }
      } catch (Exception e) {
        id = null;
      }
    } else {
      id = null;
    }
    if (isBlank(id)) {
      throw new Exception(StringCodec.decode("", ""));
    }

    final String referer = StringCodec.decode("", "");

    // The resolved id is sent as a single query parameter on the configured API URL.
    final ParsedUrlBuilder urlBuilder = ParsedUrl.parse(apiUrl).newBuilder();
    urlBuilder.addQueryParameter(StringCodec.decode("", ""), id);
    final ParsedUrl url = urlBuilder.build();

    StringCodec.decode("", "");

    // The request sends the referer chosen above together with the class's user agent, plus
    // several fixed headers.
    final RequestBuilder headers = new RequestBuilder();
    headers.url(url.url);
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
    headers.header(StringCodec.decode("", ""), referer);
    headers.header(StringCodec.decode("", ""), userAgent);
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));
    headers.header(StringCodec.decode("", ""), StringCodec.decode("", ""));

    final HttpRequest request = ParserUtils.buildRequest("", "", headers, StringCodec.decode("", ""));

    final JsonData root;
    // The body is read before the status check so a failure message can quote it.
    // try-with-resources closes the response even when an exception is thrown here.
    try (HttpResponse2 res = ParserUtils.execute(httpClient, httpClient, request, false)) {
      final String body = (res.body != null) ? res.body.string() : null;
      if (!res.isSuccessful()) {
        // Only bodies longer than 300 characters are cut. A 1000-character body yields its first
        // 300 characters, and a 120-character body is kept whole. A blank snippet adds nothing to
        // the message.
        final String snip = (!isBlank(body) && body.length() > 300) ? body.substring(0, 300) : body;
        throw new Exception(StringCodec.decode("", "") + res.code + " " + res.message + (!isBlank(snip) ? ("\n" + snip) : ""));
      }
      root = JsonHelper.parseObject(body);
      if (root == null) {
        throw new Exception(StringCodec.decode("", ""));
      }
    }

    // The nested data object is required. A missing object throws, so nothing below runs without
    // it.
    final JsonData data = root.getObject(StringCodec.decode("", ""));
    if (data == null) {
      throw new Exception(StringCodec.decode("", ""));
    }

    final String apiTitleTop = RegexUtils.readField("", "", data);
    // The cover is the first non-blank value among four candidate fields, or null if all are
    // blank.
    String apiCoverTop = firstNonBlank(
        RegexUtils.readField("", "", data),
        RegexUtils.readField("", "", data),
        RegexUtils.readField("", "", data),
        RegexUtils.readField("", "", data)
    );
    // When the cover starts with the given prefix, a fixed string is put in front of it. The same
    // rewrite is applied to per-item covers and the author avatar.
    if (!isBlank(apiCoverTop) && apiCoverTop.startsWith(StringCodec.decode("", ""))) {
      apiCoverTop = StringCodec.decode("", "").concat(apiCoverTop);
    }

    final JsonList videos = data.getArray(StringCodec.decode("", ""));
    // A missing or empty video array is a hard failure, not an empty result.
    if (videos == null || videos.items.isEmpty()) {
      throw new Exception(StringCodec.decode("", ""));
    }

    final ArrayList<VideoInfo.VideoStream> streams = new ArrayList<>();

    for (int i = 0; i < videos.items.size(); i++) {
      final JsonData item = videos.get(i);
      // Null entries are skipped without failing the whole parse.
      if (item == null) continue;

      final ArrayList<VideoInfo.Quality> qualities = new ArrayList<>();

      // The map is rebuilt for every item. It ranks three suffixes 1 to 3, and any other suffix
      // gets priority 0 at the lookup below. Lookups lowercase the suffix, so keys only match in
      // lowercase form.
      final HashMap<String, Integer> suffixPriority = new HashMap<>();
      suffixPriority.put(StringCodec.decode("", ""), 1);
      suffixPriority.put(StringCodec.decode("", ""), 2);
      suffixPriority.put(StringCodec.decode("", ""), 3);

      final String[] prefixes = new String[]{ StringCodec.decode("", "") };
      final String[] suffixes = new String[]{ StringCodec.decode("", ""), StringCodec.decode("", "") };

      // The item-wide size tries three keys in order until one is positive. If the first read
      // throws, the total stays 0. It serves only as a fallback for qualities that have no size of
      // their own.
      long sizeTotal = 0;
      try {
        sizeTotal = item.getLong(StringCodec.decode("", ""));
        if (sizeTotal <= 0) sizeTotal = item.getLong(StringCodec.decode("", ""));
        if (sizeTotal <= 0) sizeTotal = item.getLong(StringCodec.decode("", ""));
      } catch (Exception ignored) {}

      // One prefix times two suffixes gives two candidate qualities per item. Each field key is
      // the prefix plus the suffix plus a fixed ending.
      for (String prefix : prefixes) {
        for (String suffix : suffixes) {
          String qUrl = firstNonBlank(
              trimOrNull(item.getString(prefix + suffix + StringCodec.decode("", ""))),
              trimOrNull(item.getString(prefix + suffix + StringCodec.decode("", "")))
          );
          long qSize = 0;
          try {
            // The second size key is read only when the first gives a non-positive value. Its own
            // try keeps the first value if it fails. A failure on the first key skips the second.
            qSize = item.getLong(prefix + suffix + StringCodec.decode("", ""));
            if (qSize <= 0) {
              try { qSize = item.getLong(prefix + suffix + StringCodec.decode("", "")); } catch (Exception ignored) {}
            }
          } catch (Exception ignored) {}

          // For example, a per-quality size of 0 with an item total of 5000000 gives qSize
          // 5000000.
          if (qSize <= 0 && sizeTotal > 0) qSize = sizeTotal;

          // A quality needs both a URL and a positive size. A URL without any size, even the item
          // total, is dropped.
          if (isBlank(qUrl) || qSize <= 0) continue;

          if (qUrl.startsWith(StringCodec.decode("", ""))) {
            qUrl = StringCodec.decode("", "").concat(qUrl);
          }

          // The suffix is lowercased with Locale.ROOT so the lookup does not depend on the default
          // locale.
          final int priority = suffixPriority.containsKey(suffix.toLowerCase(Locale.ROOT)) ? suffixPriority.get(suffix.toLowerCase(Locale.ROOT)) : 0;

          // Only two suffixes get dimensions, 854×480 or 1280×720. Any other suffix keeps 0, so
          // width and height are left unset on the quality.
          int w = 0, h = 0;
          if (StringCodec.decode("", "").equalsIgnoreCase(suffix)) { w = 854; h = 480; }
          else if (StringCodec.decode("", "").equalsIgnoreCase(suffix)) { w = 1280; h = 720; }

          // The suffix is replaced by a label only after priority and dimensions are computed,
          // because those lookups need the original value. The reassignment affects only this
          // iteration.
          if (StringCodec.decode("", "").equalsIgnoreCase(suffix)) { suffix = StringCodec.decode("", ""); }
          else if (StringCodec.decode("", "").equalsIgnoreCase(suffix)) { suffix = StringCodec.decode("", ""); }

          // The spec combines a height label, present only when h is positive, with the suffix.
          // With h of 0 the height part is an empty string.
          final String spec = ParserUtils.buildSpec(
              new StringBuilder(),
              (h > 0 ? ParserUtils.decorate("", "", ParserUtils.formatNumber(h)) : ""),
              suffix
          );

          final VideoInfo.Quality q = new VideoInfo.Quality();
          q.setSpec(spec);
          q.setUrl(qUrl);
          q.setSize(qSize);
          q.setVideoQuality(priority);
          if (w > 0) q.setWidth(w);
          if (h > 0) q.setHeight(h);

          qualities.add(q);
        }
      }

      if (!qualities.isEmpty()) {
        // Collections.sort is stable. After the second sort below, qualities that tie keep the
        // order this first sort gave them.
        Collections.sort(qualities, new QualityOrderComparator());
      }
      if (qualities.isEmpty()) {
        continue;
      }

      // The first quality after the rank sort supplies the stream URL. If that URL is blank, the
      // item is skipped even though it had qualities.
      Collections.sort(qualities, new QualityRankComparator());
      final String streamUrl = qualities.get(0) != null ? qualities.get(0).getUrl() : null;

      if (isBlank(streamUrl)) continue;

      final VideoInfo.VideoStream vs = new VideoInfo.VideoStream();
      vs.setUrl(streamUrl);
      vs.setQualityList(qualities);

      final String perVideoTitle = trimOrNull(item.getString(StringCodec.decode("", "")));
      if (isBlank(perVideoTitle)) {
        StringCodec.decode("", "");
        streams.size();
      }

      if (!isBlank(apiTitleTop) && videos.items.size() > 1) {
        StringCodec.decode("", "");
        streams.size();
        StringCodec.decode("", "");
      } else if (videos.items.size() > 1) {
        StringCodec.decode("", "");
        streams.size();
        StringCodec.decode("", "");
      }

      // The per-item cover is the first non-blank of sixteen candidate reads, or null if none is
      // set.
      String cover = firstNonBlank(
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item),
          RegexUtils.readField("", "", item)
      );
      if (!isBlank(cover) && cover.startsWith(StringCodec.decode("", ""))) {
        cover = StringCodec.decode("", "").concat(cover);
      }

      vs.setCoverUrl(cover);
      streams.add(vs);
    }

    // If no item produced a stream, the parse fails rather than returning an empty VideoInfo.
    if (streams.isEmpty()) {
      throw new Exception(StringCodec.decode("", ""));
    }

    // The first stream supplies the top-level video URL, quality list and fallback cover.
    final VideoInfo.VideoStream first = streams.get(0);
    final String sourceVideoUrl = (first != null) ? first.getUrl() : null;
    final List<VideoInfo.Quality> sourceQualities = (first != null) ? first.getQualityList() : null;

    final VideoInfo v = ParserUtils.newVideoInfo(true);
    ParserUtils.applyMeta("", "", v, "", "");
    v.setReferer(referer);
    v.setVideoId(id);
    // Title and description end up with the same value: the API title when it is non-blank,
    // otherwise the id.
    v.setTitle(!isBlank(apiTitleTop) ? apiTitleTop : id);
    v.setDescription(isBlank(apiTitleTop) ? id : apiTitleTop);

    v.setVideos(streams);

    // Author data is optional. Any exception while reading it is swallowed, so the video is still
    // returned without an author.
    try {
      final JsonData firstItem = videos.get(0);
      logResponses(data, firstItem);
      final VideoInfo.Author author = parseAuthor(data, firstItem);
      if (author != null) {
        logAuthor(author);
        v.setAuthor(author);
      }
    } catch (Exception ignored) {}

    if (first != null) v.setVideo(first);
    if (!isBlank(sourceVideoUrl)) v.setVideoUrl(sourceVideoUrl);
    if (sourceQualities != null && !sourceQualities.isEmpty()) v.setQualityList(sourceQualities);

    // The API-level cover is applied after the first stream's cover. When both are non-blank,
    // apiCoverTop wins.
    if (first != null && !isBlank(first.getCoverUrl())) v.setCoverUrl(first.getCoverUrl());
    if (!isBlank(apiCoverTop)) v.setCoverUrl(apiCoverTop);

    return v;
  }

  /**
   * Reads several fields from the API object, a nested object and the first item. Every Exception
   * is caught, so the method never throws one to parseVideo.
   */
  public static void logResponses(JsonData root, JsonData firstVideoItem) {
    try {
      StringCodec.decode("", "");
      root.getString(StringCodec.decode("", ""));

      StringCodec.decode("", "");
      root.getString(StringCodec.decode("", ""));

      StringCodec.decode("", "");
      root.getString(StringCodec.decode("", ""));

      try {
        JsonData d = root.getObject(StringCodec.decode("", ""));
        if (d != null) {
          StringCodec.decode("", "");
          d.getString(StringCodec.decode("", ""));

          StringCodec.decode("", "");
          d.getString(StringCodec.decode("", ""));

          StringCodec.decode("", "");
          d.getString(StringCodec.decode("", ""));
        } else {
          StringCodec.decode("", "");
        }
      } catch (Exception e) {
        StringCodec.decode("", "");
        e.toString();
      }

      if (firstVideoItem != null) {
        StringCodec.decode("", "");
        firstVideoItem.getString(StringCodec.decode("", ""));

        StringCodec.decode("", "");
        firstVideoItem.getString(StringCodec.decode("", ""));

        StringCodec.decode("", "");
        firstVideoItem.getString(StringCodec.decode("", ""));
      }
    } catch (Exception e) {
      StringCodec.decode("", "");
      e.toString();
    }
  }

  /**
   * Reads each author getter. Any Exception is caught and not rethrown.
   */
  public static void logAuthor(VideoInfo.Author author) {
    try {
      StringCodec.decode("", "");
      author.getUid();

      StringCodec.decode("", "");
      author.getUniqueId();

      StringCodec.decode("", "");
      author.getName();

      StringCodec.decode("", "");
      author.getNickname();

      StringCodec.decode("", "");
      author.getAvatar();
    } catch (Exception e) {
      StringCodec.decode("", "");
      e.toString();
    }
  }

  /**
   * Fills name, uid and avatar from three sources in order: the given object, then its nested
   * object, then the first video item. Because firstNonBlank keeps an earlier non-blank value,
   * later sources only fill gaps. The leading null argument is passed over. The method returns
   * null when all three values are blank or when an exception occurs.
   */
  public static VideoInfo.Author parseAuthor(JsonData root, JsonData firstVideoItem) {
    try {
      String name = firstNonBlank(
          null,
          trimOrNull(root.getString(StringCodec.decode("", ""))),
          trimOrNull(root.getString(StringCodec.decode("", "")))
      );
      String uid = firstNonBlank(
          null,
          trimOrNull(root.getString(StringCodec.decode("", ""))),
          trimOrNull(root.getString(StringCodec.decode("", "")))
      );
      String avatar = firstNonBlank(
          null,
          trimOrNull(root.getString(StringCodec.decode("", ""))),
          trimOrNull(root.getString(StringCodec.decode("", "")))
      );

      try {
        JsonData d = root.getObject(StringCodec.decode("", ""));
        if (d != null) {
          name = firstNonBlank(name,
              trimOrNull(d.getString(StringCodec.decode("", ""))),
              trimOrNull(d.getString(StringCodec.decode("", ""))));
          uid = firstNonBlank(uid,
              trimOrNull(d.getString(StringCodec.decode("", ""))),
              trimOrNull(d.getString(StringCodec.decode("", ""))));
          avatar = firstNonBlank(avatar,
              trimOrNull(d.getString(StringCodec.decode("", ""))),
              trimOrNull(d.getString(StringCodec.decode("", ""))));
        }
      } catch (Exception ignored) {}

      if (firstVideoItem != null) {
        name = firstNonBlank(name,
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))),
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))));
        uid = firstNonBlank(uid,
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))),
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))));
        avatar = firstNonBlank(avatar,
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))),
            trimOrNull(firstVideoItem.getString(StringCodec.decode("", ""))));
      }

      if (isBlank(name) && isBlank(uid) && isBlank(avatar)) return null;

      if (!isBlank(avatar) && avatar.startsWith(StringCodec.decode("", ""))) {
        avatar = StringCodec.decode("", "").concat(avatar);
      }

      VideoInfo.Author a = new VideoInfo.Author();
      // The uid is copied into both uid and uniqueId, and the name into both name and nickname, so
      // either getter returns the same value.
      if (!isBlank(uid)) {
        a.setUid(uid);
        a.setUniqueId(uid);
      }
      if (!isBlank(name)) {
        a.setName(name);
        a.setNickname(name);
      }
      if (!isBlank(avatar)) {
        a.setAvatar(avatar);
      }

      return a;
    } catch (Exception ignored) {}

    return null;
  }

  /**
   * Returns the original, untrimmed argument that is first non-blank. All-blank input or no
   * arguments gives null.
   */
  public static String firstNonBlank(String... xs) {
    for (String x : xs) if (!isBlank(x)) return x;
    return null;
  }

  /**
   * Null stays null, and whitespace-only input becomes the empty string rather than null. For
   * example, "  " gives "".
   */
  public static String trimOrNull(String s) {
    return s != null ? s.trim() : null;
  }

  /**
   * A string is blank when it is null or contains only characters that trim removes, that is code
   * points up to U+0020.
   */
  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }
}
