// Stand-in for Media3's ForwardingSeekMap (renamed): another seek map, with the duration its holder knows.
package app.video;

public class TimelineWrapper implements TaskCallback {
    public final TimelineHolder holder;
    public final TaskCallback delegate;

    public TimelineWrapper(TimelineHolder holder, TaskCallback delegate) {
        this.holder = holder;
        this.delegate = delegate;
    }

    @Override
    public long getDurationUs() {
        return holder.durationUs;
    }

    @Override
    public boolean isSeekable() {
        return delegate.isSeekable();
    }
}
