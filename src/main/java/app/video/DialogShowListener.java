/*
 * Once a dialog is shown, makes the web addresses in its message text tappable; onShow reads only
 * the dialog it is given.
 */
package app.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/** Mine's text dialogs (0, 1, 2), once shown: the links in the text can be tapped. */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MineFragment owner;
    public final AlertDialog dialog;
    public final int kind;

    public DialogShowListener(MineFragment owner, AlertDialog dialog, int kind) {
        this.owner = owner;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface shown) {
        TextView message = ((Dialog) shown).findViewById(android.R.id.message);
        // The message view exists only after show, and a dialog without one is left as it is.
        if (message != null) {
            Linkify.addLinks(message, Linkify.WEB_URLS);
            // Linkify only marks the spans; LinkMovementMethod makes taps on them open the link.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
