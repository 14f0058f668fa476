/*
 * Click listener that ignores its kind and the clicked view and only dismisses the dialog it was
 * built with.
 */
package app.video;

import android.app.Dialog;
import android.view.View;

/** 8: a dialog's "later" button closes it. */
public final class IndexedDialogAction implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public IndexedDialogAction(int kind, Dialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
