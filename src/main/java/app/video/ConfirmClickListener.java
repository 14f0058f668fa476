package app.video;

import android.content.DialogInterface;
import android.widget.CheckBox;

/** The positive button of the delete dialog: 0 confirms, passing whether "also delete files" is ticked. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ConfirmCallback callback;
    public final int kind;
    public final CheckBox deleteFiles;

    public ConfirmClickListener(ConfirmCallback callback, int kind, CheckBox deleteFiles) {
        this.callback = callback;
        this.kind = kind;
        this.deleteFiles = deleteFiles;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onConfirm(deleteFiles.isChecked());
    }
}
