// Stand-in for Media3's PlaybackInfo (renamed): the timeline, the period played and the position in it.
package app.video;

public class MediaPeriodInfo {
    public final CallState timelineState;
    public final TimelineWindow mediaId;
    public final long positionUs;

    public MediaPeriodInfo(CallState timelineState, TimelineWindow mediaId, long positionUs) {
        this.timelineState = timelineState;
        this.mediaId = mediaId;
        this.positionUs = positionUs;
    }
}
