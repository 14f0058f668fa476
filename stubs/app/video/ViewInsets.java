// Stand-in for AndroidX core's WindowInsetsCompat (renamed): system bar insets of a window.
package app.video;

import android.view.WindowInsets;

public class ViewInsets {
    public final int start;
    public final int top;
    public final int end;
    public final int bottom;

    public ViewInsets(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    public static ViewInsets of(WindowInsets insets) {
        // Keeps only the system bar insets, while WindowInsetsCompat keeps every inset type.
        android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        return new ViewInsets(bars.left, bars.top, bars.right, bars.bottom);
    }

    public int getBottomInset() {
        return bottom;
    }

    public int getEndInset() {
        return end;
    }

    public int getStartInset() {
        return start;
    }
}
