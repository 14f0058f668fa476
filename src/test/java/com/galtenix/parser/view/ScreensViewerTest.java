package com.galtenix.parser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galtenix.parser.view.widget.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image viewer's zoom: a page's image fits the page, a pinch zooms it up to four times,
 * the finger left after a pinch drags on smoothly, a double tap fits it again. (The viewer itself
 * can't be opened with images while its extras' keys are hidden: the keys coincide, so its image
 * list is its live-video list, and playing that video fails in applyRequestHeaders on the empty
 * header value.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensViewerTest {
    private static MotionEvent pinch(long downTime, int action, float left, float right) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {left, right};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void viewerImagePinchZoomsWithinFourTimesAndDoubleTapFitsAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageView image = new ZoomImageView(host, null);
        host.setContentView(image);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(bitmap);
        image.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 320, 480);
        float fitted = ZoomImageView.getScaleOf(image);
        assertEquals(0.8f, fitted, 0.001f);

        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 60, 150, 0));
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 60 - step * 5, 260 + step * 5));
        }
        float zoomed = ZoomImageView.getScaleOf(image);
        assertTrue(zoomed > fitted * 1.2f);
        for (int step = 11; step <= 60; step++) {
            image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_MOVE, 60 - step * 40, 260 + step * 40));
        }
        assertEquals(image.maxScale, ZoomImageView.getScaleOf(image), 0.001f);
        image.dispatchTouchEvent(pinch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -2340, 2660));
        // The finger left on the glass drags on from where it is: 10 px moves the image 10 px.
        RectF before = image.getDisplayRect();
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, -2330, 150, 0));
        assertEquals(before.left + 10, image.getDisplayRect().left, 0.001f);
        image.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, -2330, 150, 0));

        long tap = SystemClock.uptimeMillis() + 1000;
        for (int i = 0; i < 2; i++) {
            long t = tap + i * 100;
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 240, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 160, 240, 0));
        }
        assertEquals(fitted, ZoomImageView.getScaleOf(image), 0.001f);
    }
}
