// Stand-in for Media3 UI's PlayerControlView settings popup (renamed): a popup that applies the picked option.
package app.video;

import android.widget.PopupWindow;

public class PickerDialog {
    public final PopupWindow popupWindow;
    public Object selected;

    public PickerDialog(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public static void select(PickerDialog dialog, Object option) {
        dialog.selected = option;
    }
}
