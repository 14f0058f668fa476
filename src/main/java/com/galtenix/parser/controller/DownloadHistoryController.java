/*
 * Keeps a download history as one JSON array in SharedPreferences under historyKey, parsed with
 * fastjson on every read and rewritten whole on every change. saveHistory and removeById each read
 * the list through getHistory, edit it in memory and commit it, all while holding the static lock.
 * Entries are matched by id, new ids go to the front, and the list is capped at 200.
 */
package com.galtenix.parser.controller;

import app.video.DownloadItem;
import app.video.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public final class DownloadHistoryController {
    public static final String historyKey;
    /**
     * Static monitor shared by every instance; the synchronized methods only lock their own
     * instance, so this lock is what serialises read-modify-write cycles across controllers.
     */
    public static final Object lock;
    public final SharedPreferences prefs;

    static {
        StringDecoder.e("", "");
        historyKey = StringDecoder.e("", "");
        lock = new Object();
    }

    public DownloadHistoryController(Context context) {
        this.prefs = context.getSharedPreferences(StringDecoder.e("", ""), 0);
    }

    public final synchronized List<DownloadItem> getHistory() {
        synchronized (lock) {
            String string = this.prefs.getString(historyKey, null);
            if (string != null && !string.isEmpty()) {
                List<DownloadItem> list = (List) JSON.parseObject(string, new DownloadHistoryController$1(this));
                // Callers always get a mutable list: an empty ArrayList when nothing is stored or
                // when parsing yields null.
                return list == null ? new ArrayList() : list;
            }
            return new ArrayList();
        }
    }

    public final synchronized void saveHistory(DownloadItem downloadItem) {
        if (downloadItem != null) {
            if (downloadItem.getId() != null) {
                if (!downloadItem.getId().isEmpty()) {
                    synchronized (lock) {
                        List<DownloadItem> history = getHistory();
                        int i = 0;
                        int indexOf = -1;
                        // Linear scan for the first entry with the same id; null entries are
                        // skipped, and indexOf stays -1 when nothing matches.
                        while (true) {
                            if (i >= history.size()) {
                                break;
                            }
                            DownloadItem downloadItem2 = history.get(i);
                            if (downloadItem2 != null && downloadItem.getId().equals(downloadItem2.getId())) {
                                indexOf = i;
                                break;
                            }
                            i++;
                        }
                        // A known id is replaced in place and keeps its position; a new id is
                        // inserted at the front, e.g. [b, a] plus new c gives [c, b, a].
                        if (indexOf >= 0) {
                            history.set(indexOf, downloadItem);
                        } else {
                            history.add(0, downloadItem);
                        }
                        // Keeps only the first 200 (front) entries; with 201 entries the one at
                        // index 200 is dropped.
                        if (history.size() > 200) {
                            history = history.subList(0, 200);
                        }
                        // commit writes synchronously, so the stored list is updated before the
                        // lock is released.
                        this.prefs.edit().putString(historyKey, JSON.toJSONString(history)).commit();
                    }
                }
            }
        }
    }

    public final synchronized void removeById(String id) {
        if (id != null && !id.isEmpty()) {
            synchronized (lock) {
                List<DownloadItem> history = getHistory();
                ArrayList arrayList = new ArrayList();
                for (DownloadItem downloadItem : history) {
                    // Null entries are dropped along with matching ids, so the rewritten list
                    // holds no nulls.
                    if (downloadItem != null && !id.equals(downloadItem.getId())) {
                        arrayList.add(downloadItem);
                    }
                }
                this.prefs.edit().putString(historyKey, JSON.toJSONString(arrayList)).commit();
            }
        }
    }
}
