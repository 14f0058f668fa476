// Stand-in for Material's MaterialAutoCompleteTextView (renamed): a text field that picks its text from a list popup.
package app.video;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Stores the item-click listener without calling it, whereas AutoCompleteTextView calls it when a
 * popup item is picked.
 */
public class PopupSpinner extends TextView {
    public final SpinnerPopup popup;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    public PopupSpinner(Context context) {
        super(context);
        this.popup = new SpinnerPopup(context);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.dropdownList.setAdapter(adapter);
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public static void selectItem(PopupSpinner spinner, Object item) {
        spinner.setText(item == null ? "" : item.toString());
    }
}
