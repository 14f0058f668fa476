// Stand-in for Media3's MediaSource.MediaPeriodId (renamed): which period, and which ad in it if any.
package app.video;

import java.util.Objects;

public class TimelineWindow {
    public final Object uid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;

    public TimelineWindow(Object uid) {
        this(uid, -1, -1);
    }

    public TimelineWindow(Object uid, int adGroupIndex, int adIndexInAdGroup) {
        this.uid = uid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
    }

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimelineWindow)) {
            return false;
        }
        TimelineWindow other = (TimelineWindow) o;
        // Compares uid and ad indices only; Media3 also compares windowSequenceNumber and
        // nextAdGroupIndex.
        return Objects.equals(uid, other.uid) && adGroupIndex == other.adGroupIndex
                && adIndexInAdGroup == other.adIndexInAdGroup;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, adGroupIndex, adIndexInAdGroup);
    }
}
