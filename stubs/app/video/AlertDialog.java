// Stand-in for AppCompat's AlertDialog (renamed), on the framework AlertDialog.
package app.video;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    public AlertDialog(Context context) {
        super(context);
    }
}
