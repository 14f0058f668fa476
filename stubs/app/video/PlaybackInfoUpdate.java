// Stand-in for Media3's ExoPlayerImplInternal.PlaybackInfoUpdate (renamed): what the playback thread reports.
package app.video;

public class PlaybackInfoUpdate {
    public MediaPeriodInfo periodInfo;
    public int count;
    public boolean hasDiscontinuity;
    public long positionUs;
    public boolean hasSpeedUpdate;
    public float speed;

    public PlaybackInfoUpdate(MediaPeriodInfo periodInfo) {
        this.periodInfo = periodInfo;
    }
}
