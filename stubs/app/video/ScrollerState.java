// Stand-in for AndroidX core's AutoScrollHelper.ClampedScroller (renamed): ramps the scroll speed up and down.
package app.video;

public final class ScrollerState {
    public float deltaX;
    public float deltaY;
    public int duration;
    public Object elapsed;
    public long lastTime;
    public long offset;
    public int rampUpTime;
    public Object scrollDelta;
    public long startTime;

    /**
     * The ramp value at the given time: 0 to 0.5 over rampUpTime while scrolling, then 0.5 to 1
     * over the ramp-down time (elapsed, set when scrolling stops).
     */
    public Object computeScrollDelta(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (lastTime < 0 || now < lastTime) {
            return 0.5f * clamp((now - startTime) / (float) Math.max(1, rampUpTime));
        }
        float atStop = 0.5f * clamp((lastTime - startTime) / (float) Math.max(1, rampUpTime));
        int rampDown = elapsed instanceof Integer ? (Integer) elapsed : duration;
        return (1.0f - atStop) * clamp((now - lastTime) / (float) Math.max(1, rampDown)) + atStop;
    }

    private static float clamp(float v) {
        return v > 1.0f ? 1.0f : (v < 0.0f ? 0.0f : v);
    }
}
