// Stand-in for Media3's ProgressiveMediaPeriod seek-map handling (renamed): the timeline learned from the media.
package app.video;

public class TimelineHolder {
    /** Told when the duration, seekability or liveness become known. */
    public interface Listener {
        void onTimelineChanged(long durationUs, boolean isSeekable, boolean isDynamic);
    }

    public final Listener listener;
    public TaskCallback timeline;
    public Object pendingTimeline;
    public long durationUs = -9223372036854775807L;
    public boolean streaming;
    public boolean isDynamic;
    public int playbackStage = 1;
    public boolean prepared;

    public TimelineHolder(Listener listener) {
        this.listener = listener;
    }

    /** Prepared once a timeline is known. */
    public void notifyChanged() {
        if (!prepared && timeline != null) {
            prepared = true;
        }
    }
}
