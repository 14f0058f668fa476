/*
 * Keeps a window and its content view, and on applyImmersiveFlags clears system UI visibility bits
 * and moves focus to a target view. The loop masks each power of two with 8, so only the shift 3
 * pass reaches a branch, namely the focus branch.
 */
package app.video;

import android.view.View;
import android.view.Window;

public abstract class ImmersiveUiHelper extends RequestBodies {
    public final View contentView;
    public final Window window;

    public ImmersiveUiHelper(Window window, View view) {
        super(6);
        this.window = window;
        this.contentView = view;
    }

    @Override
    public final void applyImmersiveFlags() {
        // Walks the type bits 1..256; only bit 8 is requested here
        for (int shift = 0; shift <= 8; shift++) {
            int flag = (1 << shift) & 8;
            if (flag != 0) {
                Window window = this.window;
                if (flag == 1) {
                    clearUiFlags(4);
                    window.clearFlags(1024);
                } else if (flag == 2) {
                    clearUiFlags(2);
                } else if (flag == 8) {
                    View focusView = this.contentView;
                    // An editor view, or one in edit mode, requests focus and stays the target;
                    // otherwise the window's focused view is used, falling back to the content
                    // root when nothing has focus.
                    if (!focusView.isInEditMode() && !focusView.onCheckIsTextEditor()) {
                        focusView = window.getCurrentFocus();
                    } else {
                        focusView.requestFocus();
                    }
                    if (focusView == null) {
                        focusView = window.findViewById(android.R.id.content);
                    }
                    // The action is posted only for a view in a focused window, so it runs later
                    // on that view's UI thread.
                    if (focusView != null && focusView.hasWindowFocus()) {
                        focusView.post(new ActionRunnable(5, focusView));
                    }
                }
            }
        }
    }

    public final void clearUiFlags(int flags) {
        Window window = this.window;
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        // (flags ^ -1) equals ~flags, so only the given bits are cleared; for example flags 4 on
        // visibility 6 leaves 2.
        decorView.setSystemUiVisibility((flags ^ (-1)) & systemUiVisibility);
    }
}
