// Stand-in for Media3's PlaylistTimeline (renamed): the periods of several timelines one after another.
package app.video;

public class CompositeCallState extends CallState {
    public final CallState[] children;

    public CompositeCallState(CallState[] children) {
        super(new Object[0], new long[0]);
        this.children = children;
    }

    @Override
    public int getPeriodCount() {
        int count = 0;
        for (CallState child : children) {
            count += child.getPeriodCount();
        }
        return count;
    }

    @Override
    public Object getUidOfPeriod(int index) {
        for (CallState child : children) {
            if (index < child.getPeriodCount()) {
                // Gives the child's period uid unchanged, while Media3 pairs it with the child
                // timeline's uid, which keeps uids in different children distinct.
                return child.getUidOfPeriod(index);
            }
            index -= child.getPeriodCount();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getPeriodDurationUs(int index) {
        for (CallState child : children) {
            if (index < child.getPeriodCount()) {
                return child.getPeriodDurationUs(index);
            }
            index -= child.getPeriodCount();
        }
        throw new IndexOutOfBoundsException();
    }
}
