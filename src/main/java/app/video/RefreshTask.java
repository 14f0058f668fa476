/*
 * Reads the download history on the thread that runs it, then posts the list to the main handler.
 * There it is shown only if its load is still the latest and the screen is alive. Showing sets or
 * creates the adapter, switches between the empty view and the list, and drops selections of
 * records that no longer exist.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.DownloadManagerActivity;

import java.util.HashSet;
import java.util.List;

/** 3: loads the download records off the main thread and shows them if no newer load was started meanwhile. */
public final class RefreshTask implements Runnable {
    public final int loadId;
    public final int kind;
    public final DownloadManagerActivity activity;

    public RefreshTask(int loadId, int kind, DownloadManagerActivity activity) {
        this.loadId = loadId;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        List records = activity.preferenceStore.getHistory();
        activity.mainHandler.post(() -> show(records));
    }

    private void show(List records) {
        DownloadManagerActivity activity = this.activity;
        // A stale load is dropped: if loads 5 and 6 were started and 5 finishes last, its loadId 5
        // no longer equals loadSequence 6, so it cannot overwrite newer records.
        if (loadId != activity.loadSequence || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.downloads = records;
        if (activity.downloadAdapter == null) {
            activity.downloadAdapter = new RecordAdapter(records, activity, activity.preferenceStore);
            // A new adapter copies the edit mode so it opens in the current selection state.
            activity.downloadAdapter.selectionMode = activity.editMode;
            activity.downloadList.setAdapter(activity.downloadAdapter);
        } else {
            activity.downloadAdapter.setItems(records);
        }
        boolean empty = records.isEmpty();
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.downloadList.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Selected records that are gone are no longer selected
        HashSet ids = new HashSet();
        for (Object record : records) {
            ids.add(((DownloadItem) record).getId());
        }
        // retainAll is true only when some selected id was removed, so the selection UI is
        // refreshed only then, and only in edit mode.
        if (activity.selectedIds.retainAll(ids) && activity.editMode) {
            activity.updateSelectionUi();
        }
    }
}
