/*
 * Handles a long press on a row in one of two list screens by putting the screen into edit mode
 * and selecting the pressed item. The kind field picks the screen: 0 means a download-manager
 * activity with string ids, and any other value means a parse-history activity with numeric ids.
 * After selecting, it refreshes the selection UI, relabels the select-all button by whether every
 * item is now selected, and redraws the list adapter.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.ParseHistoryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class HistoryLongClickListener implements View.OnLongClickListener {
    /**
     * Must agree with the runtime types of activity and item, since each branch casts both; a
     * mismatch throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity activity;
    public final Serializable item;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int kind = this.kind;
        Serializable serializable = this.item;
        BaseActivity baseActivity = this.activity;
        switch (kind) {
            case 0:
                DownloadManagerActivity downloadManagerActivity = (DownloadManagerActivity) baseActivity;
                String taskId = ((DownloadItem) serializable).getId();
                // Items without an id are ignored, but true is still returned so the long press
                // counts as handled and no plain click follows.
                if (taskId == null || taskId.isEmpty()) {
                    return true;
                }
                // Edit mode is entered only on the first press, so later long presses just add to
                // the selection.
                if (!downloadManagerActivity.editMode) {
                    downloadManagerActivity.enterEditMode();
                }
                downloadManagerActivity.selectedIds.add(taskId);
                downloadManagerActivity.updateSelectionUi();
                List list = downloadManagerActivity.downloads;
                // All items count as selected when the counts match, for example 3 selected of 3
                // downloads; a null or empty list always takes the else branch.
                if (list != null && !list.isEmpty() && downloadManagerActivity.selectedIds.size() == downloadManagerActivity.downloads.size()) {
                    downloadManagerActivity.selectAllButton.setText(StringDecoder.e("", ""));
                } else {
                    downloadManagerActivity.selectAllButton.setText(StringDecoder.e("", ""));
                }
                RecordAdapter downloadAdapter = downloadManagerActivity.downloadAdapter;
                if (downloadAdapter != null) {
                    downloadAdapter.notifyDataSetChanged();
                }
                return true;
            default:
                ParseHistoryActivity parseHistoryActivity = (ParseHistoryActivity) baseActivity;
                long id = ((HistoryItem) serializable).getId();
                // Non-positive ids are skipped the same way as empty download ids.
                if (id <= 0) {
                    return true;
                }
                if (!parseHistoryActivity.editMode) {
                    parseHistoryActivity.enterEditMode();
                }
                parseHistoryActivity.selectedItems.add(Long.valueOf(id));
                parseHistoryActivity.updateSelectionUi();
                ArrayList arrayList = parseHistoryActivity.historyList;
                if (arrayList != null && !arrayList.isEmpty() && parseHistoryActivity.selectedItems.size() == parseHistoryActivity.historyList.size()) {
                    parseHistoryActivity.selectAllButton.setText(StringDecoder.e("", ""));
                } else {
                    parseHistoryActivity.selectAllButton.setText(StringDecoder.e("", ""));
                }
                RecordAdapter historyAdapter = parseHistoryActivity.adapter;
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                return true;
        }
    }

    public HistoryLongClickListener(BaseActivity baseActivity, Serializable serializable, int i) {
        this.kind = i;
        this.activity = baseActivity;
        this.item = serializable;
    }
}
