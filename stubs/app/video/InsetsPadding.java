// Stand-in for Material's BottomSheetDialog.EdgeToEdgeCallback (renamed): keeps the sheet clear of the status bar.
package app.video;

import android.view.View;
import android.view.Window;

public class InsetsPadding {
    public final Object sheet;
    public final ViewInsets insets;
    public Window window;

    public InsetsPadding(Object sheet, ViewInsets insets) {
        this.sheet = sheet;
        this.insets = insets;
    }

    /**
     * Pads the top once on attach; Material re-pads as the sheet slides.
     */
    public void attach(Object window) {
        this.window = (Window) window;
        if (sheet instanceof View && insets != null) {
            View view = (View) sheet;
            view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
