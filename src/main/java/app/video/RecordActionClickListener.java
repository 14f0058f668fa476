/*
 * Acts on the record a bottom sheet was opened for, always closing the sheet first. Kind 0
 * restarts the download and then reloads the list. Any other kind shows a confirmation dialog and
 * hands the record to a ConfirmCallback.
 */
package app.video;

import android.view.View;

import com.galtenix.parser.view.DownloadManagerActivity;

/** Buttons of a record's bottom sheet: 0 continue the download, 1 delete the record. */
public final class RecordActionClickListener implements View.OnClickListener {
    public final DownloadManagerActivity activity;
    public final UpdateHost dialog;
    public final DownloadItem task;
    public final int kind;

    public RecordActionClickListener(DownloadManagerActivity activity, UpdateHost dialog, DownloadItem task, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (kind == 0) {
            activity.startDownload(task, true);
            activity.reloadDownloads();
        } else {
            activity.showConfirmDialog(StringDecoder.decode("", ""), StringDecoder.decode("", ""), new ConfirmCallback(activity, 0, task));
        }
    }
}
