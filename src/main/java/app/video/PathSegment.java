package app.video;

import android.graphics.Matrix;
import android.graphics.Path;

/** One segment of a shape's outline, added to a path under a transform. */
public abstract class PathSegment {
    protected final Matrix scratchMatrix = new Matrix();

    public abstract void transformPath(Matrix matrix, Path path);
}
