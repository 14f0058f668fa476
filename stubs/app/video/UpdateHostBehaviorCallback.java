// Stand-in for Material's BottomSheetDialog sheet callback (renamed): a hidden sheet cancels its dialog.
package app.video;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class UpdateHostBehaviorCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final UpdateHost dialog;

    public UpdateHostBehaviorCallback(UpdateHost dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.cancel();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
