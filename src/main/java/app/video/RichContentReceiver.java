/*
 * Inserts the items of a received ClipData into a TextView's Editable. Payloads whose source type
 * is 2 are returned untouched; all others are inserted and null is returned. When flag bit 1 is
 * set, each item is coerced to text and its spans are dropped. Otherwise styled text is kept.
 */
package app.video;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

public final class RichContentReceiver implements ContentListener {
    public final ContentInfoCompat onReceiveContent(View v, ContentInfoCompat payload) {
        if (Log.isLoggable("ReceiveContent", 3)) {
            Objects.toString(payload);
        }
        if (payload.source.getSourceType() == 2) {
            return payload;
        }
        ContentInfoSource data = payload.source;
        ClipData clip = data.getClip();
        int flags = data.getFlags();
        TextView tv = (TextView) v;
        Editable editable = (Editable) tv.getText();
        Context context = tv.getContext();
        boolean firstItem = true;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item item = clip.getItemAt(i);
            CharSequence itemText;
            if ((flags & 1) != 0) {
                itemText = item.coerceToText(context);
                if (itemText instanceof Spanned) {
                    // toString on a Spanned drops its styling spans and keeps only the characters.
                    itemText = itemText.toString();
                }
            } else {
                itemText = item.coerceToStyledText(context);
            }
            if (itemText != null) {
                if (firstItem) {
                    // Start and end are ordered and floored at 0, so a reversed selection (start
                    // 5, end 2) becomes the range 2 to 5, and a -1 selection becomes 0.
                    int selStart = Math.max(0, Math.min(Selection.getSelectionStart(editable), Selection.getSelectionEnd(editable)));
                    int selEnd = Math.max(0, Math.max(Selection.getSelectionStart(editable), Selection.getSelectionEnd(editable)));
                    // Puts the cursor at the end of the range before replacing it; the inserts for
                    // later items use the selection end.
                    Selection.setSelection(editable, selEnd);
                    editable.replace(selStart, selEnd, itemText);
                    firstItem = false;
                } else {
                    // Each later item goes after a newline at the current selection end; null
                    // items are skipped without adding a newline.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        return null;
    }
}
