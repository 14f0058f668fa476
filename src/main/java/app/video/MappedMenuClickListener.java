/*
 * Menu click listener that passes the clicked item through the mapper and hands the mapped item to
 * the wrapped listener, returning that listener's result unchanged. The mapper runs before the
 * listener on every click.
 */
package app.video;

import android.view.MenuItem;

public final class MappedMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final MenuItem.OnMenuItemClickListener listener;

    public final MenuItemMapper mapper;

    public MappedMenuClickListener(MenuItemMapper menuItemMapper,
                                   MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        this.mapper = menuItemMapper;
        this.listener = onMenuItemClickListener;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MenuItem menuItem2 = this.mapper.map(menuItem);
        return this.listener.onMenuItemClick(menuItem2);
    }
}
