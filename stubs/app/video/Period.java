// Stand-in for Media3's Timeline.Period (renamed): one period of a timeline.
package app.video;

public class Period {
    public Object uid;
    public long durationUs = -9223372036854775807L;
    /** Where the period starts in its window; each period here is a window of its own. */
    public long positionInWindowUs;
}
