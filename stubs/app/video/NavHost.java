// Stand-in for Material's NavigationBarView (renamed): inflates its menu into item views, dispatches item selection to its listener, setSelectedItemId.
package app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Lays out one equal-width view per menu item, holding any icon and its title, with none of the
 * item limit, icon tinting or label modes of Material's NavigationBarView.
 */
public class NavHost extends LinearLayout {
    /** Id of the menu presenter (Material's MENU_PRESENTER_ID). */
    public static int navHostId = 1;

    /** The item-selected listener set by setOnItemSelectedListener. */
    public Object callback;

    private final Menu menu;

    public NavHost(Context context) {
        this(context, null);
    }

    public NavHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Any attribute whose bare name is menu counts here, whatever its namespace, while
                // Material reads app:menu through its styled attributes.
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
        for (int i = 0; i < menu.size(); i++) {
            addView(createItemView(menu.getItem(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (menu.size() > 0) {
            markSelected(menu.getItem(0).getItemId());
        }
    }

    private View createItemView(MenuItem item) {
        Context context = getContext();
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setId(item.getItemId());
        itemView.setClickable(true);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        itemView.setPadding(0, pad, 0, pad);
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            itemView.addView(icon);
        }
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setGravity(Gravity.CENTER);
        itemView.addView(title);
        itemView.setOnClickListener(v -> select(item));
        return itemView;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        callback = listener;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        if (callback != null && !((OnItemSelectedListener) callback).onNavigationItemSelected(item)) {
            return;
        }
        markSelected(item.getItemId());
    }

    private void markSelected(int itemId) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setChecked(item.getItemId() == itemId);
            View itemView = findViewById(item.getItemId());
            if (itemView != null) {
                itemView.setSelected(item.getItemId() == itemId);
            }
        }
    }

    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
