// Stand-in for AppCompat's MenuPresenter (renamed).
package app.video;

import android.content.Context;

public interface ShowableMenu {
    int getId();

    void initForMenu(Context context, MenuWrapper menu);

    /**
     * Returns boolean here, while AppCompat's onCloseMenu is void and also takes
     * allMenusAreClosing.
     */
    boolean onCloseMenu(MenuEntry entry);

    boolean onSubMenuSelected(MenuEntry entry);
}
