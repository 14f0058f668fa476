package app.video;

/** What a ZoomImageView tells when its image moves or scales (see ZoomImageView.notifyMatrixChanged). */
public abstract class MatrixChangeListener {
}
