// Stand-in for Media3's SeekMap.Unseekable (renamed): a media of known (or unknown) duration that can't be sought.
package app.video;

public class SeekMap implements TaskCallback {
    public final long durationUs;

    public SeekMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }
}
