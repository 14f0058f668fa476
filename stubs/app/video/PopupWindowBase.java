// Stand-in for AppCompat's ListPopupWindow (renamed): a popup window that shows a list.
package app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.PopupWindow;

/**
 * show never puts the window on screen, unlike ListPopupWindow.show; it only sets the list as
 * content once.
 */
public abstract class PopupWindowBase {
    public final Context context;
    public final PopupWindow popup;
    public PopupContent dropDownList;

    public PopupWindowBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        this.popup = new PopupWindow(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract PopupContent createPopup(Context context, boolean hijackFocus);

    public abstract void onHover(MenuWrapper menu, MenuItemData item);

    public abstract void onItemSelected(MenuWrapper menu, MenuItem item);

    public void show() {
        if (dropDownList == null) {
            dropDownList = createPopup(context, true);
            popup.setContentView(dropDownList);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }
}
