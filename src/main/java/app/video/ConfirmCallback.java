package app.video;

import com.galtenix.parser.view.DownloadManagerActivity;

import java.util.ArrayList;

/** What a confirmed delete removes: 0 one record (from its bottom sheet), 1 the selected records. */
public final class ConfirmCallback {
    public final DownloadManagerActivity activity;
    public final int kind;
    public final DownloadItem task;

    public ConfirmCallback(DownloadManagerActivity activity, int kind, DownloadItem task) {
        this.activity = activity;
        this.kind = kind;
        this.task = task;
    }

    /** Removes the record(s), with their files when deleteFiles is set, and reloads the list. */
    public final void onConfirm(boolean deleteFiles) {
        DownloadManagerActivity activity = this.activity;
        if (kind == 0) {
            activity.removeTask(task, deleteFiles);
        } else {
            for (Object id : new ArrayList(activity.selectedIds)) {
                DownloadItem item = activity.findInList((String) id);
                activity.removeTask(item != null ? item : activity.findInStore((String) id), deleteFiles);
            }
            activity.exitEditMode();
        }
        activity.reloadDownloads();
        UiUtils.showToast(activity, StringDecoder.decode("", ""));
    }
}
