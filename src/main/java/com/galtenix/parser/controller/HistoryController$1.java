/*
 * TypeReference subclass carrying the List<HistoryItem> type, so fastjson parses the stored
 * history JSON into HistoryItem elements.
 */
package com.galtenix.parser.controller;

import app.video.HistoryItem;

import com.alibaba.fastjson.TypeReference;

import java.util.List;

class HistoryController$1 extends TypeReference<List<HistoryItem>> {
   final HistoryController this$0;

   public HistoryController$1(HistoryController historyController) {
      this.this$0 = historyController;
   }
}
