// Stand-in for AppCompat's MenuItemHoverListener (renamed).
package app.video;

import android.view.MenuItem;

public interface HoverListener {
    void onHover(MenuWrapper menu, MenuItemData item);

    void onItemSelected(MenuWrapper menu, MenuItem item);
}
