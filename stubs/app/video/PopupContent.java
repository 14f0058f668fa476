// Stand-in for AppCompat's DropDownListView (renamed): the list shown in a popup.
package app.video;

import android.content.Context;
import android.widget.ListView;

public class PopupContent extends ListView {
    public final boolean hijackFocus;

    public PopupContent(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }
}
