/*
 * TypeReference subclass that carries the generic List<DownloadItem> type, so fastjson can parse
 * the stored download history into DownloadItem elements instead of untyped maps.
 */
package com.galtenix.parser.controller;

import app.video.DownloadItem;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

class DownloadHistoryController$1 extends TypeReference<List<DownloadItem>> {
   final DownloadHistoryController this$0;

   public DownloadHistoryController$1(DownloadHistoryController downloadHistoryController) {
      this.this$0 = downloadHistoryController;
   }
}
