/*
 * Handles the positive button of alert dialogs by kind: kind 2 deletes everything under the app's
 * cache directory and shows a toast, and every other kind finishes the target, which must then be
 * an Activity.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

/**
 * Positive buttons of alert dialogs: 1 and 5 the audio and video players' error dialogs (close the
 * player), 2 Mine's "clear cache" confirmation (empties the app's cache folder).
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 2: {
                Context context = ((MineFragment) this.target).requireContext();
                File[] files = context.getCacheDir().listFiles();
                // listFiles returns null when the directory can't be listed, so the loop is
                // skipped instead of throwing.
                if (files != null) {
                    for (File file : files) {
                        delete(file);
                    }
                }
                UiUtils.showToast(context, StringDecoder.decode("", ""));
                return;
            }
            default:
                ((Activity) this.target).finish();
        }
    }

    static void delete(File file) {
        // Depth-first: children go before their directory, because File.delete removes a directory
        // only when it is empty.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
