// Stand-in for Material's BottomSheetDialog (renamed): a dialog that shows its content as a bottom sheet.
package app.video;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class UpdateHost extends Dialog {
    public Object behaviorCallback;
    public BottomSheetBehavior bottomSheet;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public Object context;
    public Object edgeToEdge;
    public InsetsPadding insetsPadding;
    private FrameLayout sheet;

    public UpdateHost(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public BottomSheetBehavior getBehavior() {
        if (bottomSheet == null) {
            bottomSheet = new BottomSheetBehavior();
        }
        if (behaviorCallback != null && !bottomSheet.callbacks.contains(behaviorCallback)) {
            bottomSheet.callbacks.add(behaviorCallback);
        }
        return bottomSheet;
    }

    @Override
    public void setContentView(View view) {
        // Material builds this dialog from a layout with a CoordinatorLayout and a separate
        // touch-outside view; this stub nests the sheet in a plain FrameLayout and cancels on
        // clicks to that frame.
        FrameLayout container = new FrameLayout(getContext());
        sheet = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(sheet, params);
        sheet.addView(view);
        container.setOnClickListener(v -> {
            if (cancelable && canceledOnTouchOutside && isShowing()) {
                cancel();
            }
        });
        sheet.setOnClickListener(v -> { });
        super.setContentView(container);
        getBehavior().attachTo(sheet);
    }

    @Override
    public void show() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.show();
    }
}
