// Stand-in for AppCompat's MenuBuilder (renamed): the items of a menu and the callback that handles them.
package app.video;

import android.view.MenuItem;

import java.util.ArrayList;

public class MenuWrapper {
    public final ArrayList items = new ArrayList();
    public MenuCallback callback;

    public MenuItem getItem(int index) {
        return (MenuItem) items.get(index);
    }

    public boolean performItemAction(MenuItem item, Object presenter, int flags) {
        if (item == null || !item.isEnabled()) {
            return false;
        }
        boolean handled = callback != null && callback.onNavigationItemSelected(this, item);
        if (handled && (flags & 1) == 0 && callback != null) {
            callback.onMenuClosed(this);
        }
        return handled;
    }
}
