/*
 * Item click listener that serves two kinds of target, chosen by kind. Kind 0 forwards the clicked
 * position to a SearchView; any other value treats the target as a PopupSpinner. For the spinner
 * it selects the clicked item, passes the click to the spinner's own item click listener, and
 * dismisses the popup.
 */
package app.video;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final View target;

    public SpinnerItemClickListener(View view, int i) {
        this.kind = i;
        this.target = view;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                ((SearchView) this.target).onItemClicked(i);
                return;
            default:
                PopupSpinner popupSpinner = (PopupSpinner) this.target;
                Object item;
                // A negative position means no real row was clicked, so the item comes from the
                // popup list's current selection, or is null when the popup is hidden.
                if (i < 0) {
                    SpinnerPopup selectionPopup = popupSpinner.popup;
                    item = selectionPopup.popupWindow.isShowing() ? selectionPopup.dropdownList.getSelectedItem() : null;
                } else {
                    item = popupSpinner.getAdapter().getItem(i);
                }
                PopupSpinner.selectItem(popupSpinner, item);
                AdapterView.OnItemClickListener onItemClickListener = popupSpinner.getOnItemClickListener();
                SpinnerPopup spinnerPopup = popupSpinner.popup;
                if (onItemClickListener != null) {
                    // A missing view or position is replaced with the popup list's selected view,
                    // position and id; when the popup is hidden these become null, -1 and
                    // Long.MIN_VALUE.
                    if (view == null || i < 0) {
                        view = spinnerPopup.popupWindow.isShowing() ? spinnerPopup.dropdownList.getSelectedView() : null;
                        i = spinnerPopup.popupWindow.isShowing() ? spinnerPopup.dropdownList.getSelectedItemPosition() : -1;
                        j = spinnerPopup.popupWindow.isShowing() ? spinnerPopup.dropdownList.getSelectedItemId() : Long.MIN_VALUE;
                    }
                    onItemClickListener.onItemClick(spinnerPopup.dropdownList, view, i, j);
                }
                // Runs whether or not a listener is set, and only after it has been notified.
                spinnerPopup.dismiss();
                return;
        }
    }
}
