package app.video;

import android.view.View;

/**
 * Click listener that applies the option at its position unless it is already selected,
 * then dismisses the picker popup.
 */
public final class PositionClickListener implements android.view.View.OnClickListener {
    public final PickerState owner;

    public final int position;

    public PositionClickListener(PickerState owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        PickerState state = owner;
        int old = state.selectedIndex;
        int cur = position;
        PickerDialog dialog = state.dialog;
        if (cur != old) {
            PickerDialog.select(dialog, state.options[cur]);
        }

        dialog.popupWindow.dismiss();
    }
}
