// Stand-in for AppCompat's AlertController.AlertParams (renamed): what an alert dialog shows.
package app.video;

import android.content.DialogInterface;
import android.view.View;

public class AlertParams {
    public CharSequence title;
    /**
     * AppCompat keeps the message as a CharSequence, but this stub takes only a String.
     */
    public String message;
    public View view;
    public boolean cancelable = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
}
