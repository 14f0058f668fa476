// Stand-in for AppCompat's AlertDialog.Builder (renamed): builds the framework dialog from its params.
package app.video;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public class AlertDialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    public AlertDialogBuilder setView(LinearLayout view) {
        params.view = view;
        return this;
    }

    /**
     * Returns nothing, unlike AppCompat's setPositiveButton, which returns the builder for
     * chaining; the negative setter below does the same.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
    }

    public void setDismissButton(String text, DialogInterface.OnClickListener listener) {
        params.neutralText = text;
        params.neutralListener = listener;
    }

    public AlertDialog create() {
        AlertDialog dialog = new AlertDialog(context);
        DialogParams p = params;
        if (p.title != null) {
            dialog.setTitle(p.title);
        }
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        if (p.items != null) {
            ListView list = new ListView(context);
            list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, p.items));
            DialogInterface.OnClickListener itemListener = p.onClickListener;
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (itemListener != null) {
                    itemListener.onClick(dialog, position);
                }
                dialog.dismiss();
            });
            dialog.setView(list);
        } else if (p.view != null) {
            dialog.setView(p.view);
        }
        if (p.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        }
        if (p.neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralText, p.neutralListener);
        }
        dialog.setCancelable(p.cancelable);
        dialog.setCanceledOnTouchOutside(p.cancelable);
        return dialog;
    }

    /**
     * Returns nothing, unlike AppCompat, whose show() returns the dialog it shows.
     */
    public void show() {
        create().show();
    }
}
