// Stand-in for Material's shape AbsoluteCornerSize (renamed): a fixed size in pixels.
package app.video;

import android.graphics.RectF;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    public AbsoluteCornerSize(int size) {
        this((float) size);
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbsoluteCornerSize && ((AbsoluteCornerSize) o).size == size;
    }

    @Override
    public int hashCode() {
        // Material hashes the size through Arrays.hashCode, so this value differs from the
        // library's.
        return Float.hashCode(size);
    }
}
