/*
 * Popup window whose content reports hover and item-selection events back to it, which it then
 * forwards to an optional outside listener. createPopup builds a HoverPopupContent and registers
 * this window as that content's listener, so events travel from content to window to
 * hoverListener. While hoverListener is null those events are dropped. A reflective handle to
 * PopupWindow.setTouchModal is looked up once when the class loads.
 */
package app.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class HoverPopupWindow extends PopupWindowBase implements HoverListener {
    public static final Method setTouchModalMethod;
    public HoverListener hoverListener;

    static {
        Method declaredMethod;
        try {
            // Looked up only on API level P and below; on newer levels, or when the method is
            // absent, the field is left null.
            declaredMethod = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? PopupWindow.class.getDeclaredMethod("setTouchModal", Boolean.TYPE) : null;
        } catch (NoSuchMethodException e) {
            declaredMethod = null;
        }
        setTouchModalMethod = declaredMethod;
    }

    @Override
    public final void onHover(MenuWrapper menu, MenuItemData menuItemData) {
        // Reading the field once into a local keeps the null check and the call on the same
        // listener.
        HoverListener hoverListener = this.hoverListener;
        if (hoverListener != null) {
            hoverListener.onHover(menu, menuItemData);
        }
    }

    @Override
    public final PopupContent createPopup(Context context, boolean z) {
        HoverPopupContent hoverPopupContent = new HoverPopupContent(context, z);
        hoverPopupContent.setHoverListener(this);
        return hoverPopupContent;
    }

    @Override
    public final void onItemSelected(MenuWrapper menuWrapper, MenuItem menuItem) {
        HoverListener hoverListener = this.hoverListener;
        if (hoverListener != null) {
            hoverListener.onItemSelected(menuWrapper, menuItem);
        }
    }

    public HoverPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
