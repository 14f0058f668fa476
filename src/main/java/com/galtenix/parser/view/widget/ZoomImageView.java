/*
 * Shows a drawable through one matrix that it fits to the view, pans, clamps and reports, while a
 * scale detector and a gesture detector take pinch and tap events. fitToView runs on each size
 * change; its fit scale becomes the minimum scale, and it centres the image. A one-finger drag
 * moves the matrix, fixTranslation clamps it, and then the matrix is applied and
 * notifyMatrixChanged passes the image's on-screen bounds to the listener's viewer. The parent is
 * asked not to intercept while several fingers are down or while the image is zoomed past the fit
 * scale.
 */
package com.galtenix.parser.view.widget;

import app.video.BaseImageView;
import app.video.MatrixChangeAdapter;
import app.video.MatrixChangeListener;
import app.video.ImagePagerAdapter;
import app.video.TapGestureListener;
import app.video.VideoViewHolder;
import app.video.ZoomScaleListener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.TextView;

public class ZoomImageView extends BaseImageView {

    /**
     * Every change goes to this one matrix before setImageMatrix is called; matrixValues is a
     * scratch buffer that getCurrentScale reuses.
     */
    public final Matrix imageMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public final float maxScale = 4.0f;

    public MatrixChangeListener matrixChangeListener;
    /**
     * fitToView replaces this with the fit scale, so zoom checks compare against the fitted size
     * rather than 1.0.
     */
    public float minScale = 1.0f;
    public float lastTouchX;
    public float lastTouchY;
    public boolean isDragging;
    public boolean touchIntercepted;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // MATRIX scale type is needed, or setImageMatrix would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
    }

    // Lets the gesture listeners read the current scale factor.
    public static float getScaleOf(ZoomImageView view) {
        return view.getCurrentScale();
    }

    public void setOnMatrixChangeListener(MatrixChangeListener listener) {
        this.matrixChangeListener = listener;
        notifyMatrixChanged();
    }

    /**
     * Does nothing when no listener is set or no drawable is present.
     */
    public final void notifyMatrixChanged() {
        if (matrixChangeListener == null) {
            return;
        }
        RectF rectF = getMatrixRect();
        if (rectF == null) {
            return;
        }
        // The listener is cast to MatrixChangeAdapter, so any other MatrixChangeListener
        // implementation would throw ClassCastException here.
        MatrixChangeAdapter listener = (MatrixChangeAdapter) matrixChangeListener;
        ImagePagerAdapter adapter = (ImagePagerAdapter) listener.adapter;
        VideoViewHolder holder = (VideoViewHolder) listener.holder;
        TextView infoText = holder.infoText;
        adapter.viewer.positionIndicator(rectF, infoText);
    }

    /**
     * Only the X scale is read; it stands for both axes, as the fit scale here is applied equally
     * to X and Y.
     */
    private float getCurrentScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public final void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth <= 0f || viewHeight <= 0f) {
            return;
        }

        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0f || drawableHeight <= 0f) {
            return;
        }

        imageMatrix.reset();
        // For example, a 1080x1920 view and a 2160x1440 drawable give min(0.5, 1.333) = 0.5, so
        // the image shows at 1080x720 with dx = 0 and dy = (1920 - 720) / 2 = 600.
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        minScale = scale;

        imageMatrix.postScale(scale, scale);
        float dx = (viewWidth - drawableWidth * scale) / 2f;
        float dy = (viewHeight - drawableHeight * scale) / 2f;
        imageMatrix.postTranslate(dx, dy);

        setImageMatrix(imageMatrix);
        notifyMatrixChanged();
    }

    private RectF getMatrixRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // The rectangle starts in drawable coordinates; mapping it through the matrix gives its
        // bounds in view coordinates.
        RectF rectF = new RectF(0f, 0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rectF);
        return rectF;
    }

    public RectF getDisplayRect() {
        RectF rectF = getMatrixRect();
        if (rectF == null) {
            return null;
        }
        return new RectF(rectF);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on each size change discards any current zoom and pan.
        fitToView();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // Both detectors see every event before the switch, so pinch and tap tracking run
        // alongside the drag handling.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                isDragging = false;
                touchIntercepted = false;
                // Each new gesture starts with the parent free to intercept, until a pinch or a
                // zoomed drag claims the touch.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, so the one-finger drag code does not move the
                // matrix while two fingers are down.
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                float x = event.getX();
                float y = event.getY();
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!isDragging) {
                    // A 2-pixel slop: a move of (1, 1) gives 1.41 and does not start a drag, while
                    // (2, 2) gives 2.83 and does. The last position is not updated before dragging
                    // starts, so small moves add up.
                    isDragging = Math.hypot(dx, dy) > 2;
                }
                if (isDragging) {
                    // The 0.001 margin absorbs float rounding, so at the fit scale the parent can
                    // still take horizontal swipes.
                    if (getCurrentScale() > minScale + 0.001f) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    imageMatrix.postTranslate(dx, dy);
                    fixTranslation();
                    setImageMatrix(imageMatrix);
                    notifyMatrixChanged();
                    lastTouchX = x;
                    lastTouchY = y;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // If the lifted pointer is index 0 the other finger is index 1, otherwise index 0.
                // Resetting the last position to it stops the image jumping on the next move.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                // The count still includes the lifting pointer, so 2 here means one finger stays
                // down.
                if (event.getPointerCount() <= 2) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(getCurrentScale() > minScale + 0.001f);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * Changes only imageMatrix; callers must call setImageMatrix afterwards for the change to
     * show.
     */
    public final void fixTranslation() {
        RectF rectF = getMatrixRect();
        if (rectF == null) {
            return;
        }

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        if (viewWidth <= 0f || viewHeight <= 0f) {
            return;
        }

        float deltaX = 0f;
        float deltaY = 0f;

        // An image narrower than the view is centred: width 720 in a 1080 view with left 100 gives
        // deltaX = 180 - 100 = 80. A wider image is only moved to close a gap at its left or right
        // edge.
        if (rectF.width() <= viewWidth) {
            deltaX = (viewWidth - rectF.width()) / 2f - rectF.left;
        } else {
            if (rectF.left > 0f) {
                deltaX = -rectF.left;
            }
            if (rectF.right < viewWidth) {
                deltaX = viewWidth - rectF.right;
            }
        }

        if (rectF.height() <= viewHeight) {
            deltaY = (viewHeight - rectF.height()) / 2f - rectF.top;
        } else {
            if (rectF.top > 0f) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < viewHeight) {
                deltaY = viewHeight - rectF.bottom;
            }
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }
}
