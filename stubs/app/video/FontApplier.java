// Stand-in for Material's TextAppearance (renamed): applies a typeface to a paint.
package app.video;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

public class FontApplier {
    public void applyTypeface(Context context, TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
    }
}
