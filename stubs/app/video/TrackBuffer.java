// Stand-in for Media3's TimestampAdjuster (renamed): turns 90 kHz stream times into playback times.
package app.video;

public class TrackBuffer {
    private static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    private static final long TIME_UNSET = -9223372036854775807L;

    private final long firstSampleTimestampUs;
    /** Added to every sample time; TIME_UNSET until the first sample fixes it. */
    public long offsetUs = TIME_UNSET;
    private long lastUnadjustedTimestampUs = TIME_UNSET;

    public TrackBuffer(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public synchronized long getInitialValue() {
        return firstSampleTimestampUs;
    }

    /** Adjusts a 33-bit 90 kHz time, following wrap-arounds from the last adjusted time. */
    public synchronized long adjustTimestamp(long pts90Khz) {
        if (pts90Khz == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastUnadjustedTimestampUs != TIME_UNSET) {
            long lastPts = lastUnadjustedTimestampUs * 90000L / 1000000L;
            long closestWrapCount = (lastPts + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
            long ptsWrapBelow = pts90Khz + (MAX_PTS_PLUS_ONE * (closestWrapCount - 1));
            long ptsWrapAbove = pts90Khz + (MAX_PTS_PLUS_ONE * closestWrapCount);
            pts90Khz = Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts)
                    ? ptsWrapBelow : ptsWrapAbove;
        }
        return adjustSampleTimestamp(pts90Khz * 1000000L / 90000L);
    }

    /** Adjusts a time in microseconds; the first call fixes the offset so that it maps to the first sample time. */
    public synchronized long adjustSampleTimestamp(long timeUs) {
        if (timeUs == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (offsetUs == TIME_UNSET) {
            offsetUs = firstSampleTimestampUs - timeUs;
        }
        lastUnadjustedTimestampUs = timeUs;
        return timeUs + offsetUs;
    }
}
