// Stand-in for Material's BottomSheetBehavior: holds the sheet's state, shows or hides the sheet view and tells its callbacks.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BottomSheetBehavior {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    /** The state callbacks (BottomSheetCallback). */
    public final ArrayList callbacks = new ArrayList();

    private int state = STATE_COLLAPSED;
    private View sheet;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
    }

    /** Attaches the sheet view the state applies to. */
    public void attachTo(View sheet) {
        this.sheet = sheet;
        applyState();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Accepts STATE_DRAGGING and STATE_SETTLING, which Material's setState rejects with an
        // exception; here state and callbacks change at once, with no animation and no onSlide
        // calls.
        if (this.state == state) {
            return;
        }
        this.state = state;
        applyState();
        for (Object callback : new ArrayList<>(callbacks)) {
            if (callback instanceof BottomSheetCallback) {
                ((BottomSheetCallback) callback).onStateChanged(sheet, state);
            }
        }
    }

    private void applyState() {
        if (sheet != null) {
            sheet.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        }
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
