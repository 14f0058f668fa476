// Stand-in for AppCompat's AppCompatSpinner.DropdownPopup (renamed): the popup list of a spinner.
package app.video;

import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SpinnerPopup {
    public final PopupWindow popupWindow;
    public final ListView dropdownList;

    public SpinnerPopup(Context context) {
        this.popupWindow = new PopupWindow(context);
        this.dropdownList = new ListView(context);
        this.popupWindow.setContentView(dropdownList);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
