/*
 * Path segment that appends a straight line to (endX, endY) in the segment's local coordinates.
 */
package app.video;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LinePathSegment extends PathSegment {
    public float endX;
    public float endY;

    @Override // app.video.PathSegment
    public final void transformPath(Matrix matrix, Path path) {
        Matrix matrix2 = scratchMatrix;
        // The path is mapped into local space with the inverse matrix, the line is drawn there,
        // and then the matrix is reapplied.
        matrix.invert(matrix2);
        path.transform(matrix2);
        path.lineTo(this.endX, this.endY);
        path.transform(matrix);
    }
}
