/*
 * Holds two times and a peak value. The no-argument constructor sets the times to -Long.MAX_VALUE
 * and the peak to -Float.MAX_VALUE; the int constructor leaves all three at zero.
 */
package app.video;

public final class TouchSample {
    public long mDownTime;
    public float mPeakValue;
    public long mLastTime;

    public TouchSample() {
        mDownTime = -9223372036854775807L;
        mPeakValue = -3.4028235E38f;
        mLastTime = -9223372036854775807L;
    }

    public TouchSample(int unused) {
    }
}
