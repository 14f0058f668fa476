/*
 * Computes a corner size as another CornerSize's value plus a fixed delta, and never returns less
 * than zero. The constructor flattens chains of offsets, so wrapped is never itself an
 * OffsetCornerSize. equals and hashCode then work on the flattened base and the summed delta.
 */
package app.video;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetCornerSize implements CornerSize {
    public final float delta;
    public final CornerSize wrapped;

    public OffsetCornerSize(float delta, CornerSize supplier) {
        // Collapse nested offsets into a single one.
        while (supplier instanceof OffsetCornerSize) {
            OffsetCornerSize offsetCornerSize = (OffsetCornerSize) supplier;
            supplier = offsetCornerSize.wrapped;
            // For example, an offset of 2 around an offset of 3 around base B becomes a single
            // offset of 5 around B.
            delta += offsetCornerSize.delta;
        }
        this.wrapped = supplier;
        this.delta = delta;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // The result is clamped at zero, so a base of 4 with a delta of -6 gives 0, not -2.
        return Math.max(0.0f, this.wrapped.getCornerSize(rectF) + this.delta);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetCornerSize)) {
            return false;
        }
        OffsetCornerSize offsetCornerSize = (OffsetCornerSize) obj;
        return this.wrapped.equals(offsetCornerSize.wrapped) && this.delta == offsetCornerSize.delta;
    }

    @Override
    public final int hashCode() {
        Object[] objArr = {this.wrapped, Float.valueOf(this.delta)};
        return Arrays.hashCode(objArr);
    }
}
