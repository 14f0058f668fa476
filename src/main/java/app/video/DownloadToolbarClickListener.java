/*
 * Dispatches the download list's toolbar buttons by kind onto the activity: back, entering and
 * leaving edit mode, a select-all toggle, restarting the selected downloads, and a delete that
 * asks for confirmation first. The select, restart and delete cases all work from the activity's
 * selectedIds set.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.DownloadManagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Toolbar buttons of the download list: 0 back, 1 edit, 2 cancel edit, 3 select all, 4 batch download, 5 batch delete. */
public final class DownloadToolbarClickListener implements View.OnClickListener {
    public final DownloadManagerActivity activity;
    public final int kind;

    public DownloadToolbarClickListener(DownloadManagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        DownloadManagerActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.enterEditMode();
                return;
            case 2:
                activity.exitEditMode();
                return;
            case 3: {
                List downloads = activity.downloads;
                // Toggle: when the selection count equals the list size, the selection is cleared;
                // otherwise every id is selected. An empty or missing list never counts as all
                // selected.
                boolean allSelected = downloads != null && !downloads.isEmpty() && activity.selectedIds.size() == downloads.size();
                activity.selectedIds.clear();
                if (!allSelected && downloads != null) {
                    for (Object item : downloads) {
                        String id = ((DownloadItem) item).getId();
                        // Rows without an id are skipped, so selectedIds holds only real keys.
                        if (id != null) {
                            activity.selectedIds.add(id);
                        }
                    }
                }
                // The label follows the new state, and the adapter redraws so each row's check
                // mark matches.
                activity.selectAllButton.setText(allSelected ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));
                activity.updateSelectionUi();
                if (activity.downloadAdapter != null) {
                    activity.downloadAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 4: {
                int started = 0;
                // The loop walks a copy of the selection, so it does not read the live set while
                // tasks are started.
                Iterator iterator = new ArrayList(activity.selectedIds).iterator();
                while (iterator.hasNext()) {
                    String id = (String) iterator.next();
                    // A task is looked up in the shown list first, then in the stored records; an
                    // id found in neither is skipped.
                    DownloadItem task = activity.findInList(id);
                    if (task == null) {
                        task = activity.findInStore(id);
                    }
                    if (task == null) {
                        continue;
                    }
                    String status = task.getStatus();
                    // The same states updateSelectionUi counts as restartable
                    if (!StringDecoder.decode("", "").equals(status) && !StringDecoder.decode("", "").equals(status) && !StringDecoder.decode("", "").equals(status)) {
                        // Only a task in none of the three excluded states is restarted, and each
                        // one adds to the count in the toast.
                        activity.startDownload(task, false);
                        started++;
                    }
                }
                UiUtils.showToast(activity, StringDecoder.decode("", "") + started + StringDecoder.decode("", ""));
                // Leaving edit mode and reloading makes the rows show the new states.
                activity.exitEditMode();
                activity.reloadDownloads();
                return;
            }
            default:
                // Kind 5 and any other kind land here; with nothing selected the button does
                // nothing, and otherwise ConfirmCallback kind 1 does the delete once confirmed.
                if (activity.selectedIds.isEmpty()) {
                    return;
                }
                activity.showConfirmDialog(StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + activity.selectedIds.size() + StringDecoder.decode("", ""),
                        new ConfirmCallback(activity, 1, null));
        }
    }
}
