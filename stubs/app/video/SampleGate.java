// Stand-in for Media3's ClippingMediaPeriod (renamed): the clip bounds its sample streams read through.
package app.video;

public class SampleGate {
    public long startTimeUs;
    public long endTimeUs = Long.MIN_VALUE;
    /** Position of a discontinuity still to be reported; -9223372036854775807L when none. */
    public long pendingDiscontinuityUs = -9223372036854775807L;
    /** Position up to which samples are buffered; Long.MIN_VALUE once the source has ended. */
    public long bufferedPositionUs;

    public final boolean isBlocked() {
        return pendingDiscontinuityUs != -9223372036854775807L;
    }

    public final long peekTimestamp() {
        long buffered = bufferedPositionUs;
        if (buffered == Long.MIN_VALUE || (endTimeUs != Long.MIN_VALUE && buffered >= endTimeUs)) {
            return Long.MIN_VALUE;
        }
        return buffered;
    }
}
