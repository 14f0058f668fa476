/*
 * Handles pinch steps from a ScaleGestureDetector for two kinds of target, chosen by mode. Mode 0
 * zooms a VideoPlayerActivity's content frame, and any other mode rescales a ZoomImageView's image
 * matrix. Both branches clamp the resulting scale to the target's limits.
 */
package app.video;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.galtenix.parser.view.VideoPlayerActivity;
import com.galtenix.parser.view.widget.ZoomImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    // 0: target is a VideoPlayerActivity, otherwise a ZoomImageView
    public int mode;

    public final KeyEvent.Callback target;

    /**
     * Uses mode 1, so a listener built this way always takes the ZoomImageView branch.
     */
    public ZoomScaleListener(ZoomImageView zoomImageView) {
        this(zoomImageView, 1);
    }

    /**
     * The target must match the mode, because onScale casts it unchecked and a mismatch throws
     * ClassCastException.
     */
    public ZoomScaleListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor;
        KeyEvent.Callback callback = this.target;
        switch (this.mode) {
            case 0:
                scaleFactor = scaleGestureDetector.getScaleFactor();
                // Returning false tells the detector the step was not handled, so it keeps
                // accumulating movement; zoomScale stays untouched.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) callback;
                float scaled = scaleFactor * videoPlayerActivity.zoomScale;
                // keep the zoom between 1x and 4x
                float clamped = Math.max(1.0f, Math.min(scaled, 4.0f));
                // Saved before the null check, so the zoom keeps accumulating even while
                // contentFrame is null.
                videoPlayerActivity.zoomScale = clamped;
                View view = videoPlayerActivity.contentFrame;
                if (view != null) {
                    view.setScaleX(clamped);
                    videoPlayerActivity.contentFrame.setScaleY(videoPlayerActivity.zoomScale);
                }
                return true;
            default:
                scaleFactor = scaleGestureDetector.getScaleFactor();
                ZoomImageView zoomImageView = (ZoomImageView) callback;
                float currentScale = ZoomImageView.getScaleOf(zoomImageView);
                float newScale = currentScale * scaleFactor;
                // limit the step so the resulting scale stays within [minScale, maxScale]
                if (newScale < zoomImageView.minScale) {
                    scaleFactor = zoomImageView.minScale / currentScale;
                } else if (newScale > zoomImageView.maxScale) {
                    scaleFactor = zoomImageView.maxScale / currentScale;
                }
                Matrix matrix = zoomImageView.imageMatrix;
                matrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                // Corrects translation after scaling about the focus point, so the view receives
                // the corrected matrix.
                zoomImageView.fixTranslation();
                zoomImageView.setImageMatrix(matrix);
                zoomImageView.notifyMatrixChanged();
                ViewParent parent = zoomImageView.getParent();
                // Stops ancestors from intercepting the rest of this gesture.
                parent.requestDisallowInterceptTouchEvent(true);
                return true;
        }
    }
}
