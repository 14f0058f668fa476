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

    public ZoomScaleListener(ZoomImageView zoomImageView) {
        this(zoomImageView, 1);
    }

    public ZoomScaleListener(KeyEvent.Callback target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        float scaleFactor;
        int i = this.mode;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0:
                scaleFactor = scaleGestureDetector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) callback;
                float f = videoPlayerActivity.zoomScale;
                float scaled = scaleFactor * f;
                // keep the zoom between 1x and 4x
                float min = Math.max(1.0f, Math.min(scaled, 4.0f));
                videoPlayerActivity.zoomScale = min;
                View view = videoPlayerActivity.contentFrame;
                if (view != null) {
                    view.setScaleX(min);
                    videoPlayerActivity.contentFrame.setScaleY(videoPlayerActivity.zoomScale);
                }
                return true;
            default:
                float scaleFactor2 = scaleGestureDetector.getScaleFactor();
                ZoomImageView zoomImageView = (ZoomImageView) callback;
                float scaleOf = ZoomImageView.getScaleOf(zoomImageView);
                float f2 = scaleOf * scaleFactor2;
                float f3 = zoomImageView.minScale;
                // limit the step so the resulting scale stays within [minScale, maxScale]
                if (f2 < f3) {
                    scaleFactor2 = f3 / scaleOf;
                } else {
                    float f4 = zoomImageView.maxScale;
                    if (f2 > f4) {
                        scaleFactor2 = f4 / scaleOf;
                    }
                }
                Matrix matrix = zoomImageView.imageMatrix;
                matrix.postScale(scaleFactor2, scaleFactor2, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                zoomImageView.fixTranslation();
                zoomImageView.setImageMatrix(matrix);
                zoomImageView.notifyMatrixChanged();
                ViewParent parent = zoomImageView.getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                return true;
        }
    }
}
