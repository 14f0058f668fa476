// Stand-in for Media3's Timeline (renamed): the periods of the media being played.
package app.video;

/**
 * Unlike Media3's Timeline, this stub has no windows, only period uids and durations, and
 * getPeriod fills just uid and durationUs.
 */
public class CallState {
    public static final CallState EMPTY = new CallState(new Object[0], new long[0]);

    private final Object[] periodUids;
    private final long[] periodDurationsUs;

    public CallState(Object[] periodUids, long[] periodDurationsUs) {
        this.periodUids = periodUids;
        this.periodDurationsUs = periodDurationsUs;
    }

    public int getPeriodCount() {
        return periodUids.length;
    }

    public Object getUidOfPeriod(int index) {
        return periodUids[index];
    }

    public long getPeriodDurationUs(int index) {
        return periodDurationsUs[index];
    }

    public boolean isEmpty() {
        return getPeriodCount() == 0;
    }

    public int getIndexOfPeriod(Object uid) {
        for (int i = 0; i < getPeriodCount(); i++) {
            if (getUidOfPeriod(i).equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    /** Fills period with the period of the given uid. */
    public Period getPeriod(Object uid, Period period) {
        int index = getIndexOfPeriod(uid);
        if (index == -1) {
            throw new IllegalArgumentException("Unknown period: " + uid);
        }
        period.uid = uid;
        period.durationUs = getPeriodDurationUs(index);
        return period;
    }
}
