// Stand-in for Material's shape RelativeCornerSize (renamed): a fraction of the shorter side.
package app.video;

import android.graphics.RectF;

/**
 * Gives a corner size of percent times the shorter side of the bounds.
 */
public final class RelativeCornerSize implements CornerSize {
    public final float percent;

    public RelativeCornerSize(float percent) {
        this.percent = percent;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return percent * Math.min(bounds.width(), bounds.height());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelativeCornerSize && ((RelativeCornerSize) o).percent == percent;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(percent);
    }
}
