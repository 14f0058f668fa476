/*
 * Base for menu popups that serve as their own presenter callback and list click listener. It
 * offers static helpers to measure the widest item view and to detect visible icons, and forwards
 * list item clicks to the adapter's menu. Presenter callbacks it does not use are fixed to
 * constant results, and subclasses supply the configuration setters.
 */
package app.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class BaseMenuPopup implements ShowableMenu, MenuPresenterCallbacks, AdapterView.OnItemClickListener {
    public Rect anchorBounds;

    /**
     * Returns the widest item width, capped at maxWidth. Each item is measured with unspecified
     * size specs inside one lazily created FrameLayout, and the loop stops as soon as an item
     * reaches the cap. With widths 120 and 300 and maxWidth 250, the second item returns 250 at
     * once. An empty adapter returns 0.
     */
    public static int measureContentWidth(MenuListAdapter menuAdapter, Context context, int maxWidth) {
        int maxMeasuredWidth = 0;
        View itemView = null;
        int lastViewType = 0;
        FrameLayout measureParent = null;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = menuAdapter.getCount();
        for(int position = 0; position < count; ++position) {
            int viewType = menuAdapter.getItemViewType(position);
            // A view is only handed back to getView for reuse within the same view type, so a type
            // change drops it and the adapter builds a fresh one.
            if(viewType != lastViewType) {
                lastViewType = viewType;
                itemView = null;
            }
            if(measureParent == null) {
                measureParent = new FrameLayout(context);
            }
            itemView = menuAdapter.getView(position, itemView, measureParent);
            itemView.measure(widthSpec, heightSpec);
            int measuredWidth = itemView.getMeasuredWidth();
            if(measuredWidth >= maxWidth) {
                return maxWidth;
            }
            if(measuredWidth > maxMeasuredWidth) {
                maxMeasuredWidth = measuredWidth;
            }
        }
        return maxMeasuredWidth;
    }

    public abstract void setAnchorView(View anchor);

    /**
     * True at the first item that is both visible and has an icon; false when none does, including
     * an empty menu.
     */
    public static boolean hasVisibleIcons(MenuWrapper menu) {
        int size = menu.items.size();
        for(int index = 0; true; ++index) {
            if(index >= size) {
                return false;
            }
            MenuItem menuItem = menu.getItem(index);
            if(menuItem.isVisible() && menuItem.getIcon() != null) {
                return true;
            }
        }
    }

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setGravity(int gravity);

    public abstract void setHorizontalOffset(int offset);

    public abstract void setMenu(MenuWrapper menu);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setVerticalOffset(int offset);

    /**
     * These presenter callbacks are final with fixed results: id 0, no init work, and false from
     * close and submenu events.
     */
    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final void initForMenu(Context context, MenuWrapper menu) {
    }

    @Override
    public final boolean onCloseMenu(MenuEntry entry) {
        return false;
    }

    /**
     * The flag passed to performItemAction is 4 when this popup is a NestedMenuPopup and 0
     * otherwise.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ListAdapter listAdapter = (ListAdapter)adapterView.getAdapter();
        MenuListAdapter menuAdapter;
        // Header rows make the list wrap the menu adapter, so it is unwrapped to reach
        // adapterMenu.
        if(listAdapter instanceof HeaderViewListAdapter) {
            menuAdapter = (MenuListAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
        }
        else {
            menuAdapter = (MenuListAdapter)listAdapter;
        }
        // The item is looked up on the outer adapter, so header positions are taken into account
        menuAdapter.adapterMenu.performItemAction((MenuItem)listAdapter.getItem(position), this, this instanceof NestedMenuPopup ? 4 : 0);
    }

    @Override
    public final boolean onSubMenuSelected(MenuEntry entry) {
        return false;
    }
}
