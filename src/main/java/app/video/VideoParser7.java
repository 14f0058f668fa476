/*
 * Parses a video page for one site into a VideoInfo. It pulls a URL from the input text, takes the
 * video id from that URL's path, fetches a JSON document for the id with fixed headers, and reads
 * the title, format map, cover and author from it. Each format entry becomes a VideoQuality; the
 * list is sorted, and the first entry with a URL supplies the main video URL and its dimensions,
 * size, bitrate and label. The static helpers trim strings, pick the first present value, coerce
 * numbers to int and resolve image values that may be strings or nested JSON objects. A missing
 * id, a missing JSON document or the lack of any usable format URL ends the parse with an
 * exception.
 */
package app.video;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends BaseParser; getName reports siteName, and parseVideo does all its network work through
 * the inherited httpClient.
 */
public final class VideoParser7 extends BaseParser {
   /**
    * Returned unchanged by getName.
    */
   public static final String siteName = StringDecoder.decode("", "");
   /**
    * Sent as the value of the first header on the API request.
    */
   public static final String referer = StringDecoder.decode("", "");

   // Returns an image URL from a plain string or from the first matching key of a JSON object.
   public static String extractImage(Object value) {
      // Null input, including a missing nested value, ends the search with null.
      if (value == null) {
         return null;
      }

      // A string is trimmed and returned only when something remains; for example, "  a.jpg "
      // gives "a.jpg" and "   " gives null.
      if (value instanceof String) {
         String trimmed = ((String) value).trim();
         if (trimmed.isEmpty()) {
            trimmed = null;
         }

         return !isBlank(trimmed) ? trimmed : null;
      }

      // For an object, eleven string keys are tried in array order, and the first non-blank
      // trimmed value wins.
      if (value instanceof JsonObject) {
         String[] candidates = new String[11];
         JsonObject json = (JsonObject) value;
         candidates[0] = json.getString(StringDecoder.decode("", ""));
         candidates[1] = json.getString(StringDecoder.decode("", ""));
         candidates[2] = json.getString(StringDecoder.decode("", ""));
         candidates[3] = json.getString(StringDecoder.decode("", ""));
         candidates[4] = json.getString(StringDecoder.decode("", ""));
         candidates[5] = json.getString(StringDecoder.decode("", ""));
         candidates[6] = json.getString(StringDecoder.decode("", ""));
         candidates[7] = json.getString(StringDecoder.decode("", ""));
         candidates[8] = json.getString(StringDecoder.decode("", ""));
         candidates[9] = json.getString(StringDecoder.decode("", ""));
         candidates[10] = json.getString(StringDecoder.decode("", ""));
         String found = firstNonBlank(candidates);
         if (!isBlank(found)) {
            return found;
         }

         // Only when no direct string is found are six keys checked for a nested value; the first
         // non-null one is resolved recursively, so a nested string or object can still supply the
         // URL.
         Object nested = firstNonNull(json.get(StringDecoder.decode("", "")),
               json.get(StringDecoder.decode("", "")), json.get(StringDecoder.decode("", "")),
               json.get(StringDecoder.decode("", "")),
               json.get(StringDecoder.decode("", "")), json.get(StringDecoder.decode("", "")));
         // Skipping a value that is this same object keeps the method from recursing into itself.
         // A nested value of any other type, such as a number, gives null from the recursive call.
         if (nested != null && nested != json) {
            return extractImage(nested);
         }
      }

      return null;
   }

   /**
    * Returns the first argument that is non-null and non-blank, already trimmed, or null when all
    * are blank or none are given; for example, (null, "  ", " x ") gives "x".
    */
   public static String firstNonBlank(String... values) {
      for (String value : values) {
         if (value != null) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty()) {
               return trimmed;
            }
         }
      }

      return null;
   }

   /**
    * Returns the first non-null argument unchanged, or null. Unlike firstNonBlank it does not look
    * inside strings, so an empty string still wins.
    */
   public static Object firstNonNull(Object... values) {
      for (Object value : values) {
         if (value != null) {
            return value;
         }
      }

      return null;
   }

   /**
    * Blank means null or whitespace only, the same values that firstNonBlank skips.
    */
   public static boolean isBlank(String value) {
      return value == null || value.trim().isEmpty();
   }

   /**
    * Coerces a JSON value to int without throwing. Null and unparsable text give 0, and numbers
    * are truncated by intValue, so 2.9 gives 2. Text must be a bare integer, so "720p" and " 720"
    * also give 0.
    */
   public static int toInt(Object value) {
      if (value == null) {
         return 0;
      }

      try {
         if (value instanceof Number) {
            return ((Number) value).intValue();
         }

         return Integer.parseInt(String.valueOf(value));
      } catch (Exception e) {
         return 0;
      }
   }

   @Override
   public final String getName() {
      return siteName;
   }

   @Override
   public final VideoInfo parseVideo(String input) throws Exception {
      // The URL is taken from the raw input. When none is found, the id search below is skipped
      // and the missing-id exception is thrown.
      String pageUrl = Network.extractUrl("", "", "", "", input);
      String videoId;

      // The id is the path segment after the marker segment, else the last segment.
      found: {
         if (!isBlank(pageUrl)) {
            try {
               // Parse failures are caught below and handled the same way as a URL that has no id.
               ParsedUrl parsed = ParsedUrl.parse(pageUrl);
               if (parsed != null) {
                  List segments = parsed.pathSegments;
                  if (segments != null && !segments.isEmpty()) {
                     // Scans the segments for the marker, ignoring case. The segment right after
                     // the first marker that is followed by a non-blank segment becomes the id;
                     // for example, segments [a, M, xyz] give xyz when M matches the marker.
                     for (int i = 0; i < segments.size(); i++) {
                        String segment = (String) segments.get(i);
                        if (StringDecoder.decode("", "").equalsIgnoreCase(segment)) {
                           int next = i + 1;
                           if (next < segments.size()) {
                              videoId = (String) segments.get(next);
                              if (!isBlank(videoId)) {
                                 // Leaving the labelled block here skips the last-segment fallback
                                 // below.
                                 break found;
                              }
                           }
                        }
                     }

                     // Fallback used when no marker is followed by a usable segment. This includes
                     // a marker that is itself the last segment, in which case the marker segment
                     // becomes the id.
                     videoId = (String) segments.get(segments.size() - 1);
                     if (isBlank(videoId)) {
                        videoId = null;
                     }
                  } else {
                     videoId = null;
                  }
               } else {
                  videoId = null;
               }
            } catch (Exception e) {
               videoId = null;
            }
         } else {
            videoId = null;
         }
      }

      // Every path above leaves videoId either non-blank or null, so this is the single place
      // where a URL without an id is rejected.
      if (isBlank(videoId)) {
         throw new Exception(StringDecoder.decode("", ""));
      }

      // The API URL is built from the id. The form then carries two fixed headers, the first with
      // the referer value.
      String apiUrl = UrlBuilder.join("", "", new StringBuilder(), videoId);
      FormBuilder form = new FormBuilder();
      form.url(apiUrl);
      form.header(StringDecoder.decode("", ""), referer);
      form.header(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
      Request request = Network.buildRequest("", "", form, StringDecoder.decode("", ""));
      StringDecoder.decode("", "");
      HttpClient client = this.httpClient;
      // Any exception thrown by execute propagates out of parseVideo.
      HttpResponse response = Network.execute(client, client, request, false);
      ResponseBody body = response.body;
      JsonObject json;
      // With no body, the response is closed at once and json stays null, which leads to the
      // missing-data exception below.
      if (body == null) {
         response.close();
         json = null;
      } else {
         try {
            StringDecoder.decode("", "");
            String text = body.readString();
            StringDecoder.decode("", "");
            if (text == null) {
               StringDecoder.decode("", "");
            } else {
               StringDecoder.decode("", "");
               // Splits the body into 3500-character chunks; the chunks are not used.
               int end;
               for (int start = 0; start < text.length(); start = end) {
                  end = start + 3500;
                  text.substring(start, Math.min(end, text.length()));
               }
            }

            // Parsing happens while the response is still open. On any Throwable the response is
            // closed, a failure in close is attached as suppressed, and the original error is
            // rethrown, so the caller sees the read or parse error rather than the close error.
            json = JsonHelper.parseObject(text);
         } catch (Throwable e) {
            try {
               response.close();
            } catch (Throwable closeError) {
               e.addSuppressed(closeError);
            }

            throw e;
         }

         // On success, the response is closed only after the text has been read and parsed.
         response.close();
      }

      if (json == null) {
         throw new Exception(StringDecoder.decode("", ""));
      }

      // The title is trimmed and falls back to the id when missing or blank, so it is never blank.
      // The same value is reused as the description.
      String rawTitle = json.getString(StringDecoder.decode("", ""));
      String title;
      if (rawTitle == null || (title = rawTitle.trim()).isEmpty()) {
         title = null;
      }

      if (isBlank(title)) {
         title = videoId;
      }

      // Formats come from a nested data object. The primary map is replaced by the fallback map
      // when it is absent or has no members, and both are null when data is missing.
      JsonObject data = json.getObject(StringDecoder.decode("", ""));
      JsonObject formats;
      if (data != null) {
         formats = data.getObject(StringDecoder.decode("", ""));
      } else {
         formats = null;
      }

      JsonObject fallbackFormats;
      if (data != null) {
         fallbackFormats = data.getObject(StringDecoder.decode("", ""));
      } else {
         fallbackFormats = null;
      }

      if (formats == null || formats.members.isEmpty()) {
         formats = fallbackFormats;
      }

      ArrayList qualities = new ArrayList<>();
      if (formats != null) {
         Map members = formats.members;
         if (!members.isEmpty()) {
            // Each member is one format, keyed by a label. Members whose value is not an object,
            // or that give no URL from either of two keys, are skipped.
            for (Map.Entry entry : (Set<Map.Entry>) members.entrySet()) {
               String key = (String) entry.getKey();
               Object value = entry.getValue();
               if (!(value instanceof JsonObject)) {
                  continue;
               }

               JsonObject format = (JsonObject) value;
               String url = firstNonBlank(format.getString(StringDecoder.decode("", "")), format.getString(StringDecoder.decode("", "")));
               if (isBlank(url)) {
                  continue;
               }

               // Width, height and bitrate go through toInt, so absent or non-integer values
               // become 0 and are later left unset.
               int width = toInt(format.get(StringDecoder.decode("", "")));
               int height = toInt(format.get(StringDecoder.decode("", "")));
               Object sizeValue = format.get(StringDecoder.decode("", ""));
               String spec = "";
               long size;
               // Size is either a number or text with an optional unit suffix.
               if (sizeValue != null) {
                  try {
                     // Numeric sizes are taken as bytes and rounded, so 1234.6 gives 1235.
                     if (sizeValue instanceof Number) {
                        size = Math.round(((Number) sizeValue).doubleValue());
                     } else {
                        String sizeText = String.valueOf(sizeValue).trim();
                        if (!sizeText.isEmpty()) {
                           // The text is lowercased and a fixed substring is removed before
                           // matching. The first pattern yields the number and an optional unit in
                           // groups 1 and 2. The second pattern takes its first group as the
                           // number and everything after the match as the unit.
                           String normalized = sizeText.toLowerCase().replace(StringDecoder.decode("", ""), "").trim();
                           Matcher matcher = Pattern.compile(StringDecoder.decode("", "")).matcher(normalized);
                           String number;
                           String unit;
                           if (matcher.find()) {
                              number = matcher.group(1);
                              if (matcher.group(2) != null) {
                                 unit = matcher.group(2);
                              } else {
                                 unit = "";
                              }
                           } else {
                              Matcher numberMatcher = Pattern.compile(StringDecoder.decode("", "")).matcher(normalized);
                              if (numberMatcher.find()) {
                                 number = numberMatcher.group(1);
                                 unit = normalized.substring(numberMatcher.end()).trim();
                              } else {
                                 unit = "";
                                 number = null;
                              }
                           }

                           double amount;
                           // A missing, empty or non-positive number gives size 0. Text that
                           // Double.parseDouble rejects throws, and the catch below also turns
                           // that into 0.
                           if (number != null && !number.isEmpty() && !((amount = Double.parseDouble(number)) <= 0.0D)) {
                              double multiplier;
                              // Units are tested in a fixed order by prefix or exact match, giving
                              // multipliers of 1024, 1024^2, 1024^3 and 1024^4. Any other unit,
                              // including an empty one, leaves the number as bytes. For example,
                              // 1.5 with the second unit gives 1.5 * 1048576 = 1572864.
                              if (!unit.startsWith(StringDecoder.decode("", "")) && !unit.equals(StringDecoder.decode("", ""))) {
                                 if (!unit.startsWith(StringDecoder.decode("", "")) && !unit.equals(StringDecoder.decode("", ""))) {
                                    if (!unit.startsWith(StringDecoder.decode("", "")) && !unit.equals(StringDecoder.decode("", ""))) {
                                       if (!unit.startsWith(StringDecoder.decode("", "")) && !unit.equals(StringDecoder.decode("", ""))) {
                                          multiplier = 1L;
                                       } else {
                                          multiplier = 1099511627776L;
                                       }
                                    } else {
                                       multiplier = 1073741824L;
                                    }
                                 } else {
                                    multiplier = 1048576L;
                                 }
                              } else {
                                 multiplier = 1024L;
                              }

                              double bytes = amount * multiplier;
                              // Products above the long range are clamped to Long.MAX_VALUE. For
                              // example, 10000000 with the largest unit gives about 1.1e19 and is
                              // clamped.
                              if (bytes > 9.223372036854776E18D) {
                                 size = Long.MAX_VALUE;
                              } else {
                                 size = Math.round(bytes);
                              }
                           } else {
                              size = 0L;
                           }
                        } else {
                           size = 0L;
                        }
                     }
                  } catch (Exception e) {
                     size = 0L;
                  }
               } else {
                  size = 0L;
               }

               int bitrate = toInt(format.get(StringDecoder.decode("", "")));
               VideoInfo.VideoQuality quality = new VideoInfo.VideoQuality();
               quality.setUrl(url);
               // The default label is the map key, trimmed and lowercased; a null key keeps the
               // empty string.
               if (key != null) {
                  spec = key.trim().toLowerCase();
               }

               // A positive height always overrides the key. It places the format in one of six
               // bands (2160, 1440, 1080, 720, 540 and below), and each band builds its label from
               // the height; for example, 1000 lands in the 720 band.
               if (height > 0) {
                  if (height >= 2160) {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  } else if (height >= 1440) {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  } else if (height >= 1080) {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  } else if (height >= 720) {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  } else if (height >= 540) {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  } else {
                     spec = Network.appendDecoded("", "", Network.builderOf(height));
                  }
               } else if (StringDecoder.decode("", "").equals(spec)) {
                  spec = StringDecoder.decode("", "");
               } else if (StringDecoder.decode("", "").equals(spec)) {
                  spec = StringDecoder.decode("", "");
               } else if (StringDecoder.decode("", "").equals(spec)) {
                  spec = StringDecoder.decode("", "");
               } else if (StringDecoder.decode("", "").equals(spec)) {
                  spec = StringDecoder.decode("", "");
               } else if (spec.isEmpty()) {
                  spec = StringDecoder.decode("", "");
               }

               quality.setSpec(spec);
               // Only positive values are set, so fields missing from the JSON keep the
               // VideoQuality defaults.
               if (width > 0) {
                  quality.setWidth(width);
               }

               if (height > 0) {
                  quality.setHeight(height);
               }

               if (size > 0L) {
                  quality.setSize(size);
               }

               if (bitrate > 0) {
                  quality.setVideoQuality(bitrate);
               }

               qualities.add(quality);
            }

            // The list is sorted by QualityComparator, and that order decides which quality is
            // taken as the main video below.
            qualities.sort(new QualityComparator());
         }
      }

      VideoInfo.VideoQuality best = null;
      if (!qualities.isEmpty()) {
         // Picks the first element in sorted order that is non-null and has a non-blank URL; if
         // none qualifies, best stays null.
         Iterator iterator = qualities.iterator();

         while (true) {
            if (iterator.hasNext()) {
               VideoInfo.VideoQuality candidate = (VideoInfo.VideoQuality) iterator.next();
               if (candidate == null || isBlank(candidate.getUrl())) {
                  continue;
               }

               best = candidate;
            }
            break;
         }
      } else {
         best = null;
      }

      String videoUrl;
      if (best != null) {
         videoUrl = best.getUrl();
      } else {
         videoUrl = null;
      }

      // No usable format means no video URL, which aborts the parse even though the title and id
      // are known.
      if (isBlank(videoUrl)) {
         throw new Exception(StringDecoder.decode("", ""));
      }

      JsonObject coverObject = json.getObject(StringDecoder.decode("", ""));
      JsonObject dataCoverObject;
      if (data != null) {
         dataCoverObject = data.getObject(StringDecoder.decode("", ""));
      } else {
         dataCoverObject = null;
      }

      // Cover candidates are tried in a fixed order: four top-level keys, three keys under data,
      // then the two object-valued cover fields. firstNonNull takes only the first present value,
      // so if that value resolves to no image, the later candidates are not tried.
      Object cover = firstNonNull(json.get(StringDecoder.decode("", "")), json.get(StringDecoder.decode("", "")), json.get(StringDecoder.decode("", "")), json.get(StringDecoder.decode("", "")));
      Object dataCover1;
      if (data != null) {
         dataCover1 = data.get(StringDecoder.decode("", ""));
      } else {
         dataCover1 = null;
      }

      Object dataCover2;
      if (data != null) {
         dataCover2 = data.get(StringDecoder.decode("", ""));
      } else {
         dataCover2 = null;
      }

      Object dataCover3;
      if (data != null) {
         dataCover3 = data.get(StringDecoder.decode("", ""));
      } else {
         dataCover3 = null;
      }

      String coverUrl = extractImage(firstNonNull(cover, dataCover1, dataCover2, dataCover3, coverObject, dataCoverObject));
      // The page URL, not the API URL, is stored as the referer. The parse time is the current
      // wall-clock time in milliseconds.
      VideoInfo info = Network.newVideoInfo(true);
      info.setPlatform(StringDecoder.decode("", ""));
      info.setReferer(pageUrl);
      info.setParseTime(System.currentTimeMillis());
      info.setType(StringDecoder.decode("", ""));
      info.setVideoId(videoId);
      info.setTitle(title);
      info.setDescription(title);
      info.setCoverUrl(coverUrl);
      info.setVideoUrl(videoUrl);
      // Details of the best quality are copied onto the video object only when that object exists,
      // and each value only when it is positive or non-blank.
      if (best != null && info.getVideo() != null) {
         if (best.getWidth() > 0) {
            info.getVideo().setWidth(best.getWidth());
         }

         if (best.getHeight() > 0) {
            info.getVideo().setHeight(best.getHeight());
         }

         if (best.getSize() > 0L) {
            info.getVideo().setSize(best.getSize());
         }

         if (best.getVideoQuality() > 0) {
            info.getVideo().setBitrate(best.getVideoQuality());
         }

         if (!isBlank(best.getSpec())) {
            info.getVideo().setQuality(best.getSpec());
         }
      }

      // The sorted list is attached to both the info and its video object, and only when it is
      // non-empty.
      if (!qualities.isEmpty()) {
         info.setQualityList(qualities);
         if (info.getVideo() != null) {
            info.getVideo().setQualityList(qualities);
         }
      }

      // The author comes from the first candidate object that has any members.
      JsonObject owner = json.getObject(StringDecoder.decode("", ""));
      // Candidates are four top-level objects followed by four objects nested under owner. For
      // example, an empty first object together with a filled owner child selects that child.
      JsonObject[] candidates = new JsonObject[8];
      candidates[0] = json.getObject(StringDecoder.decode("", ""));
      candidates[1] = json.getObject(StringDecoder.decode("", ""));
      candidates[2] = json.getObject(StringDecoder.decode("", ""));
      candidates[3] = json.getObject(StringDecoder.decode("", ""));
      candidates[4] = owner != null ? owner.getObject(StringDecoder.decode("", "")) : null;
      candidates[5] = owner != null ? owner.getObject(StringDecoder.decode("", "")) : null;
      candidates[6] = owner != null ? owner.getObject(StringDecoder.decode("", "")) : null;
      candidates[7] = owner != null ? owner.getObject(StringDecoder.decode("", "")) : null;
      JsonObject authorJson;
      int index = 0;
      while (true) {
         // When all eight candidates are missing or empty, no author is set on the info.
         if (index >= 8) {
            authorJson = null;
            break;
         }

         authorJson = candidates[index];
         if (authorJson != null && !authorJson.members.isEmpty()) {
            break;
         }

         index++;
      }

      VideoInfo.AuthorInfo author;
      if (authorJson != null) {
         // Nickname and uid each take the first non-blank value of several keys. Avatar goes
         // through extractImage, so it may be a string or a nested image object.
         String nickname = firstNonBlank(authorJson.getString(StringDecoder.decode("", "")), authorJson.getString(StringDecoder.decode("", "")),
               authorJson.getString(StringDecoder.decode("", "")), authorJson.getString(StringDecoder.decode("", "")),
               authorJson.getString(StringDecoder.decode("", "")), authorJson.getString(StringDecoder.decode("", "")),
               authorJson.getString(StringDecoder.decode("", "")));
         String uid = firstNonBlank(authorJson.getString(StringDecoder.decode("", "")), authorJson.getString(StringDecoder.decode("", "")),
               authorJson.getString(StringDecoder.decode("", "")), authorJson.getString(StringDecoder.decode("", "")));
         String avatar = extractImage(firstNonNull(authorJson.get(StringDecoder.decode("", "")),
               authorJson.get(StringDecoder.decode("", "")), authorJson.get(StringDecoder.decode("", "")),
               authorJson.get(StringDecoder.decode("", "")),
               authorJson.get(StringDecoder.decode("", "")),
               authorJson.get(StringDecoder.decode("", "")),
               authorJson.get(StringDecoder.decode("", ""))));
         if (isBlank(avatar)) {
            // When no avatar was found, a template string is used with one fixed substring
            // replaced.
            String avatarTemplate = authorJson.getString(StringDecoder.decode("", ""));
            if (!isBlank(avatarTemplate)) {
               avatar = avatarTemplate.replace(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
         }

         // An author object is created only if at least one of the three values is present, and
         // only non-blank values are set on it.
         if (!isBlank(nickname) || !isBlank(uid) || !isBlank(avatar)) {
            author = new VideoInfo.AuthorInfo();
            if (!isBlank(uid)) {
               author.setUid(uid);
            }

            if (!isBlank(nickname)) {
               author.setNickname(nickname);
            }

            if (!isBlank(avatar)) {
               author.setAvatar(avatar);
            }
         } else {
            author = null;
         }
      } else {
         author = null;
      }

      if (author != null) {
         info.setAuthor(author);
      }

      return info;
   }
}
