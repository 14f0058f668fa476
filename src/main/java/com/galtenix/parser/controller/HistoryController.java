/*
 * Stores viewing history as a JSON array of HistoryItem in SharedPreferences under historyKey,
 * parsed by fastjson through the HistoryController$1 type token. Each method loads the full list
 * with getHistory, changes it in memory, and writes the whole list back with apply. addHistory
 * removes earlier entries for the same URL before putting the new one at the front. updateCoverUrl
 * and removeByIds find entries by the millisecond id that addHistory assigns.
 */
package com.galtenix.parser.controller;

import app.video.HistoryItem;
import app.video.StringDecoder;
import app.video.VideoInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HistoryController {
   public static final String historyKey;
   public final SharedPreferences prefs;

   static {
      StringDecoder.e("", "");
      historyKey = StringDecoder.e("", "");
   }

   public HistoryController(Context context) {
      this.prefs = context.getSharedPreferences(StringDecoder.e("", ""), 0);
   }

   public final List<HistoryItem> getHistory() {
      String string = this.prefs.getString(historyKey, (String)null);
      if (string != null && !string.isEmpty()) {
         List<HistoryItem> list = (List)JSON.parseObject(string, new HistoryController$1(this));
         // A missing, empty or null-parsing value yields a new empty ArrayList, so callers can
         // always add to the result.
         return list != null ? list : new ArrayList();
      } else {
         return new ArrayList();
      }
   }

   public final void addHistory(VideoInfo info, String inputUrl) {
      if (info == null) {
         return;
      }

      List<HistoryItem> list = getHistory();
      // The matching key is the trimmed inputUrl, or the video URL when inputUrl is null or blank;
      // e.g. "  abc " becomes "abc".
      String key = inputUrl;
      if (key == null || key.trim().isEmpty()) {
         key = info.getVideoUrl();
      }
      if (key != null) {
         key = key.trim();
      }

      if (key != null && !key.isEmpty()) {
         // Each stored item's key is built the same way (origin URL, else video URL, trimmed).
         // Items whose key equals the new one are dropped, so re-adding a URL moves it to the
         // front instead of duplicating it. Null items are dropped here too. With no usable key,
         // nothing is filtered.
         ArrayList<HistoryItem> filtered = new ArrayList<HistoryItem>();
         for (HistoryItem item : list) {
            if (item == null) {
               continue;
            }
            String itemKey = item.getOriginUrl();
            if (itemKey == null || itemKey.trim().isEmpty()) {
               itemKey = item.getVideoUrl();
            }
            if (itemKey != null) {
               itemKey = itemKey.trim();
            }
            if (itemKey != null && !itemKey.isEmpty() && itemKey.equals(key)) {
               continue;
            }
            filtered.add(item);
         }
         list = filtered;
      }

      HistoryItem item = new HistoryItem();
      // The id is the current time in milliseconds; updateCoverUrl and removeByIds look items up
      // by this value.
      item.setId(System.currentTimeMillis());
      item.setTitle(info.getTitle());
      item.setCoverUrl(info.getCoverUrl());
      // The raw inputUrl is stored as given, even when null, although the matching key above may
      // have come from the video URL.
      item.setOriginUrl(inputUrl);
      item.setVideoUrl(info.getVideoUrl());

      String platform = info.getPlatform();
      String platformText = platform != null ? platform : "";
      // Platforms matching either marker are stored under one shared label
      item.setPlatform(platformText.contains(StringDecoder.e("", ""))
            || platformText.contains(StringDecoder.e("", ""))
            ? StringDecoder.e("", "") : platform);
      item.setCreateTime(System.currentTimeMillis());

      int limit = Integer.MAX_VALUE;
      // Inserting at index 0 keeps the list ordered newest first.
      list.add(0, item);
      if (list.size() > limit) {
         list = list.subList(0, limit);
      }

      String json = JSON.toJSONString(list);
      // apply returns before the disk write finishes, unlike the commit used for download history.
      this.prefs.edit().putString(historyKey, json).apply();
   }

   public final boolean updateCoverUrl(long id, String coverUrl) {
      // Non-positive ids are rejected up front; ids assigned by addHistory are clock times, so
      // they are positive.
      if (id <= 0L) {
         return false;
      }
      // A null cover is saved as an empty string; any other value is trimmed before saving.
      String cover = coverUrl == null ? "" : coverUrl;
      List<HistoryItem> list = getHistory();
      for (HistoryItem item : list) {
         // Only the first item with a matching id is updated and saved; the method returns false
         // if none matches.
         if (item == null || item.getId() != id) {
            continue;
         }
         item.setCoverUrl(cover.trim());
         this.prefs.edit().putString(historyKey, JSON.toJSONString(list)).apply();
         return true;
      }
      return false;
   }

   /** Removes the entries with these ids; returns how many were removed. */
   public final int removeByIds(Collection<Long> ids) {
      if (ids == null || ids.isEmpty()) {
         return 0;
      }
      List<HistoryItem> list = getHistory();
      List<HistoryItem> kept = new ArrayList<HistoryItem>();
      for (HistoryItem item : list) {
         if (item != null && !ids.contains(item.getId())) {
            kept.add(item);
         }
      }
      // The count comes from the size difference, so null entries dropped from the list are
      // counted as removed too. The list is written only when that count is above zero.
      int removed = list.size() - kept.size();
      if (removed > 0) {
         this.prefs.edit().putString(historyKey, JSON.toJSONString(kept)).apply();
      }
      return removed;
   }
}
