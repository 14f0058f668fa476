// Stand-in for AppCompat's BaseMenuWrapper (renamed): maps framework menu items to their wrappers.
package app.video;

import android.view.MenuItem;

import java.util.HashMap;

public class MenuItemMapper {
    public final HashMap items = new HashMap();

    public MenuItem map(MenuItem item) {
        Object wrapped = items.get(item);
        return wrapped != null ? (MenuItem) wrapped : item;
    }
}
