// Stand-in for AppCompat's MenuPopupWindow.MenuDropDownListView (renamed): a popup list that reports hovers.
package app.video;

import android.content.Context;

public class HoverPopupContent extends PopupContent {
    public HoverListener hoverListener;

    public HoverPopupContent(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }

    public void setHoverListener(HoverListener listener) {
        this.hoverListener = listener;
    }
}
