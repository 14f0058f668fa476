// Stand-in for Media3's PlaybackInfo (renamed): the timeline, the period played and the position in it.
package app.video;

public class MediaPeriodInfo {
    public final CallState timelineState;
    public final TimelineWindow mediaId;
    public final long positionUs;
    /** The sequence number of the window the period belongs to. */
    public long windowSequence;

    public MediaPeriodInfo(CallState timelineState, TimelineWindow mediaId, long positionUs) {
        this.timelineState = timelineState;
        this.mediaId = mediaId;
        this.positionUs = positionUs;
    }
}
