// Stand-in for Media3's Timeline.Period (renamed): one period of a timeline.
package app.video;

public class Period {
    public Object uid;
    public long durationUs = -9223372036854775807L;
}
