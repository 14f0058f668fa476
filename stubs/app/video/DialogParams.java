// Stand-in for AppCompat's AlertController.AlertParams list part (renamed): items and their click listener.
package app.video;

import android.content.DialogInterface;

public class DialogParams extends AlertParams {
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;
}
