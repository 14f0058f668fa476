/*
 * Detects touches that fall outside a dialog's content area and forwards them to the dialog as
 * outside touches. The content bounds are rebuilt on each event from the content view's position,
 * shifted by a fixed offset taken from a Rect at construction. Touches inside return false, so
 * normal dispatch continues.
 */
package app.video;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogOutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public DialogOutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        this.left = rect.left;
        this.top = rect.top;
        // The scaled window touch slop for the dialog's context, used below to place the
        // synthesized event just beyond it.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View content = view.findViewById(android.R.id.content);
        int left = content.getLeft() + this.left;
        int right = content.getWidth() + left;
        int top = content.getTop() + this.top;
        int bottom = content.getHeight() + top;
        RectF rectF = new RectF(left, top, right, bottom);
        if (!rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            // The dialog receives a copy, so the original event is left untouched; an up event
            // becomes ACTION_OUTSIDE.
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                obtain.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            // Below Android P the copy becomes a down event at (-(slop+1), -(slop+1)), overriding
            // any ACTION_OUTSIDE set above; slop 16 gives (-17, -17), just past the slop margin.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                obtain.setAction(MotionEvent.ACTION_DOWN);
                obtain.setLocation(-(this.touchSlop + 1), -(this.touchSlop + 1));
            }
            view.performClick();
            return this.dialog.onTouchEvent(obtain);
        }
        return false;
    }
}
