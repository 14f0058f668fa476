// Stand-in for AppCompat's MenuPopupHelper (renamed): told when its popup is dismissed.
package app.video;

import android.widget.PopupWindow;

public class PopupOwner {
    public PopupWindow.OnDismissListener onDismissListener;
    public boolean showing = true;

    public void onDismiss() {
        showing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
