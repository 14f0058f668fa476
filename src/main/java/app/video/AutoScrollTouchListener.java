/*
 * Computes edge-based scroll speeds for a ListView from touch positions and starts a runnable
 * while the list can still move in the chosen direction. Each touch event goes through
 * handleTouch, which turns the finger position into per-axis speeds with computeDelta and
 * computeEdgeFactor and stores them in the shared ScrollerState. If no run is active and
 * canScrollFurther agrees, it starts a ReloadRunnable, delayed by the tap timeout on the first
 * start after a down. Up or cancel calls stopScrolling, which ends the run or records elapsed time
 * in the ScrollerState.
 */
package app.video;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

public final class AutoScrollTouchListener implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * The per-axis arrays below are indexed by the axis argument of computeDelta: 0 for x and 1
     * for y, as handleTouch passes them.
     */
    public final float[] mActivationEdges;
    public final float[] mAccelerationScale;
    public final float[] mMinVelocity;
    public final float[] mMaxVelocity;
    public final float[] mMaxScroll;

    public final ListView mListView;
    public final View mView;
    public final AccelerateInterpolator mInterpolator;
    public final ScrollerState mScroller;

    public final int mEdgeType;
    public final int mDelay;

    /**
     * handleTouch returns at once while this is false, and it starts false.
     */
    public boolean mEnabled;
    public boolean mAnimating;
    public boolean mScrollStarted;
    /**
     * Set when a run starts and cleared by stopScrolling while mAnimating is set; handleTouch
     * starts no second run while it is true.
     */
    public boolean mScrolling;
    public boolean mTouchDown;

    /**
     * Created on the first run start and reused after that.
     */
    public ReloadRunnable mScrollRunnable;

    public AutoScrollTouchListener(ListView listView) {
        ScrollerState _st = new ScrollerState();
        _st.startTime = Long.MIN_VALUE;
        _st.lastTime = -1L;
        _st.offset = 0L;
        mScroller = _st;

        mInterpolator = new AccelerateInterpolator();
        mActivationEdges = new float[]{0.0f, 0.0f};
        mMaxScroll = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        mAccelerationScale = new float[]{0.0f, 0.0f};
        mMinVelocity = new float[]{0.0f, 0.0f};
        mMaxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        mView = listView;

        // Each speed rounds a dp amount to whole pixels and divides by 1000; at density 2 the max
        // is (int)(3150.5) / 1000 = 3.15 and the min is (int)(630.5) / 1000 = 0.63.
        float _density = Resources.getSystem().getDisplayMetrics().density;
        float _vel = (int) (1575.0f * _density + 0.5f) / 1000.0f;
        mMaxVelocity[0] = _vel;
        mMaxVelocity[1] = _vel;
        float _vel2 = (int) (315.0f * _density + 0.5f) / 1000.0f;
        mMinVelocity[0] = _vel2;
        mMinVelocity[1] = _vel2;
        // Type 1 gives a ramp inside the edge zone, plus a full factor outside the view while
        // scrolling (see computeEdgeFactor).
        mEdgeType = 1;
        mMaxScroll[0] = Float.MAX_VALUE;
        mMaxScroll[1] = Float.MAX_VALUE;
        // The edge zone is 20% of the view size on each axis, capped by mMaxScroll.
        mActivationEdges[0] = 0.2f;
        mActivationEdges[1] = 0.2f;
        mAccelerationScale[0] = 0.001f;
        mAccelerationScale[1] = 0.001f;
        mDelay = TAP_TIMEOUT;
        mScroller.rampUpTime = 500;
        mScroller.duration = 500;
        mListView = listView;
    }

    /**
     * Max is tested first, so if min exceeds max the result is max: clamp(5, 3, 1) gives 1.
     */
    public static float clamp(float value, float min, float max) {
        return value > max ? max : (value < min ? min : value);
    }

    /**
     * Returns a signed speed for one axis: negative near the start edge, positive near the far
     * edge, zero elsewhere. Example with size 1000, targetSize 1000 and density 2: near = 200; at
     * coordinate 50, ef = 0.75 and df = 0, so mf = -0.75; the interpolator gives 0.5625, distance
     * is 1, and 0.5625 is raised to the min 0.63, so the result is -0.63.
     */
    public float computeDelta(float coordinate, float size,
                              float targetSize, int axis) {
        float edge = mActivationEdges[axis];
        float maxScroll = mMaxScroll[axis];
        float near = clamp(edge * size, 0.0f, maxScroll);
        float ef = computeEdgeFactor(coordinate, near);
        float df = computeEdgeFactor(size - coordinate, near);
        float mf = df - ef;
        float resp;
        if (mf < 0.0f) {
            // The interpolator is fed the positive magnitude and the sign is put back afterwards.
            float val = -mInterpolator.getInterpolation(-mf);
            resp = clamp(val, -1.0f, 1.0f);
        } else if (mf > 0.0f) {
            float val = mInterpolator.getInterpolation(mf);
            resp = clamp(val, -1.0f, 1.0f);
        } else {
            resp = 0.0f;
        }
        if (resp == 0.0f) {
            return 0.0f;
        }
        float accScale = mAccelerationScale[axis];
        float minV = mMinVelocity[axis];
        float maxV = mMaxVelocity[axis];
        float distance = targetSize * accScale;
        // Only the magnitude is clamped, so even a small edge factor moves at least at minV, and
        // the sign follows resp.
        return (resp > 0.0f)
                ? clamp(distance * resp, minV, maxV)
                : -clamp(distance * -resp, minV, maxV);
    }

    /**
     * Returns how deep current sits in an edge zone of size edgeSize, measured from the zero side.
     */
    public float computeEdgeFactor(float current, float edgeSize) {
        // Avoids dividing by a zero-sized zone.
        if (edgeSize == 0.0f) return 0.0f;
        int type = mEdgeType;
        if (type == 0 || type == 1) {
            if (current < edgeSize) {
                // Inside the zone the factor falls linearly, e.g. current 50 and edge 200 give
                // 0.75. A negative current, outside the view, gives 1 only for type 1 while a run
                // is active, so leaving the view keeps full speed without starting a new run.
                return current >= 0.0f ? 1.0f - (current / edgeSize)
                        : (mScrolling && type == 1 ? 1.0f : 0.0f);
            }
            return 0.0f;
        }
        if (type != 2) return 0.0f;
        // Type 2 reacts only outside the view: current -100 with edge 200 gives 0.5, and the value
        // keeps growing past 1 further out.
        return current < 0.0f ? current / -edgeSize : 0.0f;
    }

    public boolean handleTouch(View view, MotionEvent event) {
        if (!mEnabled) return false;
        switch (event.getActionMasked()) {
            // The cases are MotionEvent ACTION_DOWN (0), ACTION_MOVE (2), ACTION_UP (1) and
            // ACTION_CANCEL (3).
            case 0:
                mTouchDown = true;
                mScrollStarted = false;
                // ACTION_DOWN goes on to the same handling as a move.
            case 2:
                float x = event.getX();
                float dw = view.getWidth();
                // The finger position is measured against the touched view, while the speed scales
                // with the size of mView.
                float lw = mView.getWidth();
                float dx = computeDelta(x, dw, lw, 0);
                float dy = computeDelta(event.getY(), view.getHeight(),
                        mView.getHeight(), 1);
                mScroller.deltaX = dx;
                mScroller.deltaY = dy;
                if (!mScrolling && canScrollFurther()) {
                    if (mScrollRunnable == null) {
                        mScrollRunnable = new ReloadRunnable(4, this);
                    }
                    mScrolling = true;
                    mAnimating = true;
                    // Only the first start after a down is delayed by the tap timeout; once
                    // mScrollStarted is set, later starts run the runnable at once.
                    if (!mScrollStarted && mDelay > 0) {
                        WeakHashMap tags = ViewTags.tags;
                        ViewPostCompat.postDelayed(mView, mScrollRunnable, mDelay);
                    } else {
                        mScrollRunnable.run();
                    }
                    mScrollStarted = true;
                }
                // Returns false so the touch is never consumed here.
                return false;
            case 1:
            case 3:
                stopScrolling();
                return false;
            default:
                return false;
        }
    }

    /**
     * While a run is animating, clearing mScrolling is all that happens here. Otherwise elapsed
     * time is clamped to [0, duration], e.g. duration 500 with 800 ms passed gives 500 and a
     * negative gap gives 0, then the scroll delta and lastTime are taken at the same now.
     */
    public void stopScrolling() {
        if (mAnimating) {
            mScrolling = false;
        } else {
            ScrollerState s = mScroller;
            long now = AnimationUtils.currentAnimationTimeMillis();
            int dt = (int)(now - s.startTime);
            s.elapsed = dt > s.duration ? s.duration : (dt < 0 ? 0 : dt);
            s.scrollDelta = s.computeScrollDelta(now);
            s.lastTime = now;
        }
    }

    public boolean canScrollFurther() {
        ScrollerState s = mScroller;
        // For deltaY 0 the division is 0/0, a NaN that casts to 0, so the method returns false.
        int dir = (int)(s.deltaY / Math.abs(s.deltaY));
        Math.abs(s.deltaX);
        if (dir == 0) return false;
        ListView lv = mListView;
        int count = lv.getCount();
        if (count == 0) return false;
        int children = lv.getChildCount();
        int firstPos = lv.getFirstVisiblePosition();
        // Going down needs items past the last visible one or a last child whose bottom lies below
        // the list; going up needs a first position above 0 or a first child whose top sits above
        // the list.
        return dir > 0
                ? (firstPos + children < count ||
                lv.getChildAt(children - 1).getBottom() > lv.getHeight())
                : dir < 0 &&
                (firstPos > 0 || lv.getChildAt(0).getTop() < 0);
    }

    /**
     * Always returns false whatever handleTouch did, so the list keeps its own touch handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        handleTouch(view, event);
        return false;
    }
}
