// Stand-in for Material's shape CornerSize (renamed).
package app.video;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
