// Stand-in for AppCompat's MenuBuilder.Callback (renamed).
package app.video;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onNavigationItemSelected(MenuWrapper menu, MenuItem item);

    void onMenuClosed(MenuWrapper menu);
}
