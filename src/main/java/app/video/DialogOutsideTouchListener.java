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
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View findViewById = view.findViewById(android.R.id.content);
        int left = findViewById.getLeft() + this.left;
        int width = findViewById.getWidth() + left;
        int top = findViewById.getTop();
        int i = this.top;
        int i2 = top + i;
        int height = findViewById.getHeight() + i2;
        RectF rectF = new RectF(left, i2, width, height);
        if (!rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                obtain.setAction(4);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                obtain.setAction(0);
                int i3 = this.touchSlop;
                obtain.setLocation(-(i3 + 1), -(i3 + 1));
            }
            view.performClick();
            return this.dialog.onTouchEvent(obtain);
        }
        return false;
    }
}
