// Stand-in for AppCompat's MenuAdapter (renamed): list adapter over the visible items of a menu.
package app.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.view.MenuItem;

/**
 * Counts every item of the menu and shows each one only as its title in a plain TextView, unlike
 * AppCompat's MenuAdapter, which lists just the visible non-action items in inflated item layouts.
 */
public class MenuListAdapter extends BaseAdapter {
    public final MenuWrapper adapterMenu;

    public MenuListAdapter(MenuWrapper menu) {
        this.adapterMenu = menu;
    }

    @Override
    public int getCount() {
        return adapterMenu.items.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterMenu.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, FrameLayout parent) {
        return getView(position, convertView, (ViewGroup) parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        MenuItem item = adapterMenu.getItem(position);
        view.setText(item.getTitle());
        return view;
    }
}
